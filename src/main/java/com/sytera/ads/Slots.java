/*
 * Wrapper whose single slots array mirrors the list in the slot JSON.
 */
package com.sytera.ads;

/**
 * The slot list that DynamicAdLoader reads from its JSON link.
 */
public class Slots {
	public Slot[] slots;
}
