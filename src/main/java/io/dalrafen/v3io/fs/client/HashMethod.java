package io.dalrafen.v3io.fs.client;

/**
 * Enumerate the supported hash methods.
 */
public enum HashMethod {
	/**
	 * MD5 is the only constant, so a switch over this enum has one case.
	 */
	MD5,
}
