/*
 * Hosts the game on Android: it builds a BikeGame with an AndroidSound player, lays out a splash
 * preloader and ad containers inside the inherited layout, and shows or hides a full-screen
 * loading image on request. Purchase queries and purchase requests go through one AVInAppManager.
 * That manager is created in onCreate and then driven by onStart, onStop and onDestroy, so those
 * lifecycle forwards depend on onCreate having run first. Loading-screen requests are posted
 * through two Handlers, so the view changes run on the thread that built the activity. The
 * Twitter, Facebook, SponsorPay, Bluetooth, LAN, Flurry and GetJar lookups all return null.
 */
package com.sytera.rage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.activities.GdxActivity;
import com.sytera.bluetooth.BluetoothInterface;
import com.sytera.facebook.FacebookInterface;
import com.sytera.facebook.FacebookV3Interface;
import com.sytera.flurry.Flurry;
import com.sytera.getjar.GetJarInterface;
import com.sytera.inapp.AVInAppManager;
import com.sytera.lan.LanInterface;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.InAppCallback;
import com.sytera.sound.SoundPlayer;
import com.sytera.sponsorpay.SponsorPayInterface;
import com.sytera.twitter.TwitterInterface;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.IOException;
import java.nio.ByteBuffer;

public class RageActivity extends GdxActivity {

    /**
     * Created in onCreate; every purchase query and lifecycle forward below dereferences it, so
     * none of them may run before onCreate.
     */
    private AVInAppManager inAppManager;
    /**
     * Loading image built once in onCreate, then attached to and detached from layout by the two
     * Handlers below.
     */
    private ImageView loading;

    @Override
    public boolean hasBoughtManaged(String code) {
        // check to see if the purchase was made.
        return inAppManager.hasPurchasedManaged(code);
    }

    @Override
    public void tryToBuy(String code) throws Exception {
        // start the purchase method
        inAppManager.requestPurchase(code);

    }

    @Override
    public void onStart() {
        super.onStart();
        // start the in-app manager
        inAppManager.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // stop the in-app manager
        inAppManager.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release the in-app manager.
        inAppManager.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        inAppManager = new AVInAppManager(this);
        Display display = getWindowManager().getDefaultDisplay();
        int ht = display.getHeight();
        int wt = display.getWidth();

        // Swaps the values so wt holds the longer side, giving landscape dimensions whatever the
        // display's current orientation; a 480 by 800 portrait display yields ht 480 and wt 800.
        if(ht > wt){
            int temp = ht;
            ht = wt;
            wt = temp;

        }

        loading = new ImageView(getApplicationContext());
        loading.setImageResource(R.drawable.loading);
        // These fill-parent params only last until the loading screen is first shown, when the
        // show handler replaces them with centred wrap-content params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        loading.setLayoutParams(params);
        // Minimum and maximum are both set to the landscape size, and FIT_XY stretches the
        // drawable to the view's bounds without keeping its aspect ratio.
        loading.setMinimumHeight(ht);
        loading.setMinimumWidth(wt);
        loading.setMaxHeight(ht);
        loading.setMaxWidth(wt);

        loading.setScaleType(ScaleType.FIT_XY);

    }

    @Override
    protected void createPreLoader() {

        // back, layout, showingPreLoader and the three ad holders are GdxActivity fields; back is
        // added first, so the splash sits beneath the ad holders added later, because a ViewGroup
        // draws its children in insertion order.
        back = new RelativeLayout(getApplicationContext());
        layout.addView(back);

        showingPreLoader = true;

        ImageView splash = new ImageView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        splash.setLayoutParams(params);
        splash.setScaleType(ScaleType.CENTER_CROP);
        splash.setImageResource(R.drawable.splash);
        back.addView(splash);

        // l uses LinearLayout's default horizontal orientation and splits the screen between an
        // empty spacer and the title holder.
        LinearLayout l = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        l.setLayoutParams(params1);

        LinearLayout fill = new LinearLayout(getApplicationContext());
        // params1 is one shared object, so setting weight here also changes l's params; fill and
        // hold both get weight 1 and split l's width equally, which leaves the title in the right
        // half.
        params1.weight = 1;
        fill.setLayoutParams(params1);
        l.addView(fill);

        LinearLayout hold = new LinearLayout(getApplicationContext());
        hold.setLayoutParams(params1);
        l.addView(hold);


        ImageView title = new ImageView(getApplicationContext());
        title.setImageResource(R.drawable.title);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
        // The title keeps a 10-unit gap from the right edge and weight 1, so it takes the
        // remaining width of hold.
        params2.rightMargin = 10;
        params2.weight=1;
        title.setLayoutParams(params2);
        hold.addView(title);

        back.addView(l);

        // Each ad holder covers the whole layout and stacks above the preloader in the order
        // added; bigAdHolder centres whatever is put in it.
        dynamicAdHolder = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams dynamicParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dynamicAdHolder.setLayoutParams(dynamicParams);
        layout.addView(dynamicAdHolder);

        customAdHolder = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams customParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        customAdHolder.setLayoutParams(customParams);
        layout.addView(customAdHolder);

        bigAdHolder = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        bigAdHolder.setLayoutParams(bigParams);
        bigAdHolder.setGravity(Gravity.CENTER);
        layout.addView(bigAdHolder);




    }

