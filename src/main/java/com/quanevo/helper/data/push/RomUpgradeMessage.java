package com.quanevo.helper.data.push;

/**
 * The body of a ROM-upgrade message: the new version and what it changes.
 */
public class RomUpgradeMessage {

	private final String version;
	private final String description;

	/**
	 * Both values are kept as given and never change.
	 */
	public RomUpgradeMessage(String version, String description) {
		this.version = version;
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}
}
