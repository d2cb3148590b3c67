/*
 * Desktop entry point and desktop version of the platform interface the game calls into. main
 * creates the game with this launcher and a DesktopSound, sets an 800x480 size, and opens an LWJGL
 * window of the same size. Most platform methods do nothing or return null, false or zero, so the
 * game behaves as offline with no adverts, dialogs or social services. Purchases are simulated in
 * memory: every buy succeeds and is queued, then drained once by getUnProcessedPurchases. The file
 * methods read and write through libGDX external storage.
 */
package launcher;

import com.sytera.androidinterface.DialogMethods;
import com.sytera.bluetooth.BluetoothInterface;
import com.sytera.facebook.FacebookInterface;
import com.sytera.facebook.FacebookV3Interface;
import com.sytera.flurry.Flurry;
import com.sytera.getjar.GetJarInterface;
import com.sytera.lan.LanInterface;
import com.sytera.libgdxparts.AndroidActivityBase;
import com.sytera.libgdxparts.InAppCallback;
import com.sytera.rage.BikeGame;
import com.sytera.sponsorpay.SponsorPayInterface;
import com.sytera.twitter.TwitterInterface;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DesktopLauncher implements AndroidActivityBase {

	public static String TAG = "DesktopLauncher";

	private boolean showingPreLoader = false;

	/**
	 * Both maps are static and are assigned only in main. The purchase methods therefore rely on
	 * main having run first.
	 */
	private static ArrayList<String> items;
	private static Map<String, Integer> purchases;

	public static void main(String[] args) {
		BikeGame game = new BikeGame(new DesktopLauncher(), new DesktopSound());
		// Sets the logical screen size before the window is created, and uses the same 800x480 as
		// the window.
		BikeGame.setScreenSize(800, 480);
		items = new ArrayList<String>();
		purchases = new HashMap<String, Integer>();
		new LwjglApplication(game, "Rage Truck", 800, 480, false);
	}

	@Override
	public void removePreloader() {
		// The preloader here is only a flag; nothing is drawn.
		showingPreLoader = false;

	}

	@Override
	public void endGame() {

	}

	@Override
	public void showPreLoader() {
		showingPreLoader = true;

	}

	@Override
	public boolean showingPreloader() {

		return showingPreLoader;
	}

	@Override
	public void saveToFile(String file, String contents) {
		// Passing false overwrites the file rather than appending to it.
		Gdx.files.external(file).writeString(contents, false);

	}

	@Override
	public String getFile(String file) {
		FileHandle handle = Gdx.files.external(file);
		// Reading a file that does not exist throws a libGDX runtime exception rather than
		// returning null.
		return handle.readString();
	}

	@Override
	public void moveAdvertVertically(int pos) {

	}

	@Override
	public void moveAdvertHorizontally(int pos) {

	}

	@Override
	public void showMoreGames() {

	}

	@Override
	public void showAdvert() {

	}

	@Override
	public void hideAdvert() {

	}

	@Override
	public void showRateQuestion(String title, String packageString) {

	}

	@Override
	public boolean showPromoAd(String slotid, float xPos, float yPos) {

		return false;
	}

	@Override
	public boolean showingPromo() {

		return false;
	}

	@Override
	public void showInterstitial() {

	}

	@Override
	public void openAdvertLink(String link) {

	}

	@Override
	public void setShouldShowAdverts(boolean b) {

	}

	@Override
	public void showDynamicAd(String ad) {

	}

	@Override
	public void removeDynamicAd(String ad) {

	}

	/**
	 * Every purchase succeeds. It is queued for getUnProcessedPurchases and its count goes up by
	 * one, so buying the same item twice leaves a count of 2 and two queued entries.
	 */
	@Override
	public void tryToBuy(String item) throws Exception {

		items.add(item);
		Integer amount = purchases.get(item);
		if (amount == null)
			amount = 0;

		purchases.put(item, amount + 1);

	}

	@Override
	public int getAmountPurchased(String item) {
		// An item that was never bought counts as 0, not null.
		Integer amount = purchases.get(item);
		if (amount == null)
			amount = 0;

		return amount;
	}

	@Override
	public String[] getUnProcessedPurchases() {
		// Copies the queue and then clears it, so each purchase is reported once. After buying A
		// and B this returns [A, B], and the next call returns an empty array.
		String[] ret = new String[items.size()];

		for (int i = 0; i < items.size(); i++)
			ret[i] = items.get(i);

		items.clear();

		return ret;
	}

	@Override
	public boolean hasBoughtManaged(String item) {
		// Prints a random number and the pending queue, then checks only that queue. Once
		// getUnProcessedPurchases has drained the queue, this returns false for an item already
		// bought.
		System.out.println("" + Math.random() + items);

		return items.contains(item);
	}

	@Override
	public int getAdvertHeight() {
		// Reports a fixed 80 even though adverts are never shown here.
		return 80;
	}

	@Override
	public boolean isOnline() {

		return false;
	}

	@Override
	public void showConfirmBox(String title, String message) {

	}

	@Override
	public void showYesNoDialog(String title, String text, DialogMethods methods) {

	}

	@Override
	public void setInAppHandler(InAppCallback inAppHandler) {

	}

	/**
	 * Every service getter in this class returns null, so callers on desktop must check for null
	 * before using a service.
	 */
	@Override
	public TwitterInterface getTwitter() {

		return null;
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
	public FacebookV3Interface getNewFacebook() {

		return null;
	}

	@Override
	public void openLink(String link) {

	}

	@Override
	public void runOnUi(Runnable run) {

	}

	@Override
	public void showFullScreenAdvert(String advert) {

	}

	@Override
	public void showDynamicAd(String ad, float xPos, float yPos) {

	}

	@Override
	public BluetoothInterface getBluetooth() {

		return null;
	}

	@Override
	public LanInterface getLan() {

		return null;
	}

	@Override
	public void showLoadingScreen() {

	}

	@Override
	public void hideLoadingScreen() {

	}

	@Override
	public boolean dynamicAdExists(String adLink) {

		return false;
	}

	@Override
	public void showDialog(String title, String body, DialogMethods methods) {

	}

	@Override
	public String getBase64ScreenShot(ByteBuffer pixels, int width, int height) throws IOException {
		// Screenshot export and the JPG, price and version lookups all return null on desktop.
		return null;
	}

	@Override
	public String getInAppPrice(String sku, String defaultPrice) {

		return null;
	}

	@Override
	public void openMarketToOurGames() {

	}

	@Override
	public String getVersionNumber() {

		return null;
	}

	@Override
	public GetJarInterface getGetJar() {

		return null;
	}

	@Override
	public String exportJPG(Pixmap pixmap, String loc) throws IOException {

		return null;
	}

	@Override
	public void toastMessage(String message) {

	}

	@Override
	public Flurry getFlurry() {

		return null;
	}

	@Override
	public boolean canShowAdverts() {

		return false;
	}
}
