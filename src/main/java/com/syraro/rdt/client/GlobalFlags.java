/*
 * Holds two process-wide static boolean switches, both starting as true.
 */
package com.syraro.rdt.client;

public final class GlobalFlags {
	public static boolean enabled = true;
	public static boolean visible = true;

	private GlobalFlags() {}
}
