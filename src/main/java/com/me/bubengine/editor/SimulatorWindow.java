/*
 * Lets the user tune simulation settings with SliderSet rows and run the simulator on the current
 * level. The sliders start from editorState.simSettings, and both buttons copy them back into that
 * same object via saveSettings, so Cancel keeps edits too. Simulate also runs Simulator.simulate
 * on the calling thread and shows the result text in a Swing dialog. Range, shots and warning-line
 * distance have no slider and keep their current values.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubengine.SkinManager;

import javax.swing.JOptionPane;

public class SimulatorWindow extends Window {
    Skin mSkin = SkinManager.getSkin();
    
    SliderSet mResSlider;
    SliderSet mMaxShotsSlider;
    SliderSet mSigSteepnessSlider;
    SliderSet mSkillMeanSlider;
    SliderSet mSkillDevSlider;
    SliderSet mRepsSlider;
    SliderSet mAllowSwapsSlider;
    
    public SimulatorWindow(final EditorState<?> editorState) {
        super("Simulator", SkinManager.getSkin(), "editor-dialog");
        
        Button okayButton = new TextButton("Simulate", mSkin, "editor-dialog");
        Button cancelButton = new TextButton("Cancel", mSkin, "editor-dialog");
        
        okayButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Settings are stored first so the process receives the slider values just chosen.
                saveSettings(editorState.simSettings);
                // Blocks until the external process exits, so the window does not respond during
                // the whole run.
                SimResults results = Simulator.simulate(editorState.getLevelDataJson(), editorState.simSettings);
                // A null parent shows the Swing dialog without an owner window; null results get a
                // fixed error text instead.
                JOptionPane.showMessageDialog(null, (results != null ? results.toString() : "BULLSHIT! =("), "Results", JOptionPane.INFORMATION_MESSAGE);
            }
        });
        
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                saveSettings(editorState.simSettings);
                remove();
            }
        });
        
        mResSlider = new SliderSet("Resolution", 20, 200, 10, editorState.simSettings.res);
        // The maximum matches SimSettings.MAX_SHOTS_LIMIT, so saved values stay within the same
        // bound that reset uses.
        mMaxShotsSlider = new SliderSet("Max. shots", 20, SimSettings.MAX_SHOTS_LIMIT, 1, editorState.simSettings.maxShots);
        mSigSteepnessSlider = new SliderSet("Sigmoid func coeff.", 10, 100, 10, editorState.simSettings.sigSteepness);
        mSkillMeanSlider = new SliderSet("Skill mean", 0, 1, 0.01f, editorState.simSettings.skillMean);
        mSkillDevSlider = new SliderSet("Skill deviation", 0, 0.5f, 0.01f, editorState.simSettings.skillDev);
        mRepsSlider = new SliderSet("Repititions", 10, 1000, 10, editorState.simSettings.reps);
        // Acts as a toggle, since step 1 on a 0..1 range allows only 0 or 1.
        mAllowSwapsSlider = new SliderSet("Allow swaps?", 0, 1, 1, editorState.simSettings.allowSwaps ? 1 : 0);
        
        defaults().pad(5);

        mResSlider.addTo(this);
        row();
        mMaxShotsSlider.addTo(this);
        row();
        mSigSteepnessSlider.addTo(this);
        row();
        mSkillMeanSlider.addTo(this);
        row();
        mSkillDevSlider.addTo(this);
        row();
        mRepsSlider.addTo(this);
        row();
        mAllowSwapsSlider.addTo(this);
        
        row();
        add(okayButton);
        // Empty middle cell lines the buttons up under the first and third of the three columns
        // each SliderSet row fills.
        add();
        add(cancelButton);
        
        pack();
    }
    
    /**
     * Copies every slider into the given object in place; the int fields take the truncated float
     * values.
     */
    private void saveSettings(SimSettings settings) {
        settings.maxShots = (int) mMaxShotsSlider.getValue();
        settings.reps = (int) mRepsSlider.getValue();
        settings.res = (int) mResSlider.getValue();
        settings.sigSteepness = mSigSteepnessSlider.getValue();
        settings.skillDev = mSkillDevSlider.getValue();
        settings.skillMean = mSkillMeanSlider.getValue();
        // Reads as true only at position 1; the 0.9 threshold avoids comparing floats for exact
        // equality.
        settings.allowSwaps = mAllowSwapsSlider.getValue() > 0.9f;
    }
}
