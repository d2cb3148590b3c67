/*
 * Builds the in-game controls and rage meter as children of one entity, in coordinates centred on
 * the screen, so x runs from minus to plus half the screen width. Buttons are placed relative to
 * screen corners and to each other, and getters expose them to other code. setRage forwards a
 * progress value to the MadMeter. enterPaused and exitPaused toggle the visibility of every
 * control except the meter.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;

public class HUD extends Entity {
    /**
     * These sprites are built in field initialisers, so Assets.bike must be loaded before a HUD is
     * constructed.
     */
    private AVSprite goButton = new AVSprite(Assets.bike.getTextureRegion("goButton"));
    private AVSprite turnButton = new AVSprite(Assets.bike.getTextureRegion("turntruck"));
    private AVSprite backButton = new AVSprite(Assets.bike.getTextureRegion("backButton"));
    private AVSprite resetButton = new AVSprite(Assets.bike.getTextureRegion("restartButton"));
    private AVSprite pauseButton = new AVSprite(Assets.bike.getTextureRegion("pauseButton"));
    private AVSprite leanLeftBtn = new AVSprite(Assets.bike.getTextureRegion("leanleft"));
    private Entity leanRightBtn = new Entity();

    private AVSprite truck;

    private MadMeter madMeter;

    public HUD() {
        leanRightBtn.addChild(new AVSprite(Assets.bike.getTextureRegion("leanright")));
        // An invisible copy, offset by half a sprite width, sits beside the visible lean-right
        // image inside the same entity, so the entity's children extend to the right without
        // drawing anything there.
        AVSprite invis = new AVSprite(Assets.bike.getTextureRegion("leanright"));
        invis.setPosition(invis.getWidth()/2,0);
        invis.visible = false;
        leanRightBtn.addChild(invis);

        addChild(goButton);
        addChild(turnButton);
        addChild(backButton);
        addChild(resetButton);
        addChild(pauseButton);
        addChild(leanLeftBtn);
        addChild(leanRightBtn);

        // Bottom-right corner with 5-unit margins, using the scaled width; on an 800 by 480
        // screen, a 100-wide button at scale 1 lands at x 295, y -235.
        goButton.setPosition(Game.getScreenWidth() / 2 -
                goButton.getWidth() * goButton.getScaleX() - 5,
                -Game.getScreenHeight() / 2 + 5);

        // Back sits 5 units left of go, on the same bottom row.
        backButton.setPosition(goButton.getX()- backButton.getWidth()*backButton.scaleX - 5,
                -Game.getScreenHeight() / 2 + 5);
        // Turn sits at the left edge but one row up: its y is the back button's top plus 5.
        turnButton.setPosition(-Game.getScreenWidth() / 2 + 5,
                backButton.getY() + backButton.getHeight()*backButton.scaleY + 5);

        // Lean left takes the bottom-left corner, and lean right follows it after a 20-unit gap.
        leanLeftBtn.setPosition(-Game.getScreenWidth() / 2 + 5, -Game.getScreenHeight() / 2 + 5);
        leanRightBtn.setPosition(leanLeftBtn.getX() + leanLeftBtn.getWidth()*leanLeftBtn.getScaleX() + 20,
                -Game.getScreenHeight() / 2 + 5);


        // Pause sits in the top-right corner, and reset sits 5 units to its left.
        pauseButton.setPosition(
                (Game.getScreenWidth() * (1f / 2f) - pauseButton.getWidth() - 5),
                (Game.getScreenHeight() * (1f / 2f) - pauseButton.getHeight() - 5));

        resetButton.setPosition(pauseButton.getX() - resetButton.getWidth()*resetButton.getScaleX() - 5,
                Game.getScreenHeight() * (1f / 2f) - resetButton.getHeight() - 5);

        madMeter = new MadMeter(Assets.bike.getTextureRegion("bar-empty"), Assets.bike.getTextureRegion("bar-fill"), true);
        // The meter hugs the left edge at vertical centre.
        madMeter.setPosition(-Game.getScreenWidth()/2+10,0);
        addChild(madMeter);

        truck = new AVSprite(Assets.bike.getTextureRegion("buytruck"));
        // The buy-truck button is centred horizontally against the top edge.
        truck.setPosition(-truck.getWidth()/2, Game.getScreenHeight()/2 - truck.getHeight());
        addChild(truck);
    }

    public void update(float delta) {


    }

    public AVSprite getTruckBtn() {
        return truck;
    }
    public AVSprite getResetButton() {
        return resetButton;
    }

    public Entity getGoButton() {
        return goButton;
    }

    public Entity getBackButton() {
        return backButton;
    }

    public Entity getPauseButton() {
        return pauseButton;
    }

    public Entity getTurnButton() {
        return turnButton;
    }

    public Entity getLeanLeft() {
        return leanLeftBtn;
    }

    public Entity getLeanRight() {
        return leanRightBtn;
    }

    public void setRage(float progress) {
        madMeter.setProgress(progress);
    }

    /**
     * Hides every control except the rage meter; exitPaused restores exactly the same set.
     */
    public void enterPaused() {
        goButton.visible = false;
        backButton.visible = false;
        leanLeftBtn.visible = false;
        leanRightBtn.visible = false;
        turnButton.visible = false;
        pauseButton.visible = false;
        resetButton.visible = false;
        truck.visible = false;
    }
    public void exitPaused() {
        goButton.visible = true;
        backButton.visible = true;
        leanLeftBtn.visible = true;
        leanRightBtn.visible = true;
        turnButton.visible = true;
        pauseButton.visible = true;
        resetButton.visible = true;
        truck.visible = true;
    }
}
