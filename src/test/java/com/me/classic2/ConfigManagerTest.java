/*
 * Checks that clearProgress removes progress stored through setProgress, so getProgress then gives
 * null.
 */
package com.me.classic2;

import com.me.HeadlessGdx;
import org.junit.Test;

import static org.junit.Assert.*;

public class ConfigManagerTest {
    @Test
    public void clearProgressRemovesTheStoredProgress() {
        HeadlessGdx.init();
        ConfigManager.getInstance().setProgress("{}");
        ConfigManager.clearProgress();
        assertNull(ConfigManager.getInstance().getProgress());
    }
}
