/*
 * Shows a scrolling list of seven truck items over a background, a title group for the truck in
 * focus, and a back button that returns to the screen this one was opened from. The constructor
 * builds one entity tree under main, which present hands to the renderer each frame. update turns
 * pointer input into world coordinates through the renderer's camera and feeds press, drag and
 * release events to the scroll view. It then shows only the title group whose index the scroll
 * view reports as nearest. The back button and the system back key leave by the same path, which
 * shows adverts only when restart is false.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVScrollView;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.buttons.BaseButton;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.menuentities.InGameTruckSelectItem;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class InGameTruckSelectScreen extends Screen {

    public BackgroundRenderer renderer;
    /**
     * The back button and backPressed switch to this screen, and it is also handed to every truck
     * item.
     */
    private Screen previousScreen;
    /**
     * When false, leaving by back shows an advert and the dynamic ad before switching; it is also
     * passed into each item.
     */
    private boolean restart;

    private Entity main;
    private AVScrollView trucks;
    private Entity[] titles;
    private BaseButton backBtn;
    /**
     * The last touch position in world coordinates. The release event reuses the position from the
     * last down or move frame, because no pointer position is read once the touch has ended.
     */
    private int touchX, touchY;
    /**
     * Set on a press and cleared on the first frame without a touch, so the release branch runs
     * once per gesture.
     */
    private boolean touching;
    /**
     * Reused for every unprojection. After release it still holds the last touched point, which
     * the back-button hit test uses.
     */
    private Vector3 touchPoint;

    public InGameTruckSelectScreen(Game game, Screen previousScreen, boolean restart) {
        super(game);

        this.restart = restart;
        this.previousScreen = previousScreen;

        renderer = new BackgroundRenderer(Assets.title.getTextureRegion("back"));

        main = new Entity();
        touchPoint = new Vector3();

        AVSprite back = new AVSprite(Assets.title2.getTextureRegion("select truck window"));
        // Centres the window on x = 0 and puts its top edge 22 units below the top of the screen
        // (y = height/2 - window height - 22).
        back.setPosition(-back.getWidth() / 2, Game.getScreenHeight() / 2 - back.getHeight() - 22);
        main.addChild(back);

        trucks = new AVScrollView(400, 389);
        Entity areaHolder = new Entity();
        areaHolder.setPosition(0, -70);
        main.addChild(areaHolder);
        areaHolder.addChild(trucks);
        for (int i = 0; i < 7; i++) {
            trucks.addPackSelectItem(new InGameTruckSelectItem(i + 1, game, previousScreen, restart));
        }
        // Raises the scroll view 50 units inside a holder that was itself moved down 70.
        trucks.y += 50;

        AVSprite bun = new AVSprite(Assets.title.getTextureRegion("backBtn"));
        AVSprite bpr = new AVSprite(Assets.title.getTextureRegion("backPressed"));
        backBtn = new BaseButton(bun, bpr);
        main.addChild(backBtn);
        // Puts the back button in the bottom-left corner with a 5-unit margin.
        backBtn.setPosition(-Game.getScreenWidth() / 2 + 5, -Game.getScreenHeight() / 2 + 5);

        // The title groups are indexed 0..6 in the same order the items were added, so the scroll
        // view's nearest index picks a group directly.
        titles = new Entity[7];
        titles[0] = new Entity();
        AVSprite truck = new AVSprite(Assets.title.getTextureRegion("truck"));
        truck.setPosition(-truck.getWidth() / 2, Game.getScreenHeight() / 2 - 140);
        titles[0].addChild(truck);
        titles[1] = new Entity();
        AVSprite supertruck = new AVSprite(Assets.title.getTextureRegion("super truck"));
        supertruck.setPosition(-supertruck.getWidth() / 2, Game.getScreenHeight() / 2 - 140);
        AVSprite power10 = new AVSprite(Assets.title.getTextureRegion("more powerful"));
        // These captions are placed by offsets from the window's position, not from the screen
        // centre.
        power10.setPosition(back.getX() + 100, back.getY() + 20);
        AVSprite cantcrash = new AVSprite(Assets.title.getTextureRegion("cant crash"));
        cantcrash.setPosition(back.getX() + 450, back.getY() + 20);
        titles[1].addChild(supertruck);
        titles[1].addChild(power10);
        titles[1].addChild(cantcrash);
        titles[2] = new Entity();
        AVSprite americantruck = new AVSprite(Assets.title.getTextureRegion("american truck"));
        americantruck.setPosition(-americantruck.getWidth() / 2, Game.getScreenHeight() / 2 - 140);
        AVSprite faster = new AVSprite(Assets.title.getTextureRegion("faster"));
        faster.setPosition(-faster.getWidth() / 2, back.getY() + 45);
        AVSprite stronger = new AVSprite(Assets.title.getTextureRegion("stronger"));
        stronger.setPosition(back.getX() + 135, back.getY() + 20);
        AVSprite awesome = new AVSprite(Assets.title.getTextureRegion("awesome"));
        awesome.setPosition(back.getX() + 412, back.getY() + 20);
        titles[2].addChild(americantruck);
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
        for (int i = 0; i < titles.length; i++) {
            main.addChild(titles[i]);
        }
        trucks.goToSlot(1);
    }

    @Override
    public void update(float deltaTime) {
        // justTouched is true only on the first frame of a touch, so that frame sends ACTION_DOWN
        // and later frames of the same touch send ACTION_MOVE.
        if (Gdx.input.justTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            touching = true;
            touchX = (int) touchPoint.x;
            touchY = (int) touchPoint.y;
            trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_DOWN, touchX, touchY, game);
        } else if (Gdx.input.isTouched()) {
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            touchX = (int) touchPoint.x;
            touchY = (int) touchPoint.y;
            trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_MOVE, touchX, touchY, game);
            // The return value is ignored here; only the release branch acts on a back-button hit.
            backBtn.contains(touchPoint.x, touchPoint.y);
        } else {
            if (touching) {
                touching = false;
                // touchX and touchY still hold the last down or move position, because nothing
                // updates them once the touch ends.
                trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_UP, touchX, touchY, game);

                if (backBtn.contains(touchPoint.x, touchPoint.y)) {
                    // The adverts are shown only when restart is false, and this block matches
                    // backPressed.
                    if (!restart){
                        game.getBase().showAdvert();
                        game.getBase().showDynamicAd("levelcomplete0");
                    }
                    game.setScreen(previousScreen);
                }
            }
        }
        // All groups are hidden every frame and then one is shown. getNearest must return 0..6, or
        // the array index throws.
        for (int i = 0; i < titles.length; i++) {
            titles[i].visible = false;
        }
        titles[trucks.getNearest()].visible = true;
        // The scroll view advances after the input for this frame has been delivered to it.
        trucks.update(deltaTime);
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

    /**
     * Does the same as releasing on the back button, with the same advert rule.
     */
    @Override
    public void backPressed() {
        if (!restart){
            game.getBase().showAdvert();
            game.getBase().showDynamicAd("levelcomplete0");
        }
        game.setScreen(previousScreen);
    }
}
