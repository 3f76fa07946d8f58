/*
 * STAND-IN for the ads and billing service (MonetizationManager) that the Logger MIDlet hands
 * control to on exit. The real service is not part of this project: this one shows no ad,
 * sells nothing (every purchase stays unpaid), and simply ends the MIDlet.
 */
package com.garlevel.gamebook;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class MonetizationManager {
	private MIDlet midlet;

	/**
	 * @param midlet the MIDlet that hands control over
	 * @param config the service's settings; the stand-in reads none of them
	 */
	public MonetizationManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	/** Shows no ad and offers nothing to buy: ends the MIDlet, as destroyApp leaves that to the service. */
	public final void invokeApplication() {
		midlet.notifyDestroyed();
	}
}
