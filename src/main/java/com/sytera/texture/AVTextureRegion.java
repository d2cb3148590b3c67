/*
 * Both constructors set the untrimmed size equal to the region's own size, and nothing here
 * changes it afterwards.
 */
package com.sytera.texture;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A region of an atlas page that also knows the size of the art before it was trimmed.
 */
public class AVTextureRegion extends TextureRegion {
	private final int untrimmedWidth, untrimmedHeight;

	public AVTextureRegion(Texture texture, int x, int y, int width, int height) {
		super(texture, x, y, width, height);
		untrimmedWidth = width;
		untrimmedHeight = height;
	}

	public AVTextureRegion(TextureRegion region) {
		super(region);
		// The size is read from the region passed in, so a 64 by 32 region gives an untrimmed size
		// of 64 by 32.
		untrimmedWidth = region.getRegionWidth();
		untrimmedHeight = region.getRegionHeight();
	}

	public int getUntrimmedWidth() {
		return untrimmedWidth;
	}

	public int getUntrimmedHeight() {
		return untrimmedHeight;
	}
}
