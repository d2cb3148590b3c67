/*
 * Acts as the libGDX ApplicationListener and InputProcessor, passing each lifecycle call to the
 * current Screen. create installs the start screen and registers itself for input with the back
 * key caught; render updates and then presents the current screen with the frame delta. pause also
 * calls save, so state is written whenever the app leaves the foreground. setScreen pauses and
 * disposes the old screen before replacing it.
 */
package com.sytera.libgdxparts;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.sytera.sound.SoundPlayer;

/**
 * Runs the current Screen and takes the input. Layouts use the virtual screen size held here.
 */
public abstract class Game implements ApplicationListener, InputProcessor {

	/**
	 * Static, so every Game shares one virtual size; 800 by 480 until a subclass changes it.
	 */
	protected static int SCREEN_WIDTH = 800, SCREEN_HEIGHT = 480;

	protected final AndroidActivityBase base;
	protected final SoundPlayer soundPlayer;
	protected Screen screen;

	public Game(AndroidActivityBase base, SoundPlayer soundPlayer) {
		this.base = base;
		this.soundPlayer = soundPlayer;
	}

	public static int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	public static int getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	/**
	 * The width of the real display in pixels.
	 */
	public static int getActualScreenWidth() {
		return Gdx.graphics.getWidth();
	}

	public AndroidActivityBase getBase() {
		return base;
	}

	public SoundPlayer getSoundPlayer() {
		return soundPlayer;
	}

	public abstract Screen getStartScreen();

	public abstract void save();

	public void setScreen(Screen newScreen) {
		// screen must already be set, so calling this before create throws NullPointerException.
		screen.pause();
		screen.dispose();
		screen = newScreen;
	}

	@Override
	public void create() {
		screen = getStartScreen();
		Gdx.input.setInputProcessor(this);
		// Caught so the back key reaches the game instead of closing the activity.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void render() {
		float deltaTime = Gdx.graphics.getDeltaTime();
		screen.update(deltaTime);
		// update may have swapped the screen; the new one is presented.
		screen.present(deltaTime);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		// The screen pauses before save runs.
		screen.pause();
		save();
	}

	@Override
	public void resume() {
		screen.resume();
	}

	@Override
	public void dispose() {
		screen.dispose();
	}
}
