/*
 * Builds a purchase prompt whose window is centred on the entity origin. A no button sits 10 units
 * in from the window's left edge and a yes button 10 units in from its right edge, both offset 10
 * from the window's y. Callers reach the buttons through the two getters.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.rage.Assets;

public class TruckBuy extends Entity {

	private BaseButton yesBtn;
	private BaseButton noBtn;

	public TruckBuy() {

		AVSprite window = new AVSprite(Assets.buy.getTextureRegion("buyWindow"));
		window.setPosition(-window.getWidth() / 2, -window.getHeight() / 2);
		addChild(window);

		yesBtn = new BaseButton(Assets.buy.getTextureRegion("yesBtn"),
				Assets.buy.getTextureRegion("yesPressed"));
		noBtn = new BaseButton(Assets.buy.getTextureRegion("noBtn"),
				Assets.buy.getTextureRegion("noPressed"));

		// Subtracting the button width before the 10-unit inset keeps the yes button inside the
		// window.
		yesBtn.setPosition(
				window.getX() + window.getWidth() - yesBtn.getWidth() - 10,
				window.getY() + 10);
		noBtn.setPosition(window.getX() + 10, window.getY() + 10);

		addChild(yesBtn);
		addChild(noBtn);

	}

	public BaseButton getYesBtn() {
		return yesBtn;
	}

	public BaseButton getNoBtn() {
		return noBtn;
	}

}
