/*
 * Base for carousel entries: AVScrollView positions each item, hit-tests it with contains and
 * calls the three-argument onClick on a tap; AVScrollView calls none of the other hooks.
 */
package com.sytera.gdxutils;

import com.sytera.libgdxparts.Game;

/**
 * An item of an AVScrollView. contains and onClick take points in the item's own coordinates.
 */
public abstract class AVScrollViewItem extends Entity {

	protected abstract void onMove(float pTouchAreaLocalX, float pTouchAreaLocalY);

	/**
	 * Called by AVScrollView on a release that did not drag, with the game passed to
	 * onAreaTouched.
	 */
	protected abstract void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY, Game pGame);

	protected abstract void onPress(float pTouchAreaLocalX, float pTouchAreaLocalY);

	protected abstract void onRelease(float pTouchAreaLocalX, float pTouchAreaLocalY);

	public abstract void setTint(float r, float g, float b, float a);

	public abstract void setState(boolean unlocked);

	public abstract void onClick(float x, float y);
}
