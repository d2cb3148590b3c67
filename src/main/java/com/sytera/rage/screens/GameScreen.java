/*
 * Runs one level of play. The constructor builds an entity tree (sun, clouds, parallax, physics,
 * news overlay, HUD) that GameRenderer draws in present, while update advances the game each
 * frame. update picks its work from three flags: while playing it reads driving input and checks
 * for the finish, after the finish it drives the level-complete or truck-offer overlay, and while
 * paused it handles the pause menu or the truck offer. Progress, rage and the offer counters live
 * in static Settings fields, and Animator.paused is kept in step with pausing. Restarting or
 * advancing replaces this screen with a new GameScreen instance.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.animation.Animator;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.rage.entities.Clouds;
import com.sytera.rage.entities.HUD;
import com.sytera.rage.entities.LevelCompleteScreen;
import com.sytera.rage.entities.NewsScreen;
import com.sytera.rage.entities.Parallax;
import com.sytera.rage.entities.PauseScreen;
import com.sytera.rage.entities.TruckBuy;
import com.sytera.rage.physics.BikePhysics;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

public class GameScreen extends Screen {

    private final GameRenderer renderer;

    /**
     * finished is set once, by checkIfFinished. finishedTime counts how long the bike has reported
     * finishing before that happens.
     */
    private boolean finished = false;
    private float finishedTime;
    /**
     * paused is also used for the truck offer shown after a crash; showingBuy tells that case
     * apart from the pause menu.
     */
    private boolean paused = false;
    public boolean showingBuy = false;

    private final BikePhysics bikePhysics;
    private final Entity main;
    private final HUD hud;
    private final Clouds clouds;
    private final Parallax parallax;
    private Box2DDebugRenderer debugDraw;
    /**
     * This allows the news overlay only once per screen instance, so a restart, which builds a new
     * instance, allows it again.
     */
    private boolean shownNews = false;

    private final NewsScreen newsScreen;
    private final LevelCompleteScreen levelCompleteScreen;
    private final PauseScreen pauseScreen;

    public TruckBuy truckBuy;

    /**
     * This is a reused buffer. It holds the world position of the last touch, because the release
     * handlers test buttons against that stored point rather than reading a new position.
     */
    private final Vector3 touchPoint;

    /**
     * This is true while a finger is down and is cleared on the first frame after release, so each
     * menu tap acts exactly once.
     */
    private boolean touching;

    /**
     * This records that the turn button was held on an earlier frame, so the turn can fire when it
     * is let go.
     */
    private boolean touchedTurn;

    private float newsTime;

    private float deadTime = 0;

    /**
     * This holds the key of the dynamic ad last shown, and removeDynamicAd uses it to take that
     * same ad down.
     */
    private String adLink;

    public GameScreen(Game game) {
        super(game);

        // These are static values that outlive the previous screen. For example, choosing restart
        // from the pause menu never unpauses Animator, so it is cleared here.
        Animator.paused = false;
        Settings.rage = 0;
        game.getBase().hideAdvert();

        touchPoint = new Vector3();

        renderer = new GameRenderer();
        bikePhysics = new BikePhysics(game.getSoundPlayer());

        main = new Entity();
        hud = new HUD();

        AVSprite sun = new AVSprite(Assets.background.getTextureRegion("sun"));
        // The camera is centred on the origin, so this places the sun 80 units in from the
        // top-left corner. On an 800x480 screen with a 100-high sun it lands at (-320, 60).
        sun.setPosition(-Game.getScreenWidth() / 2 + 80, Game.getScreenHeight() / 2 - sun.getHeight() - 80);
        main.addChild(sun);

        clouds = new Clouds();
        main.addChild(clouds);

        parallax = new Parallax();
        main.addChild(parallax);

        main.addChild(bikePhysics);

        debugDraw = new Box2DDebugRenderer();
        debugDraw.setDrawBodies(true);

        // adding the news screen.
        newsScreen = new NewsScreen();
        main.addChild(newsScreen);
        // The news overlay stays in the tree but hidden until rage passes its maximum.
        newsScreen.hide();

        main.addChild(hud);

        // The level-complete and pause overlays are built now but added to the tree only when they
        // are needed.
        levelCompleteScreen = new LevelCompleteScreen(game.getBase().getAdvertHeight(), game.getSoundPlayer());
        pauseScreen = new PauseScreen();

        game.getBase().hideLoadingScreen();

        truckBuy = new TruckBuy();

    }

    @Override
    public void present(float deltaTime) {

        renderer.render(main);

    }

    @Override
    public void update(float deltaTime) {
        if (!paused) {
            if (!finished) {
                // Rage drains at rageDefecit per second and is clamped to the range 0 to maxRage.
                // If rageDefecit were 10, a 0.016 s frame would remove 0.16.
                Settings.rage -= Settings.rageDefecit * deltaTime;
                if (Settings.rage < 0) {
                    Settings.rage = 0;
                }
                // Going over the cap shows the news overlay and plays the combo sound, but only if
                // it is not already visible and has not been shown before in this level.
                if (Settings.rage > Settings.maxRage) {
                    Settings.rage = Settings.maxRage;
                    if (!newsScreen.canBeSeen()) {
                        if (!shownNews) {
                            newsScreen.show();
                            newsTime = 0;
                            game.getSoundPlayer().playSound(SoundIndex.combo);
                            shownNews = true;
                        }
                    }
                }
            }

            // The overlay hides once MAX_NEWS_TIME seconds of unpaused time have passed since it
            // appeared.
            if (newsScreen.canBeSeen()) {

                newsTime += deltaTime;

                if (newsTime > Settings.MAX_NEWS_TIME) {
                    newsScreen.hide();
                }
            }

            // Physics, clouds and parallax keep running after the finish, and the parallax follows
            // the bike's level position.
            bikePhysics.update(deltaTime);
            clouds.update(deltaTime);
            parallax.setPos(bikePhysics.getLevelX(), bikePhysics.getLevelY());


            // The HUD gets rage as a fraction, so rage 50 of a maximum of 100 passes 0.5.
            hud.setRage(Settings.rage / Settings.maxRage);


            if (!finished) {
                processInput();

                checkIfFinished(deltaTime);

            } else {
                processFinishedInput();
                levelCompleteScreen.update(deltaTime);
            }


            // If neither truck has been bought and the crash count equals an entry in CRASH_BUYS,
            // play pauses and the truck offer appears. That entry becomes -1 so the same count
            // cannot trigger it again.
            if (bikePhysics.getBike().isDead()) {

                if (!game.getBase().hasBoughtManaged("rage_truck_super_truck")) {
                    if (!game.getBase().hasBoughtManaged("rage_truck_american_truck")) {
                        for (int i = 0; i < Settings.CRASH_BUYS.length; i++) {
                            if (Settings.crashes == Settings.CRASH_BUYS[i]) {
                                Settings.CRASH_BUYS[i] = -1;
                                hud.enterPaused();
                                paused = true;
                                showingBuy = true;
                                main.addChild(truckBuy);
                            }
                        }
                    }
                }

                // When no offer is showing, the level restarts once the bike has been dead for
                // more than 1.5 s. deadTime starts at zero again because the restart builds a new
                // screen.
                if (!showingBuy) {
                    deadTime += deltaTime;

                    if (deadTime > 1.5) {
                        restartLevel();
                    }
                }
            }


        } else {
            if (showingBuy) {
                processBuyInput();
            } else {
                processPausedInput();
            }
        }

    }

    /**
     * The button is chosen on release. While the finger is down, the touch is converted from
     * screen pixels to world coordinates and stored; on the first frame without a touch, the
     * stored point is tested.
     */
    private void processBuyInput() {
        if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            touching = true;

            truckBuy.getYesBtn().contains(touchPoint.x, touchPoint.y);
            truckBuy.getNoBtn().contains(touchPoint.x, touchPoint.y);

        } else {
            if (touching) {
                touching = false;
                if (truckBuy.getYesBtn().contains(touchPoint.x, touchPoint.y)) {
                    paused = false;
                    showingBuy = false;
                    main.removeChild(truckBuy);
                    // paused was just set to false, so togglePause pauses again and adds the pause
                    // menu. That is what the player sees on coming back from the truck screen.
                    togglePause();

                    // A failed purchase attempt is ignored, so the switch to the truck screen
                    // still happens.
                    try {
                        game.getBase().tryToBuy("rage_truck_super_truck");
                    } catch (Exception e) {

                    }
                    game.setScreen(new InGameTruckSelectScreen(game, this, true));

                }

                // Declining resumes play. Animator.paused was never set for the offer, so only the
                // flags, the overlay and the HUD are restored.
                if (truckBuy.getNoBtn().contains(touchPoint.x, touchPoint.y)) {
                    paused = false;
                    showingBuy = false;
                    main.removeChild(truckBuy);
                    hud.exitPaused();
                }
            }
        }
    }

    /**
     * Uses the same press-then-release pattern as processBuyInput. The buttons are checked in
     * else-if order, so a single tap triggers at most one of them.
     */
    private void processPausedInput() {
        if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            touching = true;

            pauseScreen.getResumeBtn().contains(touchPoint.x, touchPoint.y);
            pauseScreen.getRestartBtn().contains(touchPoint.x, touchPoint.y);
            pauseScreen.getMenuBtn().contains(touchPoint.x, touchPoint.y);


        } else {
            if (touching) {
                touching = false;

                if (pauseScreen.getResumeBtn().contains(touchPoint.x, touchPoint.y)) {
                    togglePause();
                } else if (pauseScreen.getRestartBtn().contains(touchPoint.x, touchPoint.y)) {
                    // A restart needs no unpause here, because the new screen's constructor clears
                    // Animator.paused.
                    restartLevel();
                } else if (pauseScreen.getMenuBtn().contains(touchPoint.x, touchPoint.y)) {
                    game.getBase().hideAdvert();
                    Animator.paused = false;
                    game.setScreen(new LevelSelectScreen(game));

                }


            }
        }
    }

    private void processFinishedInput() {

        // Touches are ignored for as long as the promo ad is showing.
        if (game.getBase().showingPromo()) {
            //Nothing here yet, wait for promo.
        } else {
            // This branch handles the truck offer that checkIfFinished may show in place of the
            // level-complete overlay.
            if (showingBuy) {

                if (Gdx.input.isTouched()) {
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                    touching = true;

                    truckBuy.getYesBtn().contains(touchPoint.x, touchPoint.y);
                    truckBuy.getNoBtn().contains(touchPoint.x, touchPoint.y);

                } else {
                    if (touching) {
                        touching = false;


                        // The level-complete overlay goes back into the tree before the switch, so
                        // it is there when play returns from the truck screen.
                        if (truckBuy.getYesBtn().contains(touchPoint.x, touchPoint.y)) {

                            showingBuy = false;
                            main.removeChild(truckBuy);

                            try {
                                game.getBase().tryToBuy("rage_truck_super_truck");
                            } catch (Exception e) {

                            }

                            game.setScreen(new InGameTruckSelectScreen(game, this, false));
                            main.addChild(levelCompleteScreen);
                            game.getBase().hideAdvert();
                        }

                        // Declining restores the level-complete overlay and shows a fresh dynamic
                        // ad, because the previous one was removed when the offer appeared.
                        if (truckBuy.getNoBtn().contains(touchPoint.x, touchPoint.y)) {

                            showingBuy = false;
                            main.removeChild(truckBuy);

                            main.addChild(levelCompleteScreen);

                            showDynamicAd();

                        }
                    }
                }


            } else {


                if (Gdx.input.isTouched()) {
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                    levelCompleteScreen.getNextButton().contains(touchPoint.x, touchPoint.y);
                    levelCompleteScreen.getMenuButton().contains(touchPoint.x, touchPoint.y);
                    levelCompleteScreen.getRestartButton().contains(touchPoint.x, touchPoint.y);
                    touching = true;
                } else {
                    if (touching) {
                        touching = false;

                        // Next advances the level. Going from level 8 to 9 reaches the limit of 9
                        // and opens pack select; a lower result loads the new level and starts a
                        // fresh GameScreen.
                        if (levelCompleteScreen.getNextButton().contains(touchPoint.x, touchPoint.y)) {

                            Settings.level++;

                            if (Settings.level >= 9) {
                                game.getBase().hideAdvert();
                                game.setScreen(new PackSelectScreen(game, Settings.pack));
                            } else {

                                bikePhysics.loadNewLevel();
                                game.setScreen(new GameScreen(game));
                            }
                            // Background music is restarted because checkIfFinished ended it at
                            // the finish.
                            game.getSoundPlayer().startBGM(SoundIndex.BGM);

                            removeDynamicAd();

                        } else if (levelCompleteScreen.getMenuButton().contains(touchPoint.x, touchPoint.y)) {
                            game.getSoundPlayer().startBGM(SoundIndex.BGM);
                            game.getBase().hideAdvert();
                            game.setScreen(new LevelSelectScreen(game));

                            removeDynamicAd();

                        } else if (levelCompleteScreen.getRestartButton().contains(touchPoint.x, touchPoint.y)) {

                            restartLevel();
                            removeDynamicAd();
                        }


                    }
                }
            }
        }
    }

    private void showDynamicAd() {
        // Ads are cycled by key. If nextAdvert is 2 and "levelcomplete2" does not exist,
        // "levelcomplete0" is shown and nextAdvert becomes 1, so the next call tries
        // "levelcomplete1".
        adLink = "levelcomplete" + Settings.nextAdvert;

        if (!game.getBase().dynamicAdExists(adLink)) {
            Settings.nextAdvert = 0;
            adLink = "levelcomplete0";
        }

        Settings.nextAdvert++;

        game.getBase().showDynamicAd(adLink, .7f, levelCompleteScreen.getAdvertHeightValue());
    }

    private void removeDynamicAd() {
        game.getBase().removeDynamicAd(adLink);
    }

    private void checkIfFinished(float deltaTime) {

        if (bikePhysics.hasBikeFinished()) {
            // The finish is confirmed only after more than 0.8 s of reported finishing, which is
            // about 49 frames at 60 fps.
            if (!finished && finishedTime > .8) {
                finished = true;

                showDynamicAd();

                game.getBase().showAdvert();
                game.getBase().moveAdvertHorizontally(1);
                hud.enterPaused();
                main.addChild(levelCompleteScreen);

                // This turns the pack-relative level into an overall index and raises levelUpTo if
                // it is ahead. If LEVELS_PER_PACK were 9, level 3 of pack 2 would give 9 + 3 + 1 =
                // 13.
                int packBase = (Settings.pack - 1) * Settings.LEVELS_PER_PACK;

                if ((Settings.level + packBase + 1) > Settings.levelUpTo) {
                    Settings.levelUpTo = (Settings.level + packBase + 1);
                }

                // The thresholds are checked from low to high, so the last one passed decides the
                // result: rage above rage3 gives 3 stars, and rage at or below rage1 gives 0.
                // Stars are saved only when they beat the stored count.
                int curStars = 0;

                if (Settings.rage > Settings.rage1) {
                    curStars = 1;
                }
                if (Settings.rage > Settings.rage2) {
                    curStars = 2;
                }
                if (Settings.rage > Settings.rage3) {
                    curStars = 3;
                }
                int prevStars = Settings.getLevelStars(Settings.pack, Settings.level);

                if (curStars > prevStars) {
                    Settings.setLevelStars(Settings.pack, Settings.level, curStars);
                }
                levelCompleteScreen.setStars(curStars);

                System.out.println("Times opened = " + Settings.timesOpened);

                // The truck offer appears at most once overall, when timesOpened is a multiple of
                // 5 and neither truck is owned. It takes the place of the level-complete overlay
                // and its ad.
                if (!Settings.shownTruckBuy) {
                    if (Settings.timesOpened % 5 == 0) {
                        if (!game.getBase().hasBoughtManaged("rage_truck_super_truck")) {
                            if (!game.getBase().hasBoughtManaged("rage_truck_american_truck")) {
                                Settings.shownTruckBuy = true;
                                showingBuy = true;
                                main.addChild(truckBuy);
                                main.removeChild(levelCompleteScreen);
                                removeDynamicAd();
                            }
                        }
                    }
                }

                Settings.save();

                game.getSoundPlayer().endBGM();

                Settings.finishes++;

                if (Settings.finishes >= 1) {
                    // While this promo shows, processFinishedInput ignores touches.
                    game.getBase().showPromoAd("promo", 0.5f, 0.5f);
                }

            } else {
                finishedTime += deltaTime;
            }
        }
    }

    /**
     * paused and Animator.paused always flip together here, along with the pause overlay and the
     * HUD's paused state.
     */
    public void togglePause() {

        if (!paused) {
            paused = true;
            Animator.paused = true;
            main.addChild(pauseScreen);
            hud.enterPaused();
        } else {
            paused = false;
            Animator.paused = false;
            main.removeChild(pauseScreen);
            hud.exitPaused();
        }

    }

    private void processInput() {

        boolean buttonPressed = false;

        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            boolean usingAccellerometer = false;

            if (!usingAccellerometer) {
                // Each lean button counts once however many fingers touch it. Left adds 1 and
                // right subtracts 1, so holding both gives 0.
                boolean leanLeft = false, leanRight = false;
                int pitch = 0;

                for (int i = 0; i < 5; i++) {
                    if (Gdx.input.isTouched(i)) {
                        renderer.cam.unproject(touchPoint.set(Gdx.input.getX(i), Gdx.input.getY(i), 0));
                        if (!leanLeft) {
                            if (hud.getLeanLeft().contains(touchPoint.x, touchPoint.y)) {
                                leanLeft = true;
                                pitch++;
                            }
                        }
                        if (!leanRight) {
                            if (hud.getLeanRight().contains(touchPoint.x, touchPoint.y)) {
                                leanRight = true;
                                pitch--;
                            }
                        }
                    }
                }

                bikePhysics.setLeanValue(pitch);
            } else {

                float pitch = (-Gdx.input.getAccelerometerY() * 9) / 50;

                if (pitch > 1) {
                    pitch = 1;
                } else if (pitch < -1) {
                    pitch = -1;
                }

                bikePhysics.setLeanValue(pitch);
            }
        } else {

            // Up takes priority over down, and left over right. With no lean key held, lean is set
            // to 0.
            if (Gdx.input.isKeyPressed(Input.Keys.UP)) {
                buttonPressed = true;
                bikePhysics.setControls(1);
            } else if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
                buttonPressed = true;
                bikePhysics.setControls(-1);
            }

            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                bikePhysics.setLeanValue(1);
            } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                bikePhysics.setLeanValue(-1);
            } else {
                bikePhysics.setLeanValue(0);
            }

        }


        // This loop runs on every platform and handles the HUD buttons for up to five touches.
        boolean notTouchingTurn = true;


        for (int i = 0; i < 5; i++) {

            if (Gdx.input.isTouched(i)) {


                renderer.cam.unproject(touchPoint.set(Gdx.input.getX(i), Gdx.input.getY(i), 0));

                if (hud.getResetButton().contains(touchPoint.x, touchPoint.y)) {
                    restartLevel();
                    // The new screen's constructor also clears Animator.paused.
                    Animator.paused = false;
                }

                // This is an else-if chain, so each touch triggers at most one of go, back, pause
                // or truck. Pause acts on press, and after it update sends the following frames to
                // processPausedInput.
                if (hud.getGoButton().contains(touchPoint.x, touchPoint.y)) {
                    bikePhysics.setControls(1);
                    buttonPressed = true;
                } else if (hud.getBackButton().contains(touchPoint.x, touchPoint.y)) {
                    buttonPressed = true;

                    bikePhysics.setControls(-1);
                } else if (hud.getPauseButton().contains(touchPoint.x, touchPoint.y)) {


                    togglePause();
                } else if (hud.getTruckBtn().contains(touchPoint.x, touchPoint.y)) {
                    togglePause();
                    game.setScreen(new InGameTruckSelectScreen(game, this, true));
                }

                // The turn only fires on the frame when touchedTurn is still set and no touch is
                // on the button.
                if (hud.getTurnButton().contains(touchPoint.x, touchPoint.y)) {
                    touchedTurn = true;
                    notTouchingTurn = false;
                }

            }
        }
        // the truck turns once the turn button is released
        if (touchedTurn && notTouchingTurn) {
            bikePhysics.turnTruck();
            touchedTurn = false;
        }
        // Throttle returns to 0 on any frame with no go or back input from either keys or touches.
        if (!buttonPressed) {
            bikePhysics.setControls(0);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Also runs when the truck screen opens over this one, which may come back and be disposed
     * again, so the debug renderer is released only once.
     */
    @Override
    public void dispose() {
        if (debugDraw != null) {
            debugDraw.dispose();
            debugDraw = null;
        }
    }

    /**
     * The replacement screen starts with rage, timers, the news flag and the pause flags all
     * reset.
     */
    private void restartLevel() {
        game.setScreen(new GameScreen(game));
    }

    @Override
    public void backPressed() {
        // Back pauses or resumes only during play with no truck offer showing; it is ignored after
        // the finish and during the offer.
        if (!finished) {
            if (!showingBuy) {
                this.togglePause();
            }
        }
    }


}
