/*
 * Forms a scene tree: each node keeps its parent and an ordered child list, and draw applies its
 * transform to the SpriteBatch, draws itself, draws its children, then restores the batch's
 * previous matrix. toLocal and rootToLocal run the same transform backwards, so a touch point in
 * root coordinates can be turned into any node's coordinates for hit tests. Width and height are
 * measured from the span of the children, which subclasses such as AVSprite replace with their own
 * size.
 */
package com.sytera.gdxutils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * A node of the scene. Children are drawn in the order they were added, under this node's
 * position, rotation (degrees, anticlockwise) and scale.
 */
public class Entity {
	/**
	 * Position in the parent's coordinates; rotation in degrees.
	 */
	public float x, y, rotation;
	public float scaleX = 1, scaleY = 1;
	public boolean visible = true;

	/**
	 * The point, in local coordinates, that scaling keeps in place.
	 */
	protected float scaleCenterX, scaleCenterY;

	/**
	 * Set by addChild, cleared by removeChild; rootToLocal walks it upwards.
	 */
	private Entity parent;
	private final ArrayList<Entity> children = new ArrayList<Entity>();
	/**
	 * One per node, so nested draws each restore their own matrix, and reused to avoid allocating
	 * each frame.
	 */
	private final Matrix4 saved = new Matrix4();

	public void addChild(Entity child) {
		// The child is not removed from a previous parent's list, so adding it under a second
		// parent leaves it drawn by both.
		children.add(child);
		child.parent = this;
	}

	public void removeChild(Entity child) {
		// The parent is cleared only when the child was actually in this list.
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	public void removeAllChildren() {
		// Removing from the end avoids shifting the list on each removal.
		while (!children.isEmpty()) {
			removeChild(children.get(children.size() - 1));
		}
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void draw(SpriteBatch spriteBatch) {
		// A zero scale draws nothing, as in FramePreview.
		if (visible && scaleX != 0 && scaleY != 0) {
			final Matrix4 matrix = spriteBatch.getTransformMatrix();
			saved.set(matrix);
			// Applied as translate, rotate, then scale about the scale centre; toLocal undoes
			// these in reverse order.
			matrix.translate(x, y, 0);
			matrix.rotate(0, 0, 1, rotation);
			matrix.translate(scaleCenterX, scaleCenterY, 0);
			matrix.scale(scaleX, scaleY, 1);
			matrix.translate(-scaleCenterX, -scaleCenterY, 0);
			// Passing the matrix back makes the batch flush what was queued under the old
			// transform and use the new one.
			spriteBatch.setTransformMatrix(matrix);

			drawSelf(spriteBatch);
			for (int i = 0; i < children.size(); i++) {
				children.get(i).draw(spriteBatch);
			}

			// Restored so siblings and the parent's later drawing are unaffected by this node's
			// transform.
			spriteBatch.setTransformMatrix(saved);
		}
	}

	/**
	 * Draws this node's own art in local coordinates, before its children.
	 */
	protected void drawSelf(SpriteBatch spriteBatch) {
	}

	/**
	 * Hit test for a point in the parent's coordinates. Hidden children count too.
	 */
	public boolean contains(float x, float y) {
		Vector2 local = toLocal(x, y);
		return containsLocal(local.x, local.y);
	}

	protected boolean containsLocal(float x, float y) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns a point in the parent's coordinates into this node's coordinates.
	 */
	public Vector2 toLocal(float px, float py) {
		// Example: node at (100, 50) rotated 90 with scale 1 maps (100, 60) to dx 0, dy 10, then
		// to (10, 0); drawing (10, 0) rotated 90 anticlockwise lands back on (100, 60).
		double rad = Math.toRadians(-rotation);
		float dx = px - x, dy = py - y;
		float rx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
		float ry = (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
		return new Vector2(scaleCenterX + (rx - scaleCenterX) / scaleX, scaleCenterY + (ry - scaleCenterY) / scaleY);
	}

	/**
	 * Turns a point in the root's coordinates into this node's coordinates.
	 */
	public Vector2 rootToLocal(float px, float py) {
		// Ancestors' inverses apply from the root down, then this node's own.
		if (parent != null) {
			Vector2 p = parent.rootToLocal(px, py);
			px = p.x;
			py = p.y;
		}
		return toLocal(px, py);
	}

	/**
	 * The horizontal extent of the children, scaled.
	 */
	public float getWidth() {
		return extent(true);
	}

	/**
	 * The vertical extent of the children, scaled.
	 */
	public float getHeight() {
		return extent(false);
	}

	private float extent(boolean horizontal) {
		// A node with no children measures 0.
		if (children.isEmpty()) {
			return 0;
		}
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (int i = 0; i < children.size(); i++) {
			Entity c = children.get(i);
			float start = horizontal ? c.x : c.y;
			min = Math.min(min, start);
			// Children's rotation is ignored. Example: children at x 0 width 50 and at x 100 width
			// 50 with scale 2 give max 200, min 0, width 200.
			max = Math.max(max, start + (horizontal ? c.getWidth() * c.scaleX : c.getHeight() * c.scaleY));
		}
		return max - min;
	}
}
