package com.me.bubengine;

import com.badlogic.gdx.assets.AssetManager;

import java.util.HashMap;
import java.util.Map;

// Generic class for mapping file names to specified asset type.
// The specific class must have been loaded when using this class.
public class AssetMap<T> {
    private final  Map<String, T> mMap;

    // Remove asset extension whether it's directly used or lies
    // under a folder.
    private static final String stripExt(String assetName) {
        // Drops only the last extension, so "ui/button.png" maps to "ui/button". A name with no
        // dot makes lastIndexOf return -1, and substring then throws.
        return assetName.substring(0, assetName.lastIndexOf("."));
    }

    public AssetMap(Class<T> ty, String path, String... filenames) {
        AssetManager assetMan = GlobalAssetManager.getInstance();

        mMap = new HashMap<String, T>();

        for (int i = 0; i < filenames.length; ++i) {
            // path is prefixed verbatim, so it needs its trailing separator. If two names strip to
            // the same key, the later one wins.
            mMap.put(stripExt(filenames[i]),
                    assetMan.get(path + filenames[i], ty));
        }
    }

    public T get(String name) {
        T result = mMap.get(name);

        // A miss prints a warning and returns null instead of throwing.
        if (result == null)
            System.out.println("WARNING: asset " + name + "not found!");

        return result;
    }
}
