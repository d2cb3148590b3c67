/*
 * Builds the end-of-level panel: a background sprite anchored just above a reserved strip at the
 * bottom of the screen, three buttons in a row along its lower edge, and a star bar over its
 * middle. Callers fetch the buttons through the getters to attach actions, call setStars once the
 * result is known, then call update every frame so the stars animate in. getAdvertHeightValue
 * turns the panel's top edge into a fraction of screen height.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.sound.SoundPlayer;

public class LevelCompleteScreen extends Entity {
    private final AVSprite back = new AVSprite(
            Assets.barrelsexplode.getTextureRegion("levelcomplete"));

    private final BaseButton nextButton;
    private final BaseButton menuButton;
    private final BaseButton restartButton;

    private final LevelCompleteStars starBar;

    public LevelCompleteScreen(final float adHeight, final SoundPlayer sp) {
        // Centres the panel on the parent's x origin and puts its bottom 1 unit above the adHeight
        // strip, measured from a screen bottom at -screenHeight/2; for example screen height 480
        // and adHeight 50 give y = -240 + 50 + 1 = -189.
        this.back.setPosition(-this.back.getWidth() / 2.0f, -Game.getScreenHeight() / 2 + adHeight + 1);
        this.addChild(this.back);

        AVSprite pr = new AVSprite(Assets.barrelsexplode.getTextureRegion("nextLevelPressed"));
        AVSprite unpr = new AVSprite(Assets.barrelsexplode.getTextureRegion("nextLevelBtn"));
        this.nextButton = new BaseButton(unpr, pr);
        this.addChild(this.nextButton);
        this.nextButton.scaleX = 0.75f;
        this.nextButton.scaleY = 0.8f;

        pr = new AVSprite(Assets.barrelsexplode.getTextureRegion("menu2Pressed"));
        unpr = new AVSprite(Assets.barrelsexplode.getTextureRegion("menu2Btn"));
        this.menuButton = new BaseButton(unpr, pr);
        this.addChild(this.menuButton);

        pr = new AVSprite(Assets.bike.getTextureRegion("restartPressed"));
        unpr = new AVSprite(Assets.bike.getTextureRegion("restartBtn"));
        this.restartButton = new BaseButton(unpr, pr);
        this.addChild(this.restartButton);
        this.restartButton.scaleX = 0.75f;
        this.restartButton.scaleY = 0.75f;

        this.menuButton.scaleX = 0.75f;
        this.menuButton.scaleY = 0.75f;

        // Buttons run menu, restart, next, each starting 10 units after the previous one's scaled
        // width and 5 above the panel bottom, so the scale assignments above must come first; for
        // example a 100-wide menu button at scale 0.75 puts restart at back.x + 10 + 75 + 10.
        this.menuButton.setPosition(this.back.getX() + 10, this.back.getY() + 5);
        this.restartButton.setPosition(this.menuButton.getX() + this.menuButton.getWidth() * this.menuButton.scaleX + 10, this.back.getY() + 5);
        this.nextButton.setPosition(this.restartButton.getX() + this.restartButton.getWidth() * this.restartButton.scaleX + 10, this.back.getY() + 5);

        this.starBar = new LevelCompleteStars(sp);
        this.addChild(this.starBar);
        // LevelCompleteStars centres its middle star on its own origin, so the middle star sits a
        // quarter of the panel's width in and 50 units below its half height.
        this.starBar.setPosition(this.back.getX() + this.back.getWidth() / 4, this.back.getY() + this.back.getHeight() / 2 - 50);
    }

    /**
     * Only the star bar animates; the panel and buttons are static.
     */
    public void update(final float deltaTime) {
        this.starBar.update(deltaTime);
    }

    public void setStars(final int stars) {
        this.starBar.setStars(stars);
    }

    public BaseButton getNextButton() {
        return this.nextButton;
    }

    public BaseButton getMenuButton() {
        return this.menuButton;
    }

    public BaseButton getRestartButton() {
        return this.restartButton;
    }

    /**
     * Returns (screenHeight/2 - panelTop + 112) / (screenHeight - 128); for example with screen
     * height 480 and the panel top at y = 100 this is (240 - 100 + 112) / 352 = 252 / 352 ≈ 0.716.
     */
    public float getAdvertHeightValue() {
        float height = Game.getScreenHeight() - (128);
        float offset = ((Game.getScreenHeight() / 2) - (this.back.getY() + this.back.getHeight()) + 112);
        return (offset / height);
    }

}
