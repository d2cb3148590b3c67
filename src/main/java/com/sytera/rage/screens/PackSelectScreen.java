/*
 * Shows the three level packs as items in a scroll view and a back button that leads to truck
 * selection. The one-argument constructor passes Settings.pack - 1 as the position, so pack 1 maps
 * to slot 0. update sends press, drag and release events to the scroll view in world coordinates,
 * then advances the view. Releasing on the back button, or pressing the system back key, opens a
 * new TruckSelectScreen.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVScrollView;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.menuentities.PackSelectItem;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class PackSelectScreen extends Screen {

    public BackgroundRenderer renderer;

    private Entity main;
    private AVScrollView areas;
    private BaseButton backBtn;
    /**
     * The last touch position in world coordinates, which the release event reuses because the
     * pointer is not read after the touch ends.
     */
    private int touchX, touchY;
    private boolean touching;
    private Vector3 touchPoint;

    public PackSelectScreen(Game game) {
        this(game, Settings.pack - 1);
    }

    public PackSelectScreen(Game game, int pos) {
        super(game);

        game.getBase().showAdvert();
        game.getBase().moveAdvertHorizontally(2);
        game.getBase().moveAdvertVertically(2);

        renderer = new BackgroundRenderer(Assets.title.getTextureRegion("back"));

        main = new Entity();
        touchPoint = new Vector3();

        areas = new AVScrollView(500, 389);
        Entity areaHolder = new Entity();
        // The holder is shifted left 199 and down 170, and the view is then raised 50 inside it.
        areaHolder.setPosition(-199, -170);
        main.addChild(areaHolder);
        areaHolder.addChild(areas);
        for (int i = 0; i < 3; i++) {
            areas.addPackSelectItem(new PackSelectItem(i + 1));
        }
        areas.y += 50;

        AVSprite bun = new AVSprite(Assets.title.getTextureRegion("backBtn"));
        AVSprite bpr = new AVSprite(Assets.title.getTextureRegion("backPressed"));
        backBtn = new BaseButton(bun, bpr);
        main.addChild(backBtn);
        backBtn.setPosition(-Game.getScreenWidth() / 2 + 5, -Game.getScreenHeight() / 2 + 5);

        // The scroll view is always moved to the current pack's slot, and pos affects only
        // setNearest.
        areas.goToSlot(Settings.pack - 1);
        areas.setNearest(pos);
    }

    @Override
    public void update(float deltaTime) {
        // The first frame of a touch sends ACTION_DOWN, and later frames of the same touch send
        // ACTION_MOVE.
        if (Gdx.input.justTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            touching = true;
            touchX = (int) touchPoint.x;
            touchY = (int) touchPoint.y;
            areas.onAreaTouched(AVScrollView.TouchEvent.ACTION_DOWN, touchX, touchY, game);
        } else if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            touchX = (int) touchPoint.x;
            touchY = (int) touchPoint.y;
            areas.onAreaTouched(AVScrollView.TouchEvent.ACTION_MOVE, touchX, touchY, game);
            backBtn.contains(touchPoint.x, touchPoint.y);
        } else {
            if (touching) {
                touching = false;
                // touchX and touchY still hold the last down or move position at this point.
                areas.onAreaTouched(AVScrollView.TouchEvent.ACTION_UP, touchX, touchY, game);
                if (backBtn.contains(touchPoint.x, touchPoint.y))
                    game.setScreen(new TruckSelectScreen(game));
            }
        }
        // Runs every frame after input, whether or not there is a touch.
        areas.update(deltaTime);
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
        game.setScreen(new TruckSelectScreen(game));
    }
}
