/*
 * A scroll-list entry for one level pack. The constructor picks a pack image, and that sprite
 * alone answers hit tests and width. A click stores the pack number in Settings.pack and opens the
 * level select screen.
 */
package com.sytera.rage.menuentities;

import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.gdxutils.AVSprite;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.LevelSelectScreen;

public class PackSelectItem extends AVScrollViewItem {
	private AVSprite zone;
	private final int area;

	public PackSelectItem(final int area) {
		this.area = area;
		switch (area) {
		case 1:
			zone = new AVSprite(Assets.title2.getTextureRegion("pack1"));
			break;
		case 2:
			zone = new AVSprite(Assets.title2.getTextureRegion("pack2"));
			break;
		case 3:
			zone = new AVSprite(Assets.title2.getTextureRegion("pack3"));
			break;
		// Numbers other than 1 to 3 show the pack1 image but keep their own area value, which a
		// click still stores.
		default:
			zone = new AVSprite(Assets.title2.getTextureRegion("pack1"));
			break;
		}

		addChild(zone);
	}

	@Override
	protected void onMove(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	protected void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY,
			Game pGame) {
		// Pack 3 ignores clicks, so its entry is shown but never opens level selection.
		if (area != 3) {
			Settings.pack = area;
			pGame.setScreen(new LevelSelectScreen(pGame));
		}
	}

	@Override
	protected void onPress(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	protected void onRelease(float pTouchAreaLocalX, float pTouchAreaLocalY) {
	}

	@Override
	public boolean contains(float tX, float tY) {
		return zone.contains(tX, tY);

	}

	@Override
	public void setTint(float r, float g, float b, float a) {

	}

	@Override
	public float getWidth() {
		return zone.getWidth();
	}

	@Override
	public void setState(boolean unlocked) {

	}

	@Override
	public void onClick(float x, float y) {
		
	}
}