    @Override
    public String[] getUnProcessedPurchases() {
        return inAppManager.getUnProcessed();

    }

    @Override
    public int getAmountPurchased(String code) {
        return inAppManager.getAmountPurchased(code);
    }

    protected String getDynamicLink(){
        return "http://ads.example/a/ad/50020/true";
    }

    @Override
    protected SoundPlayer getSound() {
        return new AndroidSound(getApplicationContext());
    }


    @Override
    protected Game getGame(SoundPlayer soundPlayer) {
        return new BikeGame(this, soundPlayer);
    }

    @Override
    protected String getAdWhirlKey() {
        return "YOUR_ADWHIRL_KEY";

    }
    @Override
    public void showLoadingScreen() {

        // Posts to the Handler instead of touching views directly, so the view change runs on the
        // Handler's thread even when this is called from another thread.
        Message m = showLoadingHandler.obtainMessage();
        showLoadingHandler.sendMessage(m);
    }

    private final Handler showLoadingHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Centred wrap-content params replace the fill-parent ones from onCreate, because the
            // image is placed directly in layout here.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            loading.setLayoutParams(params);
            layout.addView(loading);
        };
    };

    @Override
    public void hideLoadingScreen() {
        Message m = removeLoadingHandler.obtainMessage();
        removeLoadingHandler.sendMessage(m);
    }

    private final Handler removeLoadingHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {


            // Removes the image only while it is attached, so hiding before showing, or hiding
            // twice, does nothing.
            if(loading.getParent()!=null)
                layout.removeView(loading);

        };
    };

    /**
     * Neither compass nor accelerometer input is requested.
     */
    @Override
    protected boolean usesCompas() {
        return false;
    }

    @Override
    protected boolean usesAccelerometer() {
        return false;
    }

    /**
     * Reports no Twitter integration by returning null; the other service getters below return
     * null in the same way.
     */
    @Override
    public TwitterInterface getTwitter() {
        return null;
    }

    /**
     * Keeps no callback; purchase state is read through the AVInAppManager-backed getters above.
     */
    @Override
    public void setInAppHandler(InAppCallback callback) {

    }

    @Override
    public FacebookInterface getFacebook() {
        return null;
    }

    @Override
    public SponsorPayInterface getSponsorPay() {
        return null;
    }

    @Override
    protected void makeInApp() {

    }

    /**
     * Returns null without reading the pixel buffer.
     */
    @Override
    public String getBase64ScreenShot(ByteBuffer pixels, int w, int h)
            throws IOException {
        return null;
    }

    @Override
    public FacebookV3Interface getNewFacebook() {
        return null;
    }

    @Override
    public BluetoothInterface getBluetooth() {
        return null;
    }
    @Override
    public LanInterface getLan() {
        return null;
    }

    /**
     * Returns null and ignores defaultPrice.
     */
    @Override
    public String getInAppPrice(String code, String defaultPrice) {

        return null;

    }

    @Override
    public Flurry getFlurry() {
        return null;
    }

    @Override
    public GetJarInterface getGetJar() {
        return null;
    }


    @Override
    protected boolean usesGL2() {
        return false;
    }

    /**
     * Fixed to landscape, which matches the width and height swap in onCreate.
     */
    @Override
    public boolean isLandscape() {
        return true;
    }

    @Override
    protected String getDefaultBigAdLink() {
        return null;
    }

    /**
     * 0 is Android's invalid resource ID, so no default drawable is supplied, alongside the null
     * link above.
     */
    @Override
    protected int getDefaultBigAdResource() {
        return 0;
    }

    @Override
    public String exportJPG(Pixmap pixmap, String failFilename) throws IOException {
        return null;
    }


}
