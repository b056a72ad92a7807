/*
 * Wraps a scene2d Actor as an effect. logic runs its actions through act, and the effect counts as
 * dead once the actor is removed, so an action that removes the actor also ends the effect.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.bubengine.effects.Effect;

public class EffectActor extends Actor implements Effect {

    private TextureRegion mTexReg;
    private boolean mDeathFlag;

    public EffectActor() {
        mDeathFlag = false;
    }

    public void init(TextureRegion texReg, float x, float y) {
        // Resetting every property lets an instance be reused, and clear drops actions and
        // listeners left from a previous use.
        clear();
        mDeathFlag = false; // enable effect once more

        mTexReg = texReg;
        setWidth(texReg.getRegionWidth());
        setHeight(texReg.getRegionHeight());
        setPosition(x, y);
        // Scaling and rotation pivot on the region's centre, which integer division rounds down to
        // whole pixels.
        setOrigin(texReg.getRegionWidth() / 2, texReg.getRegionHeight() / 2);
        setScale(1);
        setRotation(0);
        setColor(1, 1, 1, 1);
    }

    public TextureRegion getTexReg() {
        return mTexReg;
    }

    @Override
    public boolean remove() {
        // on removal we inform the effect manager about this
        mDeathFlag = true;
        return super.remove();
    }

    @Override
    public void logic(float dt) {
        act(dt);
    }

    @Override
    public boolean isDead() {
        return mDeathFlag;
    }

    @Override
    public boolean isOutside(Rectangle bounds, float margin) {
        return false;
    }
}
