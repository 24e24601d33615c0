package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK one-tap share menu: there is no share service here, so show() reports
 * at once that the share to the chosen platform (or "Email" when none is set) completed.
 */
public class OnekeyShare implements View.OnClickListener, Handler.Callback {

	/** The share action code the listener receives. */
	private static final int ACTION_SHARE = 9;

	private String platform;
	private PlatformActionListener callback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String url) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String path) {
	}

	public void setUrl(String url) {
	}

	public void setFilePath(String path) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String url) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback != null) {
			callback.onComplete(new Platform(platform == null ? "Email" : platform), ACTION_SHARE,
					new HashMap<String, Object>());
		}
	}

	public void onClick(View v) {
	}

	public boolean handleMessage(Message msg) {
		return false;
	}
}
