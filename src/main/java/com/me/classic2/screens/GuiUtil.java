/*
 * Static helpers for building scene2d screens: a button image that shrinks and tints while pressed
 * and plays a click sound, vertical stacking of actors onto a stage, and scaling of actor trees or
 * single images by a factor. Screens build their widgets with these, then scale the finished stage
 * once.
 */
package com.me.classic2.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.me.classic2.ConfigManager;
import com.me.classic2.SoundManager;

public class GuiUtil {
    public static Image createButton(Skin skin, String drawableName) {
        final Image img = new Image(skin, drawableName);
        // Centring the origin makes the 0.9 press scale shrink the image around its middle instead
        // of toward its lower-left corner.
        img.setOrigin(img.getWidth()/2, img.getHeight()/2);
        img.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                img.setScale(0.9f);
                img.setColor(.95f, 1f, 1f, 1.0f);
                // Returning true claims the touch, so this listener also receives the matching
                // touchUp that restores the scale and colour.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                img.setScale(1.0f);
                img.setColor(1f, 1f, 1f, 1.0f);
            }
        });
        // Kept apart from the press listener so the sound plays only on a completed click, not on
        // every press.
        img.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.play("btn_click");
            }
        });
        return img;
    }

    /**
     * Places the actors in a column at the same x, starting at (x0, y0), with dir setting the
     * direction; example: y0 = 100, heights of 50, pad 10 and dir = -1 put the second actor at y =
     * 40. The array must hold at least one actor.
     */
    public static void vStack(Stage stage, float x0, float y0, float pad, float dir, Actor... actors) {
        float y = y0;
        actors[0].setPosition(x0, y);
        stage.addActor(actors[0]);
        y += (actors[0].getHeight()+pad)*dir;

        for (int i = 1; i < actors.length; i++) {
            actors[i].setPosition(x0, y);
            stage.addActor(actors[i]);
            y += (actors[i].getHeight()+pad)*dir;
        }
    }

    public static void resizeActors(Iterable<Actor> actors, float scale) {
        for (Actor actor : actors) {
            // Plain groups are not scaled themselves, only their leaf children are, while a Table
            // is scaled as one unit.
            if (actor instanceof Group && !(actor instanceof Table)) {
                resizeActors(((Group)actor).getChildren(), scale);
            } else {
                actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
                // The origin is scaled with the size so rotation and scale pivots stay at the same
                // relative point.
                actor.setOrigin(actor.getOriginX() * scale, actor.getOriginY() * scale);
                if (actor instanceof Table) {
                    for (Cell cell : ((Table) actor).getCells()) {
                    }

                }
            }
        }
    }

    public static void resizeImage(Image image) {
        image.setSize(image.getWidth() * ConfigManager.SPRITE_SCALE,
                image.getHeight() * ConfigManager.SPRITE_SCALE);
    }
}
