/*
 * Full-screen popup that shows one randomly chosen cross-promotion image with a close button and
 * scales it in over 0.3 seconds. A tap on the close button, the backdrop or the image dispatches
 * "hide", and so does the app pausing. A tap on the image also opens the campaign's target link
 * and logs an analytics event. Everything is built in the constructor, which dispatches "hide" at
 * once when no promotion is available.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.me.bubengine.SkinManager;
import com.me.classic2.Analytics;
import com.me.classic2.CrossPromotionService;
import com.me.classic2.PiggyApp;
import com.me.classic2.popups.FullscreenPopup;

public class CrossPromotionGameStartLayer extends FullscreenPopup {
    public CrossPromotionGameStartLayer() {
        final CrossPromotionService.PromoOptions po = CrossPromotionService.getRandomPromo("first_game_begin");
        if (po == null) {
            dispatchAction("hide");
        } else {
            Analytics.logEvent("CrossPromotion", "Show", po.campaignName, 1l);

            final TextureRegion textureRegion = po.getRandomTexture();
            // Linear filtering, because the image may be drawn scaled down to fit.
            textureRegion.getTexture().setFilter(
                Texture.TextureFilter.Linear,
                Texture.TextureFilter.Linear);

            final Image promoImage = new Image(textureRegion);
            float scale = 1f;

            // Images 440 or more wide are scaled to exactly 440 wide, keeping their aspect; an 880
            // by 600 image becomes 440 by 300. Narrower images keep their size.
            if (textureRegion.getRegionWidth() >= 440)
                scale = 440f / textureRegion.getRegionWidth();

            promoImage.setSize(textureRegion.getRegionWidth() * scale, textureRegion.getRegionHeight() * scale);
            // Centred horizontally on the 480-wide screen; the bottom edge sits half the image's
            // height above the screen bottom.
            promoImage.setPosition(480 / 2 - promoImage.getWidth() / 2,
                promoImage.getHeight() / 2);

            final Group fullScreenGroup = new Group();
            Group promoGroup = new Group();

            fullScreenGroup.setTouchable(Touchable.enabled);

            final Image xbtn = GuiUtil.createButton(SkinManager.getSkin(), "x-btn");
            // Overlaps the close button with the image's top-left corner. Its left edge lies 5/12
            // of its width outside the image, and its top lies 5/12 of its height above the image
            // top.
            xbtn.setPosition(promoImage.getX() - 5 * xbtn.getWidth() / 12,
                promoImage.getY() + promoImage.getHeight() - 7 * xbtn.getHeight() / 12);

            // childrenOnly lets taps that miss the image and the button fall through to
            // fullScreenGroup behind.
            promoGroup.setTouchable(Touchable.childrenOnly);
            promoGroup.addActor(promoImage);
            promoGroup.addActor(xbtn);
            promoGroup.setSize(480, 800);
            promoGroup.setOrigin(promoImage.getWidth() / 2, promoImage.getHeight() / 2);
            promoGroup.setScale(0, 0);
            promoGroup.addAction(Actions.scaleTo(1, 1, 0.3f));

            fullScreenGroup.addActor(promoGroup);
            fullScreenGroup.setBounds(0, 0, 480, 800);

            final LifecycleListener listener = new LifecycleListener() {
                @Override
                public void pause() {
                    // Unregisters itself before hiding, so a later pause does not dispatch again.
                    PiggyApp.instance.removeLifeCycleListener(this);
                    dispatchAction("hide");
                }

                @Override
                public void resume() {
                }

                @Override
                public void dispose() {
                }
            };

            xbtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Attached from the start, unlike the other listeners, so the popup can be
                    // closed during the scale-in.
                    PiggyApp.instance.removeLifeCycleListener(listener);
                    fullScreenGroup.remove();
                    dispatchAction("hide");
                }
            });

            // add the listeners once the scale-in animation has finished
            new Timer().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    PiggyApp.instance.addLifeCycleListener(listener);
                    fullScreenGroup.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            PiggyApp.instance.removeLifeCycleListener(listener); // a tap on the image reaches here too
                            fullScreenGroup.remove();
                            dispatchAction("hide");
                        }
                    });
                    promoImage.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent e, float x, float y) {
                            Gdx.net.openURI(po.getTargetUrl());
                            Analytics.logEvent("CrossPromotion", "Enter", po.campaignName, 1l);
                            dispatchAction("hide");
                        }
                    });
                }
            }, 0.3f);

            addActor(fullScreenGroup);
        }
    }

    /**
     * The back key does nothing while the promotion is shown; only a tap or a pause dismisses it.
     */
    @Override
    public void onBack() {
    }
}
