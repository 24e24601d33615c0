/*
 * Parses the last examination report into a fresh list of ExamItemInfo entries, an ExamResultModel
 * and a SpeedTestModel, all stored on PhysicalAddSpeedActivity. onStart and onFinish show and hide
 * the loading spinner only while hasNoData is false, but onFailure hides it regardless. A success
 * code sets hasLastReport; any other code shows a toast and clears the date text. Each override
 * ends by calling the StringCallback superclass method.
 */
package com.quanevo.helper.UI;

import android.view.View;

import com.quanevo.net.http.StringCallback;
import com.quanevo.helper.UI.view.util.ToastHelper;
import com.quanevo.helper.Util.NumberUtils;
import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.model.ExamItemInfo;
import com.quanevo.helper.model.ExamResultModel;
import com.quanevo.helper.model.SpeedTestModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddSpeedScoreCallback extends StringCallback {

    final PhysicalAddSpeedActivity activity;
    ApiResult result = new ApiResult();

    AddSpeedScoreCallback(PhysicalAddSpeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if (!activity.hasNoData) {
            activity.loadingProgress.setVisibility(View.VISIBLE);
        }
        super.onStart();
    }

    @Override
    public void onSuccess(int i, String stResult) {
        Logger.logDebug("HistoryScore:", stResult);
        if (stResult != null && !"".equals(stResult)) {
            try {
                JSONObject ResultObject = new JSONObject(stResult);
                result = new ApiResult(ResultObject);
                // historyList and examObject are replaced on every parsed response, so earlier
                // items are dropped even when parsing then fails partway.
                activity.historyList = new ArrayList<>();
                // 初始化医生评估对象
                activity.examObject = new ExamResultModel();

                if (!ResultObject.isNull("result_list")) {
                    JSONArray jsonArray = ResultObject.getJSONArray("result_list");
                    // An empty result_list flags the evaluation as incomplete, while a missing or
                    // null result_list leaves evaluationIncomplete as it was.
                    if (jsonArray.length() == 0) {
                        activity.evaluationIncomplete = true;
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        ExamItemInfo info = new ExamItemInfo();
                        JSONObject optmizeObject = jsonArray.optJSONObject(index);
                        String statusStr = optmizeObject.optString("status", "");
                        String itemIdStr = optmizeObject.optString("item_id", "");
                        String descStr = optmizeObject.optString("desc", "");
                        String infoStr = optmizeObject.optString("info", "");
                        // Each entry is expected to hold item_id and status as integer text, such
                        // as "501" and "1".
                        info.setItemId(Integer.parseInt(itemIdStr));//整型数据
                        info.setStatus(Integer.parseInt(statusStr));
                        info.setDescription(descStr);
                        info.setInfo(infoStr);
                        activity.historyList.add(info);
                    }
                }

                activity.examObject.setList(activity.historyList);
                activity.examObject.setActId(ResultObject.optString("exam_actid", ""));
                activity.speedTestObject = new SpeedTestModel();
                String exam_rank = ResultObject.optString("exam_rank", "");
                activity.examObject.setExamRemark(exam_rank);

                // Missing speeds default to 0.
                int speed_up = ResultObject.optInt("speed_up", 0);
                activity.speedTestObject.setUpSpeed(speed_up);
                int speed_down = ResultObject.optInt("speed_down", 0);
                activity.speedTestObject.setDownSpeed(speed_down);

                int score = ResultObject.optInt("Score", 0);
                activity.examObject.setScore(score);
                activity.speedTestObject.setExamRemark(ResultObject.optString("st_rank", ""));
                activity.speedTestObject.setActId(ResultObject.optString("st_actid", ""));

                // Bandwidth takes the larger of the down and up speeds, multiplies it by 8 and
                // divides by 1024 through divideOneDecimal. For example, down 2048 and up 512 give
                // 2048 × 8 / 1024 = 16.
                activity.speedTestObject.setBrandWidth(NumberUtils.divideOneDecimal(
                        (activity.speedTestObject.getDownSpeed() > activity.speedTestObject.getUpSpeed() ? activity.speedTestObject
                                .getDownSpeed()
                                : activity.speedTestObject.getUpSpeed()) * 8d,
                        1024d));

                // All fields above are filled whatever the code says; only hasLastReport depends
                // on success.
                if (result.isSuccess()) {

                    activity.hasLastReport = true;

                } else {
                    ToastHelper.show(activity, result.code, result.message, 0);
                    activity.dateView.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onSuccess(i, stResult);
    }

    @Override
    public void onFailure(Throwable t, String s) {
        // Unlike onFinish, this hides the spinner without checking hasNoData.
        activity.loadingProgress.setVisibility(View.GONE);
        super.onFailure(t, s);
    }

    @Override
    public void onFinish() {
        if (!activity.hasNoData) {
            activity.loadingProgress.setVisibility(View.GONE);
        }
        super.onFinish();
    }


}
