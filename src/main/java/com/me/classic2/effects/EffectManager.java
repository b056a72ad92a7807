/*
 * Manages the game's visual effects from one lazily created instance, which loads the bolt and
 * overlay textures, looks up sprite regions and holds one EffectList per effect type. Static spawn
 * helpers take an element from the matching list with add() and initialise it. The static logic
 * method advances every list and the optional overlay each frame. Separate draw methods render
 * each list with its own sizing, tint and blending. clear empties every list, while dispose frees
 * the textures and forgets the instance so the next getInstance builds a fresh one.
 */
package com.me.classic2.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.me.bubengine.SpriteSheetManager;
import com.me.bubengine.Util;
import com.me.bubengine.effects.EffectList;
import com.me.classic2.ConfigManager;
import com.me.classic2.Renderer;

public class EffectManager {

    /**
     * Set by getInstance and reset to null by dispose; the first access creates Textures, so it
     * must happen where libGDX can create textures, on the thread that owns the GL context.
     */
    private static EffectManager sInstance;

    public EffectList<Bolt> boltList;
    public EffectList<SmokeParticle> smokeParticleList;
    public EffectList<AnimatedParticle> animatedList;
    public EffectList<BathBubble> bathBubList;
    public EffectList<EffectActor> actorParticleList;
    public EffectList<SpriteParticle> spriteParticleList;
    /**
     * Holds the stars from starSpark; unlike spriteParticleList, these are drawn by
     * drawLayerParticles, which fades, spins and retires them by lifetime.
     */
    public EffectList<SpriteParticle> layerParticleList;
    public EffectList<ScoreParticle> scoreParticleList;
    public EffectList<ComboParticle> comboParticleList;

    /**
     * A single darkening effect kept outside the lists: darken sets it, logic advances it,
     * drawBackground draws it and clear drops it.
     */
    public Overlay overlay;

    /**
     * Grows a duck from scale 0.6 at lifetime 0 to 0.8 at 0.3 s, then holds at 0.8 because of the
     * clamp; at lifetime 0.15 the scale is 0.6 + 0.2 * 0.15 / 0.3 = 0.7.
     */
    public SpriteParticle.LogicHandler duckParticleLogic = new SpriteParticle.LogicHandler() {
        @Override
        public void run(SpriteParticle particle, float dt) {
            float scale = Util.clampf(particle.linear(0.6f, 0.8f, 0.3f), 0f, 0.8f);
            particle.scaleX = scale;
            particle.scaleY = scale;
        }
    };

    /**
     * The three bolt textures get Linear filtering and Repeat wrapping in the constructor; all
     * four textures are released by _dispose.
     */
    public final Texture thickBoltTex;
    public final Texture thinBoltTex;
    public final Texture boltGlowTex;
    public final Texture darkOverlayTex;
    public final TextureRegion scoreParticleReg;

    public final TextureRegion bathBubbleReg;

    private EffectManager() {

        thickBoltTex = new Texture(Gdx.files.internal("data/effects/bolt_thick.png"));
        thickBoltTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        thickBoltTex.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        thinBoltTex = new Texture(Gdx.files.internal("data/effects/bolt_thin.png"));
        thinBoltTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        thinBoltTex.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        boltGlowTex = new Texture(Gdx.files.internal("data/effects/bolt_glow.png"));
        boltGlowTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        boltGlowTex.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        darkOverlayTex = new Texture(Gdx.files.internal("data/effects/dark_overlay.png"));

        // These regions come from the shared sprite sheet and are not disposed here, unlike the
        // textures above.
        bathBubbleReg = SpriteSheetManager.findRegion("effects/air_bub");
        scoreParticleReg = SpriteSheetManager.findRegion("effects/score");

        // Each list is an anonymous subclass whose newObject gives it a fresh element of the right
        // type when it needs one.
        boltList = new EffectList<Bolt>(400) {
            @Override
            protected Bolt newObject() {
                return new Bolt();
            }
        };

        animatedList = new EffectList<AnimatedParticle>(10) {
            @Override
            protected AnimatedParticle newObject() {
                return new AnimatedParticle();
            }
        };

        bathBubList = new EffectList<BathBubble>(30) {
            @Override
            protected BathBubble newObject() {
                return new BathBubble();
            }
        };

        smokeParticleList = new EffectList<SmokeParticle>(400) {
            @Override
            protected SmokeParticle newObject() {
                return new SmokeParticle();
            }
        };

        actorParticleList = new EffectList<EffectActor>(10) {
            @Override
            protected EffectActor newObject() {
                return new EffectActor();
            }
        };

        spriteParticleList = new EffectList<SpriteParticle>(30) {
            @Override
            protected SpriteParticle newObject() {
                return new SpriteParticle();
            }
        };

        layerParticleList = new EffectList<SpriteParticle>(100) {
            @Override
            protected SpriteParticle newObject() {
                return new SpriteParticle();
            }
        };

        scoreParticleList = new EffectList<ScoreParticle>(30) {
            @Override
            protected ScoreParticle newObject() {
                return new ScoreParticle();
            }
        };

        comboParticleList = new EffectList<ComboParticle>(2) {
            @Override
            protected ComboParticle newObject() {
                return new ComboParticle();
            }
        };

    }

