/*
 * Each render call clears the colour and depth buffers, loads the camera's combined matrix into
 * the batch, resets the batch transform and then draws the background followed by the entity
 * inside one begin/end pair, so the entity appears on top.
 */
package com.sytera.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;

/**
 * Draws a background region over the whole screen, then an entity, through a camera centred on
 * 0,0 that is one world unit per virtual screen pixel.
 */
public class BackgroundRenderer {
	public OrthographicCamera cam;
	private final SpriteBatch batch;
	private final TextureRegion background;
	private final Matrix4 transformMatrix;

	public BackgroundRenderer(TextureRegion background) {
		this.background = background;
		cam = new OrthographicCamera(Game.getScreenWidth(), Game.getScreenHeight());
		cam.position.set(0, 0, 0);
		batch = new SpriteBatch();
		// The batch's starting transform is copied once so that render can restore it before every
		// frame, whatever transform the batch was left with.
		transformMatrix = batch.getTransformMatrix().cpy();
	}

	public void render(Entity entity) {
		cam.update();
		batch.setProjectionMatrix(cam.combined);
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		batch.setTransformMatrix(transformMatrix);
		batch.begin();
		// The region is centred on the origin; an 800 by 480 screen, for example, spans -400 to
		// 400 and -240 to 240.
		batch.draw(background, -Game.getScreenWidth() / 2, -Game.getScreenHeight() / 2, Game.getScreenWidth(), Game.getScreenHeight());
		entity.draw(batch);
		batch.end();
	}
}
