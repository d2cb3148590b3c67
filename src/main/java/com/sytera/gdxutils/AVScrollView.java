/*
 * Scrolls a row of items by moving one inner content entity along x; item n sits at n times
 * slotWidth inside it, so slot n lines up with the view's origin when content.x is -n times
 * slotWidth. onAreaTouched records a press, drags content once the finger passes TAP_DISTANCE, and
 * on release either picks a target slot or hit-tests the items. update then eases content.x
 * towards targetX each frame while no touch holds it.
 */
package com.sytera.gdxutils;

import com.badlogic.gdx.math.Vector2;
import com.sytera.libgdxparts.Game;

import java.util.ArrayList;

/**
 * A horizontal carousel of items, one slot apart. Dragging scrolls it, a release settles it on the
 * nearest slot, and a tap that did not drag clicks the item under it.
 */
public class AVScrollView extends Entity {

	public enum TouchEvent {
		ACTION_DOWN, ACTION_MOVE, ACTION_UP
	}

	/**
	 * A touch that moves less than this is a tap.
	 */
	private static final float TAP_DISTANCE = 10;

	private final int slotWidth;
	/**
	 * The only entity that moves when scrolling; items keep their positions inside it.
	 */
	private final Entity content = new Entity();
	private final ArrayList<AVScrollViewItem> items = new ArrayList<AVScrollViewItem>();
	/**
	 * The content.x that update eases towards, always -slot times slotWidth for a clamped slot.
	 */
	private float targetX;
	/**
	 * The finger x and content offset at the press, so a drag moves content relative to where it
	 * started.
	 */
	private float downX, downContentX;
	private boolean touching, dragged;

	/**
	 * @param slotWidth the distance between neighbouring items
	 * @param height the height of the view
	 */
	public AVScrollView(int slotWidth, int height) {
		this.slotWidth = slotWidth;
		addChild(content);
	}

	public void addPackSelectItem(AVScrollViewItem item) {
		// Example: with slotWidth 200 the third item is placed at x 400.
		item.setPosition(items.size() * slotWidth, 0);
		items.add(item);
		content.addChild(item);
	}

	/**
	 * Jumps straight to the slot.
	 */
	public void goToSlot(int slot) {
		setNearest(slot);
		content.x = targetX;
	}

	/**
	 * Scrolls to the slot over the next updates.
	 */
	public void setNearest(int slot) {
		// Example: 5 items, slotWidth 200, setNearest(7) clamps to 4 and gives targetX -800.
		targetX = -clamp(slot) * slotWidth;
	}

	/**
	 * The slot nearest the centre, 0 to the item count less one.
	 */
	public int getNearest() {
		// Example: content.x -290 with slotWidth 200 gives 1.45, which rounds to slot 1.
		return clamp(Math.round(-content.x / slotWidth));
	}

	private int clamp(int slot) {
		// With no items the inner min gives -1 and max lifts it to 0.
		return Math.max(0, Math.min(items.size() - 1, slot));
	}

	/**
	 * x and y are in the coordinates of the root entity, as the screens' cameras give them.
	 */
	public void onAreaTouched(TouchEvent event, float x, float y, Game game) {
		// Converts through every ancestor and this view's own transform.
		Vector2 local = rootToLocal(x, y);
		switch (event) {
		case ACTION_DOWN:
			downX = local.x;
			downContentX = content.x;
			touching = true;
			dragged = false;
			break;
		case ACTION_MOVE:
			// Once set, dragged stays true until the next press, so returning to the start point
			// still counts as a drag.
			if (Math.abs(local.x - downX) > TAP_DISTANCE) {
				dragged = true;
			}
			if (dragged) {
				// Not clamped, so content can be dragged past the ends; the release clamps through
				// getNearest.
				content.x = downContentX + local.x - downX;
			}
			break;
		case ACTION_UP:
			touching = false;
			if (dragged) {
				setNearest(getNearest());
			} else {
				for (int i = 0; i < items.size(); i++) {
					AVScrollViewItem item = items.get(i);
					float ix = local.x - content.x - item.x, iy = local.y - content.y - item.y;
					// Only the first item hit gets the click; later items are not tested.
					if (item.contains(ix, iy)) {
						item.onClick(ix, iy, game);
						break;
					}
				}
			}
			break;
		}
	}

	/**
	 * Eases the items towards the slot they settle on, unless a touch holds them.
	 */
	public void update(float deltaTime) {
		if (!touching) {
			// Example: deltaTime 0.05 moves half the remaining distance; 0.1 or more jumps
			// straight to targetX.
			content.x += (targetX - content.x) * Math.min(1, deltaTime * 10);
		}
	}
}