    private void _dispose() {
        thickBoltTex.dispose();
        thinBoltTex.dispose();
        boltGlowTex.dispose();
        darkOverlayTex.dispose();
    }

    /**
     * Frees the textures and clears the singleton so that a later getInstance reloads them; with
     * no instance it does nothing.
     */
    public static void dispose() {
        if (sInstance != null) {
            sInstance._dispose();
            sInstance = null;
        }
    }

    public static EffectManager getInstance() {
        if (sInstance == null) {
            sInstance = new EffectManager();
        }

        return sInstance;
    }

    /**
     * Advances every list by dt and passes rect so each list can test its effects against those
     * bounds; the overlay is stepped on its own because it is not in a list and may be null.
     */
    public static void logic(float dt, Rectangle rect) {
        getInstance().boltList.logic(dt, rect);
        getInstance().animatedList.logic(dt, rect);
        getInstance().bathBubList.logic(dt, rect);
        getInstance().spriteParticleList.logic(dt, rect);
        getInstance().scoreParticleList.logic(dt, rect);
        getInstance().comboParticleList.logic(dt, rect);
        getInstance().layerParticleList.logic(dt, rect);
        getInstance().smokeParticleList.logic(dt, rect);
        getInstance().actorParticleList.logic(dt, rect);

        if (getInstance().overlay != null)
            getInstance().overlay.logic(dt);
    }

    /**
     * Spawns between minSmoke and maxSmoke puffs, all sharing a 45 by 45 area centred on (x, y);
     * SmokeParticle.init picks each puff's start point and velocity inside it.
     */
    public static void spawnSmoke(float x, float y, int minSmoke, int maxSmoke) {
        EffectManager instance = getInstance();

        float w = 45;
        float h = 45;
        int smokeNum = Util.randi(minSmoke, maxSmoke);
        for (int i = 0; i < smokeNum; i++) {
            instance.smokeParticleList.add().init(x - w / 2, y - w / 2, w, h);
        }
    }

    public static void shootBolt(float x0, float y0, float x1, float y1) {
        Bolt bolt = getInstance().boltList.add();
        bolt.init(x0, y0, x1, y1);
    }

    public static void spawnMineExplosion(float x, float y) {
        AnimatedParticle p = getInstance().animatedList.add();
        p.init(x, y, -63, -56, "effects/mine_explode", 15f, 0);
    }

    public static void spawnDuck(float x, float y) {
        SpriteParticle p = getInstance().spriteParticleList.add();
        p.init(x, y, SpriteSheetManager.findRegion("effects/duck"), getInstance().duckParticleLogic);

        // The angle runs from pi + 0.5 to 2 pi - 0.5 radians, where sine is negative, so velY
        // always starts negative and the accelY of 1200 turns it around; ang = 3 pi / 2 gives velX
        // 0 and velY -300.
        float ang = Util.randf(3.6415927f, 5.7831855f);
        p.velX = 30f * Util.cosf(ang);
        p.velY = 300f * Util.sinf(ang);
        p.accelY = 1200f;
    }

    /**
     * Replaces any current overlay with one that fades in over 0.1 s to alpha 0.8, holds for dur
     * seconds, then fades out over 0.2 s.
     */
    public static void darken(float dur) {
        EffectManager instance = getInstance();
        instance.overlay = new Overlay(instance.darkOverlayTex, 0.8f, 0.1f, dur, 0.2f);
    }

