/*
 * HTTP string callback that parses the body as JSON and copies the exam time and the before and
 * after optimisation scores into the main activity's examRecord. No field is written unless the
 * body is non-empty, parses, and gives an ApiResult that is valid, has data and reports success.
 * The parent onSuccess still runs for an empty or malformed body, but not when the validity check
 * returns early.
 */
package com.quanevo.helper.UI;

import com.quanevo.net.http.StringCallback;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ExamScoreCallback2 extends StringCallback {
    final MainViewActivity activity;

    ExamScoreCallback2 (MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, String body) {
        Logger.logDebug("history:", body);
        if(body!=null && !"".equals(body)){
            try {
                JSONObject json=new JSONObject(body);
                ApiResult result=new ApiResult(json);
                if(!(result.isValid() && result.hasData())) return;
                if(result.isSuccess()){
                    // Missing keys fall back to 0 for exam_time and -1 for each score, so a reply
                    // without them records time 0 and scores of -1.
                    int examTime=json.optInt("exam_time", 0);
                    int scoreBefore=json.optInt("score_before_optimize", -1);
                    int scoreAfter=json.optInt("score_after_optimize", -1);
                    activity.examRecord.setExamTime(examTime);
                    activity.examRecord.setScoreBeforeOptimize( scoreBefore);
                    activity.examRecord.setScoreAfterOptimize( scoreAfter);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(statusCode, body);
    }

    @Override
    public void onFailure(Throwable throwable, String message) {
        super.onFailure(throwable, message);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
