/*
 * An abstract contract for sound on each platform. Effects are addressed by integer IDs, music by
 * a music ID and looping tracks by track numbers. The two public flags let callers switch effects
 * or music off, and the subclass decides how to honour them.
 */
package com.sytera.sound;

/**
 * Sound effects by index and one background track, implemented per platform.
 */
public abstract class SoundPlayer {
	public boolean soundEnabled = true;
	public boolean musicEnabled = true;

	public abstract void loadSounds();

	public abstract void playSound(int soundID);

	public abstract void stopSound(int soundID);

	public abstract void stopSounds();

	public abstract void playSoundWithTone(int soundID, int tone);

	public abstract void startBGM(int musicID);

	public abstract void endBGM();

	public abstract void resumeBGM();

	public abstract void startLoop(int track);

	public abstract void endLoop(int track);

	public abstract void setRate(float rate, int track);

	public abstract float getSfxVolume();

	public abstract float getMusicVolume();

	public abstract void setSfxVolume(float volume);

	public abstract void setMusicVolume(float volume);
}
