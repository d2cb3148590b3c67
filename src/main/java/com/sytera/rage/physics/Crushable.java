/*
 * Models a static car that can be crushed. The constructor picks an outline and a crushed sprite
 * by searching the type string, builds a static Box2D body from that outline, and prepares a
 * one-shot explosion animation. crush() swaps the intact sprite for the crushed one, adds rage,
 * plays a sound and puts the explosion on a separate layer. After that, update() returns true
 * until the animation reaches its final frame, then removes it and returns false.
 */
package com.sytera.rage.physics;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

public class Crushable extends Entity {

	private final Body body;
	private final World world;
	private final Entity explosionLayer;
	private final SoundPlayer soundPlayer;
	private final AVSpriteAnimation explosion;
	/**
	 * Kept so resetValue() can restore the body's original height.
	 */
	private final int startY;
	private boolean crushed = false;
	private AVSprite crushSprite;
	private final AVSprite carsprite;

	/**
	 * Outlines are pixel offsets ordered left to right, so each pair of consecutive points becomes
	 * one edge; for example, the seven drifter points give six edges.
	 */
	private static final Vector2[] drifter = new Vector2[] { new Vector2(-4, 3),
			new Vector2(3, 17), new Vector2(27, 24), new Vector2(43, 25),
			new Vector2(57, 17), new Vector2(77, 16), new Vector2(89, 0), };

	private static final Vector2[] family = new Vector2[] {
			new Vector2(-7, 2), new Vector2(6, 19), new Vector2(37, 32),
			new Vector2(75, 33), new Vector2(83, 22), new Vector2(94, 2) };

	private static final Vector2[] hatchback = new Vector2[] {
			new Vector2(-12, 2), new Vector2(4, 18), new Vector2(25, 21),
			new Vector2(42, 31), new Vector2(70, 29), new Vector2(80, 21),
			new Vector2(90, 3), };

	private static final Vector2[] hippy = new Vector2[] { new Vector2(-6, 3),
			new Vector2(3, 25), new Vector2(11, 37), new Vector2(73, 38),
			new Vector2(81, 26), new Vector2(91, 1), };

	private static final Vector2[] muscle = new Vector2[] { new Vector2(-6, 4),
			new Vector2(5, 18), new Vector2(29, 24), new Vector2(50, 26),
			new Vector2(58, 20), new Vector2(87, 17), new Vector2(94, 11),
			new Vector2(103, 2) };

	private static final Vector2[] racer = new Vector2[] { new Vector2(-3, 1),
			new Vector2(25, 29), new Vector2(50, 20), new Vector2(80, 9),
			new Vector2(89, 2), };

	private static final Vector2[] sports = new Vector2[] { new Vector2(-11, 4),
			new Vector2(1, 12), new Vector2(22, 16), new Vector2(37, 24),
			new Vector2(60, 20), new Vector2(76, 19), new Vector2(79, 13),
			new Vector2(89, 2) };

	private static final Vector2[] taxi = new Vector2[] { new Vector2(-14, 2),
			new Vector2(6, 20), new Vector2(18, 20), new Vector2(29, 28),
			new Vector2(51, 27), new Vector2(63, 20), new Vector2(83, 18),
			new Vector2(93, 10), new Vector2(101, 4) };

	private static final Vector2[] truck = new Vector2[] { new Vector2(-6, 2),
			new Vector2(4, 18), new Vector2(47, 22), new Vector2(48, 65),
			new Vector2(73, 63), new Vector2(101, 48), new Vector2(104, 36),
			new Vector2(132, 32), new Vector2(148, 1) };

