/*
 * Leaves the guide when the gallery reaches its last page. It opens the main screen and finishes
 * the guide, so back does not return to it.
 */
package com.quanevo.helper.UI;

import android.content.Intent;

import com.quanevo.helper.UI.view.GuideGallery;

class GuideFinishListener implements GuideGallery.OnEdgeListener {
	final StudyAppActivity activity;

	GuideFinishListener(StudyAppActivity activity) {
		this.activity = activity;
	}

	// 最后一页指导结束后，返回应用
	@Override
	public void onLastItemReached() {
		Intent intent = new Intent();
		intent.setClass(activity, MainViewActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
