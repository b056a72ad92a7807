/*
 * Helpers that build SpriteBatch vertex data by hand so a texture can be drawn with its texture
 * coordinates shifted by a pixel offset.
 */
package com.me.bubengine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class RenderUtils {

	/**
	 * Writes one vertex as five floats (x, y, packed color, u, v) at offs and returns the offset
	 * of the next vertex, so four calls fill the 20-float quad.
	 */
	public static int pushVertex(float[] buff, int offs, float x, float y, Color col, float u, float v) {
		buff[offs] = x;
		buff[offs + 1] = y;
		buff[offs + 2] = col.toFloatBits();
		buff[offs + 3] = u;
		buff[offs + 4] = v;
		return offs + 5;
	}
	
	public static void rect(SpriteBatch batch, Texture tex, float x0, float y0, float texOffsX, float texOffsY) {
		float w = tex.getWidth();
		float h = tex.getHeight();
		float[] verts = new float[4 * 5];
		int offs = 0;
		
		// Pixel offsets become UV fractions: a 64-wide texture with texOffsX 16 gives du 0.25, so
		// u runs from 0.25 to 1.25.
		float du = texOffsX / tex.getWidth();
		float dv = texOffsY / tex.getHeight();

		float u0 = 0 + du;
		float v0 = 0 + dv;
		float u1 = 1 + du;
		float v1 = 1 + dv;
		
		offs = pushVertex(verts, offs, x0, y0, Color.WHITE, u0, v0);
		offs = pushVertex(verts, offs, x0 + w, y0, Color.WHITE, u1, v0);
		offs = pushVertex(verts, offs, x0 + w, y0 + h, Color.WHITE, u1, v1);
		offs = pushVertex(verts, offs, x0, y0 + h, Color.WHITE, u0, v1);
				
		batch.draw(tex, verts, 0, verts.length);
	}
	
}
