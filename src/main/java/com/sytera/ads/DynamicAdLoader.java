/*
 * Loads a JSON list of ad slots and gives each slot a texture made from a locally stored image.
 * The JSON is cached in the "adverts" preferences and fetched again from a link when it is missing
 * or stale. Each image is downloaded on a background thread when the slot needs updating or its
 * file is absent, otherwise it is loaded at once. The results live in static state shared by all
 * methods, so loadAds must run before getLink, getSlot or getTexture are used. getTexture returns
 * null for a slot until its posted load has run on the game thread.
 */
package com.sytera.ads;

import com.sytera.libgdxparts.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

public class DynamicAdLoader {


	/**
	 * One day in milliseconds (86,400,000), so it can be compared directly with
	 * System.currentTimeMillis().
	 */
	private static final long UPDATE_PERIOD = 24*60*60*1000;
	/**
	 * Keyed by slot id; filled both synchronously in loadAds and later by runnables posted from
	 * download threads.
	 */
	static HashMap<String, Texture> textures;
	static Slots slots;
	static Game game;
	
	
	private static Copier copier;
	
	
	/**
	 * Linear scan that returns the ad URL of the first slot whose id matches, or null when none
	 * does.
	 */
	public static String getLink(String slotid) {

		for (int i = 0; i < slots.slots.length; i++) {
			if(slots.slots[i].slotid.equals(slotid)) {
				return slots.slots[i].adurl;
			}
		}

		return null;
	}
	
	/**
	 * Same scan as getLink, but returns the whole slot.
	 */
	public static Slot getSlot(String slotid) {

		for (int i = 0; i < slots.slots.length; i++) {
			if(slots.slots[i].slotid.equals(slotid)) {
				return slots.slots[i];
			}
		}

		return null;
	}

	public static Texture getTexture(String slotid) {
		return textures.get(slotid);
	}

	
	
	/**
	 * Each call starts a fresh texture map, so textures from a previous call are no longer
	 * reachable here. The outer catch swallows any failure, which can leave slots and textures
	 * partly built.
	 */
	public static void loadAds(Game game, String link) {
		try {
		DynamicAdLoader.game = game;
		
		
		textures = new HashMap<String, Texture>();

		Preferences prefs = Gdx.app.getPreferences("adverts");


		// The defaults 0 and "" make the first run fetch the list.
		long lastUpdate = prefs.getLong("lastUpdate", 0);

		String json = prefs.getString("json", "");

		// the slot list is fetched again once the cached copy is older than UPDATE_PERIOD
		if (json.equals("") || lastUpdate + UPDATE_PERIOD < System.currentTimeMillis()) {
			// A failed fetch yields "", which is cached as well, so the next call fetches again
			// because json is empty.
			json = getJSONFromLink(link);

			prefs.putLong("lastUpdate", System.currentTimeMillis());
			prefs.putString("json", json);

		}

		Gson gson = new Gson();
		try {
			slots = gson.fromJson(json, Slots.class);
		} catch (JsonParseException e) {
			slots = null;
		}
		
		Texture.setEnforcePotImages(false);


		// A null or unparsable result becomes an empty slot array, so the loop below runs zero
		// times.
		if(slots == null || slots.slots == null) {
			slots = new Slots();
			slots.slots = new Slot[0];
		}
		
		for (int i = 0; i < slots.slots.length; i++) {


			boolean update = slots.slots[i].needToUpdate(prefs);
			
			String extension = ".png";
			
			String file = slots.slots[i].imgurl;
			
			// The extension is .jpg only when the URL mentions ".jpg" and not ".png". For example,
			// "a.jpg" gives .jpg, but "a.png.jpg" gives .png.
			if(file.contains(".jpg") && !file.contains(".png")) {
				extension = ".jpg";
			}
			
			// An id that would form a path is skipped entirely, so that slot gets no texture and
			// is not saved.
			if (!isPlainFileName(slots.slots[i].slotid + extension)) {
				continue;
			}
			
			
			if (update || !Gdx.files.local(slots.slots[i].slotid + extension).exists()) {

				// The worker keeps this slot, even if a later call replaces the slot list.
				final Slot slot = slots.slots[i];
				final String ext = extension;

				// download the image in the background, then load it on the game's thread, which
				// holds the GL context
				Runnable r = new Runnable() {

					@Override
					public void run() {

						try {
							// A failed download or image is swallowed, and the slot simply has no
							// texture.
							copyFile(slot.imgurl, slot.slotid + ext);
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									try {
										textures.put(slot.slotid, new Texture(Gdx.files.local(slot.slotid + ext)));
									} catch (Exception e) {

									}
								}
							});
						} catch (Exception e1) {

						} catch (Error e) {

						}

					}
				};
				
				// One thread is started for each slot that needs a download.
				Thread thread = new Thread(r);
				thread.start();


			} else {
				try {
				// A failure here is printed and the slot is left without a texture.
				Texture t = new Texture(Gdx.files.local(slots.slots[i].slotid + extension));
				
				textures.put(slots.slots[i].slotid, t);
				
				} catch(Exception e) {
					e.printStackTrace();
					
				}
			}
			
			// Saved even when its download has only just started.
			slots.slots[i].save(prefs);
			
		}
		
		// Persists lastUpdate, json and every slot save in one write.
		prefs.flush();
		
		} catch(Exception e) {
			
		}
		
	}




	public static void setCopier(Copier c) {
		DynamicAdLoader.copier = c;
	}



	/**
	 * Rejects non-plain names first. With no Copier set, it streams the URL byte by byte into the
	 * named file and closes both streams in finally blocks; otherwise the work goes to the Copier.
	 */
	static void copyFile(String serverLocation, String localLocation) throws Exception {

		if (!isPlainFileName(localLocation)) {
			throw new IOException("Invalid file name: " + localLocation);
		}

		if(copier == null) {
		File localFile = new File(localLocation);

		URL copyurl = new URL(serverLocation);
		InputStream in = copyurl.openStream();
		try {
			FileOutputStream out = new FileOutputStream(localFile);
			try {
				int c;

				while ((c = in.read()) != -1) {
					out.write(c);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		} else {
			copier.copyFile(serverLocation, localLocation);
		}
	}

	/**
	 * Accepts only a single file name. For example, "ad1.png" passes, while "../ad1.png",
	 * "a\b.png", ".", ".." and null all fail.
	 */
	private static boolean isPlainFileName(String name) {
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && new File(name).getName().equals(name);
	}

	private static String readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		int cp;
		while ((cp = rd.read()) != -1) {
			sb.append((char) cp);
		}
		return sb.toString();
	}

	/**
	 * Decodes the response as UTF-8 and returns "" after printing the stack trace on any
	 * exception.
	 */
	private static String getJSONFromLink(String link) {
		try {

			InputStream is = new URL(link).openStream();
			try {
				BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
				return readAll(rd);
			} finally {
				is.close();
			}


		} catch(Exception e) { 
			e.printStackTrace();
		}

		return "";
	}



}
