package com.quanevo.helper.UI;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.adapter.DeviceListAdapter;
import com.quanevo.helper.UI.base.BaseActivity;
import com.quanevo.helper.UI.view.stickylistheaders.StickyListHeadersListView;
import com.quanevo.helper.Util.CommonUtil;
import com.quanevo.helper.Util.response.loader.RouterApi;
import com.quanevo.helper.data.push.NotifyMessage;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.RouterInfo;

/**
 * Back-home report (message type 41): the devices that came online while the user was away,
 * suspicious ones first, under sticky group headers. The report is read from the message itself
 * (get_message_view) by BackHomeReportCallback.
 */
public class BackHomeReportActivity extends BaseActivity {

	/** 来源标记：通知消息 */
	private static final String NOTIFI_MESSAGE = "NOTIFI_MESSAGE";

	/** The loaded report message, set by BackHomeReportCallback. */
	NotifyMessage notifyMessage;
	DeviceListAdapter deviceAdapter;

	private StickyListHeadersListView stickyList;
	private TextView fromRouterText;
	private TextView msgTimeText;
	private String messageId;
	private String routerId;
	private RouterApi reportApi;

	@Override
	protected void initViews() {
		setContentView(R.layout.welcome_back_activity);
	}

	@Override
	protected void initData() {
		setTitleRes(R.string.text_back_home_report);
		Intent intent = getIntent();
		messageId = intent.getStringExtra("mid");
		routerId = intent.getStringExtra("rid");
		if (NOTIFI_MESSAGE.equals(intent.getStringExtra("from"))) {
			setMainPage(true);
		}
		fromRouterText = (TextView) findViewById(R.id.tv_from_router);
		msgTimeText = (TextView) findViewById(R.id.msg_time);
		stickyList = (StickyListHeadersListView) findViewById(R.id.sticky_list);
		deviceAdapter = new DeviceListAdapter(this);
		// The empty text shows until the report's devices arrive.
		stickyList.setEmptyView(findViewById(R.id.tv_empty));
		stickyList.setAdapter(deviceAdapter);
	}

	@Override
	protected void initListeners() {
		requestReport();
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void onButtonClick(View v) {
	}

	private void requestReport() {
		// Kept in a field so onDestroy can cancel this request.
		reportApi = new RouterApi(this);
		reportApi.setListener(new BackHomeReportCallback(this));
		reportApi.getMessageView(messageId);
	}

	/**
	 * Shows where and when the report was made.
	 *
	 * @param actTime the report's time in milliseconds (the message's act_time)
	 */
	void getBackHomeReportData(String actTime) {
		// When present, actTime must be a decimal number, or Long.parseLong throws
		// NumberFormatException. A null or empty value leaves the time line unchanged.
		if (!TextUtils.isEmpty(actTime)) {
			msgTimeText.setText(CommonUtil.formatRelativeTime(Long.parseLong(actTime)));
		}
		// Falls back to "MyRouter" when the intent has no rid, the account has no such router, or
		// the router's name is empty.
		RouterInfo router = TextUtils.isEmpty(routerId) ? null : AccountStore.getInstance().findRouter(routerId);
		String routerName = router == null ? null : router.getName();
		if (TextUtils.isEmpty(routerName)) {
			routerName = "MyRouter";
		}
		fromRouterText.setText(getString(R.string.text_from) + routerName);
	}

	@Override
	protected void onDestroy() {
		if (reportApi != null) {
			reportApi.cancelRequests();
		}
		super.onDestroy();
	}
}
