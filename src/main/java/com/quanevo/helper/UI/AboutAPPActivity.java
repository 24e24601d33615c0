package com.quanevo.helper.UI;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.BuyAndWebsetButton;

/**
 * About page: the app version and a two-part button whose left half opens the buy page and whose
 * right half opens the website, both in CommonWebviewActivity.
 */
public class AboutAPPActivity extends BaseActivity implements BuyAndWebsetButton.OnPressListener {

	private TextView versionView;

	private BuyAndWebsetButton buyAndWebsetButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.about_app_activity);
	}

	@Override
	protected void initData() {
		setTitleRes(R.string.text_setting_about);
		versionView = (TextView) findViewById(R.id.version);
		// The version text is a string resource, not read from the installed package.
		versionView.setText(getString(R.string.text_app_version_name));
		buyAndWebsetButton = (BuyAndWebsetButton) findViewById(R.id.bt_buy_web);
	}

	@Override
	protected void initListeners() {
		buyAndWebsetButton.setOnPressListener(this);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void onButtonClick(View v) {
	}

	/**
	 * 1 is the buy half, 2 the website half; 0 is a press that slid off the button and opens
	 * nothing.
	 */
	@Override
	public void onPressed(int state) {
		if (state == 1) {
			// The PageType label travels as the "type" extra of openPage.
			openPage(CommonWebviewActivity.PageType.BUYROUTER.getLabel(), "http://www.routerbox.example/mobile");
		} else if (state == 2) {
			openPage(CommonWebviewActivity.PageType.WEBSET.getLabel(), "http://www.vendor.example");
		}
	}

	private void openPage(String type, String url) {
		Intent intent = new Intent(this, CommonWebviewActivity.class);
		// "type" and "url" are the extra names CommonWebviewActivity receives from this screen.
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
