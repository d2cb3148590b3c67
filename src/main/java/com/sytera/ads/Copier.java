/*
 * Abstracts how DynamicAdLoader downloads; GdxActivity supplies a version that streams a URL into
 * a libGDX local file.
 */
package com.sytera.ads;

/**
 * Writes the file at a URL to a local file name, where the platform reads local files.
 */
public interface Copier {
	public void copyFile(String serverLocation, String localLocation) throws Exception;
}
