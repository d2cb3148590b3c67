/*
 * Defines the platform services the game core calls on Android. These cover file storage, banner,
 * interstitial and full-screen adverts, a preloader, dynamic and promo ads addressed by slot id,
 * rating prompts, links, toasts and screenshots. The interface also provides accessors for social,
 * offer, Bluetooth, analytics and LAN services, in-app purchases, dialogs and running code on the
 * UI thread. BikeGame uses it to show the rate question, remove the preloader and end the game.
 */
package com.sytera.libgdxparts;

import com.sytera.androidinterface.DialogMethods;
import com.sytera.bluetooth.BluetoothInterface;
import com.sytera.facebook.FacebookInterface;
import com.sytera.facebook.FacebookV3Interface;
import com.sytera.flurry.Flurry;
import com.sytera.getjar.GetJarInterface;
import com.sytera.lan.LanInterface;
import com.sytera.sponsorpay.SponsorPayInterface;
import com.sytera.twitter.TwitterInterface;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface AndroidActivityBase {
	/**
	 * Stores text under a name; getFile reads it back by the same name.
	 */
	public void saveToFile(String name, String text) ;

	public String getFile(String name);
	
	public String getVersionNumber();
	
	//Adverts
	public void setShouldShowAdverts(boolean show);
	public void showAdvert();
	public void showInterstitial();
	public void showFullScreenAdvert(String name);
	public void showPreLoader();
	public boolean showingPreloader();
	public void removePreloader() ;
	public void showMoreGames();

	public void hideAdvert();
	public void moveAdvertHorizontally(int position);
	public void moveAdvertVertically(int position);

	public int getAdvertHeight();
	
	/**
	 * Unlike showDynamicAd, reports through its return value whether a promo was shown.
	 */
	public boolean showPromoAd(String slotid, float x, float y);
	public void showDynamicAd(String slotid, float x, float y);
	public void showDynamicAd(String slotid) ;
	public boolean dynamicAdExists(String slotid);
	public void removeDynamicAd(String slotid) ;

	public boolean showingPromo();
	
	//Misc	
	@Deprecated
	public FacebookInterface getFacebook();
 	/**
 	 * BikeGame.create calls this with the game's display name and package id.
 	 */
 	public void showRateQuestion(String appName, String appPackage);
 	public void showLoadingScreen();
 	public void hideLoadingScreen();
	public boolean isOnline();
	public void openLink(String url);
	public void openAdvertLink(String packageid);
	public void openMarketToOurGames();
	public void toastMessage(String message);
	/**
	 * Takes raw pixels with their width and height and returns them as a Base64 string.
	 */
	public String getBase64ScreenShot(ByteBuffer buffer, int w, int h)throws IOException ;

	public FacebookV3Interface getNewFacebook();

	public TwitterInterface getTwitter(); 

	public SponsorPayInterface getSponsorPay();
	public String exportJPG(Pixmap webpagePixmap, String fileName) throws IOException;
	public GetJarInterface getGetJar();
	public BluetoothInterface getBluetooth();
	
	//Flurry
	public Flurry getFlurry();
	
	/**
	 * Declares a plain Exception, so every caller must handle failure itself.
	 */
	public void tryToBuy(String sku) throws Exception;
	public int getAmountPurchased(String sku);
	public boolean hasBoughtManaged(String sku);
	public String getInAppPrice(String sku, String defaultPrice);
	public String[] getUnProcessedPurchases();
	/**
	 * Registers the callback that receives purchase results.
	 */
	public void setInAppHandler(InAppCallback inAppHandler);
	
	//Lan
	LanInterface getLan();

	/**
	 * Called through BikeGame.endGame.
	 */
	void endGame();
	
	public boolean canShowAdverts();
	
	/**
	 * Runs the given code on the Android UI thread rather than the game thread.
	 */
	public void runOnUi(Runnable runnable);
	/**
	 * The answer is reported through the DialogMethods callback.
	 */
	public void showYesNoDialog(final String title, final String text, final DialogMethods dialog);

	
	public void showDialog(final String title, final String text, final DialogMethods dialog);
	
	public void showConfirmBox(String title, String text);
	
}
