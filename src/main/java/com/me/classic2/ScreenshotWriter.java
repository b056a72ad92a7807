/*
 * Renders every level's bubble grid offscreen and saves each one as a PNG, on desktop only.
 * printLevels walks the worlds, and printLevel builds a GridMatrix from the level data. It draws
 * the grid into a frame buffer sized to it, reads the pixels back and writes them under a
 * screenshots folder.
 */
package com.me.classic2;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ScreenUtils;
import com.me.bubengine.GridMatrix;
import com.me.bubengine.LevelInfo;
import com.me.bubengine.SpriteSheetManager;
import com.me.bubengine.World;
import com.me.bubengine.WorldManager;
import com.me.classic2.bubs.Bubble;

public class ScreenshotWriter {
	/**
	 * Takes the working directory, replaces every occurrence of desktop with android, and appends
	 * /screenshots/; any other platform throws.
	 */
	private static FileHandle getScreenshotHandle(String relPath) {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			String screenshotsDir = Gdx.files.internal("").file().getAbsolutePath();
			screenshotsDir = screenshotsDir.replace("desktop", "android");
			screenshotsDir += "/screenshots/";

			return Gdx.files.absolute(screenshotsDir + relPath);
		} else {
			throw new GdxRuntimeException("Only works in desktop apps!");
		}
	}

	private static void drawGrid(SpriteBatch batch, GridMatrix<Bubble.Type> gridMat) {
		float posX, posY;
		for (int j = 0; j <= gridMat.rowNum; j++) {
			for (int i = 0; i <= gridMat.colNum; i++) {
				if (gridMat.at(i, j) != null) {
					// Cell centres come from the grid; each sprite is drawn one cell wide and
					// shifted half a cell down and left, so it is centred on its cell.
					posX = gridMat.toWx(i, j);
					posY = gridMat.toWy(j);

					TextureRegion reg = SpriteSheetManager.findRegion(Bubble.getAnimKey(gridMat.at(i, j), "idle"));
					batch.draw(reg, posX - gridMat.cellSize * 0.5f, posY - gridMat.cellSize * 0.5f,
								gridMat.cellSize, gridMat.cellSize);
				}
			}
		}
	}
	
	private static void printLevel(LevelData levelData, String outName) {
		// The cell size of 16 fixes the pixel size of each bubble and therefore the image size.
		float cellSize = 16;
		BitmapFont font = new BitmapFont();
		font.setColor(1,1,1,1);

		GridMatrix<Bubble.Type> gridMat = new GridMatrix<Bubble.Type>(true, levelData.colNum, levelData.rowNum, cellSize);
		String name;
		for (int j = 0; j < levelData.rowNum; j++) {
			for (int i = 0; i < levelData.colNum; i++) {
				name = levelData.at(i, j);
				// Names map to Bubble.Type through valueOf; null cells stay empty.
				gridMat.set(i, j, name != null ? Bubble.Type.valueOf(name) : null);
			}
		}
		
		int w = (int) gridMat.getWidth();
		int h = (int) gridMat.getHeight();	
				
		// ortho
		Matrix4 proj = new Matrix4();
		// The orthographic projection spans 0 to w and 0 to h, so one world unit equals one pixel
		// in the buffer.
		proj.setToOrtho(0, w, 0, h, 0, 1);
		
		SpriteBatch batch = new SpriteBatch();
		batch.setProjectionMatrix(proj);

		FrameBuffer fbo = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
		fbo.begin();

		// Clears the buffer to a mid-grey background.
		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		batch.begin();
		{

			drawGrid(batch, gridMat);
			
		}
		batch.end();
		
		// Pixels are read while the frame buffer is still bound, before fbo.end switches back.
		Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, w, h);
		fbo.end();
		
		PixmapIO.writePNG(getScreenshotHandle(outName), pixmap);
		pixmap.dispose();
		fbo.dispose();
		batch.dispose();
		font.dispose();
	}
	
	public static void printLevels() {
		int worldIndex = 0;
		for (World world : WorldManager.getWorlds()) {			
			for (int i = 0; i < world.getLevelNum(); i++) {
				LevelInfo info = world.getLevelInfoByIndex(i);
				LevelData data = LevelData.read(info);
				// Files are named worldN/_levelM.png, with worlds counted from 0 and levels from
				// 1.
				printLevel(data, "world" + worldIndex + "/_level" + (i + 1) + ".png");
			}
			worldIndex++;
		}
	}
}
