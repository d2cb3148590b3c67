package com.sytera.facebook;

/**
 * Partner service handed out by the platform. Both platforms return null; no member is called.
 */
public interface FacebookV3Interface {
}
