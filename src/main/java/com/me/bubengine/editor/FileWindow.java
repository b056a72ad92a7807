/*
 * Gathers level files for a "File" dialog. It lists the .json files in the internal data/levels
 * folder, filters them by a name prefix and turns them into list labels without extensions. The
 * constructor only creates the empty titled window in the editor-dialog style.
 */
package com.me.bubengine.editor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.me.bubengine.Layer;
import com.me.bubengine.SkinManager;
import com.me.bubengine.Util;

import java.util.ArrayList;
import java.util.Collection;

public class FileWindow extends Window {

	private static ArrayList<FileHandle> getLevelHandles() {

		FileHandle dir = Util.getInternalDir("data/levels");
		// Each handle's extension is compared exactly, so a file ending in "JSON" is not included.
		FileHandle dirListing[] = dir.list();
		ArrayList<FileHandle> result = new ArrayList<FileHandle>();

		for (int i = 0; i < dirListing.length; i ++) {
			if (dirListing[i].extension().equals("json")) {
				result.add(dirListing[i]);
			}
		}

		return result;
	}

	private static void filterFileHandleCollection(Collection<FileHandle> dest, Collection<FileHandle> src, String prefix) {
		// dest is cleared first, so its contents are replaced rather than appended to.
		dest.clear();
		for (FileHandle handle : src) {
			if (handle.nameWithoutExtension().startsWith(prefix)) {
				dest.add(handle);
			}
		}
	}

	private static String fileHandleToItem(FileHandle handle) {
		return handle.nameWithoutExtension();
	}

	private static String[] makeListItemArr(ArrayList<FileHandle> handleArr) {
		final String[] itemArr = new String[handleArr.size()];
		for (int i = 0; i < handleArr.size(); i ++) {
			itemArr[i] = fileHandleToItem(handleArr.get(i));
		}
		return itemArr;
	}

	private static boolean isValidFileName(String string) {
		// A name needs at least two characters to count as valid.
		return (string != null && string.length() > 1);
	}

	FileWindow(final EditorState editorState, final Layer layer) {
		super("File", SkinManager.getSkin(), "editor-dialog");
	}
	
}
