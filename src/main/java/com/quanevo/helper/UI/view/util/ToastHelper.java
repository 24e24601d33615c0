/*
 * Picks the text for a toast from an error code and an optional message, then passes it to
 * ToastUtil. Codes -1 and 9999 or above prefer the caller's message and look the code up only when
 * the message is empty. Other codes prefer the app's error-message table, keyed by the code as a
 * string, and fall back to the message. When both are empty nothing is shown.
 */
package com.quanevo.helper.UI.view.util;

import android.content.Context;
import android.text.TextUtils;

import com.quanevo.QuanevoApplication;
import com.quanevo.helper.Util.api.ApiResult;

/**
 * toast帮助类
 *
 * 会解析来自服务器的错误提示，并且toast正确的文字
 *
 */
public class ToastHelper {

    public static void show(Context context, int errorCode, String toastMessage, int duration) {
        // A Java assert runs only when assertions are enabled; otherwise any context is accepted.
        assert(context != QuanevoApplication.getAppContext());
        // Example: code 10000 with the message Busy shows Busy, while code 1001 with an entry in
        // the table shows that entry even if a message was given.
        if(errorCode == -1 || errorCode >= 9999){
            if("".equals(toastMessage) || toastMessage == null){
                String errorId = String.valueOf(errorCode);
                String error = QuanevoApplication.getErrorMessages().get(errorId);
                if(!TextUtils.isEmpty(error)){
                    ToastUtil.show(context, error);
                }
            }else{
                ToastUtil.show(context, toastMessage);
            }
        }else{
            String errorId = String.valueOf(errorCode);
            String finalMessage = QuanevoApplication.getErrorMessages().get(errorId);

            if(TextUtils.isEmpty(finalMessage) && !TextUtils.isEmpty(toastMessage)){
                finalMessage = toastMessage;
            }

            if(!TextUtils.isEmpty(finalMessage)){
                ToastUtil.show(context, finalMessage);
            }
        }
    }

    /**
     * Same text choice as the overload above, but the text is kept and shown once, in the style
     * the type asks for.
     */
    public static void show(Context context, int errorCode, String toastMessage, int duration, ToastType toastType) {
        assert(context != QuanevoApplication.getAppContext());
        String finalMessage;
        if(errorCode == -1 || errorCode >= 9999){
            if("".equals(toastMessage) || toastMessage == null){
                String errorId = String.valueOf(errorCode);
                finalMessage = QuanevoApplication.getErrorMessages().get(errorId);
            }else{
                finalMessage = toastMessage;
            }
        }else{
            String errorId = String.valueOf(errorCode);
            finalMessage = QuanevoApplication.getErrorMessages().get(errorId);
            if(TextUtils.isEmpty(finalMessage) && !TextUtils.isEmpty(toastMessage)){
                finalMessage = toastMessage;
            }
        }

        // NORMAL gives a plain toast; SUCCESS, ERROR and WARN pass their code and the duration on
        // to ToastUtil; LOADING, CALLBACK or a null type show nothing, since instanceof is false
        // for null.
        if (!TextUtils.isEmpty(finalMessage) && toastType instanceof ToastType && !TextUtils.isEmpty(finalMessage)) {
            switch (toastType.getCode()) {
                case 0:
                    ToastUtil.show(context, finalMessage);
                    break;
                case 2:
                case 3:
                case 4:
                    ToastUtil.show(context, toastType.getCode(), finalMessage, null, duration);
                    break;
            }
        }
    }


    /**
     * Two code and message pairs: the primary pair wins when its code is not OK and its message is
     * non-empty, otherwise the other pair is tried under the same test; if neither passes nothing
     * is shown, so a failing code with no message never reaches the table lookup.
     */
    public static void show(Context context, int errorCode, String toastMessage, int primaryErrorCode, String primaryToastMessage, int duration, ToastType toastType) {
        assert(context != QuanevoApplication.getAppContext());
        if(primaryErrorCode != ApiResult.ResponseCode.OK.getCode() && !(primaryToastMessage == null || "".equals(primaryToastMessage))){
            show(context,primaryErrorCode,primaryToastMessage,duration, toastType);
        }else if(errorCode != ApiResult.ResponseCode.OK.getCode() && !(toastMessage == null || "".equals(toastMessage))){
            show(context,errorCode,toastMessage,duration, toastType);
        }
    }


    /**
     * Codes 0 to 5 are passed on to ToastUtil as the toast style; only 0, 2, 3 and 4 lead to a
     * toast in show.
     */
    public enum ToastType {

        NORMAL(0),

        LOADING(1),

        SUCCESS(2),

        ERROR(3),

        WARN(4),

        CALLBACK(5);

        ToastType(int code) {
            this.code = code;
        }

        int code;

        public int getCode() {
            return code;
        }
    }
}
