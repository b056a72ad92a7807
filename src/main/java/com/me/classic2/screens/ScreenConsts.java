/*
 * Holds the back button's x and y position.
 */
package com.me.classic2.screens;

public class ScreenConsts {
    public static float BACK_BUTTON_X = 30;
    public static float BACK_BUTTON_Y = 15;
}
