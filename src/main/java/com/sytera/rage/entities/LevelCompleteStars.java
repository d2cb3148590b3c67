/*
 * Shows up to three "star big1" sprites over three "star big2" sprites at the same places and
 * grows the earned ones from zero scale one after another, with a sound as each starts. setStars
 * chooses and resets the stars; update then drives the growth frame by frame. The played flags
 * keep each sound to one playback per setStars call.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;
import com.sytera.rage.SoundIndex;
import com.sytera.sound.SoundPlayer;

public class LevelCompleteStars extends Entity {

    /**
     * s1 to s3 are the ones setStars hides and update rescales; l1 to l3 are only positioned here.
     */
    private AVSprite s1, s2, s3, l1, l2, l3;
    private boolean played1, played2, played3;
    private SoundPlayer soundPlayer;

    public LevelCompleteStars(final SoundPlayer sp) {

        this.soundPlayer = sp;

        this.s1 = new AVSprite(Assets.bike.getTextureRegion("star big1"));
        this.s2 = new AVSprite(Assets.bike.getTextureRegion("star big1"));
        this.s3 = new AVSprite(Assets.bike.getTextureRegion("star big1"));

        // Sets each star's scale centre to its middle so the growth runs from that point.
        this.s1.setScaleCenter(this.s1.getWidth() / 2, this.s1.getHeight() / 2);
        this.s2.setScaleCenter(this.s2.getWidth() / 2, this.s2.getHeight() / 2);
        this.s3.setScaleCenter(this.s3.getWidth() / 2, this.s3.getHeight() / 2);

        this.l1 = new AVSprite(Assets.bike.getTextureRegion("star big2"));
        this.l2 = new AVSprite(Assets.bike.getTextureRegion("star big2"));
        this.l3 = new AVSprite(Assets.bike.getTextureRegion("star big2"));

        // Lays the three slots side by side with the middle one centred on the origin: s1 spans
        // -1.5w to -0.5w, s2 -0.5w to 0.5w, s3 0.5w to 1.5w.
        this.s2.setPosition(-this.s2.getWidth() / 2, 0);
        this.l2.setPosition(-this.l2.getWidth() / 2, 0);

        this.s1.setPosition(-this.s1.getWidth() * 1.5f, 0);
        this.l1.setPosition(-this.l1.getWidth() * 1.5f, 0);

        this.s3.setPosition(this.s3.getWidth() * 0.5f, 0);
        this.l3.setPosition(this.l3.getWidth() * 0.5f, 0);

        this.addChild(this.l1);
        this.addChild(this.l2);
        this.addChild(this.l3);
        this.addChild(this.s1);
        this.addChild(this.s2);
        this.addChild(this.s3);

    }

    /**
     * Cases fall through, so 3 also runs the steps for 2 and 1, and 2 also runs 1; any other
     * value, such as 0, leaves all three hidden. Only the stars shown get scale 0 and a cleared
     * sound flag.
     */
    public void setStars(final int stars) {
        this.s1.visible = false;
        this.s2.visible = false;
        this.s3.visible = false;
        switch (stars) {

            case 3:
                this.s3.visible = true;
                this.s3.setScale(0, 0);
                this.played3 = false;
            case 2:
                this.s2.visible = true;
                this.s2.setScale(0, 0);
                this.played2 = false;
            case 1:
                this.s1.visible = true;
                this.s1.setScale(0, 0);
                this.played1 = false;
                break;
        }
    }

    /**
     * Grows only the first star whose scaleX is still below 1, so stars fill in the order s1, s2,
     * s3. Scale rises by 3 per second, about a third of a second per star; at deltaTime 0.016 each
     * frame adds 0.048, so a star needs 21 frames.
     */
    public void update(final float deltaTime) {
        if (this.s1.getScaleX() < 1) {
            // The flag makes the sound play on the first growth frame only.
            if (!this.played1) {
                this.played1 = true;
                this.soundPlayer.playSound(SoundIndex.star);
            }
            float newscale = this.s1.getScaleX() + deltaTime * 3;
            this.s1.setScale(newscale, newscale);
        } else if (this.s2.getScaleX() < 1) {
            if (!this.played2) {
                this.played2 = true;
                this.soundPlayer.playSound(SoundIndex.star);
            }
            float newscale = this.s2.getScaleX() + deltaTime * 3;
            this.s2.setScale(newscale, newscale);

        } else if (this.s3.getScaleX() < 1) {
            if (!this.played3) {
                this.played3 = true;
                this.soundPlayer.playSound(SoundIndex.star);
            }
            float newscale = this.s3.getScaleX() + deltaTime * 3;
            this.s3.setScale(newscale, newscale);
        }
    }

}
