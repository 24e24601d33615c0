/*
 * Holds one pushed message as six strings, each set once in the constructor and read through its
 * getter; it is Serializable, so it can be written out whole.
 */
package com.quanevo.helper.data.push;

import java.io.Serializable;

/**
 * A pushed message: its id, type, router, text, link and plug-in info.
 */
public class PushMessage implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private final String mid;
	private final String type;
	private final String rid;
	private final String content;
	private final String url;
	private final String pluginInfo;

	public PushMessage(String mid, String type, String rid, String content, String url, String pluginInfo) {
		this.mid = mid;
		this.type = type;
		this.rid = rid;
		this.content = content;
		this.url = url;
		this.pluginInfo = pluginInfo;
	}

	public String getMid() {
		return mid;
	}

	public String getType() {
		return type;
	}

	public String getRid() {
		return rid;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getPluginInfo() {
		return pluginInfo;
	}
}
