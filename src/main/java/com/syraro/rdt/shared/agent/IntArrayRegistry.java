/*
 * A process-wide synchronized map from string keys to int arrays. For unknown keys, get returns a
 * new empty array rather than null, and stored arrays are returned as is, not copied.
 */
package com.syraro.rdt.shared.agent;

import java.util.HashMap;
import java.util.Map;

public final class IntArrayRegistry {
	private static Map<String, int[]> registry = new HashMap<String, int[]>();

	public static synchronized void put(String key, int[] value) {
		registry.put(key, value);
	}

	public static synchronized int[] get(String key) {
		final int[] result = registry.get(key);
		if (result == null) {
			return new int[0];
		} else {
			return result;
		}
	}

	private IntArrayRegistry() {
	}
}
