/*
 * Dialog for editing the section lengths and length deviations in editorState.generatorSettings.
 * Each section gets one row: a length slider, a deviation slider and a "Consts." button that opens
 * a SectionWindow for that section. The two slider arrays are filled in section order, so index i
 * belongs to section i. Okay writes every slider back and closes the dialog; Cancel closes it
 * without writing anything.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.me.bubblelevelgenerator.Generator;
import com.me.bubengine.SkinManager;

public class GeneratorWindow extends Window {

	private Skin mSkin;

	// lists of sliders holding the section lengths and their stddevs.
	private Array<SliderSet> mSecLenSliders;		// section length.
	private Array<SliderSet> mSecLenStdevSliders;	// section length stddev.

	public GeneratorWindow(final EditorState<?> editorState) {
		super("Generator", SkinManager.getSkin(), "editor-dialog");
		mSkin = SkinManager.getSkin();
		mSecLenSliders = new Array<SliderSet>();
		mSecLenStdevSliders = new Array<SliderSet>();

		Button okayButton = new TextButton("Okay", mSkin, "editor-dialog");
		Button cancelButton = new TextButton("Cancel", mSkin, "editor-dialog");

		okayButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				
				// save values and close window.				
				for (int i = 0; i < editorState.generatorSettings.sections.length; i ++) {					
					// The cast truncates the slider value, so 7.9 is stored as 7.
					editorState.generatorSettings.sections[i].secLen = (int)(mSecLenSliders.get(i).getValue());
					editorState.generatorSettings.sections[i].secLenStdev = mSecLenStdevSliders.get(i).getValue();
				}

				GeneratorWindow.this.remove();
			}
		});

		cancelButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GeneratorWindow.this.remove();	// close window.
			}
		});

		defaults().pad(5.f);

		// Both sliders of every section range from 0 to the editor's row count.
		for (int i = 0; i < editorState.generatorSettings.sections.length; i ++) {
			addSection(editorState, editorState.generatorSettings.sections[i], editorState.getRowNum());
		}

		add(okayButton);
		// Two empty cells place Cancel in the fourth column of the button row.
		add();
		add();
		add(cancelButton);
		pack();
	}

	private void addSection(final EditorState<?> editorState, final Generator.Section data, int levelLen) {
		// Numbering uses the array size before this section is added, so the first row reads "Sec.
		// #1".
		String title = "Sec. #" + (mSecLenSliders.size + 1) + " len.";
		SliderSet slider = new SliderSet(title, 0, levelLen, 1.f, (float)data.secLen);
		SliderSet stdevSlider = new SliderSet(null, 0, levelLen, 1.f, data.secLenStdev);
		
		Button secSettingsButton = new TextButton("Consts.", mSkin, "editor-dialog");
		secSettingsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The section window is added to this window's parent, not nested inside this
				// window.
				getParent().addActor(new SectionWindow(editorState, data));	// open settings for this particular section.
			}
		});

		// Both arrays grow in the same call, which keeps them index-aligned for the Okay handler.
		mSecLenStdevSliders.add(stdevSlider);
		mSecLenSliders.add(slider);

		slider.addTo(this);
		stdevSlider.addTo(this);
		add(secSettingsButton);
		row();
	}

}
