/*
 * Global pause switch read by every AVSpriteAnimation on each draw.
 */
package com.sytera.gdxutils.animation;

/**
 * While paused is true no animation advances.
 */
public class Animator {
	public static boolean paused = false;
}
