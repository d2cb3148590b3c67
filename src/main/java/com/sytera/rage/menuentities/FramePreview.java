/*
 * Draws a composite picture from the Assets.bike atlas: a frame region at the origin, the same
 * wheel region twice, an outfit and a helmet, each at a fixed offset in the entity's local space.
 * The four indices are set by the constructor and can be swapped later through setValues without
 * rebuilding the entity.
 */
package com.sytera.rage.menuentities;

import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

public class FramePreview extends Entity {
	private int wheels;
	private int frame;
	private int outfit;
	private int helmet;

	public FramePreview(int frame, int wheels, int outfit, int helmet) {
		this.frame = frame;
		this.wheels = wheels;
		this.outfit = outfit;
		this.helmet = helmet;
	}

	public void draw(SpriteBatch spriteBatch) {
		// Zero scale is skipped because the restore step below divides by scaleX and scaleY.
		if (visible && scaleX != 0 && scaleY != 0) {
			final Matrix4 matrix = spriteBatch.getTransformMatrix();
			matrix.translate(x, y, 0);
			matrix.rotate(0, 0, 1, rotation);
			matrix.scale(scaleX, scaleY, 1);
			spriteBatch.setTransformMatrix(matrix);

			spriteBatch.draw(
					Assets.bike.getTextureRegion("frame" + frame), 0, 0);
			spriteBatch.draw(Assets.bike.getTextureRegion("wheel" + wheels), 0,
					-30);
			spriteBatch.draw(Assets.bike.getTextureRegion("wheel" + wheels),
					140, -30);
			spriteBatch.draw(
					Assets.bike.getTextureRegion("outfit" + outfit), 30, 5);
			spriteBatch.draw(
					Assets.bike.getTextureRegion("helmet" + helmet), 80, 97);

			// Undoes translate, rotate and scale in reverse order so the batch's matrix ends as it
			// began and later draws are unaffected.
			matrix.scale(1 / scaleX, 1 / scaleY, 1);
			matrix.rotate(0, 0, 1, -rotation);
			matrix.translate(-x, -y, 0);
			spriteBatch.setTransformMatrix(matrix);

		}
	}

	public void setValues(int frame, int wheels, int outfit, int helmet) {
		this.frame = frame;
		this.wheels = wheels;
		this.outfit = outfit;
		this.helmet = helmet;
	}
}
