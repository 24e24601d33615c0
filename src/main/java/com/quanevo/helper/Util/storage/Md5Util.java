package com.quanevo.helper.Util.storage;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * Returns the lowercase hex MD5 of the string's UTF-8 bytes, 32 characters long.
	 */
	public static String md5(String string) {
		return md5(string, "utf-8");
	}
	
	public static String md5(String string, String charsetName) {
		byte[] hash;

		String s = null;
		
		try {
			MessageDigest messageDigest=MessageDigest.getInstance("MD5");
			hash = messageDigest.digest(string
					.getBytes(charsetName));
			s = toHex(hash);
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 provider becomes an unchecked exception; an unknown charset instead
			// leaves the result null.
			throw new IllegalArgumentException("no md5 support");
		} catch (UnsupportedEncodingException e) {
			
		}

		return s;
	}

	public static String toHex(byte[] bytes) {
		StringBuffer hex = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// Pads single-digit values; for example byte 0x0A gives "0a", not "a".
			if ((bytes[i] & 0xFF) < 16) {
				hex.append("0");
			}
			// Masking with 0xFF turns a negative byte such as -1 into 255, so it prints "ff".
			hex.append(Long.toString(((long) bytes[i]) & 0xFF, 16));
		}
		return hex.toString().toLowerCase();
	}
}
