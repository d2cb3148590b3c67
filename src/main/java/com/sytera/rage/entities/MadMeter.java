/*
 * A gauge that joins a ProgressBar with three groups of star markers set at the Settings.rage1,
 * rage2 and rage3 thresholds as fractions of Settings.maxRage. Group s1 holds one star, s2 two and
 * s3 three, all centred across the bar. setProgress sets the fill from its argument but chooses
 * which groups to show from the shared Settings.rage value.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.ProgressBar;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MadMeter extends Entity {
    private ProgressBar progbar;
    public Entity s1, s2, s3;

    public MadMeter(final TextureRegion bar, final TextureRegion fill, boolean vert) {
        this.progbar = new ProgressBar(bar, fill, vert);
        this.addChild(this.progbar);

        this.s1 = new Entity();
        this.s2 = new Entity();
        this.s3 = new Entity();

        AVSprite star11 = new AVSprite(Assets.bike.getTextureRegion("star1"));
        // Stars in each group are centred on x 0: one star spans -0.5w to 0.5w, two overlap by
        // half a width to span -0.75w to 0.75w, three span -w to w.
        star11.setPosition(-star11.getWidth() / 2, 0);
        AVSprite star21 = new AVSprite(Assets.bike.getTextureRegion("star1"));
        star21.setPosition(-star21.getWidth() * 0.75f, 0);
        AVSprite star22 = new AVSprite(Assets.bike.getTextureRegion("star1"));
        star22.setPosition(-star22.getWidth() * 0.25f, 0);
        AVSprite star31 = new AVSprite(Assets.bike.getTextureRegion("star1"));
        star31.setPosition(-star31.getWidth() * 1, 0);
        AVSprite star32 = new AVSprite(Assets.bike.getTextureRegion("star1"));
        star32.setPosition(-star32.getWidth() * 0.5f, 0);
        AVSprite star33 = new AVSprite(Assets.bike.getTextureRegion("star1"));
        star33.setPosition(0, 0);

        this.s1.addChild(star11);
        this.s2.addChild(star21);
        this.s2.addChild(star22);
        this.s3.addChild(star31);
        this.s3.addChild(star32);
        this.s3.addChild(star33);

        this.addChild(this.s1);
        this.addChild(this.s2);
        this.addChild(this.s3);

        float p1 = Settings.rage1 / Settings.maxRage;
        float p2 = Settings.rage2 / Settings.maxRage;
        float p3 = Settings.rage3 / Settings.maxRage;
        // Markers are placed over a fixed 163-unit height, not the bar's measured height, and
        // lowered by half a star's height so each star's middle sits on its threshold; a threshold
        // fraction of 0.5 puts that middle at 81.5.
        float height = 163f;
        this.s1.x = this.progbar.getWidth() / 2;
        this.s2.x = this.progbar.getWidth() / 2;
        this.s3.x = this.progbar.getWidth() / 2;

        this.s1.y = (p1 * height) - star11.getHeight() / 2;
        this.s2.y = (p2 * height) - star11.getHeight() / 2;
        this.s3.y = (p3 * height) - star11.getHeight() / 2;
    }

    public void setProgress(final float p) {
        this.progbar.setProgress(p);
        // Tests run from the highest threshold down and use strict greater-than, so a rage equal
        // to a threshold does not yet show that group; a rage above rage2 but not above rage3
        // shows s1 and s2.
        if (Settings.rage > Settings.rage3) {
            this.s3.visible = true;
            this.s2.visible = true;
            this.s1.visible = true;
        } else if (Settings.rage > Settings.rage2) {
            this.s3.visible = false;
            this.s2.visible = true;
            this.s1.visible = true;
        } else if (Settings.rage > Settings.rage1) {
            this.s3.visible = false;
            this.s2.visible = false;
            this.s1.visible = true;
        } else {
            this.s3.visible = false;
            this.s2.visible = false;
            this.s1.visible = false;
        }
    }
}
