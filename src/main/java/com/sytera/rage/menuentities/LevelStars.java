/*
 * Builds a row of three stars, filled ones first, centered on the entity's origin.
 */
package com.sytera.rage.menuentities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;

public class LevelStars extends Entity {

	public LevelStars(int star) {
		AVSprite s1 = null;
		AVSprite s2 = null;
		AVSprite s3 = null;

		// Cases fall through, so 3 fills all three, 2 fills s2 and s1, and 1 fills s1; any other
		// value, such as 0, leaves every star as star2.
		switch(star)
		{
		case 3:
			s3 = new AVSprite(Assets.title.getTextureRegion("star1"));
		case 2:
			s2 = new AVSprite(Assets.title.getTextureRegion("star1"));
		case 1:
			s1 = new AVSprite(Assets.title.getTextureRegion("star1"));
			break;
		}

		if(s1 == null)
			s1 = new AVSprite(Assets.title.getTextureRegion("star2"));
		if(s2 == null)
			s2 = new AVSprite(Assets.title.getTextureRegion("star2"));
		if(s3 == null)
			s3 = new AVSprite(Assets.title.getTextureRegion("star2"));
		// For stars 40 wide, x becomes -60, -20 and 20, spanning -60 to 60.
		s1.setPosition(-s1.getWidth()*1.5f, 0);
		s2.setPosition(-s2.getWidth() / 2, 0);
		s3.setPosition(s3.getWidth() * 0.5f, 0);
		addChild(s1);
		addChild(s2);
		addChild(s3);

	}
}
