/*
 * Side panel that shows Editor's shared level clipboard as a column of toggle buttons. refresh
 * rebuilds every button from the current clipboard, and each button writes its checked state into
 * its item's selected flag.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.me.bubengine.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;

public class LevelClipboardUI {

	private Table mTable;

	public LevelClipboardUI(HashMap<String, Integer> indexMap) {
		Skin skin = SkinManager.getSkin();
		mTable = new Table(skin);
		mTable.setBackground("layer_background");
		refresh(indexMap);
	}

	public void addTo(Stage stage) {
		// The panel is fixed at 100 by 800 units, anchored at the stage origin.
		mTable.setSize(100.f, 800.f);
		mTable.setPosition(0.f, 0.f);

		stage.addActor(mTable);
	}

	public void refresh(HashMap<String, Integer> indexMap) {
		Skin skin = SkinManager.getSkin();
		final ArrayList<Editor.LevelClipboardItem> clipboard = Editor.getLevelClipboard();

		// The table is emptied first so repeated refreshes do not pile up duplicate buttons.
		mTable.clear();

		for (final Editor.LevelClipboardItem item : clipboard) {
			// The label combines the world id and the level number looked up by level id; if the
			// id is missing from indexMap, the label shows "null".
			final TextButton button = new TextButton(item.worldId + " lvl " + indexMap.get(item.levelInfo.id()), skin, "clipboard-item-button");

			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// selected follows the button on every toggle, both on and off.
					item.selected = button.isChecked();
				}
			});

			mTable.add(button);
			mTable.row();
		}
	}
	
}
