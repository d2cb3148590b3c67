/*
 * Checks that Slot.needToUpdate compares imgurl against what save recorded in Preferences. It is
 * true before any save, false right after one, and true again once imgurl changes.
 */
package com.sytera.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Test;

import java.io.File;

public class SlotTest {

	@Test
	public void aSlotNeedsItsImageAgainOnlyWhenTheImageChanged() throws Exception {
		File file = File.createTempFile("adverts", ".xml");
		// LwjglPreferences reads the file only when it exists, and an empty one is no XML.
		file.delete();
		// These preferences are backed by a path with no file yet, so they start empty.
		Preferences prefs = new LwjglPreferences(new FileHandle(file));
		Slot slot = new Slot();
		slot.slotid = "levelcomplete0";
		slot.imgurl = "http://127.0.0.1/a.png";
		assertTrue(slot.needToUpdate(prefs));
		// save records the current imgurl, so an unchanged slot no longer needs an update.
		slot.save(prefs);
		assertFalse(slot.needToUpdate(prefs));
		slot.imgurl = "http://127.0.0.1/b.png";
		assertTrue(slot.needToUpdate(prefs));
	}
}
