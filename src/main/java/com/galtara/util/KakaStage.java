/*
 * Stage that keeps a logical 480x800 layout in an inner group, which it scales and positions to
 * fit the real screen while the viewport itself stays in screen pixels. Actors added through
 * addActor go into that group. updateViewport must be called on resize so that the scale and
 * offset follow the screen size.
 */
package com.galtara.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galtara.util.Alignment.AlignX;
import com.galtara.util.Alignment.AlignY;

/**
 * Stage that scales and aligns a 480x800 root group to fit the screen.
 */
public class KakaStage extends Stage {
    /**
     * Holds all game actors, and its scale and position carry the whole 480x800 layout.
     */
    public Group fakeRoot = new Group();

    private AlignX alignX = AlignX.Center;
    private AlignY alignY = AlignY.Top;

    public KakaStage() {
        super(new ScreenViewport());
        // Uses the superclass method because the override would add fakeRoot to itself.
        super.addActor(fakeRoot);
    }

    public KakaStage(Batch batch) {
        super(new ScreenViewport(), batch);
        super.addActor(fakeRoot);
    }

    public void setAlign(AlignX alignX, AlignY alignY) {
        this.alignX = alignX;
        this.alignY = alignY;
    }

    @Override
    public void addActor(Actor actor) {
        // Routes actors into fakeRoot so that they inherit its scale and offset.
        fakeRoot.addActor(actor);
    }

    public void updateViewport(int width, int height) {
        Rectangle screen = new Rectangle(0, 0, width, height);
        Rectangle game = new Rectangle(0, 0, 480, 800);
        Rectangle fitted = Util.fit(game, screen);
        Util.alignRectInside(fitted, screen, alignX, alignY);

        // A single factor from the width ratio is used for both axes; a fitted width of 960 gives
        // k = 2.
        float k = fitted.getWidth() / game.getWidth();
        fakeRoot.setScale(k);
        fakeRoot.setPosition(fitted.x, fitted.y);

        // The screen viewport updates to the new pixel size with the camera centered.
        getViewport().update(width, height, true);
    }
}
