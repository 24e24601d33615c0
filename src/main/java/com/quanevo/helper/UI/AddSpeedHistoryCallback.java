/*
 * Takes the response carrying the last optimization scores and writes it into a
 * PhysicalAddSpeedActivity's fields and views. onSuccess parses the body as JSON and stores the
 * before and after scores and the exam time on the activity. It then shows the after score if it
 * is present, or else the before score. A non-success code shows a toast and blanks the date. Each
 * override ends by calling the StringCallback superclass method.
 */
package com.quanevo.helper.UI;

import android.graphics.Color;

import com.quanevo.net.http.StringCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.MiscUtils;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AddSpeedHistoryCallback extends StringCallback {

    final PhysicalAddSpeedActivity activity;
    ApiResult result = new ApiResult();

    AddSpeedHistoryCallback(PhysicalAddSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int i, String responseString) {
        Logger.logDebug("history:", responseString);
        // A null or empty body skips parsing, so result keeps its previous ApiResult and only
        // super.onSuccess runs.
        if (responseString != null && !"".equals(responseString)) {
            try {
                JSONObject ResultObject = new JSONObject(responseString);
                result = new ApiResult(ResultObject);
                // When both scores are null the score text turns gray and status keeps its old
                // value. Otherwise status gets exam_time (0 when null), and the date view shows it
                // as time-ago text.
                if (ResultObject.isNull("score_before_optimize") && ResultObject.isNull("score_after_optimize")) {
                    activity.scoreView.setTextColor(Color.GRAY);
                } else {
                    activity.status = (ResultObject.isNull("exam_time") ? 0 : ResultObject.getInt("exam_time"));
                    activity.dateView.setText(MiscUtils.formatTimeAgo(activity.status));
                }
                // Null scores become empty strings, so the check below falls back to the before
                // score when the after score is empty. If both are empty, an empty string is
                // passed to showLastScore.
                activity.message = (ResultObject.isNull("score_before_optimize") ? "" : ResultObject.getString("score_before_optimize"));
                activity.result = (ResultObject.isNull("score_after_optimize") ? "" : ResultObject.getString("score_after_optimize"));
                if (result.isSuccess()) {
                    if (activity.result != null && !"".equals(activity.result)) {
                        activity.showLastScore(activity.result);
                    } else {
                        activity.showLastScore(activity.message);
                    }
                } else {
                    ToastHelper.show(activity, result.code, result.message, 0);
                    activity.dateView.setText("");
                }
            } catch (JSONException e) {
                // A malformed body is only printed; activity fields set before the failure stay
                // set, and super.onSuccess still runs.
                e.printStackTrace();
            }
        }
        super.onSuccess(i, responseString);
    }

    @Override
    public void onFailure(Throwable t, String responseString) {
        // Failure shows a toast with code -1 and the raw response string as its message.
        ToastHelper.show(activity, -1, responseString, 0);
        super.onFailure(t, responseString);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }


}
