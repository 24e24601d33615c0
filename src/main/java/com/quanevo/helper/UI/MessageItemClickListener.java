/*
 * List click listener that maps a clicked row to its message and passes that message to the
 * activity's handleMessage.
 */
package com.quanevo.helper.UI;

import android.view.View;
import android.widget.AdapterView;

import com.quanevo.helper.data.push.DeviceInfo;

class MessageItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MessageCenterActivity activity;

  MessageItemClickListener(MessageCenterActivity messageCenterActivity)
  {
    activity = messageCenterActivity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Position may equal the list size because of the header shift below. With 3 messages,
    // position 3 reads index 2, and positions 0 and 1 both read index 0.
    if ((activity.messageList != null) && (activity.messageList.size() > 0) && (position <= activity.messageList.size()))
    {
      // 列表首行为头部，位置需减一
      int index = position > 0 ? position - 1 : position;
      DeviceInfo deviceInfo = (DeviceInfo)activity.messageList.get(index);
      activity.handleMessage(deviceInfo);
    }
  }
}
