/*
 * Plays the game's audio on Android. Short effects go through a SoundPool with up to five streams
 * at once, and one looping background track goes through a MediaPlayer. loadSounds must run before
 * any playback, and a sound's id is its index in the sounds array. The soundEnabled and
 * musicEnabled flags from SoundPlayer gate starting sounds and music. Volume, loop, tone and rate
 * overrides do nothing, and both volume getters return 0.
 */
package com.sytera.rage;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.sytera.sound.SoundPlayer;

public class AndroidSound extends SoundPlayer {
	private int[] sounds;
	private SoundPool soundPool;
	private MediaPlayer music;

	private final Context context;

	public AndroidSound(Context context) {
		this.context = context;
	}

	public void loadSounds() {
		// Indices 0 to 13 are the sound ids. pickup is loaded last at index 13, after woman1.
		sounds = new int[14];
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		sounds[0] = soundPool.load(this.context, R.raw.barrel, 1);
		sounds[1] = soundPool.load(this.context, R.raw.brake, 1);
		sounds[2] = soundPool.load(this.context, R.raw.carexplosion, 1);
		sounds[3] = soundPool.load(this.context, R.raw.combo, 1);
		sounds[4] = soundPool.load(this.context, R.raw.crate, 1);
		sounds[5] = soundPool.load(this.context, R.raw.man1, 1);
		sounds[6] = soundPool.load(this.context, R.raw.man2, 1);
		sounds[7] = soundPool.load(this.context, R.raw.man3, 1);
		sounds[8] = soundPool.load(this.context, R.raw.man4, 1);
		sounds[9] = soundPool.load(this.context, R.raw.man5, 1);
		sounds[10] = soundPool.load(this.context, R.raw.metal, 1);
		sounds[11] = soundPool.load(this.context, R.raw.splat, 1);
		sounds[12] = soundPool.load(this.context, R.raw.woman1, 1);
		sounds[13] = soundPool.load(this.context, R.raw.pickup, 1);

		// If creation fails, music stays null, and every later BGM call hits an exception that is
		// caught and ignored.
		try {
			music = MediaPlayer.create(context, R.raw.bgm);
			music.setLooping(true);
		} catch (Exception e) {

		}
	}

	public void playSound(int soundID) {
		if (soundEnabled)
			soundPool.play(sounds[soundID], 1, 1, 1, 0, 1f);
	}

	public void stopSound(int soundID) {
		try {
			soundPool.stop(sounds[soundID]);
		} catch (Exception e) {

		}
	}

	/**
	 * musicID is ignored; the single bgm track is always started.
	 */
	public void startBGM(int musicID) {
		if (musicEnabled) {
			try {
				music.start();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Pauses rather than stops, so resumeBGM continues from the same position.
	 */
	public void endBGM() {
		try {
			music.pause();
		} catch (Exception e) {

		}
	}

	public void resumeBGM() {
		try {
			// Unlike startBGM, this does not consult musicEnabled.
			if (!music.isPlaying()) {
				music.start();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * This and the following overrides are empty, so calls to them have no effect on this player.
	 */
	@Override
	public void setMusicVolume(float musicVol) {

	}

	@Override
	public void setSfxVolume(float sfxVol) {

	}

	@Override
	public void startLoop(int tr) {

	}

	@Override
	public void endLoop(int tr) {

	}

	@Override
	public void playSoundWithTone(int soundID, int i) {

	}

	@Override
	public void setRate(float val, int track) {

	}

	@Override
	public void stopSounds() {

	}

	@Override
	public float getSfxVolume() {
		return 0;
	}

	@Override
	public float getMusicVolume() {
		return 0;
	}
}
