/*
 * Wraps SetAlarm's runDelayedTask in a Runnable so the activity's work can be scheduled.
 */
package com.quanevo.helper.UI.deskclock;

class SetAlarmRunnable
  implements Runnable
{
  final SetAlarm activity;

  SetAlarmRunnable(SetAlarm paramSetAlarm)
  {
    this.activity = paramSetAlarm;
  }

  public void run()
  {
    this.activity.runDelayedTask();
  }
}
