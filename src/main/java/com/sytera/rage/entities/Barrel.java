/*
 * A breakable barrel that starts as an intact frame. When either of two given points, front or
 * back, comes within 60 units, it adds rage, plays a collapse animation and places a one-shot
 * explosion animation on a separate layer entity. The collapse animation is a child of the barrel
 * and is removed in update once it reaches its last frame. The explosion lives on the layer, and
 * shouldBeRemoved reports when it has reached its final frame. draw skips barrels far from
 * Level.LEVEL_X and LEVEL_Y.
 */
package com.sytera.rage.entities;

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

public class Barrel extends Entity{

    private final AVSpriteAnimation explosion;
    private final AVSpriteAnimation smash;
    private final Entity explosionLayer;
    private boolean exploded = false;
    private final SoundPlayer soundPlayer;

    public Barrel(float x, float y, float rotation, Entity explosionLayer, SoundPlayer soundPlayer){
        this.soundPlayer = soundPlayer;
        setPosition(x, y);
        setRotation(rotation);
        this.explosionLayer = explosionLayer;

        AVTextureRegion[] regions = new AVTextureRegion[31];
        // Builds 31 four-digit frame names: i from 0 to 8 gives explosion0001 to explosion0009,
        // and i from 9 to 30 uses one fewer zero, giving explosion0010 to explosion0031.
        for(int i = 0; i<31; i++){
            if(i>8){
                regions[i] = Assets.barrelsexplode.getTextureRegion("explosion00" +(i+1));

            } else {
                regions[i] = Assets.barrelsexplode.getTextureRegion("explosion000" +(i+1));

            }

        }

        // The offset (-90, -10) is rotated by the barrel's angle before it is added to the
        // position, so the blast keeps the same place relative to a tilted barrel.
        Point pos = new Point(-90, -10);
        pos = AVMathFunctions.rotatePoint(pos, new Point(0,0), rotation);
        explosion = new AVSpriteAnimation(regions, true);
        explosion.setPosition((float) (getX()+pos.x), (float)(getY()+pos.y));
        explosion.rotation = rotation;

        // Non-looping, so the explosion stops on its last frame, which shouldBeRemoved checks.
        explosion.setLooping(false);

        AVTextureRegion[] smashes = new AVTextureRegion[]{
                Assets.pack1.getTextureRegion("barrel"),
                Assets.pack1.getTextureRegion("barrelcollapse0001"),
                Assets.pack1.getTextureRegion("barrelcollapse0002"),
                Assets.pack1.getTextureRegion("barrelcollapse0003"),
                Assets.pack1.getTextureRegion("barrelcollapse0004"),
                Assets.pack1.getTextureRegion("barrelcollapse0005"),
                Assets.pack1.getTextureRegion("barrelcollapse0006"),
        };

        smash = new AVSpriteAnimation(smashes);
        smash.setLooping(false);
        // Frame 0 is the intact barrel; the animation is held stopped until testShouldExplode
        // restarts it from frame 0.
        smash.stop();

        addChild(smash);
    }

    public boolean shouldBeRemoved(){
        return explosion.onFinalFrame();
    }

    public AVSpriteAnimation getExplosion(){
        return explosion;
    }

    public void draw(SpriteBatch batch){
        // Skips drawing when the barrel is more than 0.7 screen widths or heights from LEVEL_X and
        // LEVEL_Y; on an 800-wide screen that means beyond 560 units to either side.
        if(x > Level.LEVEL_X + Game.getScreenWidth()*0.7 || x < Level.LEVEL_X - Game.getScreenWidth()*0.7 || y < Level.LEVEL_Y-Game.getScreenHeight()*0.7 || y > Level.LEVEL_Y+Game.getScreenHeight()*0.7){
            // off screen, skip drawing
        } else {
            super.draw(batch);
        }
    }

    public void testShouldExplode(Point front, Point back){
        Point mine = new Point(getX(), getY());
        double distance = AVMathFunctions.distanceBetweenPoints(mine, front);
        double distance2 = AVMathFunctions.distanceBetweenPoints(mine, back);

        // Call only while canExplode is true: this method does not consult exploded, and each hit
        // adds BARREL_RAGE and restarts both animations from frame 0.
        if(distance<60 || distance2<60){
            Settings.rage += Settings.BARREL_RAGE;
            exploded = true;
            smash.gotoAndPlay(0);
            explosionLayer.addChild(explosion);
            explosion.gotoAndPlay(0);
            soundPlayer.playSound(SoundIndex.barrel);
        }
    }

    public boolean canExplode(){
        if(exploded)
        return false;
        else
            return true;
    }



    @Override
    public void setRotation(float rotation) {
        super.rotation = rotation;
    }

    public void update() {
        // Once the collapse reaches its last frame, the animation is detached so the barrel no
        // longer draws it.
        if(smash.onFinalFrame()){
            removeChild(smash);
        }
    }
}
