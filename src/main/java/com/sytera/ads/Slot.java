/*
 * Holds one slot as read from the slot list and records in Preferences which image URL was saved,
 * so callers can tell whether the stored image is stale.
 */
package com.sytera.ads;

import com.badlogic.gdx.Preferences;

/**
 * One advert slot: its id, the link a tap opens and the image shown.
 */
public class Slot {
	public String slotid;
	public String adurl;
	public String imgurl;

	/**
	 * True when the image saved for this slot was another one, or none was saved.
	 */
	public boolean needToUpdate(Preferences prefs) {
		return !prefs.getString("slot" + slotid, "").equals(imgurl);
	}

	public void save(Preferences prefs) {
		// Only stages the value; the Preferences must be flushed for it to persist.
		prefs.putString("slot" + slotid, imgurl);
	}
}
