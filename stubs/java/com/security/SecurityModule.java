package com.security;

import android.util.Base64;

/**
 * Stand-in for the vendor's security SDK, which keeps a router's client secret in a protected
 * form: encrypt stores it (here as Base64) and b gives the secret back for signing.
 */
public class SecurityModule {

	public static String encrypt(String secret) {
		return Base64.encodeToString(secret.getBytes(), Base64.NO_WRAP);
	}

	public static String b(String stored) {
		return new String(Base64.decode(stored, Base64.NO_WRAP));
	}
}
