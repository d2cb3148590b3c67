/*
 * A pause window centred on the origin with resume, restart and menu buttons stacked down its
 * middle; callers fetch the buttons through the getters to attach actions. getButton builds each
 * BaseButton with the sprites in the same order LevelCompleteScreen uses.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.rage.Assets;

public class PauseScreen extends Entity {
    private BaseButton resumeBtn, restartBtn, menuBtn;

    public PauseScreen() {

        AVSprite back = new AVSprite(Assets.bike.getTextureRegion("pausewindow"));
        back.setPosition(-back.getWidth() / 2, -back.getHeight() / 2);
        this.addChild(back);

        AVSprite resume1 = new AVSprite(Assets.bike.getTextureRegion("resumeBtn"));
        AVSprite resume2 = new AVSprite(Assets.bike.getTextureRegion("resumePressed"));
        this.resumeBtn = this.getButton(resume1, resume2);

        AVSprite restart1 = new AVSprite(Assets.bike.getTextureRegion("restartBtn"));
        AVSprite restart2 = new AVSprite(Assets.bike.getTextureRegion("restartPressed"));
        this.restartBtn = this.getButton(restart1, restart2);

        AVSprite menu1 = new AVSprite(Assets.bike.getTextureRegion("menuBtn"));
        AVSprite menu2 = new AVSprite(Assets.bike.getTextureRegion("menuPressed"));
        this.menuBtn = this.getButton(menu1, menu2);

        // The resume button's top sits 100 below the window top and each later button 10 below the
        // one above, using unscaled heights; a 400-high window with 60-high buttons puts them at y
        // 40, -30 and -100.
        this.resumeBtn.setPosition(-this.resumeBtn.getWidth() / 2, (back.getY() + back.getHeight()) - this.resumeBtn.getHeight() - 100);
        this.restartBtn.setPosition(-this.restartBtn.getWidth() / 2, this.resumeBtn.getY() - this.restartBtn.getHeight() - 10);
        this.menuBtn.setPosition(-this.menuBtn.getWidth() / 2, this.restartBtn.getY() - this.menuBtn.getHeight() - 10);

        this.addChild(this.resumeBtn);
        this.addChild(this.restartBtn);
        this.addChild(this.menuBtn);
    }

    private BaseButton getButton(final AVSprite t1, final AVSprite t2) {
        return new BaseButton(t1, t2);
    }

    public BaseButton getResumeBtn() {
        return this.resumeBtn;
    }

    public BaseButton getRestartBtn() {
        return this.restartBtn;
    }

    public BaseButton getMenuBtn() {
        return this.menuBtn;
    }

}
