/*
 * Static plane-geometry helpers over Point. rotatePoint turns its angle into radians through
 * degreesToRadians and returns a new Point, leaving both of its inputs unchanged.
 */
package com.sytera.math;

public class AVMathFunctions {

	/**
	 * Rotates p about centre by the given degrees, anticlockwise for positive angles as in Box2D.
	 */
	public static Point rotatePoint(Point p, Point centre, double degrees) {
		double rad = degreesToRadians(degrees);
		double cos = Math.cos(rad), sin = Math.sin(rad);
		double dx = p.x - centre.x, dy = p.y - centre.y;
		// The offset from the centre is rotated by the standard matrix and then shifted back. For
		// example, p 3,2 about 2,2 by 90 gives dx 1 and dy 0, so the result is 2,3.
		return new Point(centre.x + dx * cos - dy * sin, centre.y + dx * sin + dy * cos);
	}

	public static double distanceBetweenPoints(Point a, Point b) {
		return Math.hypot(a.x - b.x, a.y - b.y);
	}

	public static double degreesToRadians(double degrees) {
		return degrees * Math.PI / 180.0;
	}

	public static double radiansToDegrees(double radians) {
		return radians * 180.0 / Math.PI;
	}
}
