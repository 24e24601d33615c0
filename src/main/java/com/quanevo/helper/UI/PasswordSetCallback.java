/*
 * Handles the response to setting new router and wifi passwords from PhysicalExamReportActivity.
 * onSuccess adds each changed password's score gain to the exam result, marks items 501 and 502
 * done with their new remarks and refreshes the list. onFinish reports success or failure, clears
 * both fields, scrolls up, closes the popup and checks whether other items still need
 * optimization. A loading indicator is shown in onStart and hidden in onFinish.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.R;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordSetCallback extends JsonCallback {

    final PhysicalExamReportActivity activity;
    ApiResult result = new ApiResult();

    PasswordSetCallback(PhysicalExamReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
        super.onStart();
    }

    @Override
    public void onSuccess(int i, JSONObject response) {
        if (response != null) {
            Logger.logDebug("settingpassword:", response.toString());
            try {
                result = new ApiResult(response);
                if (result.isSuccess()) {
                    // Absent scores count as 0 and absent remarks as empty strings; an empty
                    // remark leaves its item unchanged.
                    int change_score = response.isNull("password_score_after_optimize") ? 0 : response.getInt("password_score_after_optimize");
                    String desc = response.isNull("password_remark_after_optimize") ? "" : response.getString("password_remark_after_optimize");
                    int nchange_score = response.isNull("wifikey_score_after_optimize") ? 0 : response.getInt("wifikey_score_after_optimize");
                    String nwifi_desc = response.isNull("wifikey_remark_after_optimize") ? "" : response.getString("wifikey_remark_after_optimize");
                    for (int j = 0; j < activity.examItems.size(); j++) {

                        // Item 501 takes the wifi key score and remark. The score is added only if
                        // the item was not already done, so repeating the request does not add it
                        // twice. For example, score 60, status 0 and a gain of 15 give 75 and
                        // status 1.
                        if (activity.examItems.get(j).getItemId() == 501&& !"".equals(nwifi_desc)) {
                            if (activity.examItems.get(j).getStatus() != 1) {
                                activity.examResult.setScore(activity.examResult.getScore() + nchange_score);
                                activity.examItems.get(j).setStatus(1);
                            }
                            activity.examItems.get(j).setStatus(1);
                            activity.examItems.get(j).setDescription(nwifi_desc);

                        }else if (activity.examItems.get(j).getItemId() == 502 && !"".equals(desc)) {

                            // Item 502 takes the password score and remark under the same rule.
                            // Status is set to 1 after the check, so a second success adds
                            // nothing.
                            if (activity.examItems.get(j).getStatus() != 1) {
                                activity.examResult.setScore(activity.examResult.getScore() + change_score);
                            }
                            activity.examItems.get(j).setStatus(1);
                            activity.examItems.get(j).setDescription(desc);

                        }
                    }

                    activity.resultAdapter.setItems(activity.examItems);
                    activity.resultAdapter.notifyDataSetChanged();
                    // When tag is 512 the list is updated but no score is shown or
                    // broadcast.
                    if (activity.tag != 512)
                        activity.showScore(activity.examResult.getScore());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(i, response);
    }

    @Override
    public void onFailure(Throwable t, String s) {
        ToastHelper.show(activity, -1, s, 0);
        super.onFailure(t, s);
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
        // result is the one parsed in onSuccess; if no body was parsed, it is still the initial
        // ApiResult, and its isSuccess picks which toast is shown.
        if (result.isSuccess()) {
            ToastHelper.show(activity, -1, activity.getString(R.string.text_password_set_successfully), 0);
            activity.wifiPasswordEdit.setText("");
            activity.routerPasswordEdit.setText("");

            activity.scrollView.post(new PasswordSetScrollRunnable(this));
            activity.popupWindow.dismiss();
            // Any item other than 501, 502 and 103 that is not done sets needOptimize and shows
            // the optimize button unless tag is 512. It then returns at once, before the share
            // area and the score broadcast.
            for (int j = 0; j < activity.examItems.size(); j++) {
                if (activity.examItems.get(j).getItemId() != 501&& activity.examItems.get(j).getItemId() != 502&& activity.examItems.get(j).getItemId() != 103) {
                    if (activity.examItems.get(j).getStatus() != 1) {
                        activity.needOptimize = true;
                        if (activity.tag != 512)
                            activity.optimizeBtn.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
            // needOptimize may still be true from an earlier pass; in that case the share area
            // stays hidden while the score is still broadcast.
            if (!activity.needOptimize) {
                activity.showShareContainer();
            }
            if (activity.tag != 512)
                activity.broadcastLastScore(activity.examResult.getScore()+"");

        } else {
            ToastHelper.show(activity, -1, activity.getString(R.string.text_password_set_failed), 0);
        }
        super.onFinish();
    }


}
