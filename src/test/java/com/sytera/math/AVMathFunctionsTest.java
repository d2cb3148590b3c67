/*
 * Checks the direction and centre of rotation, that normalize and mul work in place, and the
 * distance and angle-conversion helpers.
 */
package com.sytera.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AVMathFunctionsTest {

	@Test
	public void rotatePointTurnsAnticlockwiseAboutTheCentre() {
		Point p = AVMathFunctions.rotatePoint(new Point(3, 2), new Point(2, 2), 90);
		assertEquals(2, p.x, 1e-9);
		assertEquals(3, p.y, 1e-9);
		// -90 about the origin turns 0,1 clockwise onto 1,0.
		p = AVMathFunctions.rotatePoint(new Point(0, 1), new Point(0, 0), -90);
		assertEquals(1, p.x, 1e-9);
		assertEquals(0, p.y, 1e-9);
	}

	@Test
	public void normalizeAndMulChangeThePointItself() {
		// Truck.updateLean scales its normal with a mul whose result it drops.
		Point p = new Point(0, 5);
		// Because normalize returns the same object, 0,5 becomes 0,1 in place, and mul(7) then
		// gives 0,7.
		assertSame(p, p.normalize());
		p.mul(7);
		assertEquals(0, p.x, 1e-9);
		assertEquals(7, p.y, 1e-9);
		// Offsets of 3 and 4 form a 3-4-5 triangle, so the distance is 5.
		assertEquals(5, AVMathFunctions.distanceBetweenPoints(new Point(1, 1), new Point(4, 5)), 1e-9);
		assertEquals(180, AVMathFunctions.radiansToDegrees(AVMathFunctions.degreesToRadians(180)), 1e-9);
	}
}
