package com.quanevo.helper.DAL.cache;

/**
 * Names of the preference files the app caches in.
 */
public enum CacheKey {
	/** The signed-in account, written by AccountStore. */
	LOGIN_CACHE("loginData");

	/**
	 * Changing a key's text makes the app read a new, empty file under the new name.
	 */
	private final String key;

	CacheKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
