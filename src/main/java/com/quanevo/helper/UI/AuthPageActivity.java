/*
 * Lists the share platforms known to ShareSDK and toggles each one's authorization on tap. The
 * adapter works out each row's check mark and label from platform.isValid() every time the row is
 * drawn, so any change of state is shown by calling notifyDataSetChanged. That happens right after
 * an account is removed, when authorize completes (reported to this activity as the
 * PlatformActionListener) and in refreshData. A cancelled or failed authorization leaves the row
 * as it was.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.util.ToastUtil;

import java.util.HashMap;

/**
 * Share-account binding: lists the share platforms, each checked while the user's account on it
 * is authorized. Tapping an unchecked row authorizes that platform, tapping a checked row removes
 * the account.
 */
public class AuthPageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PlatformActionListener {

	private ListView platformList;

	private PlatformAdapter adapter;

	@Override
	protected void initViews() {
		setContentView(R.layout.auth_page_activity);
	}

	@Override
	protected void initData() {
		setTitleRes(R.string.sm_item_auth);
		// The SDK is initialized before its platform list is asked for.
		ShareSDK.initSDK(this);
		platformList = (ListView) findViewById(R.id.lvPlats);
		adapter = new PlatformAdapter(ShareSDK.getPlatformList(this));
		platformList.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		platformList.setOnItemClickListener(this);
	}

	@Override
	protected void refreshData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onButtonClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Platform platform = adapter.getItem(position);
		// A valid platform is already authorized, so the tap removes its account; otherwise the
		// tap starts authorization.
		if (platform.isValid()) {
			platform.removeAccount();
			adapter.notifyDataSetChanged();
		} else {
			// The listener is set before authorize, so the outcome reaches onComplete, onError or
			// onCancel here.
			platform.setPlatformActionListener(this);
			platform.authorize();
		}
	}

	/**
	 * The share SDK reports on its own thread, so the list is redrawn on the main thread.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// Nothing is redrawn, since the platform's state has not changed.
		ToastUtil.show(this, getString(R.string.text_authorization_failed));
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	/**
	 * One row per platform: its name, checked while authorized.
	 */
	private class PlatformAdapter extends BaseAdapter {

		private final Platform[] platforms;

		PlatformAdapter(Platform[] platforms) {
			this.platforms = platforms;
		}

		@Override
		public int getCount() {
			return platforms.length;
		}

		@Override
		public Platform getItem(int position) {
			return platforms[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// A recycled row is reused; inflation happens only for a new one.
			if (itemView == null) {
				itemView = View.inflate(AuthPageActivity.this, R.layout.auth_page_item, null);
			}
			Platform platform = getItem(position);
			CheckedTextView nameView = (CheckedTextView) itemView.findViewById(R.id.ctvName);
			nameView.setChecked(platform.isValid());
			if (platform.isValid()) {
				nameView.setText(platform.getName());
			} else {
				// An unauthorized platform has the not-yet-authorized text added after its name.
				nameView.setText(platform.getName() + " " + getString(R.string.not_yet_authorized));
			}
			return itemView;
		}
	}
}
