/*
 * The constructor loads one texture and builds a map from name to region out of the XML's sprite
 * elements, and every region shares that single Texture. After construction a lookup is a plain
 * map read.
 */
package com.sytera.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;

/**
 * One atlas page: a PNG and the XML listing its regions as sprite elements with n, x, y, w and h.
 */
public class TextureManager {
	private final HashMap<String, AVTextureRegion> regions = new HashMap<String, AVTextureRegion>();

	public TextureManager(String png, String xml) {
		Texture texture = new Texture(Gdx.files.internal(png));
		// The (?s) flag lets a comment span lines, and the lazy .*? ends each comment at its first
		// closing marker, so the parser never sees comments.
		String text = Gdx.files.internal(xml).readString().replaceAll("(?s)<!--.*?-->", "\n");
		Array<XmlReader.Element> sprites = new XmlReader().parse(text).getChildrenByName("sprite");
		for (int i = 0; i < sprites.size; i++) {
			XmlReader.Element s = sprites.get(i);
			// HashMap.put keeps the last entry, so a sprite with a repeated n replaces the earlier
			// one.
			regions.put(s.getAttribute("n"), new AVTextureRegion(texture, s.getIntAttribute("x"),
					s.getIntAttribute("y"), s.getIntAttribute("w"), s.getIntAttribute("h")));
		}
	}

	/**
	 * Returns null for a name the XML does not list.
	 */
	public AVTextureRegion getTextureRegion(String name) {
		return regions.get(name);
	}
}
