/*
 * Refreshes the account field's email suggestions as the user types, and every change re-runs
 * initLayout. After each change, if the activity is attached and not finishing, it shows the clear
 * button and rebuilds the suggestion list from the trimmed text via autoFillEmailSuffix. It then
 * refreshes the adapter, opens the drop-down and clears hasSavedAccount.
 */
package com.quanevo.helper.UI;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UsernameTextWatcher implements TextWatcher {
    final UserLoginActivity activity;

    UsernameTextWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.initLayout();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!(activity.isFinishing() || !activity.attached)) {
            activity.clearAccountButton.setVisibility(View.VISIBLE);
            String user = s.toString().trim();
            activity.emailAdapter.suggestions.clear();
            activity.autoFillEmailSuffix(user);
            activity.emailAdapter.notifyDataSetChanged();
            activity.accountInput.showDropDown();
            activity.hasSavedAccount = false;
        }
    }
}
