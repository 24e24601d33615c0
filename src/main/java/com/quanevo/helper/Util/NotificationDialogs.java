/*
 * Turns push messages into UI: a login prompt, an in-app two-button dialog, and routing of a
 * clicked message to the matching screen. The dialog state lives in two package-wide static
 * fields. IgnoreClickListener, CheckOutClickListener and DialogDismissListener cancel or null
 * notifyDialog, and showNotificationDialog chooses its branch by whether notifyDialog is null.
 * Routing checks login first, then picks an activity from the message type, records an analytics
 * event, marks the message read and starts the activity. Types it does not handle return without
 * doing any of these.
 */
package com.quanevo.helper.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanevo.R;
import com.quanevo.helper.UI.BackHomeReportActivity;
import com.quanevo.helper.UI.ChangeChannelActivity;
import com.quanevo.helper.UI.CommonWebviewActivity;
import com.quanevo.helper.UI.HeathRouterActivity;
import com.quanevo.helper.UI.MainViewActivity;
import com.quanevo.helper.UI.MessageManageActivity;
import com.quanevo.helper.UI.SingleAddSpeedActivity;
import com.quanevo.helper.UI.view.util.DialogHelper;
import com.quanevo.helper.Util.response.loader.RouterActions;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.helper.model.ApiConstants;
import com.quanevo.helper.data.push.PushMessage;

import java.util.HashMap;
import java.util.Map;

public class NotificationDialogs {
    public static boolean loginPromptShowing = false;
    /**
     * The dialog shown by the first branch of showNotificationDialog; null means none is tracked.
     * The listeners set it back to null on ignore, check-out or dismiss.
     */
    static Dialog notifyDialog = null;
    /**
     * The dialog shown by the second branch when one was already up; the next first-branch call
     * cancels it.
     */
    static Dialog pendingNotifyDialog = null;

    /**
     * Notify user that login is required, and redirect to UserLoginActivity
     */
    public static void showLoginRequired(Activity activity, int requestCode) {
        // Passes the inverse of isFinishing() as the second argument to showConfirmDialog;
        // confirming leads to LoginRequiredCallback.
        DialogHelper.showConfirmDialog(activity,
                !activity.isFinishing(),
                activity.getString(R.string.text_you_are_not_logged_in),
                activity.getString(R.string.text_log_in),
                activity.getString(R.string.text_cancel),
                new LoginRequiredCallback(activity, requestCode));
    }

    public static void handleNotificationClick(final Context context,
                                               PushMessage pushMessage, String from) {
        Intent intent = new Intent();
        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // a non-Activity context without this flag fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mid", pushMessage.getMid());
        intent.putExtra("from", from);
        intent.putExtra("rid", pushMessage.getRid());
        // Logged-out users always go to MainViewActivity with logstatus "noToken", whatever the
        // type, and no read mark or analytics event is sent.
        if (!AccountStore.getInstance().isLoggedIn()) {
            intent.putExtra("logstatus", "noToken");
            intent.setClass(context, MainViewActivity.class);
            context.startActivity(intent);
        } else {
            String type = "0";
            // Message id "0" goes straight to MessageManageActivity and skips the type switch. The
            // event still records the raw type, which may be null or empty.
            if ("0".equals(pushMessage.getMid())) {
                intent.setClass(context, MessageManageActivity.class);
            } else {
                // A missing type is treated as "0", which falls to default and returns. A
                // non-numeric type makes parseInt throw NumberFormatException out of this method.
                type = TextUtils.isEmpty(pushMessage.getType()) ? "0" : pushMessage
                        .getType();
                switch (Integer.parseInt(type)) {
                    // Types 11 to 13 open the events web page at the message URL.
                    case 11:
                    case 12:
                    case 13:
                        intent.putExtra("title", context.getString(R.string.text_events));
                        intent.putExtra("type", "promotion");
                        intent.putExtra("url", pushMessage.getUrl());
                        intent.setClass(context, CommonWebviewActivity.class);
                        break;
                    case 22:
                        intent.setClass(context, SingleAddSpeedActivity.class);
                        break;
                    case 21:
                        intent.setClass(context, MessageManageActivity.class);
                        break;
                    case 23:
                        intent.setClass(context, ChangeChannelActivity.class);
                        break;
                    case 24:
                        intent.setClass(context, HeathRouterActivity.class);
                        break;
                    case 25:
                    case 31:
                    case 32:
                    case 33:
                        intent.setClass(context, MessageManageActivity.class);
                        break;
                    case 41:
                        intent.setClass(context, BackHomeReportActivity.class);
                        break;
                    // Types 51 to 53 share one shape. With plugin info, they open
                    // CommonWebviewActivity, posting parameters built from rid and that info;
                    // without it, they return without starting anything. They differ in title, in
                    // page URL (53 uses serviceViewSetUrl) and in request code (51 uses confirm;
                    // 52 and 53 use retry).
                    case 51:
                        System.out.println("---=" + context.toString());
                        if (!TextUtils.isEmpty(pushMessage.getPluginInfo())) {
                            intent.putExtra("type", "upgrate_plugin_of_push");
                            intent.putExtra(
                                    "postData",
                                    CommonUtil.buildRequestParams(pushMessage.getRid(),
                                            pushMessage.getPluginInfo()));
                            intent.putExtra("title",
                                    context.getString(R.string.text_new_plug_ins));
                            intent.putExtra("url", ApiConstants.serviceViewUrl);
                            intent.setClass(context, CommonWebviewActivity.class);
                            intent.putExtra("requestCode",
                                    ApiConstants.requestCodeConfirm);
                        } else {
                            return;
                        }
                        break;
                    case 52:
                        if (!TextUtils.isEmpty(pushMessage.getPluginInfo())) {
                            intent.putExtra("type", "upgrate_plugin_of_push");
                            intent.putExtra(
                                    "postData",
                                    CommonUtil.buildRequestParams(pushMessage.getRid(),
                                            pushMessage.getPluginInfo()));
                            intent.putExtra("title",
                                    context.getString(R.string.text_update_plug_in));
                            intent.putExtra("url", ApiConstants.serviceViewUrl);
                            intent.setClass(context, CommonWebviewActivity.class);
                            intent.putExtra("requestCode",
                                    ApiConstants.requestCodeRetry);
                        } else {
                            return;
                        }
                        break;
                    case 53:
                        if (!TextUtils.isEmpty(pushMessage.getPluginInfo())) {
                            intent.putExtra("type", "upgrate_plugin_of_push");
                            intent.putExtra(
                                    "postData",
                                    CommonUtil.buildRequestParams(pushMessage.getRid(),
                                            pushMessage.getPluginInfo()));
                            intent.putExtra(
                                    "title",
                                    context.getString(R.string.text_modify_plug_in_configuration));
                            intent.putExtra("url",
                                    ApiConstants.serviceViewSetUrl);
                            intent.setClass(context, CommonWebviewActivity.class);
                            intent.putExtra("requestCode",
                                    ApiConstants.requestCodeRetry);
                        } else {
                            return;
                        }
                        break;
                    // Any other type, including 0 from an empty type, is ignored: no event, no
                    // read mark and no activity.
                    default:
                        return;
                }
            }
            // Reached only when a target class was set; the event and the read mark happen before
            // the activity starts.
            trackNotificationClick(context, pushMessage.getType());
            RouterActions.markMessageRead(pushMessage.getMid());
            context.startActivity(intent);
        }
    }

