/*
 * Pairs a label with a slider to pick either one shootable name or a random choice, and shows the
 * current pick on the label.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubengine.SkinManager;

import java.util.ArrayList;

public class BubbleSliderSet {
    public Label label;
    public Slider slider;

    BubbleSliderSet(final ArrayList<String> shootables) {
        final Skin skin = SkinManager.getSkin();
        // Starts as RANDOM to match the slider's initial value of 0.
        label = new Label("RANDOM", skin, "editor");
        
        // slider value 0 means random, otherwise it's a 1-based index into shootables
        slider = new Slider(0, shootables.size(), 1, false, skin);
        slider.setValue(0);
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The list is read on each change, but the slider's range stays fixed at the size
                // the list had at construction.
                int val = (int) slider.getValue();
                if (val < 1)
                    label.setText("RANDOM");
                else
                    label.setText(shootables.get(val - 1));
            }
        });
        
    }
}
