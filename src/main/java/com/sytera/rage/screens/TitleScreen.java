/*
 * Shows the title menu with a logo in the top-left and start and more-games buttons along the
 * bottom-right, and hides the advert while it is open. update tests both buttons against the
 * pointer while it is down. On the frame the touch lifts, it checks the point last touched: start
 * opens truck selection and more games calls the platform's more-games action. The system back key
 * ends the game through the platform base.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class TitleScreen extends Screen {

    private BackgroundRenderer renderer;

    private Entity main;
    private BaseButton startBtn;
    private BaseButton moreBtn;
    private AVSprite logo;
    private boolean touching;
    private Vector3 touchPoint;

    public TitleScreen(Game game) {
        super(game);

        game.getBase().hideAdvert();
        game.getBase().moveAdvertHorizontally(1);
        game.getBase().moveAdvertVertically(2);

        renderer = new BackgroundRenderer(Assets.title.getTextureRegion("back"));

        main = new Entity();
        touchPoint = new Vector3();

        AVSprite stun = new AVSprite(Assets.title.getTextureRegion("startBtn"));
        AVSprite stpr = new AVSprite(Assets.title.getTextureRegion("startPressed"));
        startBtn = new BaseButton(stun, stpr);
        // Puts the start button's right edge 5 units in from the right edge of the screen and its
        // bottom 5 units above the bottom.
        startBtn.setPosition(Game.getScreenWidth() / 2 - startBtn.getWidth() - 5, -Game.getScreenHeight() / 2 + 5);
        main.addChild(startBtn);

        AVSprite mun = new AVSprite(Assets.title.getTextureRegion("moreGamesBtn"));
        AVSprite mpr = new AVSprite(Assets.title.getTextureRegion("moreGamesPressed"));
        moreBtn = new BaseButton(mun, mpr);
        // Places the more-games button to the left of the start button with a 5-unit gap, at the
        // same height.
        moreBtn.setPosition(startBtn.getX() - moreBtn.getWidth() - 5, -Game.getScreenHeight() / 2 + 5);
        main.addChild(moreBtn);

        logo = new AVSprite(Assets.title.getTextureRegion("logo"));
        main.addChild(logo);
        logo.setPosition(-Game.getScreenWidth() / 2 + 30, Game.getScreenHeight() / 2 - logo.getHeight() - 30);
    }

    @Override
    public void update(float deltaTime) {
        if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            touching = true;
            // The results are ignored while the pointer is down, and only the release branch acts
            // on a hit.
            startBtn.contains(touchPoint.x, touchPoint.y);
            moreBtn.contains(touchPoint.x, touchPoint.y);

        } else {
            if (touching) {
                touching = false;

                // Both buttons are tested against the last touched point on release.
                if (startBtn.contains(touchPoint.x, touchPoint.y))
                    game.setScreen(new TruckSelectScreen(game));
                if (moreBtn.contains(touchPoint.x, touchPoint.y)) {
                    game.getBase().showMoreGames();
                }

            }
        }
    }

    @Override
    public void present(float deltaTime) {
        renderer.render(main);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void backPressed() {
        // The system back key on this screen ends the game instead of moving to another screen.
        game.getBase().endGame();
    }
}
