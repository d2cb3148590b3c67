/*
 * Draws a background region and then a cropped copy of the fill region over it, both at the local
 * origin, with the crop sized from a progress clamped to 0 to 1. The shown region is reused and
 * re-pointed at the fill on every draw, so drawing allocates no region.
 */
package com.sytera.gdxutils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A bar with a fill drawn over it up to the progress, from the bottom when vertical and from the
 * left otherwise.
 */
public class ProgressBar extends Entity {
	private final TextureRegion bar, fill;
	private final TextureRegion shown = new TextureRegion();
	private final boolean vertical;
	private float progress;

	public ProgressBar(TextureRegion bar, TextureRegion fill, boolean vertical) {
		this.bar = bar;
		this.fill = fill;
		this.vertical = vertical;
	}

	public void setProgress(float progress) {
		// Example: 1.3 is stored as 1 and -0.2 as 0.
		this.progress = Math.max(0, Math.min(1, progress));
	}

	@Override
	protected void drawSelf(SpriteBatch spriteBatch) {
		spriteBatch.draw(bar, 0, 0);
		int w = fill.getRegionWidth(), h = fill.getRegionHeight();
		if (vertical) {
			// Example: fill height 100, progress 0.3 gives part 30, taken from y 70 of the region.
			int part = Math.round(h * progress);
			// Region y runs down the page, so the bottom part starts h - part below the top.
			shown.setRegion(fill, 0, h - part, w, part);
		} else {
			// Example: fill width 200, progress 0.25 shows the left 50 pixels.
			shown.setRegion(fill, 0, 0, Math.round(w * progress), h);
		}
		spriteBatch.draw(shown, 0, 0);
	}

	@Override
	public float getWidth() {
		return bar.getRegionWidth();
	}
}
