package com.garlevel.util;

/** Key codes of the soft keys, as the handset (MicroEmulator) sends them. */
public final class SoftKeys {
	/**
	 * The tests' Emulator repeats these values as SOFT_LEFT and SOFT_RIGHT.
	 */
	public static final int LEFT = -6;

	public static final int RIGHT = -7;
}
