/*
 * Purchases live only in memory: requestPurchase just logs, and only markPurchased counts a code
 * and queues it once.
 */
package com.sytera.inapp;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the store's billing service, which is not rebuilt here. It answers unpaid: a
 * purchase request buys nothing. Only a test's own call to markPurchased records a purchase.
 */
public class AVInAppManager {

	private static final String TAG = "AVInAppManager";

	private final HashMap<String, Integer> purchases = new HashMap<String, Integer>();
	private final ArrayList<String> unProcessed = new ArrayList<String>();

	public AVInAppManager(Activity activity) {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void requestPurchase(String code) {
		Log.i(TAG, "billing is not available: " + code + " was not bought");
	}

	public boolean hasPurchasedManaged(String code) {
		return purchases.containsKey(code);
	}

	public int getAmountPurchased(String code) {
		Integer amount = purchases.get(code);
		return amount == null ? 0 : amount;
	}

	/**
	 * Purchases not yet handed to the game; each is handed over once.
	 */
	public String[] getUnProcessed() {
		String[] codes = unProcessed.toArray(new String[0]);
		unProcessed.clear();
		return codes;
	}

	/**
	 * For tests only: records a purchase as the store would.
	 */
	public void markPurchased(String code) {
		purchases.put(code, getAmountPurchased(code) + 1);
		unProcessed.add(code);
	}
}
