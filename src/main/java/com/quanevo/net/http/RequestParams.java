/*
 * Keeps string pairs in insertion order and renders them as one URL-encoded key=value string
 * joined by ampersands, for a form body or a query string.
 */
package com.quanevo.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent as a form body or as the query string.
 */
public class RequestParams {

	/**
	 * A LinkedHashMap keeps the order pairs were added, so toString emits them in that order; a
	 * repeated key keeps its first position but takes the latest value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public RequestParams(Map source) {
		if (source != null) {
			for (Object key : source.keySet()) {
				Object value = source.get(key);
				// Keys and values go through String.valueOf and a null value becomes an empty
				// string, so a pair such as n to null renders as "n=".
				params.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
			}
		}
	}

	public RequestParams(String key, String value) {
		params.put(key, value);
	}

	/** The k=v&k2=v2 form, URL-encoded. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The ampersand goes only between pairs: two pairs give "a=1&b=2" and no pairs
				// give an empty string.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// The JVM always supports UTF-8, so the checked exception is only rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