    private static void trackNotificationClick(Context context, String messageType) {
        // A null type is stored as a null value under message_type, which HashMap allows.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("message_type", messageType);
        MobclickAgent.onEvent(context, "click_notifi_access_msgmanager", extras);
    }

    public static void showNotificationDialog(final Context context,
                                              final PushMessage pushMessage) {
        try {
            // First branch: no dialog is tracked, so a new one is built and shown, and any pending
            // dialog from the second branch is cancelled first.
            if (notifyDialog == null) {
                notifyDialog = new Dialog(context, R.style.MyDialog);
                if (pendingNotifyDialog != null) {
                    try {
                        pendingNotifyDialog.cancel();
                        pendingNotifyDialog = null;
                    } catch (Exception e) {
                        // Even if cancel throws, the reference is dropped, so the same dialog is
                        // not cancelled again later.
                        pendingNotifyDialog = null;
                        e.printStackTrace();
                    }
                }
                // Both branches use the notification_dialog layout, with the message content in
                // text, Ignore on cancelbtn and Check out on surebtn.
                notifyDialog.setContentView(R.layout.notification_dialog);
                ((TextView) notifyDialog.findViewById(R.id.text))
                        .setText(pushMessage.getContent());
                Button cancelbtn = (Button) notifyDialog
                        .findViewById(R.id.cancelbtn);
                cancelbtn
                        .setText(context.getString(R.string.text_ignore));
                cancelbtn.setOnClickListener(new IgnoreClickListener());

                Button surebtn = (Button) notifyDialog.findViewById(R.id.surebtn);
                surebtn.setText(context
                        .getString(R.string.text_check_out));
                surebtn.setOnClickListener(new CheckOutClickListener(context,
                        pushMessage));
                // Outside touches do not close it. The back key still cancels it, which runs
                // DialogDismissListener and clears the reference.
                notifyDialog.setCanceledOnTouchOutside(false);
                notifyDialog
                        .setOnDismissListener(new DialogDismissListener());
                notifyDialog.show();

            } else {
                // Second branch: a dialog is already tracked, so the new message replaces it. The
                // old dialog is cancelled and notifyDialog is nulled, so the call after this one
                // takes the first branch again.
                pendingNotifyDialog = new Dialog(context, R.style.MyDialog);
                if (notifyDialog != null) {
                    try {
                        notifyDialog.cancel();
                        notifyDialog = null;
                    } catch (Exception e) {
                        notifyDialog = null;
                        e.printStackTrace();
                    }
                }
                pendingNotifyDialog.setContentView(R.layout.notification_dialog);
                ((TextView) pendingNotifyDialog.findViewById(R.id.text))
                        .setText(pushMessage.getContent());
                Button cancelbtn = (Button) pendingNotifyDialog
                        .findViewById(R.id.cancelbtn);
                cancelbtn.setText(context.getString(R.string.text_ignore));
                // This branch wires CancelDialogListener, PushMessageListener and
                // DialogDismissListener2 instead of the first branch's listeners.
                cancelbtn.setOnClickListener(new CancelDialogListener());
                Button surebtn = (Button) pendingNotifyDialog
                        .findViewById(R.id.surebtn);
                surebtn.setText(context.getString(R.string.text_check_out));
                surebtn.setOnClickListener(new PushMessageListener(context,
                        pushMessage));
                pendingNotifyDialog.setCanceledOnTouchOutside(false);
                pendingNotifyDialog
                        .setOnDismissListener(new DialogDismissListener2());
                pendingNotifyDialog.show();

            }

        } catch (Exception e) {
            // Any exception while building or showing either dialog is printed and swallowed,
            // leaving the static fields as they were at that point.
            e.printStackTrace();
        }

    }
}
