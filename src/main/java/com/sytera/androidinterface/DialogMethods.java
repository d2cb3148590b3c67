/*
 * Callback that GdxActivity invokes from its dialog buttons, on the UI thread.
 */
package com.sytera.androidinterface;

/**
 * Receives the answer of a dialog shown through AndroidActivityBase: true for yes or OK.
 */
public interface DialogMethods {
	public void onAnswer(boolean yes);
}
