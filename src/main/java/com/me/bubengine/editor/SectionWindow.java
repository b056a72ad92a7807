/*
 * Edits one generator section's per-type weights and their deviations, plus its clumping amount
 * and deviation, using SliderSet rows seeded from that section. Values stay in the sliders until
 * Okay, which writes them straight into the given Section object, so the caller sees the change
 * through its own reference. Okay will not close the window while every weight slider is zero;
 * Zero out clears only the sliders, and Cancel discards all edits.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubblelevelgenerator.Generator;
import com.me.bubengine.SkinManager;

public class SectionWindow extends Window {
    private Skin mSkin;
    /**
     * Changed in place by Okay rather than copied.
     */
    private Generator.Section mSection;
    private SliderSet[] mChanceSliders;
    private SliderSet[] mChanceStdevSliders;
    private SliderSet mClumpingSlider;
    private SliderSet mClumpingStdevSlider;
    
    SectionWindow(final EditorState<?> editorState, Generator.Section section) {
        super("Generator", SkinManager.getSkin(), "editor-dialog");
        mSkin = SkinManager.getSkin();
        
        Button okayButton = new TextButton("Okay", mSkin, "editor-dialog");
        Button cancelButton = new TextButton("Cancel", mSkin, "editor-dialog");
        Button zeroButton = new TextButton("Zero out", mSkin, "editor-dialog");
        
        mSection = section;
        
        okayButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Counts the weights above zero; when there are none, the click writes nothing and
                // the window stays open.
                int nonzeroCount = 0;
                // Indexes the slider arrays by the section's typeWeights length, so that length
                // must not exceed the number of editor types used to build them.
                for (int i = 0; i < mSection.typeWeights.length; ++i) {
                    if (mChanceSliders[i].getValue() > 0) {
                        nonzeroCount++;
                    }
                }
                if (nonzeroCount > 0) {
                    for (int i = 0; i < mSection.typeWeights.length; ++i) {
                        mSection.typeWeights[i] = mChanceSliders[i].getValue();
                        mSection.typeStdev[i] = mChanceStdevSliders[i].getValue();
                    }
                    mSection.clumping = mClumpingSlider.getValue();
                    mSection.clumpingStdev = mClumpingStdevSlider.getValue();
                    
                    remove();
                }
            }
        });
        
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                remove();
            }
        });
        
        zeroButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Only the slider widgets change here; the section itself is untouched until Okay,
                // and the clumping sliders keep their values.
                for (int i = 0; i < mSection.typeWeights.length; ++i) {
                    mChanceSliders[i].setValue(0);
                    mChanceStdevSliders[i].setValue(0);
                }
            }
        });
        
        // Sliders are created after the listeners above because those listeners read the fields
        // only when a button is clicked.
        initChanceSliders(editorState);
        initClumpingSlider(editorState);
        
        defaults().pad(5);
        
        // Clumping and its deviation share the first row; each type then gets one row with its
        // named weight slider followed by an untitled deviation slider.
        mClumpingSlider.addTo(this);
        mClumpingStdevSlider.addTo(this);
        row();
        for (int i = 0; i < mChanceSliders.length; ++i) {
            mChanceSliders[i].addTo(this);
            mChanceStdevSliders[i].addTo(this);
            row();
        }
        
        row();
        add(okayButton);
        add(zeroButton);
        add(cancelButton);
        
        pack();
    }
    
    void initClumpingSlider(final EditorState<?> editorState) {
        mClumpingSlider = new SliderSet("Clumping", 0, 1, 0.01f, mSection.clumping);
        // A null title means no caption label, so this SliderSet adds only its slider and value
        // cells.
        mClumpingStdevSlider = new SliderSet(null, 0, 1, 0.01f, mSection.clumpingStdev);
    }
    
    void initChanceSliders(final EditorState<?> editorState) {
        int typeNum = editorState.getTypes().length;
        mChanceSliders = new SliderSet[typeNum];
        mChanceStdevSliders = new SliderSet[typeNum];
        for (int i = 0; i < editorState.getTypes().length; ++i) {
            // Weights and deviations both run 0..100 in whole steps; the section's arrays must
            // have at least as many entries as there are types.
            mChanceSliders[i] = new SliderSet(editorState.getTypes()[i].toString(), 0, 100, 1, mSection.typeWeights[i]);
            mChanceStdevSliders[i] = new SliderSet(null, 0, 100, 1, mSection.typeStdev[i]);
        }
    }
}
