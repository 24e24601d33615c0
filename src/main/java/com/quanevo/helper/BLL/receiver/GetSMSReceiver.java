package com.quanevo.helper.BLL.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the verification code from an incoming SMS (android.provider.Telephony.SMS_RECEIVED,
 * declared in the manifest) and hands it to the screen that waits for it: the login screen or the
 * phone registration screen, whichever set itself last.
 */
public class GetSMSReceiver extends BroadcastReceiver {

	public interface OnSmsCodeListener {
		void onSmsCodeReceived(String code);
	}

	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * The code is the first run of 4 to 8 digits in the message text.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	/**
	 * Held weakly, so a screen that was closed is not kept alive by the receiver.
	 */
	private static WeakReference<OnSmsCodeListener> listener;

	public static void setListener(OnSmsCodeListener smsCodeListener) {
		listener = new WeakReference<OnSmsCodeListener>(smsCodeListener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		OnSmsCodeListener current = (listener == null) ? null : listener.get();
		if (current == null || !SMS_RECEIVED.equals(intent.getAction())) {
			return;
		}
		Bundle extras = intent.getExtras();
		Object[] pdus = (extras == null) ? null : (Object[]) extras.get("pdus");
		if (pdus == null) {
			return;
		}
		// A long message comes in several parts; their texts are joined in order.
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		Matcher matcher = CODE_PATTERN.matcher(body);
		if (matcher.find()) {
			// A receiver declared in the manifest runs on the main thread, so the screen may touch
			// its views here.
			current.onSmsCodeReceived(matcher.group());
		}
	}
}
