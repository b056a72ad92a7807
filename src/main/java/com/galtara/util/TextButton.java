/*
 * Builds a pressable button as a scene2d group that holds a skin image with a text label over it.
 * The label's placement is kept in four fields and reapplied through the wrapper's align call
 * whenever the text or the alignment changes. A touch listener shrinks the whole group around the
 * image centre while it is held.
 */
package com.galtara.util;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class TextButton extends Group {
	Image image;
	/**
	 * Wrapper whose actor is the label; setLabel casts that actor to Label.
	 */
	ActorWrapper labWrapper;
	
	private Alignment.AlignX 	labAlignX = Alignment.AlignX.Center;
	private Alignment.AlignY	labAlignY = Alignment.AlignY.Center;
	private float 			labOffsX = 0;
	private float 			labOffsY = 0;
	
	public TextButton(Skin skin, String imgName, String labStyle, String txt) {

		image = new Image(skin, imgName);
		addActor(image);
		
		labWrapper = ActorWrapper.makeLabel(skin, labStyle, txt);
		labWrapper.align(image,labAlignX,labAlignY,labOffsX,labOffsY); 
		addActor(labWrapper.actor);
		
		// With the origin at the image centre, the 0.9 press scale shrinks toward the middle
		// rather than the lower-left corner.
		setOrigin(image.getWidth()/2, image.getHeight()/2);

		this.addListener(new InputListener() {			
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				setScale(0.9f);
				setColor(.9f,.9f,.9f,1);
				// Returning true claims the touch, so scene2d delivers the matching touchUp that
				// restores the scale and colour.
				return true;
			}
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				setScale(1f);
				setColor(1,1,1,1);				
			}
		});
		addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
			
			}
		});
	}	
	
	/**
	 * Width and height report the image size, so the group is measured by its background and not
	 * by its label.
	 */
	public float getWidth() {
		return image.getWidth();
	}
	
	public float getHeight() {
		return image.getHeight();
	}
	
	public Image getImage() {
		return image;
	}
	
	public void setLabel(String txt) {
		Label lab = (Label)labWrapper.actor;
		lab.setText(txt);		
		labWrapper.align(image,labAlignX,labAlignY,labOffsX,labOffsY); 
	}
	
	public void setLabelAlignment(Alignment.AlignX ax, Alignment.AlignY ay, float tx, float ty) {	
		labAlignX = ax;
		labAlignY = ay;
		labOffsX = tx;
		labOffsY = ty;
		labWrapper.align(image, labAlignX, labAlignY, labOffsX, labOffsY);
	}
}
