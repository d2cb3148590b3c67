package com.sytera.rage.physics;

import com.sytera.gdxutils.Entity;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class BikePhysics extends Entity {

    /**
     * Gravity in world units per second squared; negative so bodies fall down the y axis.
     */
    private static final int GRAVITY = -12;

    /**
     * Pixels per Box2D metre: screen coordinates are divided by this, so 80 pixels become 2
     * metres.
     */
    public static final float PTM_RATIO = 40;
    private float leanValue = 0;
    private float frameCount = 0;
    private int direction;
    private World world;
    private int velocityIterations, positionIterations;
    private Level level;

    /**
     * Constructor for the bikePhysics.
     */
    public BikePhysics(SoundPlayer soundPlayer) {

        // GDX code for box2d.
        world = new World(new Vector2(0, GRAVITY), false);

        // set the number of interations for physics calculation.
        velocityIterations = 30;
        positionIterations = 30;

        level = new Level(world, PTM_RATIO, soundPlayer);
        addChild(level);

    }

    /**
     * Method to set the user defined controls.
     * 
     * @param dir
     *            - the direction to move in
     */
    public void setControls(int dir) {
        this.direction = dir;
    }

    /**
     * Sets the lean value for the bike/rider.
     * 
     * @param lv
     *            - the angle to lean the bike
     */
    public void setLeanValue(float lv) {
        this.leanValue = lv;
    }

    /**
     * Updates the bike and the physics.
     * 
     * @param deltaTime
     *            - the time between the last frame
     */
    public void update(float deltaTime) {
        // Drive input is applied once per update along the x axis only, before any physics steps
        // run.
        level.getBike().move(new Vector2(direction, 0), deltaTime);

        frameCount += deltaTime;
        int loops = 0;

        // fixed 60Hz steps, at most 10 per update
        while (frameCount > 1.0f / 60 && loops < 10) {
            loops++;
            frameCount -= 1.0f / 60;
            // The world always steps by the fixed 1/60 s, never by the raw deltaTime.
            world.step(1.0f / 60, velocityIterations, positionIterations);
            level.getBike().update(leanValue, deltaTime);
        }

        // The level update runs once per call, after all physics steps for this frame.
        level.update(deltaTime);

    }

    /**
     * @return true if we have reached the end of the level
     */
    public boolean hasBikeFinished() {
        return level.getBike().getFinished();
    }

    /**
     * Loads a new level
     */
    public void loadNewLevel() {
        level.loadNewLevel();
    }

    /**
     * Resets the bike and the level.
     */
    public void resetBike() {
        level.resetBike();
        level.resetLevel();
    }

    /**
     * 
     * @return World - bike physics world
     */
    public World getWorld() {
        return world;
    }

    /**
     * @return the xPos
     */
    public float getBikeX() {

        return level.getBike().getXPos();
    }

    /**
     * @return the yPos
     */
    public float getBikeY() {

        return level.getBike().getYPos();
    }

    /**
     * Returns the current bike object for this level
     * 
     * @return Truck - the bike simulation
     */
    public Truck getBike() {
        return level.getBike();
    }

    /**
     * Causes the bike to turn
     */
    public void turnTruck() {
        level.getBike().changeDirection();

    }

    /**
     * 
     * @return level xpos
     */
    public float getLevelX() {
        return level.getX();
    }

    /**
     * 
     * @return level ypos
     */
    public float getLevelY() {
        return level.getY();
    }
}
