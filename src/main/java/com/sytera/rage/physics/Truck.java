/*
 * Builds a two-wheeled truck in a Box2D world, drives it, and mirrors it onto sprites. The
 * constructor picks tuning values and art from Settings.truck. createPhysics then joins a frame to
 * two axles with spring-like prismatic joints, and joins each axle to its wheel with a motorised
 * revolute joint. move turns input into wheel motor speeds, and update copies body poses into
 * sprites, re-tunes the suspension, applies lean and drains health while the frame's sensor
 * touches the ground. The truck registers itself as the world's contact listener, and its
 * callbacks keep the per-wheel and sensor contact counters that move and update read.
 */
package com.sytera.rage.physics;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.AVSpriteAnimation;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.math.Rectangle;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

/**
 * Acts as both the display node for the truck's sprites and the world's contact listener, so only
 * one Truck per World receives contact callbacks.
 */
public class Truck extends Entity implements ContactListener {
	/**
	 * Base force of the suspension motors; update adds TRUCK_SUSPENSION_MULTIPLIER times the
	 * squared joint translation, so the springs stiffen as they compress or extend.
	 */
	private static final double TRUCK_SUSPENSION_BASE = 70;
	private static final double TRUCK_SUSPENSION_MULTIPLIER = 1000;
	private static final float WHEEL_FRICTION = 100000.0f;
	private static final float WHEEL_DAMPENING = 1;
	private static final float AXEL_DENSITY = 2;
	/**
	 * Angular damping on the frame body, which slows free spinning in the air.
	 */
	private float FRAME_DAMPING = 15;
	private float ACCEL_VAL = 11.7f;
	private float BIKE_WHEEL_RADIUS = 11.5f;
	private float WHEEL_RESTITUTION = 0f;
	private float FRONT_WHEEL_DENSITY = 3f;
	private float BACK_WHEEL_DENSITY = 3f;

	/**
	 * These four are static yet reassigned by the constructor for each truck type, so every Truck
	 * uses the values set by the most recently constructed one.
	 */
	private static float MAX_MOTOR_TORQUE = 20;
	private static float LEAN_MULTIPLYER = 7;
	private static float MOTOR_SPEED = 20;
	private static float FRAME_DENSITY = 2.4f;

	/**
	 * Current wheel drive speed before the factor of PI and the input direction are applied; move
	 * ramps it up by ACCEL_VAL per second and down by a third of that.
	 */
	private float motorSpeed = 0f;

	/**
	 * Spawn point in pixels; reset teleports back here.
	 */
	private float initPosX = 100, initPosY = 200;

	private int currentTruck;

	private Body frontWheel, backWheel, frontAxel, backAxel, frame;
	/**
	 * Counters rather than flags, because a wheel or the sensor can touch several fixtures at
	 * once; each beginContact increments and the matching endContact decrements.
	 */
	private int frontWheelOnGround = 0, backWheelOnGround = 0, sensorOnGround;

	private RevoluteJoint frontMotor, backMotor;
	private PrismaticJoint frontJoint, backJoint;
	private Fixture sensor;

	/**
	 * Suspension travel limits in pixels, divided by PTM_RATIO before they reach Box2D.
	 */
	private float backSuspensionUpper = 10.0f;
	private float backSuspensionLower = -10.0f;

	private float frontSuspensionUpper = 10.0f;
	private float frontSuspensionLower = -10.0f;

	private boolean goingRight = true;

	private Level level;

	/**
	 * dead blocks input and lean until teleportTo clears it; finished switches update to coasting
	 * and braking; killable enables health loss from the sensor.
	 */
	private boolean dead, finished, killable;

	private SoundPlayer soundPlayer;
	private Body ground;
	private World world;

	/**
	 * Set to maxHealth on construction and reset; update lowers it by 10 per second of sensor
	 * ground contact.
	 */
	private float health = 1;
	private Entity explosionLayer;
	/**
	 * Horizontal shifts of the body sprite when facing right or left, and the health a fresh truck
	 * starts with.
	 */
	private int rightOffset, leftOffset, maxHealth;

	private Entity frameSprite, backWheelSprite, frontWheelSprite, backRim,
			frontRim;

	private AVSprite fr;

