package com.security;

import android.util.Base64;

/**
 * Stand-in for the vendor's security SDK, which keeps a router's client secret in a protected
 * form: encrypt stores it (here as Base64) and b gives the secret back for signing.
 */
public class SecurityModule {

	public static String encrypt(String secret) {
		if (secret == null) {
			return "";
		}
		return Base64.encodeToString(secret.getBytes(), Base64.NO_WRAP);
	}

	public static String b(String stored) {
		if (stored == null || stored.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(stored, Base64.NO_WRAP));
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
