/*
 * Keeps two child looks and swaps their visibility as a side effect of hit testing, so whatever
 * calls contains with the touch point drives the pressed look. Entity's test counts hidden
 * children, so the down look's area is tested even while it is hidden.
 */
package com.sytera.gdxutils.buttons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.AVTextureRegion;

/**
 * A button with an up and a down look. Each contains call shows the down look while the point is
 * on the button.
 */
public class BaseButton extends Entity {
	private final Entity up, down;

	public BaseButton(Entity up, Entity down) {
		this.up = up;
		this.down = down;
		// Starts showing the up look.
		down.visible = false;
		addChild(up);
		addChild(down);
	}

	public BaseButton(TextureRegion up, TextureRegion down) {
		this(new AVSprite(new AVTextureRegion(up)), new AVSprite(new AVTextureRegion(down)));
	}

	@Override
	public boolean contains(float x, float y) {
		// Tests both children, the hidden one included.
		boolean hit = super.contains(x, y);
		up.visible = !hit;
		down.visible = hit;
		return hit;
	}
}
