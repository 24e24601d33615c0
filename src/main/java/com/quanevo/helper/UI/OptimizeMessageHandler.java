/*
 * Runs the optimize screen's steps, chosen by message number. 256 restarts scoring with the speed
 * animation. 257 ends the speed test, fills in missing speeds and requests the rank. 258 starts
 * the progress animation. 512 submits the next item or finalizes the score. 768 opens
 * PhysicalExamReportActivity with the exam and speed objects and finishes the activity.
 */
package com.quanevo.helper.UI;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quanevo.helper.Util.NumberUtils;

class OptimizeMessageHandler extends Handler {
	
	final OptimizeDetailActivity activity;
	
	OptimizeMessageHandler(OptimizeDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 256) {
			if (activity.itemList.size() > 0) {
				activity.itemList.clear();
				// Leftover items are cleared and this activity's pending requests are cancelled
				// before scoring starts again.
				activity.httpClient.cancelRequests(activity, true);
			}
			activity.requestOptimizeScore();
			activity.showSpeedAnimation();
		} else if (msg.what == 257) {
			activity.finished = false;
			activity.running = false;
			activity.timer.cancel();
			if (activity.isLoaded && activity.isStarted) {
				// Bandwidth is download speed × 8 / 1024, rounded to one decimal. Example: 512 →
				// 4096 / 1024 = 4.0.
				activity.speedTestObject.setBrandWidth(NumberUtils.divideOneDecimal(activity.speedTestObject.getDownSpeed() * 8, 1024));
			} else {
				if (!activity.isLoaded) {
					// If the download phase never loaded, its speed comes from calculateAverage
					// over extraIds.
					double d = activity.calculateAverage(activity.extraIds);
					activity.speedTestObject.setDownSpeed(d);
					activity.speedTestObject.setBrandWidth(NumberUtils.divideOneDecimal(d * 8, 1024));
				}
				if (!activity.isStarted) {
					activity.speedTestObject.setUpSpeed(activity.calculateAverage(activity.extraItems));
				}
			}
			activity.requestRank();
		} else if (msg.what == 258) {
			activity.startProgressAnimation();
		} else if (msg.what == 512) {
			// Progress stays at or below 360. Once the item list is empty, progress is pinned to
			// 360 and the score is requested.
			if (activity.progress < 361) {
				if (activity.itemList.size() > 0) {
					activity.submitOptimizeItem();
				} else {
					activity.progress = 360;
					activity.progressView.setAllSweeps((int) activity.progress);
					activity.requestOptimizeScore();
				}
			}
		} else if (msg.what == 768) {
			Intent intent = new Intent(activity,PhysicalExamReportActivity.class);
			intent.putExtra("tijianobject", activity.examObject);
			intent.putExtra("cesuobject", activity.speedTestObject);
			intent.putExtra("rid", activity.rid);
			intent.putExtra("tag", 256);
			activity.startActivity(intent);
			activity.finish();
		}
		super.handleMessage(msg);
	}
}
