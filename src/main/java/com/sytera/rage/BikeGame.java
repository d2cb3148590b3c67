/*
 * Sets up the truck game on top of Game. The title screen is the start screen. create loads
 * settings, counts the launch, starts sound and background music, and loads assets before calling
 * super.create. After that it may show the rate prompt, removes the preloader and increments
 * opens. Each screen change pauses and disposes the old screen and saves settings. The back key is
 * forwarded to the current screen.
 */
package com.sytera.rage;

import com.sytera.libgdxparts.AndroidActivityBase;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.screens.TitleScreen;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.Input.Keys;

public class BikeGame extends Game {

	private TitleScreen titleScreen;

	private final boolean canShowPreLoader = true;

	public BikeGame(AndroidActivityBase activity, SoundPlayer soundPlayer) {
		super(activity, soundPlayer);
	}

	public static int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	public static int getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	/**
	 * For example, a 1280x720 display gives a ratio of 0.6667 and a logical width of 853 (1280 ×
	 * 0.6667 ≈ 853.3, truncated).
	 */
	public static void setScreenSize(int width, int height) {
		SCREEN_HEIGHT = 480;

		// scale the width so the height is always 480
		float heightRatio = 480 / (float)height;

		SCREEN_WIDTH = (int) (width * heightRatio);

	}

	public void resume() {
		super.resume();

	}

	@Override
	public Screen getStartScreen() {
		titleScreen = new TitleScreen(this);
		return titleScreen;
	}

	@Override
	public void setScreen(Screen newScreen) {
		// The outgoing screen is paused and disposed, then settings are saved, before the new
		// screen is swapped in.
		screen.pause();
		screen.dispose();
		Settings.save();
		screen = newScreen;

	}

	@Override
	public void create() {

		Settings.load();

		Settings.timesOpened++;
		soundPlayer.loadSounds();
		soundPlayer.startBGM(SoundIndex.BGM);

		Assets.load();
		super.create();

		// opens is incremented only at the end, so the prompt is skipped whenever opens was loaded
		// as 0.
		if(base != null && Settings.opens > 0) {
			base.showRateQuestion("Rage Truck", "com.sytera.rage");
		}
		
		base.removePreloader();
        
		Settings.opens++;

	}

	public void endGame() {
		base.endGame();
	}

	@Override
	public void pause() {
		super.pause();

	}

	@Override
	public boolean keyDown(int keycode) {

		// The event is still reported as unhandled, since this returns false.
		if (keycode == Keys.BACK) {
			screen.backPressed();
		}

		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public void save() {

	}


}
