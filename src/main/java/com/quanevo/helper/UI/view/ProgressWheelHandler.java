/*
 * Handler whose every message, whatever its what code, only invalidates the ProgressWheel so it
 * redraws on the handler's thread.
 */
package com.quanevo.helper.UI.view;

import android.os.Handler;
import android.os.Message;

class ProgressWheelHandler
    extends Handler
{
    final com.quanevo.helper.UI.view.ProgressWheel wheel;
    
    ProgressWheelHandler(ProgressWheel progresswheel)
    {
        wheel = progresswheel;
    }
    
    @Override
    public void handleMessage(Message message)
    {
        wheel.invalidate();
    }
}
