/*
 * Handles the response to optimizing one exam item in PhysicalExamReportActivity. onSuccess adds
 * the returned score gain to the exam result, updates the matching item's remark and status and
 * refreshes the list. onFinish marks item 103 done, then either shows the optimize button for
 * items still not done or shows the share area and broadcasts the score. A router-offline code
 * shows a toast instead. Loading is shown in onStart and hidden in onFinish.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SingleExamCallback extends JsonCallback {

    final PhysicalExamReportActivity activity;
    ApiResult result = new ApiResult();

    SingleExamCallback(PhysicalExamReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
        super.onStart();
    }

    @Override
    public void onSuccess(int i, JSONObject obj) {
        try {
            if (obj != null) {
                result = new ApiResult(obj);
                Logger.logDebug("single_do_exam:", obj.toString());
                if (result.isSuccess()) {
                    // Each successful response adds its score_after_optimize (0 when null) to the
                    // running score, so 70 plus a gain of 10 shows 80.
                    activity.examResult
                            .setScore(activity.examResult.getScore()
                                    + (obj.isNull("score_after_optimize") ? 0
                                    : obj.getInt("score_after_optimize")));
                    activity.showScore(activity.examResult.getScore());
                    // Finding the matching item ends the search; the adapter refresh,
                    // the scroll and super.onSuccess then run.
                    for (int j = 0; j < activity.examItems.size(); j++) {
                        // Items are matched by id against currentItem; a missing status sets the
                        // item to 0.
                        if (activity.examItems.get(j).getItemId() == activity.currentItem
                                .getItemId()) {
                            activity.examItems.get(j)
                                    .setDescription(
                                            obj.isNull("remark_after_optimize") ? ""
                                                    : obj.getString("remark_after_optimize"));
                            activity.examItems
                                    .get(j)
                                    .setStatus(
                                            obj.isNull("status") ? 0 : obj
                                                    .getInt("status"));
                            break;
                        }
                    }

                    activity.resultAdapter.setItems(activity.examItems);
                    activity.resultAdapter.notifyDataSetChanged();
                    activity.scrollView.post(new SingleExamScrollRunnable(this)); // 改变滚动条的位置使ListView的对应的位置始终在显示最上面
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onSuccess(i, obj);
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
        if (result.isSuccess()) {
            // 显示评分信息
            for (int index = 0; index < activity.examItems.size(); index++) {
                // If item 103 exists it is marked done before the checks
                // below run.
                if (activity.examItems.get(index).getItemId() == 103) {
                    // Only the first item 103 is touched and the score shown again, because the
                    // loop breaks on it.
                    activity.examItems.get(index).setStatus(1);
                    activity.resultAdapter.setItems(activity.examItems);
                    activity.resultAdapter.notifyDataSetChanged();
                    activity.showScore(activity.examResult.getScore());
                    break;
                }
            }
            // This is the same completion check as the password flow, but without the tag 512
            // guard. The first unfinished item outside 501, 502 and 103 shows the optimize button
            // and returns before the share area and the broadcast.
            for (int j = 0; j < activity.examItems.size(); j++) {
                if (activity.examItems.get(j).getItemId() != 501 && activity.examItems.get(j).getItemId() != 502 && activity.examItems.get(j).getItemId() != 103) {
                    if (activity.examItems.get(j).getStatus() != 1) {
                        activity.needOptimize = true;
                        activity.optimizeBtn.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
            if (!activity.needOptimize) {
                activity.showShareContainer();

            }
            activity.broadcastLastScore(activity.examResult.getScore() + "");
        } else if (result.code == ApiResult.ResponseCode.RouterNotOnline.getCode()) {
            ToastHelper.show(activity, result.code, "", 0);
        }
        super.onFinish();
    }


}
