/*
 * Holds AI tuning values and appearance indices, set once by the constructor and kept in public
 * mutable fields that nothing here reads.
 */
package com.sytera.rage.physics;

public class AIProfile {

	public int frame, wheels, helmet, rider;
	public float handicap, leftLeanLimit, rightLeanLimit;
	public float lowerLimit, upperLimit;
	public boolean leanControl;

	public AIProfile(float handicap, float leftLean, float rightLean, boolean leanControl, int frame, int rider,
			int wheels, int helmet, float lowerLimit, float leanDist) {
		this.handicap = handicap;
		this.leftLeanLimit = leftLean;
		this.rightLeanLimit = rightLean;
		this.leanControl = leanControl;
		this.frame = frame;
		this.wheels = wheels;
		this.helmet = helmet;
		this.rider = rider;
		this.lowerLimit = lowerLimit;
		// The leanDist argument is stored as upperLimit, not under a lean-named field.
		this.upperLimit = leanDist;
	}
}
