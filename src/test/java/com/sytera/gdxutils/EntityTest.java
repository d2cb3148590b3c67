/*
 * Tests Entity hit-testing. contains carries a point through the entity's position, scale and
 * rotation into its children, counts invisible children, and the entity's size spans its children.
 * It also checks that BaseButton's contains switches between the up and down looks.
 */
package com.sytera.gdxutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytera.gdxutils.buttons.BaseButton;

import org.junit.Test;

public class EntityTest {

	/**
	 * A w by h area from its own origin.
	 */
	static class Box extends Entity {
		final float w, h;

		Box(float x, float y, float w, float h) {
			setPosition(x, y);
			this.w = w;
			this.h = h;
		}

		@Override
		protected boolean containsLocal(float x, float y) {
			// All edges are inclusive, so a point on the border counts as inside.
			return x >= 0 && y >= 0 && x <= w && y <= h;
		}

		@Override
		public float getWidth() {
			return w;
		}

		@Override
		public float getHeight() {
			return h;
		}
	}

	@Test
	public void containsTestsChildrenThroughPositionRotationAndScale() {
		Entity parent = new Entity();
		parent.addChild(new Box(0, 0, 10, 10));
		parent.setPosition(100, 50);
		// 105,55 minus the position 100,50 gives 5,5, inside the 10 by 10 box; 95,55 gives -5,5,
		// which is outside.
		assertTrue(parent.contains(105, 55));
		assertFalse(parent.contains(95, 55));

		parent.setScale(2, 2);
		// At scale 2 the box covers 100 to 120 by 50 to 70, so 118,68 hits even though it would
		// miss at scale 1.
		assertTrue(parent.contains(118, 68));

		parent.setScale(1, 1);
		parent.setRotation(90);
		// A quarter turn anticlockwise puts the box left of the origin.
		assertTrue(parent.contains(95, 55));
		// After the turn, points to the right of the origin miss.
		assertFalse(parent.contains(105, 55));
	}

	@Test
	public void hiddenChildrenStillCountAndTheWidthSpansTheChildren() {
		// HUD's lean-right button widens its area with an invisible copy.
		Entity button = new Entity();
		button.addChild(new Box(0, 0, 40, 20));
		Box invisible = new Box(20, 0, 40, 20);
		invisible.visible = false;
		button.addChild(invisible);
		assertTrue(button.contains(55, 10));
		// The width reaches from 0 to the invisible box's right edge, 20 + 40 = 60.
		assertEquals(60, button.getWidth(), 0);
		assertEquals(20, button.getHeight(), 0);
	}

	@Test
	public void aButtonShowsItsDownLookOnlyWhileThePointIsOnIt() {
		Box up = new Box(0, 0, 50, 20), down = new Box(0, 0, 50, 20);
		BaseButton button = new BaseButton(up, down);
		// At position 10,10, the point 20,20 maps to 10,10 inside the 50 by 20 looks, and 0,0 maps
		// to -10,-10, which is outside.
		button.setPosition(10, 10);
		assertFalse(down.visible);
		// contains has a side effect here: a hit shows down and hides up, and a miss reverses
		// that.
		assertTrue(button.contains(20, 20));
		assertTrue(down.visible);
		assertFalse(up.visible);
		assertFalse(button.contains(0, 0));
		assertFalse(down.visible);
		assertTrue(up.visible);
	}
}
