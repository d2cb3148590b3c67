/*
 * Draws one AVTextureRegion at its local origin, since Entity.draw has already applied position,
 * rotation and scale. Its size and hit area come from the region, not from children.
 */
package com.sytera.gdxutils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.sytera.texture.AVTextureRegion;

/**
 * An entity that draws one atlas region with its bottom-left corner at its position.
 */
public class AVSprite extends Entity {
	protected AVTextureRegion region;

	public AVSprite(AVTextureRegion region) {
		this.region = region;
	}

	public AVSprite(float x, float y, AVTextureRegion region) {
		this(region);
		setPosition(x, y);
	}

	@Override
	protected void drawSelf(SpriteBatch spriteBatch) {
		spriteBatch.draw(region, 0, 0);
	}

	@Override
	protected boolean containsLocal(float x, float y) {
		// Edges are inclusive and children are ignored, unlike Entity's hit test.
		return x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight();
	}

	@Override
	public float getWidth() {
		return region.getRegionWidth();
	}

	@Override
	public float getHeight() {
		return region.getRegionHeight();
	}

	public float getUntrimmedWidth() {
		return region.getUntrimmedWidth();
	}

	public float getUntrimmedHeight() {
		return region.getUntrimmedHeight();
	}

	/**
	 * Sets the local point that scaling keeps in place.
	 */
	public void setScaleCenter(float cx, float cy) {
		// Example: setScaleCenter(w / 2, h / 2) with scale 2 grows the sprite around its middle
		// rather than its corner.
		scaleCenterX = cx;
		scaleCenterY = cy;
	}
}
