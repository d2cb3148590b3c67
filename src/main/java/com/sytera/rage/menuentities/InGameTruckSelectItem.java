/*
 * A scroll-list entry for picking a truck during play. The constructor picks a truck image and
 * centers it on the item's origin, and that sprite alone answers hit tests and width. A click on
 * an unowned truck from 2 to 7 only starts a purchase. Any other click records the truck in
 * Settings and leaves this list, with the restart flag choosing between a fresh game screen and
 * the screen passed in.
 */
package com.sytera.rage.menuentities;

import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.gdxutils.AVSprite;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.GameScreen;

public class InGameTruckSelectItem extends AVScrollViewItem {
	private AVSprite zone;
	private final int truck;
	private final boolean restart;
	
	/**
	 * The screen handed to the constructor, returned to whenever no new game is started.
	 */
	private final Screen previousScreen;
	
	public InGameTruckSelectItem(final int truck, final Game game, Screen gameScreen, final boolean restart) {
		this.restart = restart;
		this.truck = truck;
		
		previousScreen = gameScreen;
		switch (truck) {
		case 1:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck1"));
			// Subtracting half the width and height centers the sprite on the item's origin, so
			// contains and the scroll view work around that point.
			zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
			break;
		case 2:
			zone = new AVSprite(Assets.title2.getTextureRegion("truck2"));
			// Trucks 2 to 7 sit a further 20 units left; for a sprite 200 wide, x becomes -120
			// instead of -100.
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
		// Unknown numbers reuse the truck1 image and placement, but the field keeps the number
		// given.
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
	 * For each locked paid truck, the click ends after tryToBuy whether it returns or throws, so
	 * choosing that truck takes a later click once hasBoughtManaged reports it owned.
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
		
		// Only a different truck changes Settings.truck; tapping the current one just returns to
		// previousScreen.
		if(truck != Settings.truck)
		{
			Settings.truck = truck;
			// With restart, a new GameScreen starts with the new truck; without it, an advert and
			// a dynamic ad are requested before returning to previousScreen.
			if(restart)
				pGame.setScreen(new GameScreen(pGame));
			else
			{
				pGame.getBase().showAdvert();
				pGame.getBase().showDynamicAd("levelcomplete0");
				pGame.setScreen(previousScreen);
			}
		}else
			pGame.setScreen(previousScreen);
		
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
