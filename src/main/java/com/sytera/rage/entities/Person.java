/*
 * Builds one pedestrian for the level from a type string and advances it each frame. The
 * constructor picks two pieces of art, one shown while the figure is untouched and one shown after
 * a wheel strike, and sets flags for pacing and falling. It throws on an unknown type. update
 * walks a pacing figure back and forth and tests both wheel points against a 30-unit radius. On
 * the first strike it swaps the art, adds rage and plays a sound, and afterwards it may fling the
 * figure along an arc. draw skips figures far from the level's view point.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.rage.physics.Level;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Person extends Entity {

	/**
	 * Makes update walk the figure side to side before a strike; false unless set by the woman1,
	 * woman2, man1, man2, man6 or man9 builder.
	 */
	private boolean moving = false;
	/**
	 * Strike art; it becomes a child only when update detects the hit, never in the constructor.
	 */
	private Entity hit;
	/**
	 * Pre-strike art, attached by the constructor and removed in the same step that attaches hit.
	 */
	private Entity notHit;
	/**
	 * Signed distance walked from the start point while pacing; the figure turns once this passes
	 * -50 or +50.
	 */
	private float moveDist = 0;
	private boolean movingLeft = true;
	private float speed = 50f;
	/**
	 * Latched on the first strike and never cleared, so the art swap, rage and sound happen once
	 * per figure.
	 */
	private boolean beenHit = false;
	/**
	 * Defaults to true and is cleared by the woman2, man1, man6, man8 and man9 builders; man2,
	 * man3, man4, man5, man7 and woman1 keep it and are flung after a strike.
	 */
	private boolean fallDie = true;
	/**
	 * Together with ySpeed, the launch velocity of a flung figure: x grows at 100 per second and y
	 * starts rising at 200 per second until update pulls ySpeed down.
	 */
	private float xSpeed = 100;
	private float ySpeed = 200;
	/**
	 * Chooses between the five random male cries and the single woman1 cry; only the two woman
	 * builders clear it.
	 */
	private boolean man = true;
	private SoundPlayer soundPlayer;

	/**
	 * Each branch must set both notHit and hit, because both are used right after the chain.
	 */
	public Person(int x, int y, String type, SoundPlayer soundPlayer)
			throws Exception {

		this.soundPlayer = soundPlayer;

		this.x = x;
		this.y = y;

		if (type.equals("man1")) {
			createMan1();

		} else if (type.equals("man2")) {

			createMan2();

		} else if (type.equals("man3")) {

			createMan3();

		} else if (type.equals("man4")) {

			// man4 and man5 use one still image per state and keep moving false and fallDie true,
			// so they stand still and are flung when struck.
			notHit = new AVSprite(Assets.bike.getTextureRegion("man4work"));
			hit = new AVSprite(Assets.bike.getTextureRegion("man4fall"));

		} else if (type.equals("man5")) {

			notHit = new AVSprite(Assets.bike.getTextureRegion("man5work"));
			hit = new AVSprite(Assets.bike.getTextureRegion("man5fall"));

		} else if (type.equals("man6")) {

			createMan6();

		} else if (type.equals("man7")) {

			createMan7();

		} else if (type.equals("man8")) {

			createMan8();

		} else if (type.equals("man9")) {

			createMan9();

		} else if (type.equals("woman1")) {

			createWoman1();

		} else if (type.equals("woman2")) {

			createWoman2();

		} else {

			throw new Exception("could not find " + type);
		}

		// Shifting by half the width centres the art on x with its base at y; hit gets the same
		// shift now so it lines up when swapped in later.
		notHit.setPosition(-notHit.getWidth() / 2, 0);

		hit.setPosition(-hit.getWidth() / 2, 0);

		addChild(notHit);

	}

	/**
	 * Loads 12 walk and 12 fall frames. Each name pads the 1-based index to four digits: i = 8
	 * gives woman2walk0009 and i = 9 gives woman2walk0010.
	 */
	private void createWoman2() {
		AVTextureRegion[] regions = new AVTextureRegion[12];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike.getTextureRegion("woman2walk000"
						+ (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("woman2walk00"
						+ (i + 1));
			}
		}

		notHit = new AVSpriteAnimation(regions);

		regions = new AVTextureRegion[12];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("woman2fall000" + (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("woman2fall00"
						+ (i + 1));
			}
		}

		hit = new AVSpriteAnimation(regions);
		((AVSpriteAnimation) hit).setLooping(false);

		moving = true;

		// With fallDie false the figure stays where it was hit and the splat plays instead of a
		// cry.
		fallDie = false;
		man = false;
	}

	/**
	 * Loads 24 walk frames (woman1walk0001 to woman1walk0024) and 9 fall frames (woman1fall0001 to
	 * woman1fall0009), with pacing on.
	 */
	private void createWoman1() {
		AVTextureRegion[] regions = new AVTextureRegion[24];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike.getTextureRegion("woman1walk000"
						+ (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("woman1walk00"
						+ (i + 1));
			}
		}

		notHit = new AVSpriteAnimation(regions);

		regions = new AVTextureRegion[9];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("woman1fall000" + (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("woman1fall00"
						+ (i + 1));
			}
		}

		hit = new AVSpriteAnimation(regions);

		moving = true;
		// fallDie stays true here, so this figure plays the woman1 cry and is thrown off after the hit.
		man = false;
	}

	/**
	 * Loads 23 walk frames and 7 fall frames. The fall is set not to loop and is stopped until
	 * update restarts it at frame 0.
	 */
	private void createMan9() {
		AVTextureRegion[] regions = new AVTextureRegion[23];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike.getTextureRegion("man9walk000"
						+ (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("man9walk00"
						+ (i + 1));
			}
		}

		notHit = new AVSpriteAnimation(regions);

		regions = new AVTextureRegion[7];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike.getTextureRegion("man9fall000"
						+ (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("man9fall00"
						+ (i + 1));
			}
		}

		hit = new AVSpriteAnimation(regions);
		((AVSpriteAnimation) hit).setLooping(false);
		((AVSpriteAnimation) hit).stop();
		moving = true;
		fallDie = false;
	}

	/**
	 * Stands on one still image, with a 49-frame fall named man8fall0001 to man8fall0049 that
	 * plays in place with the splat.
	 */
	private void createMan8() {
		notHit = new AVSprite(Assets.bike.getTextureRegion("man8"));
		AVTextureRegion[] regions = new AVTextureRegion[49];

		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("man8fall000" + (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("man8fall00"
						+ (i + 1));
			}
		}

		hit = new AVSpriteAnimation(regions);
		((AVSpriteAnimation) hit).setLooping(false);

		moving = false;
		fallDie = false;

	}

	/**
	 * Loads 120 idle frames, using three padding cases for the 1-based index: i = 0 gives
	 * man70001, i = 9 gives man70010 and i = 99 gives man70100. The strike art is a still of the
	 * first frame.
	 */
	private void createMan7() {
		AVTextureRegion[] regions = new AVTextureRegion[120];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("man7000" + (i + 1));
			} else if (i < 99) {
				regions[i] = Assets.bike.getTextureRegion("man700" + (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("man70" + (i + 1));
			}
		}

		notHit = new AVSpriteAnimation(regions);
		hit = new AVSprite(Assets.bike.getTextureRegion("man70001"));

		moving = false;
	}

	/**
	 * Same layout as man9: 23 walk frames, a stopped 7-frame fall with looping off, pacing on, and
	 * a splat instead of a cry.
	 */
	private void createMan6() {
		AVTextureRegion[] regions = new AVTextureRegion[23];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike.getTextureRegion("man6walk000"
						+ (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("man6walk00"
						+ (i + 1));
			}
		}

		notHit = new AVSpriteAnimation(regions);

		regions = new AVTextureRegion[7];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike.getTextureRegion("man6fall000"
						+ (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("man6fall00"
						+ (i + 1));
			}
		}

		hit = new AVSpriteAnimation(regions);
		((AVSpriteAnimation) hit).setLooping(false);
		((AVSpriteAnimation) hit).stop();
		moving = true;
		fallDie = false;
	}

	/**
	 * Leaves moving false, so the 33 work frames play in place; fallDie stays true, so a strike
	 * brings a cry and a throw.
	 */
	private void createMan3() {
		AVTextureRegion[] regions = new AVTextureRegion[33];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("man3work000" + (i + 1));
			} else {
				regions[i] = Assets.bike
						.getTextureRegion("man3work00" + (i + 1));
			}
		}

		notHit = new AVSpriteAnimation(regions);

		regions = new AVTextureRegion[9];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("man3fall000" + (i + 1));
			} else {
				regions[i] = Assets.bike.getTextureRegion("man3fall00"
						+ (i + 1));
			}
		}

		hit = new AVSpriteAnimation(regions);

	}

	/**
	 * Paces with 30 walk frames (man2walk0001 to man2walk0030) and has a three-frame fall; fallDie
	 * stays true.
	 */
	private void createMan2() {
		AVTextureRegion[] regions = new AVTextureRegion[30];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike.getTextureRegion("man2walk000"
						+ (i + 1));
			} else {
				regions[i] = Assets.bike
						.getTextureRegion("man2walk00" + (i + 1));
			}
		}

		notHit = new AVSpriteAnimation(regions);

		regions = new AVTextureRegion[3];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("man2fall000" + (i + 1));
			} else {
				regions[i] = Assets.bike
						.getTextureRegion("man2fall00" + (i + 1));
			}
		}

		hit = new AVSpriteAnimation(regions);

		moving = true;
	}

	/**
	 * Paces with 23 walk frames and has a 12-frame fall, stopped with looping off, that splats in
	 * place.
	 */
	private void createMan1() {
		AVTextureRegion[] regions = new AVTextureRegion[23];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("man1walk000" + (i + 1));
			} else {
				regions[i] = Assets.bike
						.getTextureRegion("man1walk00" + (i + 1));
			}
		}

		notHit = new AVSpriteAnimation(regions);

		regions = new AVTextureRegion[12];
		for (int i = 0; i < regions.length; i++) {
			if (i < 9) {
				regions[i] = Assets.bike
						.getTextureRegion("man1fall000" + (i + 1));
			} else {
				regions[i] = Assets.bike
						.getTextureRegion("man1fall00" + (i + 1));
			}
		}

		hit = new AVSpriteAnimation(regions);
		((AVSpriteAnimation) hit).setLooping(false);
		((AVSpriteAnimation) hit).stop();

		moving = true;
		fallDie = false;
	}

	/**
	 * Advances the figure by t seconds. It returns false only for a flung figure whose x is more
	 * than one screen width below Level.LEVEL_X, and true otherwise.
	 */
	public boolean update(float t, Point frontWheelPos, Point backWheelPos) {

		if (!beenHit) {
			// move dude
			if (moving) {
				// With speed 50 and t = 0.1 each step covers 5 units. From moveDist 0 the figure
				// turns on the 11th step, at about -55, then walks right until moveDist passes 50.
				// scaleX flips at each turn so the art faces the direction of travel.
				if (movingLeft) {
					x -= speed * t;
					moveDist -= speed * t;
					if (moveDist < -50) {

						movingLeft = false;
						scaleX *= -1;
					}
				} else {
					x += speed * t;
					moveDist += speed * t;
					if (moveDist > 50) {

						movingLeft = true;
						scaleX *= -1;

					}

				}
			}

			// check bike hit
			Point myPos = new Point(x, y);
			// A strike needs a wheel strictly closer than 30 to x, y. For example, a wheel 20
			// across and 25 up is about 32 away and misses.
			float radius = 30;
			if (AVMathFunctions.distanceBetweenPoints(myPos, frontWheelPos) < radius
					|| AVMathFunctions.distanceBetweenPoints(myPos,
							backWheelPos) < radius) {
				// The art swap, the beenHit latch and the rage all happen in the strike frame, so
				// none of them repeat on later frames.
				removeChild(notHit);
				addChild(hit);
				beenHit = true;
				Settings.rage += Settings.PERSON_RAGE;

				// Restarting animated strike art at frame 0 is what starts the stopped man1, man6
				// and man9 falls; still images skip this step.
				if (hit instanceof AVSpriteAnimation) {
					((AVSpriteAnimation) hit).gotoAndPlay(0);
				}

				if (!fallDie) {
					soundPlayer.playSound(SoundIndex.splat);
				} else {
					if (man) {
						// Math.random returns a value in [0, 1), split into five equal bands, so
						// each male cry has a one-in-five chance. For example, 0.5 lands in the
						// third band and plays man3.
						double rand = Math.random();
						if (rand < 0.2d) {
							soundPlayer.playSound(SoundIndex.man1);
						} else if (rand < 0.4d) {
							soundPlayer.playSound(SoundIndex.man2);
						} else if (rand < 0.6d) {
							soundPlayer.playSound(SoundIndex.man3);
						} else if (rand < 0.8d) {
							soundPlayer.playSound(SoundIndex.man4);
						} else {
							soundPlayer.playSound(SoundIndex.man5);
						}
					} else {
						soundPlayer.playSound(SoundIndex.woman1);
					}
				}

			}
		} else {
			// A flung figure drifts right at 100 per second while ySpeed drops by 500 per second.
			// Starting at 200, it peaks after 0.4 s and then falls. Figures with fallDie false
			// stay where they were struck.
			if (fallDie) {
				x += xSpeed * t;
				y += ySpeed * t;
				ySpeed -= 500 * t;
				if (x < Level.LEVEL_X - Game.getScreenWidth()) {
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public void draw(SpriteBatch batch) {
		// Culls by the entity origin against a box of 0.7 screen sizes around Level.LEVEL_X and
		// LEVEL_Y. With an 800-wide screen, the figure is drawn only while x is within 560 of
		// LEVEL_X. Skipping the draw leaves the update state untouched.
		if (x > Level.LEVEL_X + (Game.getScreenWidth() * 0.7)
				|| x < Level.LEVEL_X - (Game.getScreenWidth() * 0.7)
				|| y < Level.LEVEL_Y - (Game.getScreenHeight() * 0.7)
				|| y > Level.LEVEL_Y + (Game.getScreenHeight() * 0.7)) {
			return;
		}
		super.draw(batch);
	}
}
