/*
 * A full-screen overlay drawn straight through the SpriteBatch only while a flag is set; show and
 * hide switch the flag and canBeSeen reports it. The texture regions are looked up by name on
 * every draw.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class NewsScreen extends Entity {

    private boolean vis;

    @Override
    public void draw(SpriteBatch spriteBatch) {
        if (this.vis) {
            // Coordinates take the screen centre as origin: the background fills the screen, a
            // 4-high line sits 110 below the top from 65 past the left edge, and two images sit
            // 105 below the top, one 70 from the left and one starting 354 from the right.
            spriteBatch.draw(Assets.bike.getTextureRegion("newsback"), -Game.getScreenWidth() / 2, -Game.getScreenHeight() / 2, Game.getScreenWidth(), Game.getScreenHeight());
            spriteBatch.draw(Assets.bike.getTextureRegion("newsline"), -Game.getScreenWidth() / 2 + 65, Game.getScreenHeight() / 2 - 110, Game.getScreenWidth() - 70, 4);
            spriteBatch.draw(Assets.bike.getTextureRegion("newsleft"), -Game.getScreenWidth() / 2 + 70, Game.getScreenHeight() / 2 - 105);
            spriteBatch.draw(Assets.bike.getTextureRegion("newsright"), Game.getScreenWidth() / 2 - 354, Game.getScreenHeight() / 2 - 105);
        }
    }

    public void show() {
        this.vis = true;
    }

    public void hide() {
        this.vis = false;
    }

    public boolean canBeSeen() {
        return this.vis;
    }

}
