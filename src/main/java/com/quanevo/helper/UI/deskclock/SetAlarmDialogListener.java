/*
 * Deletes the alarm whose id the SetAlarm activity holds, then closes that activity.
 */
package com.quanevo.helper.UI.deskclock;

import android.content.DialogInterface;

class SetAlarmDialogListener
  implements DialogInterface.OnClickListener
{
  final SetAlarm activity;

  SetAlarmDialogListener(SetAlarm paramSetAlarm)
  {
    this.activity = paramSetAlarm;
  }

  /**
   * The button index is ignored, so every button this listener is attached to triggers the delete.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AlarmStore.deleteAlarm(this.activity, this.activity.alarmId);
    this.activity.finish();
  }
}
