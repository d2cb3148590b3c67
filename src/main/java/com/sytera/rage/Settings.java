/*
 * Holds the game's global state in static fields and persists part of it to the libGDX preferences
 * store named RAGE. save writes the selected truck, level progress, two truck purchase flags and
 * two open counters, then flushes. load reads the same six keys back, so it must run before
 * anything relies on those fields. Per-level star ratings bypass the statics and go straight to
 * preferences, keyed by pack and level. The current rage, level, pack, finishes and crash count
 * live only in memory.
 */
package com.sytera.rage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings {
	public static int level = 1;
    public static int pack = 1;
    public static int truck = 1;
    public static float rage = 0;
    public static int levelUpTo = 1;
    public static boolean purchasedTruck2 = false;
    public static boolean purchasedTruck3 = false;
    public static boolean shownTruckBuy = false;
    public static int timesOpened = 0;
    public static final int LEVELS_PER_PACK = 8;
    public static int finishes = 0;

    public static float maxRage = 100;

    /**
     * Each threshold is computed once at class load as 80 percent of maxRage, which is 80 for the
     * default 100; reassigning maxRage later does not update them.
     */
    public static float rage3 = maxRage*0.8f;
    public static float rage2 = maxRage*0.8f;
    public static float rage1 = maxRage*0.8f;

    public static float rageDefecit = 1.5f;

    /**
     * Each rage source is worth 5; Barrel adds BARREL_RAGE to rage when it explodes.
     */
    public static final float CRUSH_RAGE = 5;
    public static final float BARREL_RAGE = 5;
    public static final float PERSON_RAGE = 5;
    public static final float SMASH_RAGE = 5;

    public static int crashes = 0;

    public static int opens = 0;

    public static int[] CRASH_BUYS = new int[]{4,12,20};

    public static int getLevelStars(int pack, int level) {
        // Levels never saved read 0; pack 2 level 3 uses the key level3,pack2.
        final Preferences prefs = Gdx.app.getPreferences("RAGE");
        return prefs.getInteger("level" + level + "," + "pack" + pack, 0);
    }

    public static void setLevelStars(int pack, int level, int stars) {
        final Preferences prefs = Gdx.app.getPreferences("RAGE");
        prefs.putInteger("level" + level + "," + "pack" + pack, stars);
        // Flushed on every call, so each star result is written immediately.
        prefs.flush();
    }

    public static void save() {
        // save the selected truck, progress and purchases.
        final Preferences prefs = Gdx.app.getPreferences("RAGE");
        prefs.putInteger("truck", truck);
        prefs.putInteger("levelUpTo", levelUpTo);
        prefs.putBoolean("purchasedTruck2", purchasedTruck2);
        prefs.putBoolean("purchasedTruck3", purchasedTruck3);
        prefs.putInteger("timesOpened", timesOpened);
        prefs.putInteger("opens", opens);

        prefs.flush();
    }

    public static void load() {
        final Preferences prefs = Gdx.app.getPreferences("RAGE");
        // grab the saved values or defaults.
        truck = prefs.getInteger("truck", 1);
        levelUpTo = prefs.getInteger("levelUpTo",1);
        purchasedTruck2 = prefs.getBoolean("purchasedTruck2",false);
        purchasedTruck3 = prefs.getBoolean("purchasedTruck3", false);
        timesOpened = prefs.getInteger("timesOpened", 0);
        // The default is the in-memory value, so a missing key leaves opens unchanged instead of
        // resetting it.
        opens = prefs.getInteger("opens", opens);

    }

    // in-app purchase codes for the trucks.
    public static final String truck2PurchaseCode = "rage_truck_super_truck";
    public static final String truck3PurchaseCode = "rage_truck_american_truck";
    public static final String truck4PurchaseCode = "rage_truck_rhino_truck";
    public static final String truck5PurchaseCode = "rage_truck_police_truck";
    public static final String truck6PurchaseCode = "rage_truck_skull_truck";
    public static final String truck7PurchaseCode = "rage_truck_girl_truck";

    public static final int MAX_NEWS_TIME = 5;
    public static int nextAdvert = 0;


}
