/*
 * Draws one frame of an entity tree through an orthographic camera the size of the screen, centred
 * on the origin. Each frame it clears the colour and depth buffers and fills the visible area with
 * a background image in one batch pass. It then draws the entity tree in a second pass, after
 * restoring the batch transform saved at construction. The camera is public, so a screen can
 * convert touch positions with it.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;

public class GameRenderer {

    public static final float zoom = 1.0f;
    /**
     * With zoom at 1 the view spans exactly the screen size in world units, so an 800x480 screen
     * shows x from -400 to 400 and y from -240 to 240.
     */
    static final float FRUSTUM_WIDTH = Game.getScreenWidth() * zoom;
    static final float FRUSTUM_HEIGHT = Game.getScreenHeight() * zoom;
    public OrthographicCamera cam;
    SpriteBatch batch;
    TextureRegion background;
    private Matrix4 transformMatrix;

    public GameRenderer() {

        cam = new OrthographicCamera(FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
        cam.position.set(0, 0, 0);

        batch = new SpriteBatch();
        // This keeps a copy of the batch's starting transform. render restores it before the
        // entity pass, so each frame's entity pass starts from the same transform, whatever was
        // set on the batch in the previous frame.
        transformMatrix = batch.getTransformMatrix().cpy();

    }

    public void render(Entity entity) {

        // The camera is updated before its combined matrix is read, so a camera move takes effect
        // in the same frame.
        cam.update();
        batch.setProjectionMatrix(cam.combined);

        Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        renderBackground();

        batch.setTransformMatrix(transformMatrix);

        batch.begin();

        entity.draw(batch);

        renderFps();
        batch.end();

    }

    public void renderBackground() {

        batch.begin();
        // Pack 1 uses the region "back", and every other pack value uses "back2".
        if (Settings.pack == 1) {
            // The rectangle starts at the camera centre minus half the view, so it covers the
            // whole view wherever the camera sits. With the camera at (0,0) and an 800-wide view,
            // it starts at x = -400.
            batch.draw(Assets.background.getTextureRegion("back"), cam.position.x - FRUSTUM_WIDTH / 2, cam.position.y - FRUSTUM_HEIGHT / 2, FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
        } else {
            batch.draw(Assets.background.getTextureRegion("back2"), cam.position.x - FRUSTUM_WIDTH / 2, cam.position.y - FRUSTUM_HEIGHT / 2, FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
        }
        batch.end();
    }

    private void renderFps() {

    }
}
