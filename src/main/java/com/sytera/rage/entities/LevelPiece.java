/*
 * A level sprite that skips drawing when its axis-aligned bounding box lies outside a window
 * around Level.LEVEL_X and Level.LEVEL_Y. calculateBounds works out that box from the scaled,
 * rotated rectangle and stores it; draw only reads the stored values, so calculateBounds must run
 * again after any change of position, scale or rotation, and until its first call all four bounds
 * are 0.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.rage.physics.Level;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class LevelPiece extends AVSprite {

    private double leftX, rightX, topY, baseY;
    float left, right;

    public LevelPiece(final AVTextureRegion t) {
        super(t);
    }

    @Override
    public void draw(final SpriteBatch spriteBatch) {
        // The window is LEVEL_X plus or minus half the screen width across, and from LEVEL_Y minus
        // half the screen height up to LEVEL_Y plus a full screen height; with LEVEL_Y 0 and
        // height 480 the piece is drawn only if topY is at least -240 and baseY at most 480.
        if (this.leftX > Level.LEVEL_X + Game.getScreenWidth() / 2) {
            return;
        }
        if (this.rightX < Level.LEVEL_X - Game.getScreenWidth() / 2) {
            return;
        }
        if (this.topY < Level.LEVEL_Y - Game.getScreenHeight() / 2) {
            return;
        }
        if (this.baseY > Level.LEVEL_Y + Game.getScreenHeight()) {
            return;
        }

        super.draw(spriteBatch);
    }

    /**
     * Builds the four corners of the scaled rectangle, rotates three of them about the base-left
     * corner by getRotation, then takes the min and max of x and y over all four.
     */
    public void calculateBounds() {
        Point baseLeft, topLeft, topRight, baseRight;
        baseLeft = new Point(this.getX(), this.getY());
        topLeft = new Point(this.getX(), this.getY() + this.getHeight() * this.getScaleY());
        topRight = new Point(this.getX() + this.getWidth() * this.getScaleX(), this.getY() + this.getHeight() * this.getScaleY());
        baseRight = new Point(this.getX() + this.getWidth() * this.getScaleX(), this.getY());

        topLeft = AVMathFunctions.rotatePoint(topLeft, baseLeft, this.getRotation());
        topRight = AVMathFunctions.rotatePoint(topRight, baseLeft, this.getRotation());
        baseRight = AVMathFunctions.rotatePoint(baseRight, baseLeft, this.getRotation());

        // For example an unrotated piece at (10, 20), 50 wide and 30 high at scale 1, gives leftX
        // 10, rightX 60, baseY 20 and topY 50.
        this.rightX = baseLeft.x;
        if (topLeft.x > this.rightX) {
            this.rightX = topLeft.x;
        }
        if (topRight.x > this.rightX) {
            this.rightX = topRight.x;
        }
        if (baseRight.x > this.rightX) {
            this.rightX = baseRight.x;
        }

        this.leftX = baseLeft.x;
        if (topLeft.x < this.leftX) {
            this.leftX = topLeft.x;
        }
        if (topRight.x < this.leftX) {
            this.leftX = topRight.x;
        }
        if (baseRight.x < this.leftX) {
            this.leftX = baseRight.x;
        }

        this.topY = baseLeft.y;
        if (topLeft.y > this.topY) {
            this.topY = topLeft.y;
        }
        if (topRight.y > this.topY) {
            this.topY = topRight.y;
        }
        if (baseRight.y > this.topY) {
            this.topY = baseRight.y;
        }

        this.baseY = baseLeft.y;
        if (topLeft.y < this.baseY) {
            this.baseY = topLeft.y;
        }
        if (topRight.y < this.baseY) {
            this.baseY = topRight.y;
        }
        if (baseRight.y < this.baseY) {
            this.baseY = baseRight.y;
        }

    }
}
