/*
 * Implements Cache as a store that keeps nothing: writes, invalidation, removal and clearing all
 * return without effect.
 */
package ir.priraro.sdk.volley.toolbox;

import ir.priraro.sdk.volley.Cache;
import ir.priraro.sdk.volley.Cache.Entry;

/**
 * Caches nothing
 */
public class NoCache implements Cache {

	@Override
	public Entry get(String key) {
		// Returning null reports a miss for every key, since put never stores anything.
		return null;
	}

	@Override
	public void put(String key, Entry entry) {
	}

	@Override
	public void initialize() {
	}

	@Override
	public void invalidate(String key, boolean fullExpire) {
	}

	@Override
	public void remove(String key) {
	}

	@Override
	public void clear() {
	}

}