	/**
	 * bikeStartY is flipped and shifted, so a start Y of 50 gives an internal Y of 150. Physics
	 * bodies are created before any sprite, since the sprites only take their positions later, in
	 * update.
	 */
	public Truck(World world, Entity levelLayer, int screenWidth, float bikeStartX,
			float bikeStartY, float sensitivity, Body ground, Level level,
			int backgroundHeight, Entity explosionLayer, SoundPlayer soundPlayer) {
		super();
		this.soundPlayer = soundPlayer;
		this.level = level;
		currentTruck = Settings.truck;
		this.ground = ground;
		this.world = world;
		// Makes this object the world's only contact listener, which the wheel and sensor counters
		// depend on.
		world.setContactListener(this);
		initPosX = bikeStartX;
		initPosY = -bikeStartY + 200;
		this.explosionLayer = explosionLayer;

		float wheelScale = 1.0f;
		String wheelString;
		String rimString = null;
		// Each branch sets wheel radius, motor speed and torque, art names, damage behaviour and
		// sprite offsets for one truck type; any other value falls to the final branch, which has
		// no rim art.
		if (Settings.truck == 2) {
			wheelScale = 1.0f;
			BIKE_WHEEL_RADIUS = 23 / 1.5f;
			MOTOR_SPEED = 18;
			MAX_MOTOR_TORQUE = 41;
			wheelString = "wheel06";
			rimString = "wheelRim00";
			ACCEL_VAL = 15;
			FRAME_DENSITY = 2.4f;
			FRONT_WHEEL_DENSITY = 2.3f;
			BACK_WHEEL_DENSITY = 2.3f;
			killable = false;
			rightOffset = 8;
			leftOffset = 8;
			maxHealth = 1;
		} else if (Settings.truck == 3) {
			wheelScale = 1.0f;
			BIKE_WHEEL_RADIUS = 23 / 1.8f;
			BIKE_WHEEL_RADIUS = 11.5f;
			MOTOR_SPEED = 20.5f;
			MAX_MOTOR_TORQUE = 20.5f;
			wheelString = "wheel04";
			rimString = "wheelRim00";
			FRAME_DENSITY = 2.9f;
			killable = true;
			rightOffset = 28;
			leftOffset = 28;
			maxHealth = 3;
		} else if (Settings.truck == 4) {
			wheelScale = 1.4f;
			BIKE_WHEEL_RADIUS = 23 / 1.8f;
			BIKE_WHEEL_RADIUS = 11.5f;
			MOTOR_SPEED = 20.5f;
			MAX_MOTOR_TORQUE = 20.5f;
			wheelString = "wheel6";
			rimString = "wheelRim00";
			FRAME_DENSITY = 2.9f;
			killable = true;
			rightOffset = 0;
			leftOffset = 0;
			maxHealth = 3;
		} else if (Settings.truck == 5) {
			wheelScale = 1.3f;
			BIKE_WHEEL_RADIUS = 23 / 1.8f;
			BIKE_WHEEL_RADIUS = 11.5f;
			MOTOR_SPEED = 20.5f;
			MAX_MOTOR_TORQUE = 20.5f;
			wheelString = "wheel6";
			rimString = "wheelRim00";
			FRAME_DENSITY = 2.9f;
			killable = true;
			rightOffset = 8;
			leftOffset = 8;
			maxHealth = 3;
		} else if (Settings.truck == 6) {
			wheelScale = 1.0f;
			BIKE_WHEEL_RADIUS = 23 / 1.8f;
			BIKE_WHEEL_RADIUS = 11.5f;
			MOTOR_SPEED = 20.5f;
			MAX_MOTOR_TORQUE = 20.5f;
			wheelString = "wheel06";
			rimString = "wheelRim00";
			FRAME_DENSITY = 2.9f;
			killable = true;
			rightOffset = 8;
			leftOffset = 8;
			maxHealth = 3;
		} else if (Settings.truck == 7) {
			wheelScale = 1.4f;
			BIKE_WHEEL_RADIUS = 23 / 1.8f;
			BIKE_WHEEL_RADIUS = 11.5f;
			MOTOR_SPEED = 20.5f;
			MAX_MOTOR_TORQUE = 20.5f;
			wheelString = "wheel12";
			rimString = "wheelRim12";
			FRAME_DENSITY = 2.9f;
			killable = true;
			rightOffset = 0;
			leftOffset = 0;
			maxHealth = 3;
		}else {
			BIKE_WHEEL_RADIUS = 23 / 2.0f;
			MOTOR_SPEED = 19;
			MAX_MOTOR_TORQUE = 19;
			FRAME_DENSITY = 3.4f;
			killable = true;
			rightOffset = 8;
			leftOffset = 8;
			wheelString = "wheel";
			maxHealth = 1;
		}
		// Starting health equals maxHealth, so types with maxHealth 1 lose it after about 0.1 s of
		// sensor contact and types with maxHealth 3 after about 0.3 s.
		health = maxHealth;

		// Must run after the type branch, because it reads BIKE_WHEEL_RADIUS, FRAME_DENSITY and
		// MAX_MOTOR_TORQUE.
		createPhysics(initPosX, initPosY);

		frameSprite = new Entity();
		fr = new AVSprite(initPosX, initPosY - 5, Assets.bike
				.getTextureRegion("truckbody" + Settings.truck));
		// Centres the body art on its parent Entity, shifted by rightOffset, so rotating the
		// Entity spins the art around the frame body's position.
		fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight() / 2);
		frameSprite.addChild(fr);
		AVTextureRegion wheelFrontText = Assets.bike
				.getTextureRegion(wheelString);