	/**
	 * 
	 * @param xPos
	 *            - x position
	 * @param yPos
	 *            - y position
	 * @param rotation
	 *            - the rotation of the object
	 * @param type
	 *            - the type
	 * @param world
	 *            - the Box2D world
	 * @param explosionLayer
	 *            - the layer the explosion is added to
	 * @param soundPlayer
	 *            - soundplayer for this class
	 */
	public Crushable(int xPos, int yPos, float rotation, String type, World world, Entity explosionLayer, SoundPlayer soundPlayer) {
		this.soundPlayer = soundPlayer;
		this.world = world;
		this.x = xPos;
		this.y = yPos;
		this.rotation = rotation;
		Vector2[] points = null;
		startY = yPos;
		this.explosionLayer = explosionLayer;

		carsprite = new AVSprite(Assets.bike.getTextureRegion(type));
		addChild(carsprite);

		// choose shape
		if (type.contains("drifter")) {
			points = drifter;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("drifter crushed"));
		}
		if (type.contains("family")) {
			points = family;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("family crushed"));
		}
		if (type.contains("hatchback")) {
			points = hatchback;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("hatchback crushed"));
		}
		if (type.contains("hippy")) {
			points = hippy;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("hippy crushed"));
		}
		if (type.contains("muscle")) {
			points = muscle;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("muscle crushed"));
		}
		if (type.contains("racer")) {
			points = racer;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("racer crushed"));
		}
		if (type.contains("sports")) {
			points = sports;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("sports crushed"));
		}
		if (type.contains("taxi")) {
			points = taxi;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("taxi crushed"));
		}
		if (type.contains("truck")) {
			points = truck;
			crushSprite = new AVSprite(Assets.bike.getTextureRegion("truck crushed"));
		}

		// Frame names are zero-padded to four digits: i = 0 gives explosion0001 and i = 8 gives
		// explosion0009; from i = 9 the shorter prefix gives explosion0010 up to explosion0031.
		final AVTextureRegion[] regions = new AVTextureRegion[31];
		for (int i = 0; i < 31; i++) {
			if (i > 8) {
				regions[i] = Assets.barrelsexplode.getTextureRegion("explosion00"
						+ (i + 1));
			} else {
				regions[i] = Assets.barrelsexplode.getTextureRegion("explosion000"
						+ (i + 1));
			}
		}

		explosion = new AVSpriteAnimation(regions, true);
		// Places the explosion's centre one third of the car sprite's width to the right of the
		// car's x, at the car's y.
		explosion.setPosition(x - explosion.getWidth() / 2 + carsprite.getWidth() / 3, y);
		explosion.rotation = rotation;
		explosion.setLooping(false);

		// Box2D
		final BodyDef bd = new BodyDef();
		// Pixel coordinates are divided by PTM_RATIO (40) to get Box2D metres, so a car at x = 400
		// sits at 10 m.
		bd.position.x = xPos / BikePhysics.PTM_RATIO;
		bd.position.y = yPos / BikePhysics.PTM_RATIO;
		bd.type = BodyDef.BodyType.StaticBody;

		body = world.createBody(bd);
		body.setUserData("Crushable");

		final FixtureDef fd = new FixtureDef();
		fd.density = 1;
		fd.friction = 1;
		fd.restitution = 0;

		// One EdgeShape is reused for every edge; Box2D copies the shape into each fixture, so it
		// can be disposed once the loop ends.
		final EdgeShape line = new EdgeShape();
		for (int i = 1; i < points.length; i++) {
			// Edge i joins point i to point i - 1, both scaled by PTM_RATIO; the drifter's last
			// point (89, 0) becomes (2.225, 0) m.
			final Vector2 p1 = new Vector2(points[i].x
					/ BikePhysics.PTM_RATIO, points[i].y / BikePhysics.PTM_RATIO);
			final Vector2 p2 = new Vector2(points[i - 1].x
					/ BikePhysics.PTM_RATIO, points[i - 1].y
					/ BikePhysics.PTM_RATIO);
			line.set(p1, p2);
			fd.shape = line;
			body.createFixture(fd);
		}
		line.dispose();

		// Rotation arrives in degrees but Box2D takes radians; the position is kept, so only the
		// angle changes and all fixtures turn together.
		body.setTransform(body.getTransform().getPosition(), (float) AVMathFunctions.degreesToRadians(rotation));

	}

	@Override
	public void draw(SpriteBatch batcher) {
		// Drawing is skipped when the car lies more than 0.7 of a screen width or height from the
		// level reference point held in Level.LEVEL_X and LEVEL_Y.
		if (x > Level.LEVEL_X + Game.getScreenWidth() * 0.7) {
			// Too far off the screen
		} else if (x < Level.LEVEL_X - Game.getScreenWidth() * 0.7) {

		} else if (y < Level.LEVEL_Y - Game.getScreenHeight() * 0.7) {

		} else if (y > Level.LEVEL_Y + Game.getScreenHeight() * 0.7) {

		} else {
			super.draw(batcher);
		}
	}

	/**
	 * 
	 * @return - the body of this crushable
	 */
	public Body getBody() {
		return body;
	}

	/**
	 * 
	 * @return - false once the explosion has reached its final frame
	 */
	public boolean update() {
		// Once the final frame shows, the explosion is detached from its layer, and false tells
		// the caller this crushable has finished exploding.
		if (explosion.onFinalFrame()) {
			explosionLayer.removeChild(explosion);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Crushes the object
	 */
	public void crush() {
		// The crushed flag makes this run only once: repeated calls add no further rage, sound or
		// explosion.
		if (!crushed) {
			Settings.rage += Settings.CRUSH_RAGE;
			crushed = true;
			removeChild(carsprite);
			addChild(crushSprite);
			explosionLayer.addChild(explosion);
			explosion.gotoAndPlay(0);
			soundPlayer.playSound(SoundIndex.car_explosion);
		}
	}

	/**
	 * Resets the initial position
	 */
	public void resetValue() {
		// Only the vertical position returns to startY; the current x and angle are kept.
		body.setTransform(new Vector2(body.getPosition().x, startY
				/ BikePhysics.PTM_RATIO), body.getAngle());
	}

	/**
	 * Destroys the current body.
	 */
	public void destroyBody() {
		// After this the body no longer exists in the world, so getBody() and resetValue() must
		// not be used again.
		world.destroyBody(body);
	}

}
