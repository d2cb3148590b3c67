/*
 * Holds the game's texture atlases as static fields. Each atlas pairs a PNG with an XML
 * description under data/graphics. load creates all of them and must run before anything reads the
 * fields; BikeGame.create calls it. loadTexture instead returns a standalone texture from an
 * internal file.
 */
package com.sytera.rage;

import com.sytera.texture.TextureManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

public class Assets {

	public static TextureManager title,
			title2,
			bike,
			barrelsexplode,
			background, pack1, buy;

	public static Texture loadTexture(String file) {
		return new Texture(Gdx.files.internal(file));
	}

	public static void load() {

		title = new TextureManager("data/graphics/png/title.png", "data/graphics/xml/title.xml");
		title2 = new TextureManager("data/graphics/png/title2.png", "data/graphics/xml/title2.xml");

		bike = new TextureManager("data/graphics/png/bike.png", "data/graphics/xml/bike.xml");
		barrelsexplode = new TextureManager("data/graphics/png/barrelsexplode.png", "data/graphics/xml/barrelsexplode.xml");
		background = new TextureManager("data/graphics/png/background.png", "data/graphics/xml/background.xml");
		// pack1 is built from the levelbits files.
		pack1 = new TextureManager("data/graphics/png/levelbits.png", "data/graphics/xml/levelbits.xml");
		
		buy = new TextureManager("data/graphics/png/buy.png", "data/graphics/xml/buy.xml");

	}
}
