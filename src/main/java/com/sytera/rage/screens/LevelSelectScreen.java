/*
 * Builds a two-row grid of level buttons for the current pack, shows locked sprites for levels
 * past the player's progress, and on touch release either starts a game or returns to pack
 * selection. The pack base turns a slot number into a global level index for the unlock check,
 * while the button label, the star lookup and Settings.level all use the number within the pack.
 * Locked slots leave null entries in lvl, and both loops in update skip them. update presses
 * buttons while the pointer is down and acts only on the point last touched when it lifts.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.menuentities.LevelStars;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class LevelSelectScreen extends Screen {

    private BackgroundRenderer renderer;

    private Entity main;

    /**
     * Holds one entry per level in the pack, indexed by level number minus one, and is null where
     * the level is locked.
     */
    private BaseButton[] lvl;
    private BaseButton backBtn;

    private boolean touching;
    private Vector3 touchPoint;

    public LevelSelectScreen(Game game) {
        super(game);

        game.getBase().showAdvert();
        game.getBase().moveAdvertHorizontally(2);
        game.getBase().moveAdvertVertically(2);

        renderer = new BackgroundRenderer(Assets.title.getTextureRegion("back"));

        main = new Entity();
        touchPoint = new Vector3();

        AVSprite title = new AVSprite(Assets.title.getTextureRegion("levelselect"));
        title.setPosition(-title.getWidth() / 2, -title.getHeight() / 2);
        main.addChild(title);

        lvl = new BaseButton[Settings.LEVELS_PER_PACK];

        // Example: if LEVELS_PER_PACK were 8, pack 2 gives a base of 8, so in-pack level 3 is
        // unlocked when levelUpTo is at least 11.
        int packBase = (Settings.pack - 1) * Settings.LEVELS_PER_PACK;

        // Multiplied by 113 these give x positions of about -243, -119, 6 and 130, which is a
        // column step of 1.1 * 113 = 124.3 units.
        float[] offset = new float[]{-2.15f, -1.05f, 0.05f, 1.15f};

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                // Half a pack per row, so row 0 holds levels 1..4 and row 1 holds 5..8.
                int num = i * Settings.LEVELS_PER_PACK / 2 + j + 1;
                if (Settings.levelUpTo >= packBase + num) {
                    lvl[num - 1] = getLevelButton(num);
                    lvl[num - 1].setPosition(offset[j] * 113, i == 0 ? -20 : -lvl[j].getHeight() - 30);
                    main.addChild(lvl[num - 1]);
                } else {
                    AVSprite lock = new AVSprite(Assets.title.getTextureRegion("locked"));
                    lock.setPosition(offset[j] * 113, i == 0 ? -20 : -lock.getHeight() - 30);
                    main.addChild(lock);
                }
            }
        }

        AVSprite bun = new AVSprite(Assets.title.getTextureRegion("backBtn"));
        AVSprite bpr = new AVSprite(Assets.title.getTextureRegion("backPressed"));
        backBtn = new BaseButton(bun, bpr);
        main.addChild(backBtn);
        backBtn.setPosition(-Game.getScreenWidth() / 2 + 5, -Game.getScreenHeight() / 2 + 5);
    }

    private BaseButton getLevelButton(int level) {

        Entity unpressed = new Entity();
        Entity pressed = new Entity();

        AVSprite btn = new AVSprite(Assets.title.getTextureRegion("levelBtn"));
        AVSprite pr = new AVSprite(Assets.title.getTextureRegion("levelPressed"));

        unpressed.addChild(btn);
        pressed.addChild(pr);

        // The texture for the number is looked up by the level's decimal text. It is centred on
        // the button and raised 10 units, and a separate copy is built for the pressed state.
        AVSprite number = new AVSprite(Assets.title.getTextureRegion("" + level));
        number.setPosition(btn.getX() + btn.getWidth() / 2 - number.getWidth() / 2, btn.getY()
                + btn.getHeight() / 2 - number.getHeight() / 2 + 10);
        unpressed.addChild(number);
        number = new AVSprite(Assets.title.getTextureRegion("" + level));
        number.setPosition(pr.getX() + pr.getWidth() / 2 - number.getWidth() / 2, pr.getY()
                + pr.getHeight() / 2 - number.getHeight() / 2 + 10);
        pressed.addChild(number);

        // The star count is read once and drawn in both states, starting at the button's
        // horizontal middle and 7 units up.
        int stars = Settings.getLevelStars(Settings.pack, level);
        LevelStars s1 = new LevelStars(stars);
        LevelStars s2 = new LevelStars(stars);
        s1.setPosition(btn.getWidth() / 2, 7);
        s2.setPosition(pr.getWidth() / 2, 7);

        unpressed.addChild(s1);
        pressed.addChild(s2);
        return new BaseButton(unpressed, pressed);
    }

    @Override
    public void update(float deltaTime) {
        // There is no separate first-frame case here. Every frame of a touch unprojects the
        // pointer and tests all the buttons, and their results are ignored until release.
        if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            touching = true;

            for (int i = 0; i < lvl.length; i++) {
                if (lvl[i] == null)
                    continue;

                lvl[i].contains(touchPoint.x, touchPoint.y);
            }

            backBtn.contains(touchPoint.x, touchPoint.y);

        } else {
            if (touching) {
                touching = false;

                for (int i = 0; i < lvl.length; i++) {
                    if (lvl[i] == null)
                        continue;

                    // Buttons are checked in level order, so the first hit wins, and the return
                    // stops the back button from also being tested.
                    if (lvl[i].contains(touchPoint.x, touchPoint.y)) {
                        // The loading screen is shown before GameScreen is built. Settings.level
                        // must be set first, because it holds the in-pack number i + 1.
                        game.getBase().showLoadingScreen();
                        Settings.level = i + 1;
                        game.setScreen(new GameScreen(game));
                        return;
                    }
                }

                if (backBtn.contains(touchPoint.x, touchPoint.y)) {
                    game.setScreen(new PackSelectScreen(game));
                    return;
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
        // Does the same as releasing on the back button.
        game.setScreen(new PackSelectScreen(game));
    }
}
