/*
 * Numeric helpers: decimal-rounded division, an in-place bubble sort of Doubles, a random 8-digit
 * hex string and an MD5 hex digest.
 */
package com.quanevo.helper.Util;

import com.quanevo.R;
import com.quanevo.QuanevoApplication;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class NumberUtils {

	/**
	 * 安全除法，两个小数进行除法，结果为四舍五入2位小数
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double safeDivideTwoDecimals(double v1, double v2) {
		// Going through Double.toString makes 0.1 exactly 0.1 rather than its binary expansion, so
		// rounding works on the printed value.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		// Rounds HALF_UP to 2 places, so 1/3 gives 0.33 and 2/3 gives 0.67. A zero divisor throws
		// ArithmeticException.
		if (b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue() != 0) {
			return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
		} else {
			return 0;
		}
	}

	/**
	 * 安全除法，两个小数进行除法，结果为四舍五入1位小数
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static double divideOneDecimal(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 手写冒泡排序(升序)
	 * 
	 * @param doubles
	 * @return
	 */
	public static ArrayList sortDoubleList(ArrayList doubles) {
		// Sorts the passed list in place and returns the same list. Each pass moves the largest
		// remaining value to the end, so pass i stops i slots earlier. Every element must be a
		// Double, or the cast throws ClassCastException.
		for (int i = 0; i < doubles.size() - 1; i++) {
			for (int j = 1; j < doubles.size() - i; j++) {
				if (((Double) doubles.get(j - 1)).compareTo((Double) doubles
						.get(j)) > 0) {
					Double temp = (Double) doubles.get(j - 1);
					doubles.set(j - 1, (Double) doubles.get(j));
					doubles.set(j, temp);
				}
			}
		}
		return doubles;
	}

	/**
	 * 生成8位随机十六进制字符串
	 */
	public static String randomHexString() {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			double v = Math.random() * 16;
			if (v < 10) {
				// Each digit is uniform over 0 to 15, and values 10 to 15 map to 'a' to 'f'. For
				// example, v = 12.7 gives 'c'.
				hexString.append((char) ((int) v + '0'));
			} else {
				hexString.append((char) ((int) v + 'a' - 10));
			}
		}
		return hexString.toString();
	}

	/**
	 * 进行MD5加密
	 * 
	 * @param str
	 *            要加密的字符串
	 * @return 加密后的字符串
	 */
	public static String md5Hex(String str) {
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("md5");
			digest = md.digest(str.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(QuanevoApplication.getAppContext()
					.getString(R.string.text_no_md_algorithm));
		}
		// Signum 1 keeps the digest positive and %032x pads leading zeros, so the result is always
		// 32 lowercase hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}

	

}
