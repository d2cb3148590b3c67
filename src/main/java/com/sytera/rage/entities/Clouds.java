/*
 * Scrolls a strip of three identical cloud sprites slowly leftward and wraps it back by one cloud
 * width, so the strip appears endless.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;

public class Clouds extends Entity{

    private AVSprite cloud1;

    public Clouds(){
        // Starts at the left screen edge in centre-based coordinates.
        x = -Game.getScreenWidth()/2;
        cloud1 = new AVSprite(Assets.background.getTextureRegion("cloud"));
        cloud1.setRotation(-90);
        AVSprite cloud2 = new AVSprite(Assets.background.getTextureRegion("cloud"));
        cloud2.setRotation(-90);
        // The sprites are rotated -90 degrees, so height times scaleY is each cloud's horizontal
        // extent, which places the clouds end to end.
        cloud2.setPosition(cloud1.getX()+cloud1.getHeight()*cloud1.getScaleY(),cloud1.getY());
        AVSprite cloud3 = new AVSprite(Assets.background.getTextureRegion("cloud"));
        cloud3.setRotation(-90);
        cloud3.setPosition(cloud2.getX()+cloud2.getHeight()*cloud2.getScaleY(), cloud1.getY());

        addChild(cloud1);
        addChild(cloud2);
        addChild(cloud3);

    }

    public void update(float delta) {


        // Moves 40 units per second, which is 0.64 units per frame at a delta of 0.016.
        x -= 40*delta;

        // After drifting one cloud width past the start, the strip jumps right by that width; with
        // an 800-wide screen and 400-wide clouds, x goes from just below -800 back to about -400,
        // which looks unchanged because the clouds are identical.
        if(x < -Game.getScreenWidth()/2-cloud1.getHeight()*cloud1.getScaleY()){
            x+= cloud1.getHeight()*cloud1.getScaleY();
        }

    }
}
