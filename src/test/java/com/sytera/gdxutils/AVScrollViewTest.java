/*
 * Tests AVScrollView as a carousel of three items under a moved parent: drags that snap to a slot,
 * taps routed to the item underneath in that item's coordinates, and clamping of slot numbers.
 * Each test begins from the @Before layout, and settle runs enough updates for movement to stop.
 */
package com.sytera.gdxutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sytera.gdxutils.AVScrollView.TouchEvent;
import com.sytera.libgdxparts.Game;

import org.junit.Before;
import org.junit.Test;

public class AVScrollViewTest {

	/**
	 * The item hits a 100 by 60 box centred on its origin. Only the three-argument onClick records
	 * its point, so a recorded click shows the view took that path; every other callback does
	 * nothing.
	 */
	private static class Item extends AVScrollViewItem {
		float[] clicked;

		@Override
		public boolean contains(float x, float y) {
			return x >= -50 && x <= 50 && y >= -30 && y <= 30;
		}

		@Override
		protected void onClick(float x, float y, Game game) {
			clicked = new float[] { x, y };
		}

		@Override
		protected void onMove(float x, float y) {
		}

		@Override
		protected void onPress(float x, float y) {
		}

		@Override
		protected void onRelease(float x, float y) {
		}

		@Override
		public void setTint(float r, float g, float b, float a) {
		}

		@Override
		public void setState(boolean unlocked) {
		}

		@Override
		public void onClick(float x, float y) {
		}
	}

	private AVScrollView view;
	private Item[] items;

	@Before
	public void carouselUnderAHolder() {
		Entity holder = new Entity();
		// The parent's -70 plus the later view.y += 50 puts the view at y -20 in camera
		// coordinates, which is the y the touches below use.
		holder.setPosition(0, -70);
		view = new AVScrollView(400, 389);
		holder.addChild(view);
		items = new Item[3];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item();
			view.addPackSelectItem(items[i]);
		}
		view.y += 50;
	}

	private void settle() {
		for (int i = 0; i < 100; i++) {
			// 100 steps of 1/60 s simulate about 1.7 s.
			view.update(1 / 60f);
		}
	}

	@Test
	public void aDragPastHalfASlotSettlesOnTheNextAndAShortOneSettlesBack() {
		// A drag of 250 units to the left from slot 0 settles on slot 1. A later drag of 150 units
		// to the right settles back on slot 1, so 250 passes the half-slot point and 150 does not.
		view.onAreaTouched(TouchEvent.ACTION_DOWN, 100, -20, null);
		view.onAreaTouched(TouchEvent.ACTION_MOVE, -150, -20, null);
		view.update(1 / 60f);
		view.onAreaTouched(TouchEvent.ACTION_UP, -150, -20, null);
		settle();
		assertEquals(1, view.getNearest());

		view.onAreaTouched(TouchEvent.ACTION_DOWN, 0, -20, null);
		view.onAreaTouched(TouchEvent.ACTION_MOVE, 150, -20, null);
		view.onAreaTouched(TouchEvent.ACTION_UP, 150, -20, null);
		settle();
		assertEquals(1, view.getNearest());
		// A drag never counts as a click, even over items.
		assertNull(items[0].clicked);
		assertNull(items[1].clicked);
	}

	@Test
	public void aTapClicksTheItemUnderItInTheItemsCoordinates() {
		view.goToSlot(1);
		// The view sits at 0, -20 in camera coordinates.
		view.onAreaTouched(TouchEvent.ACTION_DOWN, 10, -15, null);
		view.onAreaTouched(TouchEvent.ACTION_UP, 10, -15, null);
		// With slot 1 centred under the view, touch x 10 stays 10, and touch y -15 minus the
		// view's -20 gives item y 5.
		assertEquals(10, items[1].clicked[0], 1e-3);
		assertEquals(5, items[1].clicked[1], 1e-3);
		assertNull(items[0].clicked);
	}

	@Test
	public void slotsOutsideTheItemsAreClamped() {
		// Slot numbers are clamped at both ends: 5 becomes the last index 2, and -1 settles on 0.
		view.goToSlot(5);
		assertEquals(2, view.getNearest());
		view.setNearest(-1);
		settle();
		assertEquals(0, view.getNearest());
	}
}
