/*
 * Forwards a click on any view it is attached to straight to the owning SetAlarm activity's
 * handleClick method.
 */
package com.quanevo.helper.UI.deskclock;

import android.view.View;

class SetAlarmClickListener
  implements View.OnClickListener
{
  final SetAlarm activity;

  SetAlarmClickListener(SetAlarm paramSetAlarm)
  {
    this.activity = paramSetAlarm;
  }

  public void onClick(View paramView)
  {
    this.activity.handleClick();
  }
}