		backWheelSprite = new Entity();
		AVSprite bw = new AVSprite(initPosX - 49, initPosY + 30,
				wheelFrontText);
		bw.setPosition(-bw.getWidth() / 2, -bw.getHeight() / 2);
		backWheelSprite.addChild(bw);

		frontWheelSprite = new Entity();
		AVSprite fw = new AVSprite(initPosX + 40, initPosY + 30,
				wheelFrontText);
		fw.setPosition(-fw.getWidth() / 2, -fw.getHeight() / 2);
		frontWheelSprite.addChild(fw);

		backRim = new Entity();
		frontRim = new Entity();
		// Rims exist only for types that named one; otherwise backRim and frontRim stay empty
		// Entities that update still moves.
		if (rimString != null) {

			AVSprite br = new AVSprite(Assets.bike.getTextureRegion(rimString));
			br.setPosition(-br.getWidth() / 2, -br.getHeight() / 2);
			backRim.addChild(br);

			AVSprite fr = new AVSprite(Assets.bike.getTextureRegion(rimString));
			fr.setPosition(-fr.getWidth() / 2, -fr.getHeight() / 2);
			frontRim.addChild(fr);
		}

		// Art is drawn at half scale for the body and a third of wheelScale for wheels and rims;
		// switchToLeft later mirrors by negating the body's scaleX.
		frameSprite.scaleX = .5f;
		frameSprite.scaleY = .5f;
		backWheelSprite.scaleX = wheelScale / 3;
		backWheelSprite.scaleY = wheelScale / 3;
		frontWheelSprite.scaleX = wheelScale / 3;
		frontWheelSprite.scaleY = wheelScale / 3;
		backRim.scaleX = wheelScale / 3;
		backRim.scaleY = wheelScale / 3;
		frontRim.scaleX = wheelScale / 3;
		frontRim.scaleY = wheelScale / 3;

