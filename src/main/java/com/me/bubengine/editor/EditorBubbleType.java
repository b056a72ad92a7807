package com.me.bubengine.editor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/* Contains the info for a bubble to be displayed in the level editor */
public class EditorBubbleType {
    /**
     * All fields are final, so a bubble type is fixed once it is constructed.
     */
    public final String name;
    public final TextureRegion texReg;
    public final boolean isShootable;
    
    public EditorBubbleType(String name, TextureRegion texReg, boolean isShootable) {
        this.name = name;
        this.texReg = texReg;
        this.isShootable = isShootable;
    }
    
}
