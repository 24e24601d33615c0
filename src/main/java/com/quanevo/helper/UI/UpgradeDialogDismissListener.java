/*
 * Click listener that FirmwareUpgradeCallback attaches to its notice dialog's OK button. Clicking
 * it simply dismisses that dialog.
 */
package com.quanevo.helper.UI;

import android.content.DialogInterface;

class UpgradeDialogDismissListener implements DialogInterface.OnClickListener
{
  final FirmwareUpgradeCallback callback;

  UpgradeDialogDismissListener(FirmwareUpgradeCallback firmwareUpgradeCallback)
  {
    callback = firmwareUpgradeCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
