/*
 * Models a street object that a wheel can crush once. The constructor loads an intact sprite, a
 * crush animation and a wrecked still for the named type, and sets a hit radius. Each update tests
 * both wheel points against a fixed centre. The first hit swaps in the stopped crush animation,
 * starts it, and plays a metal or crate sound. Later updates wait for the animation's last frame,
 * then add rage, show the wrecked still and return false. draw culls objects far from the level's
 * view point.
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

public class Smashable extends Entity {

	/**
	 * Intact art, attached in the constructor and removed on the hit.
	 */
	private AVSprite unsmashed;
	/**
	 * Crush frames, attached only from the hit until the final frame is reached.
	 */
	private AVSpriteAnimation crushing;
	/**
	 * Wrecked still shown after the crush. For dumpster and box it sits at the same offset as the
	 * crush frames, so the swap does not jump.
	 */
	private Entity smashedArt;

	/**
	 * Hit centre, fixed at construction from the intact art's untrimmed size; rotation and later
	 * changes to x or y do not move it.
	 */
	private final Point myPos;

	/**
	 * Latched on the first hit; after that, update only watches the animation.
	 */
	private boolean smashed;

	/**
	 * A wheel closer than this counts as a hit: 60 by default, 20 for box and 30 for bench.
	 */
	private int radius = 60;

	private boolean metal = false;

	private final SoundPlayer soundPlayer;

	/**
	 * Picks art by exact type string and throws on an unknown type before any child is added. Each
	 * branch must set unsmashed, crushing and smashedArt, because the code after the chain reads
	 * unsmashed and crushing.
	 */
	public Smashable(int x, int y, float rot, String type,
			SoundPlayer soundPlayer) throws Exception {

		this.soundPlayer = soundPlayer;

		this.x = x;
		this.y = y;

		this.rotation = rot;

		if (type.equals("dumpster")) {
			unsmashed = new AVSprite(Assets.pack1.getTextureRegion("dumpster"));
			AVTextureRegion[] regions = {
					Assets.pack1.getTextureRegion("dumpster0002"),
					Assets.pack1.getTextureRegion("dumpster0003"),
					Assets.pack1.getTextureRegion("dumpster0004"),
					Assets.pack1.getTextureRegion("dumpster0005"),
					Assets.pack1.getTextureRegion("dumpster0006"),
					Assets.pack1.getTextureRegion("dumpster0007"),
					Assets.pack1.getTextureRegion("dumpster0008"),
					Assets.pack1.getTextureRegion("dumpster0009"),
					Assets.pack1.getTextureRegion("dumpster0010"),
					Assets.pack1.getTextureRegion("dumpster0011"),
					Assets.pack1.getTextureRegion("dumpster0012"),
					Assets.pack1.getTextureRegion("dumpster0013"),
					Assets.pack1.getTextureRegion("dumpster0014"),
					Assets.pack1.getTextureRegion("dumpster0015"),
					Assets.pack1.getTextureRegion("dumpster0016") };
			crushing = new AVSpriteAnimation(regions, true);
			// Dumpster crush frames sit at -18, -40 from the entity origin, matched by smashedArt
			// below.
			crushing.x = -18;
			crushing.y = -40;
			smashedArt = new AVSprite(
					Assets.pack1.getTextureRegion("dumpster0017"));
			smashedArt.setPosition(-18, -40);
			// metal selects the metal sound on impact instead of the crate one.
			metal = true;

		} else if (type.equals("phonebooth")) {

			unsmashed = new AVSprite(
					Assets.pack1.getTextureRegion("phonebooth"));
			AVTextureRegion[] regions = {
					Assets.pack1.getTextureRegion("phonebooth0002"),
					Assets.pack1.getTextureRegion("phonebooth0003"),
					Assets.pack1.getTextureRegion("phonebooth0004"),
					Assets.pack1.getTextureRegion("phonebooth0005"),
					Assets.pack1.getTextureRegion("phonebooth0006"),
					Assets.pack1.getTextureRegion("phonebooth0007"),
					Assets.pack1.getTextureRegion("phonebooth0008"),
					Assets.pack1.getTextureRegion("phonebooth0009"),
					Assets.pack1.getTextureRegion("phonebooth0010") };
			crushing = new AVSpriteAnimation(regions, true);
			smashedArt = new AVSprite(
					Assets.pack1.getTextureRegion("phonebooth0011"));

		} else if (type.equals("stall")) {
			unsmashed = new AVSprite(Assets.pack1.getTextureRegion("stall"));
			AVTextureRegion[] regions = {
					Assets.pack1.getTextureRegion("stall0002"),
					Assets.pack1.getTextureRegion("stall0003"),
					Assets.pack1.getTextureRegion("stall0004"),
					Assets.pack1.getTextureRegion("stall0005"),
					Assets.pack1.getTextureRegion("stall0006"),
					Assets.pack1.getTextureRegion("stall0007"),
					Assets.pack1.getTextureRegion("stall0008"),
					Assets.pack1.getTextureRegion("stall0009"),
					Assets.pack1.getTextureRegion("stall0010"),
					Assets.pack1.getTextureRegion("stall0011"),
					Assets.pack1.getTextureRegion("stall0012") };
			crushing = new AVSpriteAnimation(regions, true);
			smashedArt = new AVSprite(
					Assets.pack1.getTextureRegion("stall0013"));

		} else if (type.equals("box")) {
			unsmashed = new AVSprite(Assets.pack1.getTextureRegion("box"));
			AVTextureRegion[] regions = {
					Assets.pack1.getTextureRegion("box0002"),
					Assets.pack1.getTextureRegion("box0003"),
					Assets.pack1.getTextureRegion("box0004"),
					Assets.pack1.getTextureRegion("box0005"),
					Assets.pack1.getTextureRegion("box0006"),
					Assets.pack1.getTextureRegion("box0007"),
					Assets.pack1.getTextureRegion("box0008"),
					Assets.pack1.getTextureRegion("box0009"),
					Assets.pack1.getTextureRegion("box0010") };
			crushing = new AVSpriteAnimation(regions, true);
			// Shifts the box crush frames by -20 and -10 from where the animation starts, lining
			// up with smashedArt's -20, -10.
			crushing.x -= 20;
			crushing.y -= 10;
			smashedArt = new AVSprite(Assets.pack1.getTextureRegion("box0011"));
			smashedArt.setPosition(-20, -10);

			radius = 20;

		} else if (type.equals("bench")) {
			unsmashed = new AVSprite(
					Assets.pack1.getTextureRegion("bench0001"));
			AVTextureRegion[] regions = {
					Assets.pack1.getTextureRegion("bench0002"),
					Assets.pack1.getTextureRegion("bench0003"),
					Assets.pack1.getTextureRegion("bench0004"),
					Assets.pack1.getTextureRegion("bench0005"),
					Assets.pack1.getTextureRegion("bench0006"),
					Assets.pack1.getTextureRegion("bench0007"),
					Assets.pack1.getTextureRegion("bench0008"),
					Assets.pack1.getTextureRegion("bench0009"),
					Assets.pack1.getTextureRegion("bench0010"),
					Assets.pack1.getTextureRegion("bench0011") };
			crushing = new AVSpriteAnimation(regions, true);
			smashedArt = new AVSprite(
					Assets.pack1.getTextureRegion("bench0012"));
			radius = 30;

		} else if (type.equals("newsstand")) {
			unsmashed = new AVSprite(
					Assets.pack1.getTextureRegion("newsstand0001"));
			AVTextureRegion[] regions = {
					Assets.pack1.getTextureRegion("newsstand0002"),
					Assets.pack1.getTextureRegion("newsstand0003"),
					Assets.pack1.getTextureRegion("newsstand0004"),
					Assets.pack1.getTextureRegion("newsstand0005"),
					Assets.pack1.getTextureRegion("newsstand0006"),
					Assets.pack1.getTextureRegion("newsstand0007"),
					Assets.pack1.getTextureRegion("newsstand0008"),
					Assets.pack1.getTextureRegion("newsstand0009"),
					Assets.pack1.getTextureRegion("newsstand0010"),
					Assets.pack1.getTextureRegion("newsstand0011"),
					Assets.pack1.getTextureRegion("newsstand0012") };
			crushing = new AVSpriteAnimation(regions, true);
			smashedArt = new AVSprite(
					Assets.pack1.getTextureRegion("newsstand0013"));
		} else {
			throw new Exception("invalid smashable could not find " + type);
		}

		// Centre of the intact art. For example, an object at 100, 50 with 80 by 60 untrimmed art
		// gets its hit centre at 140, 80.
		myPos = new Point(x + unsmashed.getUntrimmedWidth() / 2, y + unsmashed.getUntrimmedHeight() / 2);

		addChild(unsmashed);

		// Placed after the type chain so every type's crush animation is held still, with looping
		// off, until update restarts it.
		crushing.setLooping(false);
		crushing.stop();

	}

	@Override
	public void draw(SpriteBatch batch) {
		// Uses the same culling box as Person, measured from the entity origin rather than myPos.
		if (x > Level.LEVEL_X + (Game.getScreenWidth() * 0.7)
				|| x < Level.LEVEL_X - (Game.getScreenWidth() * 0.7)
				|| y < Level.LEVEL_Y - (Game.getScreenHeight() * 0.7)
				|| y > Level.LEVEL_Y + (Game.getScreenHeight() * 0.7)) {
			return;
		}
		super.draw(batch);
	}

	/**
	 * Returns false once the crush animation has finished, so the level stops updating it, and
	 * true otherwise.
	 */
	public boolean update(Point frontWheelPos, Point backWheelPos) {

		boolean result = true;

		if (!smashed) {

			// The comparison is strict: with the default radius 60, a wheel exactly 60 from myPos
			// misses and one at 59 hits.
			if (AVMathFunctions.distanceBetweenPoints(myPos, frontWheelPos) < radius
					|| AVMathFunctions.distanceBetweenPoints(myPos,
							backWheelPos) < radius) {
				// Latched before the swap and the sound, so this branch runs once per object.
				smashed = true;

				removeChild(unsmashed);
				addChild(crushing);

				// Starts the stopped crush from its first frame. The rage for this object is added
				// only when the final frame is reached, not at impact.
				crushing.gotoAndPlay(0);

				if (metal) {
					soundPlayer.playSound(SoundIndex.metal);
				} else {
					soundPlayer.playSound(SoundIndex.crate);
				}
			}

		} else {
			// When the crush animation reports its final frame, rage rises by 5 once and the
			// animation is replaced by the still wrecked art.
			if (crushing.onFinalFrame()) {

				Settings.rage += Settings.SMASH_RAGE;

				removeChild(crushing);
				addChild(smashedArt);
				result = false;
			}
		}

		return result;

	}
}
