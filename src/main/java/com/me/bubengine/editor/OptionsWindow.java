/*
 * Lets the user edit a level's total shot count, star-meter thresholds, grid size and first and
 * spare bubbles through sliders, each paired with a label that echoes its value. The constructor
 * runs the init methods to create widgets seeded from the EditorState, then lays them out one
 * setting per row. Slider changes touch only the widgets; nothing reaches the EditorState until
 * Okay, which copies every value back and removes the window, while Cancel just removes it. The
 * shots slider and the star-meter sliders are coupled: changing the total shots rescales and
 * re-clamps every threshold.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubengine.SkinManager;

import java.util.ArrayList;

public class OptionsWindow extends Window {
    /**
     * Field initialisers run right after the Window super call, so this is set before the
     * constructor body and the init methods use it.
     */
    Skin mSkin = SkinManager.getSkin();
    
    Slider mColNumSlider;
    Slider mRowNumSlider;
    Label mColNumLabel;
    Label mRowNumLabel;
    Slider mShotsSlider;
    Label mShotsLabel;
    Slider[] mStarMeterSliders;
    Label[] mStarMeterLabels;
    /**
     * Holds one more entry than there are star sliders; the last slot is filled with the total
     * shot count when Okay is pressed.
     */
    int[] mStarMeterStops;
    BubbleSliderSet mFirstBubSet;
    BubbleSliderSet mSpareBubSet;
    
    /**
     * Shared by all star sliders and also called directly by the shots slider, so one code path
     * re-clamps every threshold.
     */
    ChangeListener mStarMeterSliderListener;
    
        
    OptionsWindow(final EditorState<?> editorState, final ArrayList<String> shootables) {
        super("Options", SkinManager.getSkin(), "editor-dialog");
        
        // The shots listener refers to the star sliders and their shared listener, which are
        // created on the next line, but it is attached after its initial setValue, so it cannot
        // fire before they exist.
        initShotsWidgets(editorState);
        initStarMeterWidgets(editorState);
        initGridSizeWidgets(editorState);
        initBubSliderSets(editorState, shootables);
        
        Button okayButton = new TextButton("Okay", mSkin, "editor-dialog");
        Button cancelButton = new TextButton("Cancel", mSkin, "editor-dialog");

        okayButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                updateStarMeterState(editorState);
                editorState.setTotalShots((int)mShotsSlider.getValue());
                editorState.setSize((int)mColNumSlider.getValue(), (int)mRowNumSlider.getValue());
                // Slider position 0 means no bubble; positions 1..n map to the shootables list.
                int val = (int)mFirstBubSet.slider.getValue();
                editorState.setFirstBub(val > 0 ? shootables.get(val - 1) : null);
                val = (int)mSpareBubSet.slider.getValue();
                editorState.setSpareBub(val > 0 ? shootables.get(val - 1) : null);
                
                remove();
            }
        });
        
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                remove();
            }
        });
        
        // Padding of 5 applies to every cell added below; each row() starts a new line of caption,
        // slider and value cells.
        defaults().pad(5);
        
        row();
        add(new Label("Total shots: ", mSkin, "editor"));
        add(mShotsSlider);
        add(mShotsLabel).left();
        
        placeStarMeterWidgets();
        
        row();
        add(new Label("Columns:", mSkin, "editor"));
        add(mColNumSlider);
        add(mColNumLabel);
        
        row();
        add(new Label("Rows:", mSkin, "editor"));
        add(mRowNumSlider);
        add(mRowNumLabel);
        
        row();
        add(new Label("First bubble:", mSkin, "editor"));
        add(mFirstBubSet.slider);
        add(mFirstBubSet.label);
        
        row();
        add(new Label("Spare bubble:", mSkin, "editor"));
        add(mSpareBubSet.slider);
        add(mSpareBubSet.label);
        
        row();
        add(okayButton);
        // Empty middle cell puts Okay and Cancel under the first and third columns.
        add();
        add(cancelButton);
        
        pack();
    }
    
    /**
     * Pulls a slider back to min or max when it lies outside that span and leaves it untouched
     * otherwise; Slider.setValue also keeps the result within the slider's own range.
     */
    private static void clampSlider(Slider slider, float min, float max) {
        if (slider.getValue() < min) {
            slider.setValue(min);
        } else if (slider.getValue() > max) {
            slider.setValue(max);
        }
    }
    
    void initShotsWidgets(final EditorState<?> editorState) {
        // Total shots run from 3 to 200 in whole steps; the value is set before the listener is
        // attached, so the initial value does not trigger it.
        mShotsSlider = new Slider(3, 200, 1, false, mSkin);
        mShotsSlider.setValue(editorState.getTotalShots());
        mShotsLabel = new Label("" + mShotsSlider.getValue(), mSkin, "editor");
        
        mShotsSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mShotsLabel.setText("" + mShotsSlider.getValue());
                for (Slider slider : mStarMeterSliders) {
                    // Threshold sliders can now reach the total shot count itself; the shared
                    // listener called next pulls the top one down to at most total minus one.
                    slider.setRange(0, mShotsSlider.getValue());
                }
                // Called with null event and actor; the shared listener reads only slider values
                // and ignores both arguments.
                mStarMeterSliderListener.changed(null, null);

                pack();
            }
        });
    }
    
    void initStarMeterWidgets(final EditorState<?> editorState) {
        // One slider per stop except the last, because the last stop is always set to the total
        // shots in updateStarMeterState; with three stops, two sliders are created.
        final int sliderNum = editorState.getStarMeterStops().length - 1;
        
        mStarMeterStops = new int[sliderNum + 1];
        mStarMeterSliders = new Slider[sliderNum];
        mStarMeterLabels = new Label[sliderNum];
        for (int i = 0; i < sliderNum; ++i) {
            mStarMeterSliders[i] = new Slider(0, editorState.getTotalShots(), 1, false, mSkin);
            mStarMeterSliders[i].setValue(editorState.getStarMeterStops()[i]);
            mStarMeterLabels[i] = new Label("> " + mStarMeterSliders[i].getValue(), mSkin, "editor");
        }
        
        mStarMeterSliderListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Keep each star threshold below the next one and below the total shot count.
                clampSlider(mStarMeterSliders[sliderNum - 1], sliderNum - 1, mShotsSlider.getValue() - 1);
                // Walks downward so each slider is clamped against its already-clamped upper
                // neighbour. Example with 12 shots and two sliders: the top one is held within
                // 1..11, and if it sits at 5 the lower one is held within 0..4, so the stops
                // strictly increase.
                for (int i = sliderNum - 2; i >= 0; --i) {
                    clampSlider(mStarMeterSliders[i], i, mStarMeterSliders[i + 1].getValue() - 1);
                }
                // Labels are refreshed after all clamping, since clamping a higher slider can move
                // the ones below it.
                for (int i = 0; i < sliderNum; ++i) {
                    mStarMeterLabels[i].setText("> " + mStarMeterSliders[i].getValue());
                }
                
                pack();
            }
        };
        
        for (Slider slider : mStarMeterSliders) {
            slider.addListener(mStarMeterSliderListener);
        }
    }
    
    void updateStarMeterState(final EditorState<?> editorState) {
        for (int i = 0; i < mStarMeterStops.length - 1; ++i) {
            mStarMeterStops[i] = (int) mStarMeterSliders[i].getValue();
        }
        
        // The last stop is the total shot count, so with sliders at 3 and 7 and 12 shots the
        // stored stops become [3, 7, 12].
        mStarMeterStops[mStarMeterStops.length - 1] = (int) mShotsSlider.getValue();
        
        // Passes the window's own array, which is refilled on each Okay press.
        editorState.setStarMeterStops(mStarMeterStops);
    }
    
    void placeStarMeterWidgets() {
        // Rows run from the highest star count to the lowest, so slider i is captioned i + 1 stars
        // and the top threshold is shown first.
        for (int i = mStarMeterSliders.length - 1; i >= 0; --i) {
            row();
            add(new Label(i + 1 + " star(s): ", mSkin, "editor"));
            add(mStarMeterSliders[i]);
            add(mStarMeterLabels[i]).left();
        }
    }
    
    void initGridSizeWidgets(final EditorState<?> editorState) {
        // Columns are limited to 10..20 and rows to 1..100; values from EditorState outside these
        // spans are clipped by the slider.
        mColNumSlider = new Slider(10, 20, 1, false, mSkin);
        mRowNumSlider = new Slider(1, 100, 1, false, mSkin);
        mColNumSlider.setValue(editorState.getColNum());
        mRowNumSlider.setValue(editorState.getRowNum());
        mColNumLabel = new Label("" + mColNumSlider.getValue(), mSkin, "editor");
        mRowNumLabel = new Label("" + mRowNumSlider.getValue(), mSkin, "editor");
        
        mColNumSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mColNumLabel.setText("" + mColNumSlider.getValue());

                pack();
            }
        });
        
        mRowNumSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                mRowNumLabel.setText("" + mRowNumSlider.getValue());

                pack();
            }
        });
    }
    
    /**
     * Position 0 is kept for no bubble, so shootable i maps to position i + 1. A stored bubble
     * that is null or not in the list leaves the slider where BubbleSliderSet put it, and with
     * duplicate names the last match wins.
     */
    void initBubSliderSets(final EditorState<?> editorState, final ArrayList<String> shootables) {
        mFirstBubSet = new BubbleSliderSet(shootables);
        mSpareBubSet = new BubbleSliderSet(shootables);
        
        for (int i = 0; i < shootables.size(); ++i) {
            if (shootables.get(i).equals(editorState.getFirstBub())) {
                mFirstBubSet.slider.setValue(i + 1);
            }
        }
        
        for (int i = 0; i < shootables.size(); ++i) {
            if (shootables.get(i).equals(editorState.getSpareBub())) {
                mSpareBubSet.slider.setValue(i + 1);
            }
        }
    }
    
}
