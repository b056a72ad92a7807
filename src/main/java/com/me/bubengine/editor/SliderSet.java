/*
 * Bundles an optional caption label, a slider and a label showing the slider's value to two
 * decimals, kept in step by a change listener, and adds them as consecutive cells of a table row.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubengine.SkinManager;

public class SliderSet {
    public Label titleLab;
    public Slider slider;
    public Label valLab;
    
    /**
     * Always two decimals, so whole-step sliders show values like 12.00.
     */
    private static String ftos(float f) {
        return String.format("%.2f", f);
    }
    
    public SliderSet(String title, float min, float max, float step, float curr) {
        final Skin skin = SkinManager.getSkin();
        if (title != null) {
            titleLab = new Label(title, skin, "editor");
        }
        slider = new Slider(min, max, step, false, skin);
        // Set before the listener is attached, so valLab below is built directly from the
        // range-clamped, step-rounded value.
        slider.setValue(curr);
        valLab = new Label(ftos(slider.getValue()), skin, "editor");
        
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                valLab.setText(ftos(slider.getValue()));
            }
        });
    }
    
    /**
     * Goes through the slider, so its change listener updates valLab as well.
     */
    public void setValue(float val) {
        slider.setValue(val);
    }
    
    public float getValue() {
        return slider.getValue();
    }
    
    /**
     * Adds two or three cells to the current row without calling row(); callers end the row
     * themselves.
     */
    public void addTo(Table table) {
        if (titleLab != null) table.add(titleLab);
        table.add(slider);
        table.add(valLab);
    }
}
