/*
 * Splits the query part of a URL into a map from decoded names to values. It wraps that map in a
 * dynamic proxy of HttpServletRequest, so code that reads request parameters can run on a plain
 * URL string.
 */
package com.quanevo.helper.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the query of a URL as a request whose getParameter answers from it (the first value of a
 * name, or null); the request's other methods are not available.
 */
public class UrlParams {

	public static HttpServletRequest parse(String url) {
		final Map<String, String> params = new HashMap<String, String>();
		int start = url.indexOf('?');
		if (start >= 0) {
			String query = url.substring(start + 1);
			// The fragment is cut off so it never ends up in the last value.
			int hash = query.indexOf('#');
			if (hash >= 0) {
				query = query.substring(0, hash);
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				// The first occurrence wins and empty names are dropped: for "?a=1&a=2&b&=x" the
				// map holds a="1" and b="".
				if (name.length() > 0 && !params.containsKey(name)) {
					params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		return (HttpServletRequest) Proxy.newProxyInstance(UrlParams.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getParameter")) {
							return params.get((String) args[0]);
						}
						// Every other call throws, toString, equals and hashCode included, because
						// a proxy routes them through this handler too.
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private static String decode(String text) {
		try {
			// URLDecoder turns '+' into a space and throws IllegalArgumentException on a bad
			// percent escape.
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
