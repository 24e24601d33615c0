/*
 * Drives sign-in and sign-up from a signed-out launch against the StandInServer: by e-mail and
 * password, by phone with an SMS code, by new phone number, and by the e-mail registration web
 * page. Each path ends with the login screen finishing with result code 513 and AccountStore
 * holding a token and uid that the server's account also holds. requestCode and receiveSms act as
 * the user on the phone registration screen, and launchSignedOut gives every test the same
 * starting point.
 */
package com.quanevo.helper;

import static com.quanevo.helper.App.returnTo;
import static com.quanevo.helper.App.shows;
import static com.quanevo.helper.App.tokens;
import static com.quanevo.helper.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.webkit.WebView;

import com.quanevo.R;
import com.quanevo.helper.UI.RegisterOfPhoneActivity;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void signInByEmailShowsTheAccountsRouters() throws Exception {
		StandInServer server = App.server();
		Activity main = launchSignedOut();
		main.findViewById(R.id.login_btn).performClick();
		Activity login = App.follow(main);

		type(login, R.id.login_et_user, "demo@g");
		assertEquals("demo@gmail.com", ((AutoCompleteTextView) login.findViewById(R.id.login_et_user)).getAdapter().getItem(0));
		type(login, R.id.login_et_user, "demo@example.com");
		// A password of only a space is rejected on the phone: the next lines check the toast and
		// that no request reached /index.php.
		type(login, R.id.login_et_password, " ");
		login.findViewById(R.id.login_btn).performClick();
		App.settle();
		assertEquals("Enter your password.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.lastCall("/index.php"));

		type(login, R.id.login_et_password, "wrong");
		login.findViewById(R.id.login_btn).performClick();
		Waits.until(() -> "Wrong account or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused sign-in keeps the screen open and leaves the stored token empty.
		assertEquals("", AccountStore.getInstance().getToken());

		type(login, R.id.login_et_password, "secret123");
		login.findViewById(R.id.login_btn).performClick();
		Waits.until(login::isFinishing);
		// 513 is the result code the opener receives after a successful sign-in.
		assertEquals(513, shadowOf(login).getResultCode());
		assertTrue(tokens(server, 0).toString().contains(AccountStore.getInstance().getToken()));
		// returnTo hands the login result to the main screen and resumes it, after which the main
		// screen lists the account's router by name.
		returnTo(main, login);
		Waits.until(() -> shows(main, "Living room"));
	}

	@Test
	public void signInByPhoneWithAnSmsCode() throws Exception {
		StandInServer server = App.server();
		Activity main = launchSignedOut();
		main.findViewById(R.id.login_btn).performClick();
		Activity login = App.follow(main);
		Activity phone = requestCode(server, login, "13800000000");
		phone.findViewById(R.id.back_btn).performClick();
		// Backing out of phone registration returns to login; the code the server issued stays
		// valid there as the password.
		returnTo(login, phone);

		type(login, R.id.login_et_user, "13800000000");
		// The SMS code is read from the server's state and typed as the password.
		type(login, R.id.login_et_password, server.state().optJSONObject("sms_codes").optString("13800000000"));
		login.findViewById(R.id.login_btn).performClick();
		Waits.until(login::isFinishing);
		assertEquals(513, shadowOf(login).getResultCode());
		assertEquals("10001", AccountStore.getInstance().getUid());
		assertTrue(tokens(server, 0).toString().contains(AccountStore.getInstance().getToken()));
	}

	/** A new number gets a code (not again for 60 s, even after the screen is closed) and signs up with it. */
	@Test
	public void phoneRegistrationSignsTheNewNumberIn() throws Exception {
		StandInServer server = App.server();
		Activity main = launchSignedOut();
		// An earlier session that had a lifetime ended long ago; its sign-out kept the expiry fields.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0).edit().putInt("token_expire_timie", 3600)
				.putLong("token_before_timie", System.currentTimeMillis() - 7200000).commit();
		main.findViewById(R.id.login_btn).performClick();
		Activity login = App.follow(main);
		Activity phone = requestCode(server, login, "13912345678");
		Button send = (Button) phone.findViewById(R.id.send_btn);
		assertFalse(send.isEnabled());

		phone.findViewById(R.id.back_btn).performClick();
		// Destroying the screen checks that the send-code wait outlives the activity that started
		// it.
		new Instrumentation().callActivityOnDestroy(phone);
		returnTo(login, phone);
		login.findViewById(R.id.reg_btn).performClick();
		RegisterOfPhoneActivity again = App.follow(login);
		Button sendAgain = (Button) again.findViewById(R.id.send_btn);
		assertEquals("13912345678", ((EditText) again.findViewById(R.id.phone_edit)).getText().toString());
		assertFalse(sendAgain.isEnabled());
		// On the reopened screen the button text starts with 5 and one more digit, so between 50
		// and 59 seconds are left of the wait.
		assertTrue(sendAgain.getText().toString().matches("5\\d.*"));
		// After 60 s more the wait is over and the button is enabled again.
		Waits.pass(Duration.ofSeconds(60));
		assertTrue(sendAgain.isEnabled());

		// The code arrives inside an SMS, and the screen picks it up from the broadcast without
		// anything being typed.
		receiveSms("Your code is " + server.state().optJSONObject("sms_codes").optString("13912345678"));
		Waits.until(again::isFinishing);
		// The registration screen itself finishes with result 0, yet the login screen still
		// finishes with 513 once it gets that result.
		assertEquals(0, shadowOf(again).getResultCode());
		returnTo(login, again);
		assertTrue(login.isFinishing());
		assertEquals(513, shadowOf(login).getResultCode());
		// Sign-up adds the new number as the server's second account, at index 1 after the seed
		// account.
		JSONObject account = server.state().getJSONArray("accounts").getJSONObject(1);
		assertEquals("13912345678", account.getString("phone"));
		assertEquals(account.getString("uid"), AccountStore.getInstance().getUid());
		assertTrue(account.getJSONArray("tokens").toString().contains(AccountStore.getInstance().getToken()));
		assertTrue(AccountStore.getInstance().isLoggedIn());
		returnTo(main, login);
		assertFalse(shows(main, main.getString(R.string.text_not_logged_in)));
		Activity settings = App.openSettings(main);
		assertEquals(main.getString(R.string.text_exit), App.text(settings, R.id.setting_login_state));
	}

	/** The e-mail registration page, opened from phone registration, signs its new account in. */
	@Test
	public void emailRegistrationSignsTheNewAccountIn() {
		App.server();
		Activity main = launchSignedOut();
		main.findViewById(R.id.login_btn).performClick();
		Activity login = App.follow(main);
		login.findViewById(R.id.reg_btn).performClick();
		Activity phone = App.follow(login);
		phone.findViewById(R.id.email_register).performClick();
		Activity page = App.follow(phone);
		assertEquals("email_register", page.getIntent().getStringExtra("type"));
		WebView web = (WebView) page.findViewById(R.id.webView);
		// The web page's client is handed the callback URL the page would load, carrying the new
		// account's uid, token and e-mail.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"app://callback?uid=20001&token=web-token&email=new@example.com");
		returnTo(phone, page);
		// The result passes back down the chain, page to phone registration to login, and login
		// finishes with 513.
		returnTo(login, phone);
		assertEquals(513, shadowOf(login).getResultCode());
		assertEquals("web-token", AccountStore.getInstance().getToken());
		assertEquals("20001", AccountStore.getInstance().getUid());
	}

	static Activity launchSignedOut() {
		// Marks the first-run guide as seen, so launch goes past the guide to the main screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0).edit().putBoolean("isFirst", false).commit();
		Activity main = App.launch();
		Waits.until(() -> shows(main, main.getString(R.string.text_not_logged_in)));
		return main;
	}

	/** An SMS-DELIVER message (GSM 7-bit text) reaches the phone, as the system broadcasts it. */
	static void receiveSms(String text) {
		byte[] chars = text.getBytes(StandardCharsets.US_ASCII);
		// Seven bits per character, rounded up to whole bytes: 8 characters take 56 bits, and (56
		// + 7) / 8 = 7 bytes.
		byte[] packed = new byte[(chars.length * 7 + 7) / 8];
		for (int i = 0, bit = 0; i < chars.length; i++) {
			for (int b = 0; b < 7; b++, bit++) {
				if ((chars[i] >> b & 1) != 0) {
					// Bit b of character i goes to bit position i * 7 + b, least significant
					// first, so the low bit of the second character lands in bit 7 of byte 0.
					packed[bit / 8] |= 1 << (bit % 8);
				}
			}
		}
		// The header's last byte is the number of characters, not the number of packed bytes.
		byte[] head = { 0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x00, 0x52, 0x21, 0x41, 0x21,
				0x43, 0x65, 0x00, (byte) chars.length };
		byte[] pdu = new byte[head.length + packed.length];
		System.arraycopy(head, 0, pdu, 0, head.length);
		System.arraycopy(packed, 0, pdu, head.length, packed.length);
		// Sent the way the system delivers incoming messages, with the raw message bytes under
		// "pdus", so the app's receiver decodes it as it would on a device.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		App.settle();
	}

	/** From the login screen's register link, the phone registration screen asks the stand-in for a code. */
	private static Activity requestCode(StandInServer server, Activity login, String number) {
		login.findViewById(R.id.reg_btn).performClick();
		Activity phone = App.follow(login);
		type(phone, R.id.phone_edit, number);
		phone.findViewById(R.id.send_btn).performClick();
		// Returns only once the server has issued a code for this number.
		Waits.until(() -> server.state().optJSONObject("sms_codes").has(number));
		return phone;
	}
}
