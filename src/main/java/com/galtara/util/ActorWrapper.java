/*
 * Wraps one scene2d actor so that positioning, sizing, alignment and stage insertion can be
 * chained, since each setter returns the same wrapper. The static make methods build the wrapper,
 * optionally creating an Image or Label from a skin first. The placement methods read the actor's
 * current width and height, so size should be set before centering or aligning against edges. Most
 * placement methods take a reference actor and read only its position and size, so the reference
 * need not share a parent with the wrapped actor.
 */
package com.galtara.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.galtara.util.Alignment.AlignX;
import com.galtara.util.Alignment.AlignY;

/**
 * Convenience wrapper with chainable setters for positioning and aligning an actor.
 */
public class ActorWrapper {
	public static ActorWrapper make(Actor a) {
		ActorWrapper wrapper = new ActorWrapper();
		wrapper.actor = a;
		return wrapper;
	}
	
	public static ActorWrapper makeImage(Skin skin, String drawableName) {
		return make(new Image(skin, drawableName));
	}
	
	public static ActorWrapper makeLabel(Skin skin, String style, String text) {
		return make(new Label(text, skin, style));
	}
	
	public static ActorWrapper makeLabel(Skin skin, String style, int number) {
		return make(new Label(Integer.toString(number), skin, style));
	}
	
	/**
	 * The wrapped actor, which every chained call mutates.
	 */
	public Actor actor;
	
	public ActorWrapper addAction(Action action) {
		actor.addAction(action);
		return this;
	}
	
	public ActorWrapper setSize(float w, float h) {
		actor.setSize(w, h);
		return this;
	}
	
	/**
	 * Only alpha changes, because the existing red, green and blue are copied back in.
	 */
	public ActorWrapper setAlpha(float a) {
		Color col = actor.getColor();
		actor.setColor(col.r, col.g, col.b, a);
		return this;
	}
	
	public ActorWrapper setName(String name) {
		actor.setName(name);
		return this;
	}
	
	public ActorWrapper addTo(Group group) {
		group.addActor(actor);
		return this;
	}
	
	public ActorWrapper addTo(Stage stage) {
		stage.addActor(actor);
		return this;
	}

	public ActorWrapper position(float x, float y) {
		actor.setPosition(x, y);
		return this;
	}

	public ActorWrapper posX(float x) {
		actor.setX(x);
		return this;
	}

	public ActorWrapper posY(float y) {
		actor.setY(y);
		return this;
	}
	
	public ActorWrapper moveBy(float x, float y) {
		actor.moveBy(x, y);
		return this;
	}

	/**
	 * Treats x as the desired center, so the left edge lands half the actor's width before it; for
	 * example, x = 100 with width 40 gives an x of 80.
	 */
	public ActorWrapper centerX(float x) {
		actor.setX(x - actor.getWidth() / 2);
		return this;
	}

	public ActorWrapper centerY(float y) {
		actor.setY(y - actor.getHeight() / 2);
		return this;
	}
	
	public ActorWrapper center(float x, float y) {
		return centerX(x).centerY(y);
	}

	/**
	 * Moves x left by half the width but moves y up by half the height, using the current position
	 * as the reference point.
	 */
	public ActorWrapper tcenter() {
		actor.setX(actor.getX() - actor.getWidth() / 2);
		actor.setY(actor.getY() + actor.getHeight() / 2);
		return this;
	}
	
	/**
	 * Example: bg at (0,0) sized 100x100, actor 20x10, ws = hs = 10: alignLeft gives x = 10,
	 * alignTop gives y = 100 - 10 - 10 = 80, then tcenter gives (0, 85).
	 */
	public ActorWrapper centerRelTL(Actor bg, float ws, float hs) {
		alignLeft(bg, ws);
		alignTop(bg, hs);
		tcenter();
		return this;
	}
	
	/**
	 * Rotation and scaling actions then pivot around the actor's middle; call it again after a
	 * resize, because the origin is not recomputed.
	 */
	public ActorWrapper originIsCenter() {
		actor.setOrigin(actor.getWidth()/2, actor.getHeight()/2);
		return this;
	}
	
	/**
	 * For Center the offset is added after centering, while for Left, Right, Top and Bottom it is
	 * an inset measured inward from that edge of the parent.
	 */
	public ActorWrapper align(Actor parent, AlignX x, AlignY y, float offsx, float offsy) {
		switch (x) {
		case Center:
			alignCenterX(parent);
			actor.moveBy(offsx, 0);
			break;
		case Left:
			alignLeft(parent, offsx);
			break;
		case Right:
			alignRight(parent, offsx);
			break;
		}
		
		switch (y) {
		case Center:
			alignCenterY(parent);
			actor.moveBy(0, offsy);
			break;
		case Top:
			alignTop(parent, offsy);
			break;
		case Bottom:
			alignBottom(parent, offsy);
			break;
		}
		return this;
	}

	public ActorWrapper alignCenterX(Actor align) {
		return centerX(align.getX() + align.getWidth() / 2);
	}

	public ActorWrapper alignCenterY(Actor align) {
		return centerY(align.getY() + align.getHeight() / 2);
	}
	
	public ActorWrapper alignCenter(Actor align) {
		return alignCenterX(align).alignCenterY(align);
	}
	
	public ActorWrapper alignCenter(Actor align, float offsx, float offsy) {
		alignCenterX(align).alignCenterY(align);
		actor.moveBy(offsx, offsy);
		return this;
	}

	public ActorWrapper alignBottom(Actor align, float y) {
		actor.setY(align.getY() + y);
		return this;
	}

	public ActorWrapper alignTop(Actor align, float y) {
		// The actor's top edge sits y units below the reference's top edge; a reference at y 0
		// with height 100, an actor of height 10 and y = 5 give a y of 85.
		actor.setY(align.getY() + align.getHeight() - actor.getHeight() - y);
		return this;
	}

	public ActorWrapper alignLeft(Actor align, float x) {
		actor.setX(align.getX() + x);
		return this;
	}

	public ActorWrapper alignRight(Actor align, float x) {
		// Mirrors alignTop horizontally: the right edges match, and x is then an inset to the
		// left.
		actor.setX(align.getX() + align.getWidth() - actor.getWidth() - x);
		return this;
	}

	/**
	 * The next four methods place the actor beside the reference with a pad gap, setting only the
	 * axis concerned.
	 */
	public ActorWrapper after(Actor align, float pad) {
		actor.setX(align.getX() + align.getWidth() + pad);
		return this;
	}

	public ActorWrapper before(Actor align, float pad) {
		actor.setX(align.getX() - pad - actor.getWidth());
		return this;
	}

	public ActorWrapper under(Actor align, float pad) {
		actor.setY(align.getY() - actor.getHeight() - pad);
		return this;
	}

	public ActorWrapper above(Actor align, float pad) {
		actor.setY(align.getY() + align.getHeight() + pad);
		return this;
	}
}
