package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK share platform: its name and whether the user has authorised this app
 * on it. There is no platform to ask here, so authorising succeeds at once and is reported to the
 * listener; the state lasts while the app runs.
 */
public class Platform {

	/** The platforms' authorised state, by name. */
	static final HashMap<String, Boolean> authorised = new HashMap<String, Boolean>();

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return Boolean.TRUE.equals(authorised.get(name));
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		authorised.put(name, true);
		if (listener != null) {
			listener.onComplete(this, 1, new HashMap<String, Object>());
		}
	}

	public void removeAccount() {
		authorised.remove(name);
	}
}
