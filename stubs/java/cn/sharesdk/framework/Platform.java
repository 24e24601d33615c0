package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK share platform: just its name.
 */
public class Platform {

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
