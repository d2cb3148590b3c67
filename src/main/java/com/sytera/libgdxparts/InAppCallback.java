package com.sytera.libgdxparts;

/**
 * Handler for purchase results, set through AndroidActivityBase.setInAppHandler. No member is
 * called.
 */
public interface InAppCallback {
}
