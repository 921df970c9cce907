/*
 * A Guava cache loader that gives false for every key, so an absent entry reads as false.
 */
package com.syraro.rdt.shared.agent;

import com.google.common.cache.CacheLoader;

final class BooleanFalseCacheLoader extends CacheLoader<String, Boolean> {
	public Boolean loadFlag(String key) throws Exception {
		return false;
	}

	@Override
	public Boolean load(String key) throws Exception {
		return loadFlag(key);
	}
}
