/*
 * Advances its frame inside drawSelf, so an animation only moves while it is drawn: the frame
 * delta is added to time and whole 1/30 second steps are used up in the loop. At the last frame it
 * wraps to 0 when looping, or stops there otherwise. The global Animator.paused flag freezes every
 * instance on its current frame without adding time.
 */
package com.sytera.gdxutils.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.sytera.gdxutils.AVSprite;
import com.sytera.texture.AVTextureRegion;

/**
 * A sprite that steps through its frames as it is drawn, 30 frames a second.
 */
public class AVSpriteAnimation extends AVSprite {
	private static final float FRAME_TIME = 1 / 30f;

	private final AVTextureRegion[] frames;
	private int frame = 0;
	private float time = 0;
	private boolean playing;
	private boolean looping = true;

	public AVSpriteAnimation(AVTextureRegion[] frames) {
		this(frames, false);
	}

	/**
	 * stopped holds the animation on its first frame until gotoAndPlay starts it.
	 */
	public AVSpriteAnimation(AVTextureRegion[] frames, boolean stopped) {
		// frames must hold at least one region; the first becomes the initial look.
		super(frames[0]);
		this.frames = frames;
		this.playing = !stopped;
	}

	@Override
	protected void drawSelf(SpriteBatch spriteBatch) {
		if (playing && !Animator.paused) {
			time += Gdx.graphics.getDeltaTime();
			// Example: a delta of 0.1 seconds advances 3 frames in one draw; a long stall advances
			// many frames at once rather than skipping time.
			while (time >= FRAME_TIME && playing) {
				time -= FRAME_TIME;
				if (frame < frames.length - 1) {
					frame++;
				} else if (looping) {
					frame = 0;
				} else {
					// A non-looping animation halts on its last frame, where onFinalFrame is true.
					playing = false;
				}
			}
		}
		// Refreshed every draw so a stopped animation still shows its current frame.
		region = frames[frame];
		super.drawSelf(spriteBatch);
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void stop() {
		playing = false;
	}

	public void gotoAndPlay(int frame) {
		// A frame outside the array throws ArrayIndexOutOfBoundsException on the next line; time
		// resets so the new frame lasts a full step.
		this.frame = frame;
		region = frames[frame];
		time = 0;
		playing = true;
	}

	public boolean onFinalFrame() {
		return frame == frames.length - 1;
	}
}
