/*
 * A scrolling background of five tiles, b1 to b5, laid end to end and moved as a whole at a
 * fraction of the level position. setPos moves the entity, then moves any tile that has left the
 * screen to the far end of the chain so the strip keeps covering the view. Those moves change tile
 * positions for good, so reset is needed to restore the starting layout.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;

public class Parallax extends Entity {

    private AVSprite b1, b2, b3, b4, b5;

    public Parallax() {

        this.b1 = new AVSprite(Assets.background.getTextureRegion("b1"));
        this.b2 = new AVSprite(Assets.background.getTextureRegion("b2"));
        // Each tile starts at the previous tile's right edge using unscaled width; b1 keeps its
        // default position here, while reset places it at (0, 0).
        this.b2.setPosition(this.b1.getX() + this.b1.getWidth(), this.b1.getY());
        this.b3 = new AVSprite(Assets.background.getTextureRegion("b3"));
        this.b3.setPosition(this.b2.getX() + this.b2.getWidth(), this.b1.getY());
        this.b4 = new AVSprite(Assets.background.getTextureRegion("b4"));
        this.b4.setPosition(this.b3.getX() + this.b3.getWidth(), this.b1.getY());
        this.b5 = new AVSprite(Assets.background.getTextureRegion("b5"));
        this.b5.setPosition(this.b4.getX() + this.b4.getWidth(), this.b1.getY());

        this.addChild(this.b1);
        this.addChild(this.b2);
        this.addChild(this.b3);
        this.addChild(this.b4);
        this.addChild(this.b5);
    }

    public void reset() {
        this.b1.setPosition(0, 0);
        this.b2.setPosition(this.b1.getX() + this.b1.getWidth(), this.b1.getY());
        this.b3.setPosition(this.b2.getX() + this.b2.getWidth(), this.b1.getY());
        this.b4.setPosition(this.b3.getX() + this.b3.getWidth(), this.b1.getY());
        this.b5.setPosition(this.b4.getX() + this.b4.getWidth(), this.b1.getY());
        this.x = 0;
        this.y = 0;

    }

    public void setPos(final float levelXPos, final float levelYPos) {
        // The old x is kept so the direction of motion can be found after the update.
        float lastX = this.x;
        this.y = -Game.getScreenHeight()/2 + levelYPos / 10;
        // x follows a fifth of the level x and y a tenth of the level y, so the background moves
        // slower than the level.
        this.x = -Game.getActualScreenWidth()/2 + levelXPos / 5;

        // A rising x carries tiles right, so a tile whose left edge, at getX() + x, passes the
        // right screen edge moves to just before the next tile in the order b5, b4, b3, b2, b1,
        // with b5 going before b1. Checking from b5 down uses each neighbour's new place, so
        // several tiles can move in one call and still touch.
        if (lastX < this.x) {// we are moving right

            if (this.b5.getX() + this.x > Game.getScreenWidth() / 2) {
                this.b5.setPosition(this.b1.getX() - this.b5.getWidth() * this.b5.getScaleX(), this.b5.getY());
            }
            if (this.b4.getX() + this.x > Game.getScreenWidth() / 2) {
                this.b4.setPosition(this.b5.getX() - this.b4.getWidth() * this.b4.getScaleX(), this.b4.getY());
            }
            if (this.b3.getX() + this.x > Game.getScreenWidth() / 2) {
                this.b3.setPosition(this.b4.getX() - this.b3.getWidth() * this.b3.getScaleX(), this.b3.getY());
            }
            if (this.b2.getX() + this.x > Game.getScreenWidth() / 2) {
                this.b2.setPosition(this.b3.getX() - this.b2.getWidth() * this.b2.getScaleX(), this.b2.getY());
            }
            if (this.b1.getX() + this.x > Game.getScreenWidth() / 2) {
                this.b1.setPosition(this.b2.getX() - this.b1.getWidth() * this.b1.getScaleX(), this.b1.getY());
            }

        } else {// we are moving back

            // With x falling or unchanged, a tile whose right edge has passed the left screen edge
            // moves to just after the tile before it, with b1 going after b5; checking from b1 up
            // keeps the chain touching.
            if (this.b1.getX() + this.x + this.b1.getWidth() * this.b1.getScaleX() < -Game.getScreenWidth() / 2) {
                this.b1.setPosition(this.b5.getX() + this.b5.getWidth() * this.b5.getScaleX(), this.b1.getY());
            }
            if (this.b2.getX() + this.x + this.b2.getWidth() * this.b2.getScaleX() < -Game.getScreenWidth() / 2) {
                this.b2.setPosition(this.b1.getX() + this.b1.getWidth() * this.b1.getScaleX(), this.b2.getY());
            }
            if (this.b3.getX() + this.x + this.b3.getWidth() * this.b3.getScaleX() < -Game.getScreenWidth() / 2) {
                this.b3.setPosition(this.b2.getX() + this.b2.getWidth() * this.b2.getScaleX(), this.b3.getY());
            }
            if (this.b4.getX() + this.x + this.b4.getWidth() * this.b4.getScaleX() < -Game.getScreenWidth() / 2) {
                this.b4.setPosition(this.b3.getX() + this.b3.getWidth() * this.b3.getScaleX(), this.b4.getY());
            }
            if (this.b5.getX() + this.x + this.b5.getWidth() * this.b5.getScaleX() < -Game.getScreenWidth() / 2) {
                this.b5.setPosition(this.b4.getX() + this.b4.getWidth() * this.b4.getScaleX(), this.b5.getY());
            }

        }
    }

}
