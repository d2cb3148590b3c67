/*
 * Builds and runs the truck selection screen: a scrollable row of seven trucks inside a window, a
 * back button, and a title group for each truck. The constructor puts every sprite under one root
 * entity, scrolls to the truck stored in Settings, and builds seven title groups whose array index
 * matches the scroll slot. Each update turns raw touches into world coordinates through the
 * renderer's camera, sends them to the scroll view as down, move and up events, and then shows
 * only the title group for the nearest slot. present draws the whole root tree, and both the back
 * button and the back key open a new TitleScreen.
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
import com.sytera.rage.menuentities.TruckSelectItem;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class TruckSelectScreen extends Screen {

    /**
     * Used twice per frame: its camera turns screen touches into world coordinates in update, and
     * it draws the root tree in present.
     */
    public BackgroundRenderer renderer;

    /**
     * Root of everything drawn on this screen, because present renders only this entity.
     */
    private Entity main;
    private Vector3 touchPoint;
    private Entity[] titles;
    private BaseButton backBtn;
    private AVScrollView trucks;

    /**
     * Last unprojected touch position. On the release frame no new position is read, so these
     * values are what the ACTION_UP event receives.
     */
    private int touchX, touchY;

    /**
     * Set on the press frame and cleared on the first frame with no touch, so ACTION_UP reaches
     * the scroll view once per gesture.
     */
    private boolean touching;


    /**
     * CONSTRUCTOR
     */
    public TruckSelectScreen(Game game) {
        super(game);
        game.getBase().hideAdvert();
        renderer = new BackgroundRenderer(Assets.title.getTextureRegion("back"));

        main = new Entity();

        touchPoint = new Vector3();

        AVSprite back = new AVSprite(Assets.title2.getTextureRegion("select truck window"));
        // Positions assume the origin is at the screen centre, as the back button's corner
        // placement shows. With a screen height of 480 and a window height h, the window's y is
        // 240 - h - 22.
        back.setPosition(-back.getWidth() / 2, Game.getScreenHeight() / 2 - back.getHeight() - 22);
        main.addChild(back);

        // The 400x389 view sits in a holder moved down by 70. The later y += 50 then places it 20
        // below the holder's origin overall.
        trucks = new AVScrollView(400, 389);
        Entity areaHolder = new Entity();
        areaHolder.setPosition(0, -70);
        main.addChild(areaHolder);

        areaHolder.addChild(trucks);

        // Adds seven items with truck numbers 1 to 7. The count has to match the titles array,
        // because update uses getNearest() as an index into titles.
        for (int i = 0; i < 7; i++) {
            trucks.addPackSelectItem(new TruckSelectItem((i + 1), game));
        }

        trucks.y += 50;

        AVSprite bun = new AVSprite(Assets.title.getTextureRegion("backBtn"));
        AVSprite bpr = new AVSprite(Assets.title.getTextureRegion("backPressed"));
        backBtn = new BaseButton(bun, bpr);
        main.addChild(backBtn);
        backBtn.setPosition(-Game.getScreenWidth() / 2 + 5, -Game.getScreenHeight() / 2 + 5);

        // Settings.truck counts from 1 and slots count from 0, so truck 3 opens at slot 2. This
        // call comes after the items are added.
        trucks.goToSlot(Settings.truck - 1);
        // Index i holds the title group for scroll slot i. Every group is added to main, and
        // update switches which one is visible.
        titles = new Entity[7];

        titles[0] = new Entity();
        AVSprite truck = new AVSprite(Assets.title.getTextureRegion("truck"));
        truck.setPosition(-truck.getWidth() / 2, Game.getScreenHeight() / 2 - 140);
        titles[0].addChild(truck);

        titles[1] = new Entity();
        AVSprite superTruck = new AVSprite(Assets.title.getTextureRegion("super truck"));
        superTruck.setPosition(-superTruck.getWidth() / 2, Game.getScreenHeight() / 2 - 140);

        AVSprite power10 = new AVSprite(Assets.title.getTextureRegion("more powerful"));
        // The perk labels are placed relative to the window's position, while the truck name is
        // centred on x = 0.
        power10.setPosition(back.getX() + 100, back.getY() + 20);

        AVSprite cantCrash = new AVSprite(Assets.title.getTextureRegion("cant crash"));
        cantCrash.setPosition(back.getX() + 450, back.getY() + 20);

        titles[1].addChild(superTruck);
        titles[1].addChild(power10);
        titles[1].addChild(cantCrash);

        titles[2] = new Entity();
        AVSprite americanTruck = new AVSprite(Assets.title.getTextureRegion("american truck"));
        americanTruck.setPosition(-americanTruck.getWidth() / 2, Game.getScreenHeight() / 2 - 140);

        AVSprite faster = new AVSprite(Assets.title.getTextureRegion("faster"));
        faster.setPosition(-faster.getWidth() / 2, back.getY() + 45);

        AVSprite stronger = new AVSprite(Assets.title.getTextureRegion("stronger"));
        stronger.setPosition(back.getX() + 135, back.getY() + 20);

        AVSprite awesome = new AVSprite(Assets.title.getTextureRegion("awesome"));
        awesome.setPosition(back.getX() + 412, back.getY() + 20);

        titles[2].addChild(americanTruck);
        titles[2].addChild(faster);
        titles[2].addChild(stronger);
        titles[2].addChild(awesome);

        titles[3] = new Entity();

        AVSprite t3 = new AVSprite(Assets.title.getTextureRegion("jungle thunder"));
        t3.setPosition(-t3.getWidth() / 2, Game.getScreenHeight() / 2 - 140);
        titles[3].addChild(t3);

        titles[4] = new Entity();

        AVSprite t4 = new AVSprite(Assets.title2.getTextureRegion("interceptor"));
        t4.setPosition(-t4.getWidth() / 2, Game.getScreenHeight() / 2 - 140);
        titles[4].addChild(t4);

        titles[5] = new Entity();

        AVSprite t5 = new AVSprite(Assets.title2.getTextureRegion("the reaper"));
        t5.setPosition(-t5.getWidth() / 2, Game.getScreenHeight() / 2 - 140);
        titles[5].addChild(t5);

        titles[6] = new Entity();

        AVSprite t6 = new AVSprite(Assets.title2.getTextureRegion("rose racer"));
        t6.setPosition(-t6.getWidth() / 2, Game.getScreenHeight() / 2 - 140);
        titles[6].addChild(t6);

        for (int i = 0; i < titles.length; i++)
            main.addChild(titles[i]);


    }

    /**
     * UPDATE
     */
    public void update(float deltaTime) {

        // This is the press frame: unproject the pointer, remember the point, and start a drag in
        // the scroll view.
        if (Gdx.input.justTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            touching = true;
            touchX = (int) touchPoint.x;
            touchY = (int) touchPoint.y;
            trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_DOWN, touchX, touchY, game);
        } else if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(),
                    Gdx.input.getY(), 0));
            touchX = (int) touchPoint.x;
            touchY = (int) touchPoint.y;
            trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_MOVE, touchX, touchY, game);
            backBtn.contains(touchPoint.x, touchPoint.y);
        } else if (touching) {
            touching = false;
            trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_UP, touchX, touchY, game);
            if (backBtn.contains(touchPoint.x, touchPoint.y)) {
                game.setScreen(new TitleScreen(game));
            }
        }

        // Hides every group and then shows the nearest slot's group. The slot is read before this
        // frame's scroll update, so the shown title lags the scroll by one frame.
        for (int i = 0; i < titles.length; i++)
            titles[i].visible = false;

        titles[trucks.getNearest()].visible = true;

        trucks.update(deltaTime);
    }

    /**
     * PAUSE
     */
    public void pause() {

    }

    /**
     * PRESENT
     */
    public void present(float deltaTime) {

        // Everything, including the hidden title groups, lives under main. The visible flags set
        // in update decide what actually appears.
        renderer.render(main);

    }

    /**
     * RESUME
     */
    public void resume() {

    }

    /**
     * DISPOSE
     */
    public void dispose() {

    }

    @Override
    public void backPressed() {

        // The device back key does the same as the on-screen back button.
        game.setScreen(new TitleScreen(game));
    }
}
