package com.me.classic2.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Shows one popup at a time over a dimming background and reports when each open or close
 * animation ends.
 */
public class PopupDisplayer implements Popup.ActionListener {
    public static final float POPUP_DEFAULT_ALPHA = 0.7F;
    public static final float POPUP_OP_DUR = 0.45F;
    private Stage stage;
    private Popup curr;
    private Image bg;
    private Texture bgTex;
    private Array<ActionListener> actionListeners = new Array<ActionListener>();
    private Array<OpListener> opListeners = new Array<OpListener>();

    /**
     * Whether a popup open or close op is in progress.
     */
    private boolean opInProgress;

    /**
     * Runs at the end of every open or close animation. The flag is cleared before OpListeners are
     * notified, so PopupNavigator can start the next queued op from inside onOpFinished.
     */
    private Runnable finishOpAndDispatch = new Runnable() {
        @Override
        public void run() {
            opInProgress = false;

            // After a close, curr is already null, so only opens reach maximized().
            if (curr != null) {
                curr.maximized();
            }

            for (OpListener l : opListeners) {
                l.onOpFinished();
            }
        }
    };

    public PopupDisplayer(Stage stage) {
        this.stage = stage;

        // This displayer owns the texture; dispose() releases it.
        bgTex = new Texture(Gdx.files.internal("data/backgrounds/layer_background.png"));
        bg = new Image(bgTex);

        // The background is 300 px larger than 480x800 and offset by -150, so it overhangs the
        // stage by 150 px on every side.
        bg.setSize(780, 1100);
        bg.setPosition(-150, -150);
        // Starts fully transparent; open() fades in the alpha.
        bg.setColor(1, 1, 1, 0);
        bg.setTouchable(Touchable.enabled);

        /* eat up touch events under the bg */
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent evt, float x, float y) {
                /* NOOP */
            }
        });

        // support back button/keyboard delete
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK
                        || keycode == Input.Keys.DEL) {
                    // Deferred with postRunnable so onBack runs outside the stage's key event
                    // handling. Returning false leaves the event unhandled.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (curr != null) {
                                curr.onBack();
                            }
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * @param listener The listener will be called if the popup fires an
     *                 action. The listener will only be added, if it hasn't
     *                 been added before.
     */
    public void addActionListener(ActionListener listener) {
        if (!actionListeners.contains(listener, true)) {
            actionListeners.add(listener);
        }
    }

    /**
     * @param listener The listener will be removed if it was added using
     *                 addActionListener(). If it wasn't added, this does nothing.
     */
    public void removeActionListener(ActionListener listener) {
        actionListeners.removeValue(listener, true);
    }

    /**
     * @param listener The listener will be called whenever a pending
     *                 open/close op is complete. The listener will only be added, if
     *                 it hasn't been added before.
     */
    public void addOpListener(OpListener listener) {
        if (!opListeners.contains(listener, true)) {
            opListeners.add(listener);
        }
    }

    public void removeOpListener(OpListener listener) {
        opListeners.removeValue(listener, true);
    }

    public boolean isOpInProgress() {
        return opInProgress;
    }

    /**
     * @return The current topmost popup layer. Not necessarily fully opened.
     *         Can be null.
     */
    public Popup getCurrPopup() {
        return curr;
    }

    public boolean isDisplaying() {
        return curr != null;
    }

    /**
     * @return The current alpha value of the background.
     */
    public float getBgAlpha() {
        return bg.getColor().a;
    }

    /**
     * Opens a new popup layer. The old layer is closed if present.
     */
    public void open(final Popup popup, final float alpha, final float duration) {
        // Set before any animation starts and cleared only by finishOpAndDispatch.
        opInProgress = true;

        // The background fade runs alongside the hide/show and uses the same duration.
        bg.addAction(Actions.alpha(alpha, duration));
        popup.addActionListener(this);
        // Stays hidden, and so ignores input, until showAction makes it visible.
        popup.setVisible(false); // prevent input while performing close op.
        // Scaling happens around the centre, e.g. a 480x800 popup gets origin (240, 400).
        popup.setOrigin(popup.getWidth() / 2, popup.getHeight() / 2);
        popup.setTouchable(Touchable.enabled);

        // if another popup is present close it and add the end
        // close action to run the open action of the new layer.
        if (curr != null) {
            // The old popup stops taking input while it shrinks.
            curr.setTouchable(Touchable.disabled);

            // The new popup is added to the stage only after the old one finishes hiding;
            // removeActor then detaches the old one. The background is already on the stage here.
            curr.addAction(Actions.sequence(
                curr.hideAction(duration),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (popup != null) {
                            popup.startedMaximizing();

                            popup.addAction(Actions.sequence(
                                popup.showAction(duration),
                                Actions.run(finishOpAndDispatch)));

                            stage.addActor(popup);
                        }
                    }
                }),
                Actions.removeActor()));

        } else {
            // The background is added before the popup so it draws underneath it.
            stage.addActor(bg);

            popup.startedMaximizing();

            popup.addAction(Actions.sequence(
                popup.showAction(duration),
                Actions.run(finishOpAndDispatch)));

            stage.addActor(popup);
        }

        // curr switches at once, so getCurrPopup may return a popup that is still scaling in.
        curr = popup;
    }

    public void open(final Popup popup, final float alpha) {
        open(popup, alpha, POPUP_OP_DUR);
    }

    public void open(final Popup popup) {
        open(popup, POPUP_DEFAULT_ALPHA, POPUP_OP_DUR);
    }

    /**
     * Closes the current layer if present.
     */
    public void close(float dur) {
        // Does nothing when no popup is shown: the flag is untouched and no OpListener fires.
        if (curr != null) {
            opInProgress = true;

            // The background fades out and leaves the stage; the next open adds it again.
            bg.addAction(Actions.sequence(
                Actions.alpha(0, dur),
                Actions.removeActor()));

            // curr is null when this runs, so finishOpAndDispatch does not call maximized() on the
            // closing popup.
            curr.addAction(Actions.sequence(
                curr.hideAction(dur),
                Actions.run(finishOpAndDispatch),
                Actions.removeActor()));

            // Cleared at once, so isDisplaying() is false during the close animation.
            curr = null;
        }
    }

    public void close() {
        close(POPUP_OP_DUR);
    }

    public void dispose() {
        bgTex.dispose();
    }

    @Override
    public void onPopupAction(Popup popup, String action) {
        // Relays every action from a shown popup to this displayer's listeners.
        for (ActionListener listener : actionListeners) {
            listener.onPopupAction(popup, action);
        }
    }

    public static interface ActionListener {
        public void onPopupAction(Popup popup, String action);
    }

    public static interface OpListener {
        public void onOpFinished();
    }
}
