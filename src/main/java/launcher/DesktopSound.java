/*
 * Loads and plays the game's sound effects and background music through libGDX audio. loadSounds
 * has to run before the other methods, because it fills the sound array and the music field. Sound
 * IDs index straight into that array, and the inherited enable flags stop playback of effects or
 * music. Volume, tone, rate and loop calls are accepted but do nothing.
 */
package launcher;

import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class DesktopSound extends SoundPlayer {

	public static Music music;
	private Sound[] sounds;

	public void loadSounds() {
		// The array index is the sound ID, so valid IDs for playSound and stopSound run from 0 to
		// 13.
		sounds = new Sound[14];
		sounds[0] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/barrel.wav"));
		sounds[1] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/brake.wav"));
		sounds[2] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/car explosion.wav"));
		sounds[3] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/combo.wav"));
		sounds[4] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/crate.wav"));

		sounds[5] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/man1.wav"));
		sounds[6] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/man2.wav"));
		sounds[7] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/man3.wav"));
		sounds[8] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/man4.wav"));
		sounds[9] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/man5.wav"));
		sounds[10] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/metal.wav"));
		sounds[11] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/splat.wav"));
		sounds[12] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/woman1.wav"));
		sounds[13] = Gdx.audio.newSound(Gdx.files.internal("data/sfx/pickup.mp3"));

		// There is one looping track at 30% volume, and startBGM plays it whatever musicID it is
		// given.
		music = Gdx.audio.newMusic(Gdx.files.internal("data/sfx/bgm.wav"));
		music.setLooping(true);
		music.setVolume(0.3f);

	}

	public void playSound(int soundID) {

		// Does nothing when sound effects are disabled.
		if (soundEnabled)
			sounds[soundID].play();
		
	}

	public void startBGM(int musicID) {
		if (musicEnabled)
			music.play();

	}

	public void endBGM() {
		// Any exception from stopping is swallowed, for example if music is still null because
		// loadSounds never ran.
		try {
			music.stop();
		} catch (Exception e) {

		}
	}

	@Override
	public void stopSound(int soundID) {
		sounds[soundID].stop();
	}

	@Override
	public void resumeBGM() {
		try {
			// Checks first so that a track already playing is not restarted.
			if (!music.isPlaying()) {
				music.play();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public float getSfxVolume() {

		// Both volume getters report 0, and the two setters ignore their arguments.
		return 0;
	}

	@Override
	public float getMusicVolume() {

		return 0;
	}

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
}
