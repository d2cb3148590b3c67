/*
 * A mutable 2D vector whose normalize and mul change this instance and return it, so calls chain
 * and every holder of the reference sees the change.
 */
package com.sytera.math;

public class Point {
	public double x, y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Scales this point to length 1 and returns it. A zero point stays zero.
	 */
	public Point normalize() {
		double length = Math.sqrt(x * x + y * y);
		// A zero length is skipped because 0 divided by 0 would give NaN.
		if (length != 0) {
			x /= length;
			y /= length;
		}
		return this;
	}

	/**
	 * Multiplies this point in place and returns it.
	 */
	public Point mul(double s) {
		x *= s;
		y *= s;
		return this;
	}
}
