package com.quanevo.helper.BLL.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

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

	/**
	 * The code is the first run of 4 to 8 digits in the message text.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	/**
	 * One listener for the whole receiver: only the screen that set it last gets codes, and
	 * setting null stops the reading.
	 */
	private static OnSmsCodeListener listener;

	public static void setListener(OnSmsCodeListener smsCodeListener) {
		listener = smsCodeListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener the message is not parsed at all.
		if (listener == null) {
			return;
		}
		// "pdus" holds one byte array per part of the message.
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		// A long message comes in several parts; their texts are joined in order.
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
		}
		// The lookarounds reject a run bordered by more digits: "code 1234 ref 987654321" yields
		// "1234", and a lone 9-digit run yields nothing.
		Matcher matcher = CODE_PATTERN.matcher(body);
		if (matcher.find()) {
			// A receiver declared in the manifest runs on the main thread, so the screen may touch
			// its views here.
			listener.onSmsCodeReceived(matcher.group());
		}
	}
}
