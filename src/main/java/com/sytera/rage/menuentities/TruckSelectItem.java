/*
 * A scroll-list entry for picking a truck before choosing a pack. The constructor picks a truck
 * image and centers it on the item's origin, and that sprite alone answers hit tests and width. A
 * click on an unowned truck from 2 to 7 only starts a purchase. Any other click stores the truck
 * in Settings.truck and opens the pack select screen.
 */
package com.sytera.rage.menuentities;

import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.gdxutils.AVSprite;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.PackSelectScreen;

public class TruckSelectItem extends AVScrollViewItem {
	private AVSprite zone;
	private final int truck;
	
	public TruckSelectItem(final int truck, final Game game) {
		this.truck = truck;
		switch (truck) {
		case 1:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck1"));
			// Subtracting half the width and height centers the sprite on the item's origin.
			zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
			break;
		case 2:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck2"));
			// Trucks 2 to 7 are shifted 20 more units left; with a 200-wide image, x is -120
			// rather than -100.
			zone.setPosition(-zone.getWidth() / 2 - 20, -zone.getHeight() / 2);
			break;
		case 3:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck3"));
			zone.setPosition(-zone.getWidth() / 2 - 20, -zone.getHeight() / 2);
			break;

		case 4:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck4"));
			zone.setPosition(-zone.getWidth() / 2 - 20, -zone.getHeight() / 2);
			break;

		case 5:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck5"));
			zone.setPosition(-zone.getWidth() / 2 - 20, -zone.getHeight() / 2);
			break;

		case 6:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck6"));
			zone.setPosition(-zone.getWidth() / 2 - 20, -zone.getHeight() / 2);
			break;

		case 7:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck7"));
			zone.setPosition(-zone.getWidth() / 2 - 20, -zone.getHeight() / 2);
			break;

		// Other numbers fall back to truck1's image and placement, while the field keeps the
		// number passed in, which a click then stores.
		default:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck1"));
			zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
			break;
		}

		addChild(zone);
	}

	@Override
	protected void onMove(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	/**
	 * Purchase gate: for an unowned truck from 2 to 7, the click ends after tryToBuy whether it
	 * returns or throws, so selecting that truck takes another click once ownership is reported.
	 */
	@Override
	protected void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY,
			Game pGame) {
		//buy the super truck
		if (truck == 2 && !pGame.getBase().hasBoughtManaged("rage_truck_super_truck")) {
			try {
				pGame.getBase().tryToBuy("rage_truck_super_truck");
				return;
			} catch (Exception e) {
				return;
			}
		}
		if (truck == 3 && !pGame.getBase().hasBoughtManaged("rage_truck_american_truck")) {
			try {
				pGame.getBase().tryToBuy("rage_truck_american_truck");
				return;
			} catch (Exception e) {
				return;
			}
		}
		if (truck == 4 && !pGame.getBase().hasBoughtManaged("rage_truck_rhino_truck")) {
			try {
				pGame.getBase().tryToBuy("rage_truck_rhino_truck");
				return;
			} catch (Exception e) {
				return;
			}
		}
		if (truck == 5 && !pGame.getBase().hasBoughtManaged("rage_truck_police_truck")) {
			try {
				pGame.getBase().tryToBuy("rage_truck_police_truck");
				return;
			} catch (Exception e) {
				return;
			}
		}
		if (truck == 6 && !pGame.getBase().hasBoughtManaged("rage_truck_skull_truck")) {
			try {
				pGame.getBase().tryToBuy("rage_truck_skull_truck");
				return;
			} catch (Exception e) {
				return;
			}
		}
		if (truck == 7 && !pGame.getBase().hasBoughtManaged("rage_truck_girl_truck")) {
			try {
				pGame.getBase().tryToBuy("rage_truck_girl_truck");
				return;
			} catch (Exception e) {
				return;
			}
		}
		
		
		// The truck is stored even if it is already selected, and play always moves on to pack
		// selection rather than back to an earlier screen.
		Settings.truck = truck;
		pGame.setScreen(new PackSelectScreen(pGame));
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
