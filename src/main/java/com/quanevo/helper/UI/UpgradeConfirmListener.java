/*
 * Dialog button listener for the bind prompt. Both buttons hide the prompt with
 * setBindPromptVisible(false). Only confirm then binds the current router through BindManager,
 * while cancel just logs.
 */
package com.quanevo.helper.UI;

import com.quanevo.R;
import com.quanevo.helper.Util.api.BindManager;
import com.quanevo.helper.Util.log.Logger;
import com.quanevo.helper.UI.view.util.DialogHelper;

class UpgradeConfirmListener implements DialogHelper.DialogButtonListener
{
  final MainViewActivity activity;

  UpgradeConfirmListener(MainViewActivity mainViewActivity)
  {
   activity = mainViewActivity;
  }

  @Override
  public void onCancel()
  {
   Logger.logDebug("Tag:", activity.getString(R.string.text_click_cancellation));
   activity.setBindPromptVisible(false);
  }

  @Override
  public void onSure()
  {
   activity.setBindPromptVisible(false);
   BindManager.getInstance().bindDeviceInfo(activity, activity.currentRouter);
  }
}
