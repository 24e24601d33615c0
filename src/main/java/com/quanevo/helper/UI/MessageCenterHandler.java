/*
 * Handler on the given looper that applies message-center UI updates by message code. Code 1
 * pushes messageList into the adapter and toggles pull-to-load. Codes 10 and 20 end a refresh or a
 * load-more and set the header time text. Code 12 fetches the first 20 messages again, and other
 * codes are ignored.
 */
package com.quanevo.helper.UI;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quanevo.R;

class MessageCenterHandler extends Handler
{
  final MessageCenterActivity activity;

  MessageCenterHandler(MessageCenterActivity messageCenterActivity, Looper looper)
  {
    super(looper);
    activity = messageCenterActivity;
  }

  @Override
  public void handleMessage(Message message)
  {
    if (message.what == 1)
    {
      activity.adapter.setItems(activity.messageList);
      activity.adapter.notifyDataSetChanged();
      // Pull-to-load is enabled only when there are more than 8 messages. A null list, or 8 or
      // fewer messages, disables it.
      if ((activity.messageList != null) && (activity.messageList.size() > 8))
        activity.listView.setPullLoadEnabled(true);
      else
        activity.listView.setPullLoadEnabled(false);
    }
    else if (message.what == 10)
    {
      activity.listView.stopRefresh();
      activity.listView.setHeaderTimeText(activity.getString(R.string.text_just));
    }
    else if (message.what == 12)
    {
      activity.fetchMessages(true, 0, 20, "prepareData");
    }
    else if (message.what == 20)
    {
      activity.listView.stopLoadMore();
      activity.listView.setHeaderTimeText(activity.getString(R.string.text_just));
    }
  }
}
