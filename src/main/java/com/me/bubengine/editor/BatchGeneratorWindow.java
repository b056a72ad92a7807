/*
 * Dialog that edits the editor state's batch generation settings and starts a batch run. Six
 * slider sets start from the values in batchGenSettings. Okay writes their values back, calls
 * batchGenerate and closes the window. Cancel closes it without touching the settings.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubengine.SkinManager;

public class BatchGeneratorWindow extends Window {
    private Skin mSkin = SkinManager.getSkin();
    private SliderSet mShotsMeanMin;
    private SliderSet mShotsMeanMax;
    private SliderSet mShotsMaxStdev;
    private SliderSet mBatchSize;
    private SliderSet mMaxTries;
    private SliderSet mVicPercentage;

    public BatchGeneratorWindow(final EditorState<?> editorState) {
        // Field initializers run only after super returns, so the skin is fetched directly here
        // rather than through mSkin.
        super("Batch Generator", SkinManager.getSkin(), "editor-dialog");
        
        Button okayButton = new TextButton("Okay", mSkin, "editor-dialog");
        Button cancelButton = new TextButton("Cancel", mSkin, "editor-dialog");
        
        // Each slider starts at the value now stored in batchGenSettings, so reopening the window
        // shows the last accepted settings.
        mShotsMeanMin = new SliderSet("Shots mean min.", 1, 300, 1, editorState.batchGenSettings.shotsMeanMin);
        mShotsMeanMax = new SliderSet("Shots mean max.", 1, 300, 1, editorState.batchGenSettings.shotsMeanMax);
        mShotsMaxStdev = new SliderSet("Shots max. stdev", 0, 300, 1, editorState.batchGenSettings.shotsMaxStdev);
        mBatchSize = new SliderSet("Batch size", 1, 50, 1, editorState.batchGenSettings.batchSize);
        mMaxTries = new SliderSet("Max. tries", 1, 10000, 10, editorState.batchGenSettings.maxTries);
        mVicPercentage = new SliderSet("Victory%", 0, 100, 1, editorState.batchGenSettings.vicPercentage); 
        
        
        okayButton.addListener(new ChangeListener() {
            @Override
            public void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, Actor actor) {
                // Batch size and max tries are stored as ints, so their slider values are
                // truncated. Every setting is written before batchGenerate runs, so the run sees
                // the new values.
                editorState.batchGenSettings.batchSize = (int) mBatchSize.getValue();
                editorState.batchGenSettings.maxTries = (int) mMaxTries.getValue();
                editorState.batchGenSettings.shotsMeanMin = mShotsMeanMin.getValue();
                editorState.batchGenSettings.shotsMeanMax = mShotsMeanMax.getValue();
                editorState.batchGenSettings.shotsMaxStdev = mShotsMaxStdev.getValue();
                editorState.batchGenSettings.vicPercentage = mVicPercentage.getValue();
                editorState.batchGenerate();
                // Detaches the window from its parent once generation has been started.
                remove();
            };
        });
        cancelButton.addListener(new ChangeListener() {
            @Override
            public void changed(com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent event, Actor actor) {
                // Nothing is written back, so slider changes made in the dialog are discarded.
                remove();
            };
        });
        
        
        defaults().pad(5f);
        // Each slider set adds its own widgets to this table, one setting per row.
        mShotsMeanMin.addTo(this);
        row();
        mShotsMeanMax.addTo(this);
        row();
        mShotsMaxStdev.addTo(this);
        row();
        mBatchSize.addTo(this);
        row();
        mMaxTries.addTo(this);
        row();
        mVicPercentage.addTo(this);
        row();
        add(okayButton);
        // An empty cell keeps the Okay and Cancel buttons apart on the last row.
        add();
        add(cancelButton);
        pack();
    }
}