		// Children are added in this order, body first and wheels last, so wheels and rims sit
		// above the body in the display list.
		this.addChild(frameSprite);
		this.addChild(backRim);
		this.addChild(frontRim);
		this.addChild(backWheelSprite);
		this.addChild(frontWheelSprite);

	}

	public int getCurrentTruck() {

		return currentTruck;

	}

	/**
	 * Positions and sizes are in pixels and are converted to metres inside the helper methods.
	 * Each wheel is created at its axle's position so the revolute joint anchors at both centres.
	 */
	private void createPhysics(float xPos, float yPos) {

		Rectangle rect = new Rectangle(xPos, yPos, 45, 10);
		// Half-extents 45 by 10 pixels, since setAsBox takes half sizes, so the frame is 90 by 20
		// pixels.
		frame = makeRectBody(world, rect, FRAME_DENSITY, 0f, 1.0f, false);
		frame.setUserData("Frame");
		frame.setAngularDamping(FRAME_DAMPING);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(new Vector2(xPos / BikePhysics.PTM_RATIO, yPos / BikePhysics.PTM_RATIO));

		world.createBody(bodyDef);

		// A zero-density sensor circle of radius 0.375 m, placed 0.25 m above the frame's centre
		// in body-local space; only its ground overlaps are counted, and update turns them into
		// damage.
		FixtureDef sensorDef = new FixtureDef();
		sensorDef.density = 0;
		sensorDef.friction = 0f;
		sensorDef.restitution = 0;
		sensorDef.isSensor = true;
		CircleShape circle = new CircleShape();

		circle.setRadius(.375f);

		circle.setPosition(new Vector2(0, .25f));

		sensorDef.shape = circle;
		sensor = frame.createFixture(sensorDef);
		circle.dispose();

		// Axles start 34 pixels to either side of the frame centre and 19 pixels away on Y;
		// teleportTo uses the same offsets.
		float axelX = xPos - 34;
		float axelY = yPos - 19;

		Rectangle backAxelRect = new Rectangle(axelX, axelY, 8, 3.35f);
		// Axles are sensors, so they never collide, but their density still gives them mass for
		// the joints.
		backAxel = makeRectBody(world, backAxelRect, 10, .2f, .5f, true);
		backAxel.setUserData("Bike");

		// Normalised suspension axis of (-3, -10), tilted backward for the rear axle; the front
		// uses (3, -10), so the two springs lean apart.
		Vector2 axis = new Vector2(-3, -10);
		axis.nor();

		backJoint = makeSuspension(world, frame, backAxel,
				backAxel.getWorldCenter(), axis, true, true,
				backSuspensionLower / BikePhysics.PTM_RATIO,
				backSuspensionUpper / BikePhysics.PTM_RATIO, false);

		backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY,
				WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY,
				-1, false);
		backWheel.setUserData("Bike");
		backWheel.setAngularDamping(WHEEL_DAMPENING);

		// Motor enabled at speed 0 with full torque, so the wheel is held against its axle until
		// move sets a speed or turns the motor off.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, true, 0,
				MAX_MOTOR_TORQUE, false);

		axelX = xPos + 34;
		axelY = yPos - 19;

		Rectangle frontAxelRect = new Rectangle(axelX, axelY, 8, 3.35f);
		frontAxel = makeRectBody(world, frontAxelRect, 10, .2f, .5f, true);
		frontAxel.setUserData("Bike");

		Vector2 axis2 = new Vector2(3, -10);
		axis2.nor();

		frontJoint = makeSuspension(world, frame, frontAxel,
				frontAxel.getWorldCenter(), axis2, true, true,
				frontSuspensionLower / BikePhysics.PTM_RATIO,
				frontSuspensionUpper / BikePhysics.PTM_RATIO, false);

		frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS,
				FRONT_WHEEL_DENSITY,
				WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);
		frontWheel.setUserData("Bike");
		frontWheel.setAngularDamping(WHEEL_DAMPENING);

		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, true, 0,
				MAX_MOTOR_TORQUE, false);

	}

	/**
	 * Anchors the prismatic joint at fixturePos along normal, with translation limits in metres.
	 * The joint motor is what update tunes every step to act as a spring.
	 */
	public PrismaticJoint makeSuspension(World world, Body frame, Body axel,
			Vector2 fixturePos, Vector2 normal, boolean enableLimit,
			boolean enableMotor, float lowerTranslation, float upperTranslation,
			boolean collide) {

		PrismaticJointDef suspensionDef = new PrismaticJointDef();

		suspensionDef.initialize(frame, axel, fixturePos, normal);
		suspensionDef.enableLimit = enableLimit;
		suspensionDef.enableMotor = enableMotor;
		suspensionDef.lowerTranslation = lowerTranslation;
		suspensionDef.upperTranslation = upperTranslation;
		suspensionDef.collideConnected = collide;

		return (PrismaticJoint) world.createJoint(suspensionDef);

	}

	/**
	 * The revolute joint is anchored at the wheel's centre, with the wheel as the first body and
	 * the axle as the second.
	 */
	public RevoluteJoint makeRevoluteJoint(World world, Body axel, Body wheel,
			boolean motor, float motorSpeed, float torque, boolean collide) {

		RevoluteJointDef wheelJointDef = new RevoluteJointDef();

		wheelJointDef.initialize(wheel, axel, wheel.getWorldCenter());
		wheelJointDef.enableMotor = motor;
		wheelJointDef.motorSpeed = motorSpeed;
		wheelJointDef.maxMotorTorque = torque;
		wheelJointDef.collideConnected = collide;

		return (RevoluteJoint) world.createJoint(wheelJointDef);

	}

	/**
	 * Returns the body sprite's position in pixels, as last set by update.
	 */
	public Point getArtPos() {
		return new Point(frameSprite.getX(), frameSprite.getY());
	}

	/**
	 * Frame position in metres, compared with getBikePosX, which scales the same value by
	 * PTM_RATIO into pixels.
	 */
	public float getXPos() {
		return frame.getPosition().x;
	}

	public float getYPos() {
		return frame.getPosition().y;
	}

	public float getBikePosX() {
		return frame.getPosition().x * BikePhysics.PTM_RATIO;
	}

	public float getBikePosY() {
		return frame.getPosition().y * BikePhysics.PTM_RATIO;
	}

	/**
	 * Creates a dynamic box body centred at rect's X and Y, using its width and height as
	 * half-extents. Group index -1 means this fixture never collides with any other fixture in
	 * group -1, such as the truck's other parts.
	 */
	public Body makeRectBody(World world, Rectangle rect, float density,
			float restitution, float friction, boolean isSensor) {
		BodyDef bodyDef = new BodyDef();

		bodyDef.type = BodyType.DynamicBody;

		bodyDef.position.set(new Vector2(rect.getX() / BikePhysics.PTM_RATIO, rect
				.getY() / BikePhysics.PTM_RATIO));

		Body body = world.createBody(bodyDef);

		FixtureDef fixtureDef = new FixtureDef();

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(rect.getWidth() / BikePhysics.PTM_RATIO, rect.getHeight()
				/ BikePhysics.PTM_RATIO);
		fixtureDef.shape = shape;

		fixtureDef.density = density;
		fixtureDef.restitution = restitution;
		fixtureDef.friction = friction;
		fixtureDef.isSensor = isSensor;
		fixtureDef.filter.groupIndex = -1;

		body.createFixture(fixtureDef);
		shape.dispose();
		return body;
	}

	/**
	 * Creates a dynamic circle body; radius and position are in pixels and are converted to metres
	 * here. Every wheel fixture ends up in collision group -1.
	 */
	public Body makeCircleBody(World world, float radius, float density,
			float restitution, float friction, float xPos, float yPos,
			int category, boolean sensor) {

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position
				.set(new Vector2(xPos / BikePhysics.PTM_RATIO, yPos / BikePhysics.PTM_RATIO));

		Body body = world.createBody(bodyDef);

		FixtureDef circleFixture = new FixtureDef();
		circleFixture.density = density;
		circleFixture.friction = friction;
		circleFixture.restitution = restitution;
		circleFixture.isSensor = sensor;
		circleFixture.filter.groupIndex = (short) category;
		CircleShape circle = new CircleShape();
		circle.setRadius(radius / BikePhysics.PTM_RATIO);
		circleFixture.shape = circle;
		circleFixture.filter.groupIndex = -1;

		body.createFixture(circleFixture);
		circle.dispose();

		return body;
	}

	/**
	 * Syncs the sprites to physics first, so drawing reflects the last world step before any
	 * forces for the next step are applied. leanValue is the tilt input, and deltaTime is in
	 * seconds.
	 */
	public void update(float leanValue, float deltaTime) {

		// Box2D angles are radians, while Entity rotation is in degrees; an angle of PI/2 becomes
		// 90.
		float frameAng = (float) ((frame.getAngle() / Math.PI) * 180.0);
		Vector2 pos = frame.getPosition();
		frameSprite.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y
				* BikePhysics.PTM_RATIO);
		frameSprite.rotation = frameAng;

		pos = frontWheel.getPosition();
		frontWheelSprite.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y
				* BikePhysics.PTM_RATIO);
		frontWheelSprite.rotation = (float) ((frontWheel.getAngle() / Math.PI) * 180.0);

		// Rims follow the wheel sprite's position but keep zero rotation, so rim art does not spin
		// with the tyre.
		frontRim.setPosition(frontWheelSprite.getX(), frontWheelSprite.getY());

		pos = backWheel.getPosition();
		backWheelSprite.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y
				* BikePhysics.PTM_RATIO);
		backWheelSprite.rotation = (float) ((backWheel.getAngle() / Math.PI) * 180.0);

		backRim.setPosition(backWheelSprite.getX(), backWheelSprite.getY());

		// The joints are null after explode, so this check stops the suspension from being tuned
		// on destroyed joints. The motor drives the translation back toward zero at four times the
		// offset, with a force that grows with its square; a translation of 0.1 gives force 70 +
		// 1000 × 0.01 = 80 and speed -0.4.
		if (frontJoint != null) {
			frontJoint
					.setMaxMotorForce((float) (TRUCK_SUSPENSION_BASE + TRUCK_SUSPENSION_MULTIPLIER
							* Math.pow(frontJoint.getJointTranslation(), 2)));
			frontJoint.setMotorSpeed(-4 * frontJoint.getJointTranslation());
		}
		if (backJoint != null) {
			backJoint
					.setMaxMotorForce((float) (TRUCK_SUSPENSION_BASE + TRUCK_SUSPENSION_MULTIPLIER
							* Math.pow(backJoint.getJointTranslation(), 2)));
			backJoint.setMotorSpeed(-4 * backJoint.getJointTranslation());
		}

		// Once finished, the truck brakes while it still moves toward positive X, using a motor
		// speed proportional to its speed (vx 0.5 gives -800 × 0.5 = -400), with full lean input.
		// Once it stops or moves back, both wheels are locked at their current angle through equal
		// lower and upper limits, and the motors are turned off.
		if (finished) {

			if (frame.getLinearVelocity().x > 0) {
				backMotor.enableMotor(true);
				frontMotor.enableMotor(true);
				float motSpeed = -800 * frame.getLinearVelocity().x;
				backMotor.setMotorSpeed(motSpeed);
				frontMotor.setMotorSpeed(motSpeed);
				updateLean(1);
			} else {

				backMotor.setLimits(backMotor.getJointAngle(),
						backMotor.getJointAngle());

				frontMotor.setLimits(frontMotor.getJointAngle(),
						frontMotor.getJointAngle());

				backMotor.enableLimit(true);
				frontMotor.enableLimit(true);

				backMotor.enableMotor(false);
				frontMotor.enableMotor(false);
			}

		} else {

			if (!dead) {
				updateLean(leanValue);
			}
		}

		// Damage applies only while the sensor overlaps the ground, the truck is alive and the
		// type is killable. Health must drop below zero, not just reach it, before the crash is
		// counted and the truck explodes.
		if (!finished) {
			if (sensorOnGround > 0 && !dead && killable) {
				health -= 10 * deltaTime;
				if (health < 0) {
					Settings.crashes++;
					explode();
				}

			}

		}

	}

	/**
	 * Destroys both suspension joints and nulls them, so update and teleportTo skip them, while
	 * the wheel motors stay attached to the loose axles. The frame then gets an upward push and
	 * each wheel a random push.
	 */
	private void explode() {

		soundPlayer.playSound(SoundIndex.car_explosion);
		dead = true;
		world.destroyJoint(backJoint);
		world.destroyJoint(frontJoint);
		backJoint = null;
		frontJoint = null;

		frame.applyForce(new Vector2(0, 1750), frame.getWorldCenter(), true);
		backWheel.applyForce(new Vector2((float) (Math.random() * 1000),
				(float) (Math.random() * 1000)), backWheel.getWorldCenter(), true);
		frontWheel.applyForce(new Vector2((float) (Math.random() * -1000),
				(float) (Math.random() * 1000)), frontWheel.getWorldCenter(), true);

		// Builds 31 frame names with a four-digit number: i from 0 to 8 gives explosion0001 to
		// explosion0009, and i from 9 gives explosion0010 onward.
		AVTextureRegion[] regions = new AVTextureRegion[31];
		for (int i = 0; i < 31; i++) {
			if (i > 8) {
				regions[i] = Assets.barrelsexplode
						.getTextureRegion("explosion00" + (i + 1));
			} else {
				regions[i] = Assets.barrelsexplode
						.getTextureRegion("explosion000" + (i + 1));
			}
		}

		AVSpriteAnimation explosion = new AVSpriteAnimation(regions);
		// The animation is centred horizontally on the body sprite and added to explosionLayer, so
		// it is drawn outside this truck's children.
		explosion.setPosition(frameSprite.getX() - explosion.getWidth() / 2,
				frameSprite.getY());

		explosion.setLooping(false);
		explosionLayer.addChild(explosion);
	}

	/**
	 * Applies equal and opposite forces to the two wheels along the frame's rotated up direction,
	 * which turns the frame without pushing it as a whole. leanValue sets the sign and size of the
	 * turn, and perc shrinks the force as the frame normal's Y part grows.
	 */
	private void updateLean(float leanValue) {

		Point upVec = new Point(0, 1);
		float angle = (float) AVMathFunctions.radiansToDegrees(frame.getAngle());
		Point bikeNorm = AVMathFunctions.rotatePoint(upVec, new Point(0, 0),
				angle);

		bikeNorm = bikeNorm.normalize();
		bikeNorm.mul(LEAN_MULTIPLYER);
		float perc = (float) (-Math.abs(bikeNorm.y) * .6f + .4f * LEAN_MULTIPLYER);
		bikeNorm = bikeNorm.mul(leanValue * perc * 11);
		Vector2 bikeNormal = new Vector2((float) bikeNorm.x,
				(float) bikeNorm.y);
		Vector2 bikeNormalNeg = new Vector2((float) -bikeNorm.x,
				(float) -bikeNorm.y);

		frontWheel.applyForce(bikeNormal, frontWheel.getWorldCenter(), true);
		backWheel.applyForce(bikeNormalNeg, backWheel.getWorldCenter(), true);

	}

	/**
	 * Restores health and faces the truck right before teleportTo rebuilds the joints and clears
	 * dead.
	 */
	public void reset() {
		health = maxHealth;
		switchToRight();
		goingRight = true;
		teleportTo(initPosX, initPosY);

	}

	/**
	 * Facing right uses positive scale and rightOffset; switchToLeft mirrors the art with negative
	 * scaleX and uses leftOffset instead.
	 */
	private void switchToRight() {
		frameSprite.scaleX = .5f;
		fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight() / 2);
	}

	private void switchToLeft() {
		frameSprite.scaleX = -.5f;
		fr.setPosition(-fr.getWidth() / 2 - leftOffset, -fr.getHeight() / 2);
	}

	/**
	 * Flips only the facing flag and art; move reads goingRight to reverse the input direction.
	 */
	public void changeDirection() {
		goingRight = !goingRight;
		if (goingRight) {
			switchToRight();
		} else {
			switchToLeft();
		}
	}

	/**
	 * All joints are destroyed before the bodies move, then recreated, because joint
	 * initialisation takes its anchors from the bodies' current world positions. Every velocity is
	 * zeroed so the truck starts at rest, and dead is cleared last.
	 */
	private void teleportTo(float xPos, float yPos) {

		if (backJoint != null) {
			world.destroyJoint(backJoint);
		}

		if (frontJoint != null) {
			world.destroyJoint(frontJoint);
		}

		world.destroyJoint(backMotor);
		world.destroyJoint(frontMotor);

		frame.setTransform(new Vector2(xPos / BikePhysics.PTM_RATIO, yPos
				/ BikePhysics.PTM_RATIO), 0);

		frontAxel.setTransform(new Vector2((34 + xPos) / BikePhysics.PTM_RATIO,
				(yPos - 19) / BikePhysics.PTM_RATIO), 0);
		frontWheel.setTransform(new Vector2((34 + xPos) / BikePhysics.PTM_RATIO,
				(yPos - 19) / BikePhysics.PTM_RATIO), 0);

		backAxel.setTransform(new Vector2((xPos - 34) / BikePhysics.PTM_RATIO,
				(yPos - 19) / BikePhysics.PTM_RATIO), 0);
		backWheel.setTransform(new Vector2((xPos - 34) / BikePhysics.PTM_RATIO,
				(yPos - 19) / BikePhysics.PTM_RATIO), 0);

		frame.setLinearVelocity(new Vector2(0, 0));
		frontAxel.setLinearVelocity(new Vector2(0, 0));
		backAxel.setLinearVelocity(new Vector2(0, 0));

		frontWheel.setLinearVelocity(new Vector2(0, 0));
		backWheel.setLinearVelocity(new Vector2(0, 0));

		frame.setAngularVelocity(0);
		frontAxel.setAngularVelocity(0);
		backAxel.setAngularVelocity(0);

		frontWheel.setAngularVelocity(0);
		backWheel.setAngularVelocity(0);

		Vector2 axis = new Vector2(-3, -10);

		backJoint = makeSuspension(world, frame, backAxel,
				backAxel.getWorldCenter(), axis, true, true,
				backSuspensionLower / BikePhysics.PTM_RATIO,
				backSuspensionUpper / BikePhysics.PTM_RATIO, false);

		Vector2 axis2 = new Vector2(3, -10);

		frontJoint = makeSuspension(world, frame, frontAxel,
				frontAxel.getWorldCenter(), axis2, true, true,
				frontSuspensionLower / BikePhysics.PTM_RATIO,
				frontSuspensionUpper / BikePhysics.PTM_RATIO, false);

		backMotor = makeRevoluteJoint(world, backAxel, backWheel, true,
				0, MAX_MOTOR_TORQUE, false);

		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, true,
				0, MAX_MOTOR_TORQUE, false);

		dead = false;
	}

	/**
	 * Does nothing once finished or dead. When facing left, direction.x is negated in the caller's
	 * own vector, so a left-facing input of +1 becomes -1 and takes the full-speed branch below.
	 */
	public void move(Vector2 direction, float deltaTime) {

		if (!finished && !dead) {

			if (direction.x != 0) {
				if (!goingRight) {
					direction.x *= -1;
				}
				backMotor.enableMotor(true);
				frontMotor.enableMotor(true);
				// motorSpeed grows by ACCEL_VAL × deltaTime until it reaches MOTOR_SPEED, and may
				// pass it by up to one step.
				if (motorSpeed < MOTOR_SPEED) {
					motorSpeed += ACCEL_VAL * deltaTime;
				}
				float spd = (float) (motorSpeed * Math.PI * direction.x);

				// Driving against the facing runs at half speed and only updates wheels on the
				// ground; driving along it runs at full speed on the ground and half speed in the
				// air.
				if (direction.x < 0 && goingRight || direction.x > 0
						&& !goingRight) {
					if (backWheelOnGround > 0) {
						backMotor.setMotorSpeed(spd * .5f);
					}
					if (frontWheelOnGround > 0) {
						frontMotor.setMotorSpeed(spd * .5f);
					}

				} else {
					if (backWheelOnGround > 0) {
						backMotor.setMotorSpeed(spd);
					} else {
						backMotor.setMotorSpeed(spd * .5f);
					}
					if (frontWheelOnGround > 0) {
						frontMotor.setMotorSpeed(spd);
					} else {
						frontMotor.setMotorSpeed(spd * .5f);

					}
				}

			} else {

				// With no input, the motors are released so the wheels spin freely, and motorSpeed
				// decays at a third of the acceleration rate.
				if (motorSpeed > 0) {
					motorSpeed -= (ACCEL_VAL / 3f) * deltaTime;
				}

				backMotor.enableMotor(false);
				frontMotor.enableMotor(false);

			}
		}

	}

	/**
	 * Counts wheel contacts with the ground body or any body whose user data is the string
	 * "Crushable", and counts sensor contacts with the ground only. endContact must reverse each
	 * count exactly.
	 */
	@Override
	public void beginContact(Contact contact) {
		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		if (bA == frontWheel || bB == frontWheel) {
			if (bA == ground || bB == ground) {
				frontWheelOnGround++;
			} else if (bA.getUserData() instanceof String
					&& bA.getUserData().equals("Crushable") || bB.getUserData() instanceof String
					&& bB.getUserData().equals("Crushable")) {
				frontWheelOnGround++;

			}
		} else if (bA == backWheel || bB == backWheel) {
			if (bA == ground || bB == ground) {
				backWheelOnGround++;
			} else if (bA.getUserData() instanceof String
					&& bA.getUserData().equals("Crushable") || bB.getUserData() instanceof String
					&& bB.getUserData().equals("Crushable")) {
				backWheelOnGround++;
			}
		}
		if (contact.getFixtureA() == sensor || contact.getFixtureB() == sensor) {
			if ((bA == ground || bB == ground)) {
				sensorOnGround++;
			}
		}

		// Called with both orders, because Box2D does not fix which fixture of a pair is A.
		testIfCrushable(contact.getFixtureA().getBody(), contact.getFixtureB()
				.getBody());

		testIfCrushable(contact.getFixtureB().getBody(), contact.getFixtureA()
				.getBody());

	}

	/**
	 * Crushes bodyA when it is marked "Crushable" and is hit by the frame, or by a wheel moving
	 * downward faster than 1 m/s.
	 */
	private void testIfCrushable(Body bodyA, Body bodyB) {
		if (bodyA.getUserData() instanceof String
				&& bodyA.getUserData().equals("Crushable")) {
			if (bodyB == frontWheel && frontWheel.getLinearVelocity().y < -1
					|| bodyB == backWheel
					&& backWheel.getLinearVelocity().y < -1 || bodyB == frame) {
				level.Crush(bodyA);
			}
		}
	}

	/**
	 * Replaces the body that contact tests compare against, for example when a new level's ground
	 * is built; the other arguments are not read here.
	 */
	public void setGround(Body ground, int lev, int pack, float bikeStartY2) {
		this.ground = ground;
	}

	/**
	 * Mirrors beginContact so the wheel and sensor counters return to zero when contacts end.
	 */
	@Override
	public void endContact(Contact contact) {
		Body bA = contact.getFixtureA().getBody();
		Body bB = contact.getFixtureB().getBody();

		if (bA == frontWheel || bB == frontWheel) {
			if (bA == ground || bB == ground) {
				frontWheelOnGround--;
			} else if (bA.getUserData() instanceof String
					&& bA.getUserData().equals("Crushable") || bB.getUserData() instanceof String
					&& bB.getUserData().equals("Crushable")) {
				frontWheelOnGround--;
			}

		}
		if (bA == backWheel || bB == backWheel) {
			if (bA == ground || bB == ground) {
				backWheelOnGround--;
			} else if (bA.getUserData() instanceof String
					&& bA.getUserData().equals("Crushable") || bB.getUserData() instanceof String
					&& bB.getUserData().equals("Crushable")) {
				backWheelOnGround--;
			}
		}
		if (contact.getFixtureA() == sensor || contact.getFixtureB() == sensor) {
			if ((bA == ground || bB == ground)) {
				sensorOnGround--;
			}
		}

	}

	public Vector2 getFramePosition() {
		return frame.getPosition();
	}

	public Vector2 getFWheelPosition() {
		return frontWheel.getPosition();
	}

	public Vector2 getBWheelPosition() {
		return backWheel.getPosition();
	}

	public float getBWheelAngle() {
		return backWheel.getAngle();
	}

	public float getFWheelAngle() {
		return frontWheel.getAngle();
	}

	public float getFrameAngle() {
		return frame.getAngle();
	}

	/**
	 * Box2D calls preSolve before and postSolve after solving each touching contact, so each
	 * solver step decrements and then re-increments the counters. postSolve also runs the crush
	 * test again every step the contact persists.
	 */
	@Override
	public void postSolve(Contact arg0, ContactImpulse arg1) {
		beginContact(arg0);

	}

	@Override
	public void preSolve(Contact arg0, Manifold arg1) {
		endContact(arg0);

	}

	/**
	 * Wheel sprite positions in pixels, as set by update, unlike getFWheelPosition, which returns
	 * metres.
	 */
	public Point getFrontWheelPos() {

		return new Point(frontWheelSprite.getX(), frontWheelSprite.getY());
	}

	public Point getBackWheelPos() {

		return new Point(backWheelSprite.getX(), backWheelSprite.getY());
	}

	/**
	 * Switches update into the coasting and braking mode and makes move ignore input from then on.
	 */
	public void finished() {
		finished = true;
	}

	public boolean getFinished() {
		return finished;
	}

	public boolean isDead() {
		return dead;
	}


}
