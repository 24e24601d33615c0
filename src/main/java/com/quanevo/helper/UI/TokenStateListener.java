/*
 * Logout callback that keeps AccountStore's saved push UIDs in step with the outcome of a logout.
 */
package com.quanevo.helper.UI;

import com.quanevo.helper.Util.api.ApiResult;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.model.AccountStore;

/**
 * 登出回调。
 */
class TokenStateListener implements BindManager.LogoutCallback {
    final MainViewActivity activity;
    TokenStateListener(MainViewActivity mainViewActivity){
        activity = mainViewActivity;
    }

    /**
     * 登出结果回调。
     * @param success 是否成功。
     * @param code 回调代码。
     */
    @Override
    public void onLogout(boolean success, String uid, String token, int code) {
        // On success the UID is removed and the method returns early, so onLogoutFinished runs
        // only after a failed logout.
        if (success) {
            if (AccountStore.getInstance().hasPushUid(uid))
                AccountStore.getInstance().removePushUid(uid);
            return;
        }
        // A failure caused by an expired or invalid token also removes the UID. Any other failure
        // code saves the uid together with its token.
        if ((code == ApiResult.ResponseCode.TokenExpire.getCode())
                || (code == ApiResult.ResponseCode.TokenError.getCode())) {
            if (AccountStore.getInstance().hasPushUid(uid))
                AccountStore.getInstance().removePushUid(uid);
        } else {
            AccountStore.getInstance().savePushUid(uid, token);
        }
        activity.onLogoutFinished();
    }
}
