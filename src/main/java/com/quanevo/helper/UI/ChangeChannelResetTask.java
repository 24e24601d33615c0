/*
 * Timer task that, when it fires, sets the channel activity's lastPromptTime back to zero,
 * clearing that stored prompt time.
 */
package com.quanevo.helper.UI;

import java.util.TimerTask;

class ChangeChannelResetTask extends TimerTask
{
  final ChangeChannelActivity activity;

  ChangeChannelResetTask(ChangeChannelActivity changeChannelActivity)
  {
    activity = changeChannelActivity;
  }

  public void run()
  {
    activity.lastPromptTime =0L;
  }
}