    /**
     * Additive blending (GL_ONE, GL_ONE) makes overlapping bolts brighten each other; the batch's
     * earlier blend functions are saved and restored so later draws are not left additive.
     */
    public void drawBolts(SpriteBatch batch) {
        int blendSrcFunc = batch.getBlendSrcFunc();
        int blendDestFunc = batch.getBlendDstFunc();
        batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE);

        // draw bolts
        boltList.iter();
        Bolt bolt;
        while ((bolt = boltList.next()) != null) {
            bolt.draw(batch);
        }

        batch.setBlendFunction(blendSrcFunc, blendDestFunc);
    }

    private void drawAnimatedParticle(SpriteBatch batch, AnimatedParticle p) {
        TextureRegion keyframe = p.getKeyframe();
        Renderer.draw(batch, keyframe, p.posX + p.offsX, p.posY + p.offsY);
    }

    private void drawAnimatedList(SpriteBatch batch) {
        animatedList.iter();
        AnimatedParticle p;
        while ((p = animatedList.next()) != null) {
            drawAnimatedParticle(batch, p);
        }
    }


    /**
     * Sizes the region to the bubble diameter times its per-axis scale and centres it; rad 5 at
     * scale 1.1 gives an 11-unit quad starting 5.5 left of posX.
     */
    public void drawBathBubbles(SpriteBatch batch) {
        bathBubList.iter();
        BathBubble bub;
        while ((bub = bathBubList.next()) != null) {

            float w = bub.rad * 2 * bub.scaleX();
            float h = bub.rad * 2 * bub.scaleY();
            Renderer.draw(batch, bathBubbleReg, bub.posX - w * 0.5f, bub.posY - h * 0.5f, w, h);
        }
    }

    /**
     * Draws only the overlay and is kept apart from draw, so the caller decides where the
     * darkening falls in the frame.
     */
    public static void drawBackground(SpriteBatch batch) {
        EffectManager instance = getInstance();

        // draw overlay
        if (instance.overlay != null)
            instance.overlay.draw(batch);
    }

    /**
     * Centres each region on its particle, at pixel size times scaleX and scaleY, so a duck at
     * scale 0.7 draws at 70 percent.
     */
    public void drawSpriteParticles(SpriteBatch batch) {
        spriteParticleList.iter();
        SpriteParticle p;
        while ((p = spriteParticleList.next()) != null) {

            float w = p.texReg.getRegionWidth() * p.scaleX;
            float h = p.texReg.getRegionHeight() * p.scaleY;

            Renderer.draw(batch, p.texReg, p.posX - w * 0.5f, p.posY - h * 0.5f, w, h);
        }
    }

    /**
     * Also retires particles: once lifetime passes 1.5 s it sets deathFlag, which
     * SpriteParticle.isDead reports.
     */
    public void drawLayerParticles(SpriteBatch batch) {
        layerParticleList.iter();
        SpriteParticle p;
        while ((p = layerParticleList.next()) != null) {

            if (p.lifetime > 1.5f) {
                p.deathFlag = true;
            }

            float w = p.texReg.getRegionWidth() * p.scaleX;
            float h = p.texReg.getRegionHeight() * p.scaleY;

            // Alpha stays at 1 until lifetime is about 0.67 s, then falls to 0 at 1.0 s; at 0.8 s
            // it is (1 - 0.8) * 3 = 0.6.
            batch.setColor(1f, 1f, 1f, Util.clampf((1f - p.lifetime) * 3f));

            // Rotation grows by 1100 degrees per second of lifetime, offset by up to 180 from
            // rand1 so stars in one burst differ; origin w/2, h/2 spins them about their centres.
            batch.draw(p.texReg, (p.posX) - w * 0.5f, (p.posY) - h * 0.5f, w / 2, h / 2, w, h, 1f, 1f,
                    p.lifetime * 1100f + p.rand1 * 180f);
        }
    }

    /**
     * Bursts 30 stars from (px, py) in random directions at 50 to 100 units per second, each at
     * scale 0.1. The fields are set directly rather than through SpriteParticle.init, so lifetime
     * and deathFlag are reset here by hand.
     */
    public static void starSpark(float px, float py) {
        final float a = 0;
        final float dev = MathUtils.PI2;
        final float minSpeed = 50f;
        final float maxSpeed = 100f;
        final float minDist = 5f;
        final float maxDist = 10f;
        for (int i = 0; i < 30; i++) {
            float speed = Util.randf(minSpeed, maxSpeed);
            float a2 = a + Util.randf(-dev, dev);
            SpriteParticle t = getInstance().layerParticleList.add();
            float scl = 0.1f;
            t.texReg = SpriteSheetManager.findRegion("effects/star");
            t.scaleX = scl;
            t.scaleY = scl;
            t.lifetime = 0f;
            t.deathFlag = false;
            t.setPos(px, py).setVel(Util.cosf(a2) * speed, Util.sinf(a2) * speed).setRad(Util.randf(minDist, maxDist));
        }
    }


    /**
     * Returns the actor so the caller can keep changing it; drawActors draws it while it is
     * visible.
     */
    public static EffectActor spawnActor(TextureRegion texReg, float x, float y) {
        EffectActor actor = getInstance().actorParticleList.add();
        actor.init(texReg, x, y);

        return actor;
    }

    public void spawnScoreParticle(int score, float x, float y) {
        ScoreParticle p = scoreParticleList.add();
        p.init(score, x, y);
    }

    public void spawnComboParticle(String text, float x, float y) {

    }

    /**
     * Every score particle draws the same score region, growing from scale 0 and fading as its
     * life runs out (see ScoreParticle).
     */
    public void drawScoreParticles(SpriteBatch batch) {
        scoreParticleList.iter();

        ScoreParticle p;
        float w;
        float h;
        while ((p = scoreParticleList.next()) != null) {
            w = scoreParticleReg.getRegionWidth() * p.getScale();
            h = scoreParticleReg.getRegionHeight() * p.getScale();

            batch.setColor(1f, 1f, 1f, p.alpha());
            Renderer.draw(batch, scoreParticleReg, p.posX - w * 0.5f, p.posY - h * 0.5f, w, h);
        }
    }

    public void drawComboParticles(SpriteBatch batch) {
        comboParticleList.iter();

        ComboParticle p;
        while ((p = comboParticleList.next()) != null) {
            p.font.setColor(1f, 1f, 1f, p.alpha());
            p.font.draw(batch, p.text, p.posX, p.posY);
        }
    }

    /**
     * Empties all nine lists and drops the overlay but keeps the textures; unlike dispose, it
     * creates the instance if there is none.
     */
    public static void clear() {
        EffectManager instance = getInstance();

        instance.boltList.clear();
        instance.animatedList.clear();
        instance.bathBubList.clear();
        instance.spriteParticleList.clear();
        instance.scoreParticleList.clear();
        instance.comboParticleList.clear();
        instance.layerParticleList.clear();
        instance.smokeParticleList.clear();
        instance.actorParticleList.clear();
        instance.overlay = null;
    }

    /**
     * Draws a square of side 2 * rad centred on the particle, tinted grey by its brightness.
     */
    private void drawExplosions(SpriteBatch batch) {
        SmokeParticle p;
        TextureRegion reg = SpriteSheetManager.findRegion("effects/smoke");
        smokeParticleList.iter();
        while ((p = smokeParticleList.next()) != null) {
            batch.setColor(p.brightness, p.brightness, p.brightness, 1f);
            Renderer.draw(batch, reg, (p.posX) - p.rad, (p.posY) - p.rad, p.rad * 2, p.rad * 2);
        }
    }

    /**
     * Only width, height and origin are multiplied by SPRITE_SCALE; position, actor scale and
     * rotation pass through unchanged. Hidden actors are skipped but stay in the list.
     */
    public void drawActors(SpriteBatch batch) {
        actorParticleList.iter();

        EffectActor p;
        float s;
        while ((p = actorParticleList.next()) != null) {
            if (p.isVisible()) {

                s = ConfigManager.SPRITE_SCALE;
                batch.setColor(p.getColor());
                batch.draw(p.getTexReg(),
                        p.getX(), p.getY(),
                        p.getOriginX() * s, p.getOriginY() * s,
                        p.getWidth() * s, p.getHeight() * s,
                        p.getScaleX(), p.getScaleY(),
                        p.getRotation());
            }
        }
    }

    /**
     * Later groups cover earlier ones. Bolts, bath bubbles, layer particles, combo text, actors
     * and the overlay are drawn only by their own methods.
     */
    public static void draw(SpriteBatch batch) {
        EffectManager instance = getInstance();
        instance.drawSpriteParticles(batch);
        instance.drawScoreParticles(batch);
        instance.drawExplosions(batch);
        instance.drawAnimatedList(batch);
    }

}
