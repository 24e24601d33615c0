/*
 * Shares a piece of text together with an image taken from a drawable resource, using ShareSDK's
 * one-key share dialog. share() first writes the drawable to a JPEG file, whose path is kept in
 * the static lastImagePath. It then builds a separate OnekeyShare with fixed title, URL and
 * comment values and registers a ShareListener that posts results to this helper's handler.
 * Platform results arrive as Messages whose arg1 codes are 1 for success, 2 for error and 3 for
 * cancel, with the action in arg2 and the Platform in obj. handleMessage turns these codes into
 * toast text.
 */
package com.quanevo.helper.DAL.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quanevo.R;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.UI.view.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareHelper extends OnekeyShare implements View.OnClickListener, PlatformActionListener {
	public static String lastImagePath;
	/**
	 * Handler(Callback) binds to the Looper of the thread that builds the helper, so results are
	 * handled on that thread and routed to handleMessage below.
	 */
	public Handler handler = new Handler(this);
	private Context context;

	public ShareHelper(Context context) {
		this.context = context;
		ShareSDK.initSDK(context);
	}

	public void share(String platform, String text, int resId) {
		// The image must be saved first, because the path it sets is read right below by
		// setImagePath and setFilePath; if the write fails, both receive null.
		saveShareImage(resId);
		OnekeyShare sp = new OnekeyShare();
		sp.setNotification(R.drawable.share_icon_low, "RouterBox");
		sp.setTitle("信号强，上网快。");
		sp.setTitleUrl("http://www.routerbox.example/mobile");
		sp.setText(text);
		sp.setImagePath(lastImagePath);
		sp.setUrl("http://www.routerbox.example/mobile");
		sp.setFilePath(lastImagePath);
		sp.setComment("信号强，上网快");
		sp.setSite("RouterBox");
		sp.setSiteUrl("http://www.routerbox.example/mobile");
		sp.setSilent(false);
		// A null platform leaves the dialog unbound to any single platform.
		if (platform != null) {
			sp.setPlatform(platform);
		}
		// The share results go to a ShareListener feeding the same handler, not to this object's
		// own PlatformActionListener methods.
		sp.setCallback(new ShareListener(handler));

		sp.show(context);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap hashmap) {
		Message message = new Message();
		message.arg1 = 1;
		message.arg2 = action;
		message.obj = platform;
		handler.sendMessage(message);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message message = new Message();
		message.arg1 = 3;
		message.arg2 = action;
		message.obj = platform;
		handler.sendMessage(message);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();

		Message message = new Message();
		message.arg1 = 2;
		message.arg2 = action;
		message.obj = platform;
		handler.sendMessage(message);
	}

	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.arg1;
		Platform plat = (Platform) msg.obj;
		// Code 3 (cancel) and any other code keep this empty text, and an empty toast is still
		// shown for them unless the platform name is "QQ".
		String text = "";
		switch (what) {
			case 1:
				text = context.getString(R.string.text_share_successfully);
				break;
			case 2:
				text = context.getString(R.string.text_share_failed);
				break;
			default:
				break;
		}
		if (!"QQ".equals(plat.getName())) {
			ToastUtil.show(context.getApplicationContext(), text, 0);
		}
		// Returning false tells the Handler that the message was not fully consumed, so its own
		// handleMessage also runs.
		return false;
	}

	private void saveShareImage(int resId) {
		File file;
		FileOutputStream fout = null;
		try {
			// If external storage is not mounted or its directory is missing, the image goes to
			// the app's private files directory instead. The file name is appended with no
			// separator, so it must carry its own leading slash.
			boolean hasSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			if (hasSDCard && Environment.getExternalStorageDirectory().exists()) {
				lastImagePath = Environment.
						getExternalStorageDirectory().getAbsolutePath() + ApiConstants.shareImageFileName;
			} else {
				lastImagePath = context.getFilesDir().getAbsolutePath()
						+ ApiConstants.shareImageFileName;
			}
			file = new File(lastImagePath);
			// An existing file at the path is reused as is, whatever resId is passed now, so only
			// the first image written is ever shared from that location.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap bm = BitmapFactory.decodeResource(
						context.getResources(), resId);
				fout = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				fout.flush();
				fout.close();
			}
		} catch (Throwable exception) {
			exception.printStackTrace();
			// A failed write clears the path, so no stale image is shared.
			lastImagePath = null;
		}
	}
}
