package com.me;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import static org.mockito.Mockito.mock;

/** Starts libGDX's headless backend once, with a mocked GL: no test draws. */
public class HeadlessGdx {
    public static void init() {
        // Gdx.app is static, so only the first caller starts the backend; later test classes share
        // it and its preferences.
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.preferencesDirectory = ".prefs-tests/"; // not the desktop game's own .prefs/
            new HeadlessApplication(new ApplicationAdapter() {}, config);
            // Set after the backend starts, so code that reaches Gdx.gl gets a Mockito mock whose
            // calls do nothing.
            Gdx.gl = Gdx.gl20 = mock(GL20.class);
        }
    }
}
