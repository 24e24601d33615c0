package com.quanevo.helper;

import static com.quanevo.helper.App.openSettings;
import static com.quanevo.helper.App.resume;
import static com.quanevo.helper.App.returnTo;
import static com.quanevo.helper.App.sentToMain;
import static com.quanevo.helper.App.shows;
import static com.quanevo.helper.App.tap;
import static com.quanevo.helper.App.tokens;
import static com.quanevo.helper.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.igexin.slavesdk.MessageManager;
import com.quanevo.R;
import com.quanevo.helper.UI.CommonWebviewActivity;
import com.quanevo.helper.model.AccountStore;
import com.quanevo.standin.StandInServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void signOutThenSignInFromSettings() throws Exception {
		StandInServer server = App.server();
		App.signedIn();
		Activity main = App.launch();
		Waits.until(() -> shows(main, "Living room"));
		Activity settings = openSettings(main);
		// The signed-in account shows with its address masked.
		assertTrue(shows(settings, "dem***@example.com"));

		settings.findViewById(R.id.setting_state).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.surebtn).performClick();
		Waits.until(settings::isFinishing);
		// Signing out ends settings with result 0x0301, while signing in later ends with 0x0302,
		// so the main screen can tell the two apart.
		assertEquals(0x0301, shadowOf(settings).getResultCode());
		assertEquals("", AccountStore.getInstance().getToken());
		assertEquals(0, tokens(server, 0).length());
		// The main screen is resumed by hand so it reloads and shows the signed-out text.
		resume(main);
		Waits.until(() -> shows(main, main.getString(R.string.text_not_logged_in)));

		Activity again = openSettings(main);
		assertTrue(shows(again, again.getString(R.string.text_not_logged_in)));
		again.findViewById(R.id.setting_state).performClick();
		// While signed out, the same row opens the login screen instead of asking to sign out.
		Activity login = App.follow(again);
		type(login, R.id.login_et_user, "demo@example.com");
		type(login, R.id.login_et_password, "secret123");
		login.findViewById(R.id.login_btn).performClick();
		Waits.until(login::isFinishing);
		// Delivers the login result to settings, which then shows the account again.
		returnTo(again, login);
		assertEquals(0x0302, shadowOf(again).getResultCode());
		assertTrue(shows(again, "dem***@example.com"));
		assertEquals(1, tokens(server, 0).length());
	}

	@Test
	public void pushSwitchStopsAndStartsPushes() throws Exception {
		StandInServer server = App.server();
		App.signedIn();
		Activity settings = openSettings(App.launch());
		CheckBox push = (CheckBox) settings.findViewById(R.id.checkbox);
		assertTrue(push.isChecked());

		push.performClick();
		App.settle();
		// Switched off, the stored flag is false, an incoming push is dropped and the main screen
		// is told to close its unread count.
		assertFalse(AccountStore.getInstance().isOperatePushMsg());
		assertFalse(MessageManager.getInstance().push(settings, "{}"));
		assertEquals("close", sentToMain("show_unread_number").getStringExtra("show_num_action"));

		server.state().getJSONArray("accounts").getJSONObject(0).put("push_token", "");
		push.performClick();
		App.settle();
		assertTrue(AccountStore.getInstance().isOperatePushMsg());
		assertTrue(MessageManager.getInstance().push(settings, "{}"));
		assertEquals("open", sentToMain("show_unread_number").getStringExtra("show_num_action"));
		Waits.until(() -> AccountStore.getInstance().getPushToken().equals(
				server.state().optJSONArray("accounts").optJSONObject(0).optString("push_token")));
	}

	@Test
	public void appUpdateCheckGivesBothAnswers() throws Exception {
		StandInServer server = App.server();
		App.signedIn();
		Activity main = App.launch();
		// The newer version_code is set after launch but before settings open, so only the
		// settings check sees it.
		server.state().getJSONObject("latest_app").put("version_code", 2);
		Activity settings = openSettings(main);
		Waits.until(() -> settings.findViewById(R.id.new_flag).isShown());
		settings.findViewById(R.id.setting_check_new_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Faster start and fixes", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waits.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
		// Accepting the update opens a view intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());

		// With version_code 1 nothing is newer: the flag stays hidden, the version title shows and
		// tapping gives the already-new toast.
		server.state().getJSONObject("latest_app").put("version_code", 1);
		Activity current = openSettings(main);
		Waits.until(() -> current.findViewById(R.id.version_title).isShown());
		assertFalse(current.findViewById(R.id.new_flag).isShown());
		current.findViewById(R.id.setting_check_new_layout).performClick();
		App.settle();
		assertEquals(current.getString(R.string.text_new_already), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendSharesAndFeedbackOpens() {
		App.server();
		App.signedIn();
		Activity settings = openSettings(App.launch());
		settings.findViewById(R.id.setting_recommend).performClick();
		App.settle();
		assertEquals(settings.getString(R.string.text_share_successfully), ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.setting_feedback).performClick();
		// Feedback starts from the application context, so its intent is read from the
		// application's shadow.
		assertEquals(Intent.ACTION_SENDTO, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void aboutPageOpensTheBuyAndWebsitePages() {
		App.server();
		App.signedIn();
		Activity settings = openSettings(App.launch());
		settings.findViewById(R.id.setting_about_hiwifi).performClick();
		Activity about = App.follow(settings);
		assertTrue(shows(about, about.getString(R.string.text_app_version_name)));
		View button = about.findViewById(R.id.bt_buy_web);
		// One button serves two pages: a tap at 30 percent of its width opens the buy page and one
		// at 70 percent the website page.
		tap(button, button.getWidth() * 0.3f, 20);
		assertEquals(CommonWebviewActivity.PageType.BUYROUTER.getLabel(),
				shadowOf(about).getNextStartedActivity().getStringExtra("type"));
		tap(button, button.getWidth() * 0.7f, 20);
		assertEquals(CommonWebviewActivity.PageType.WEBSET.getLabel(),
				shadowOf(about).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void accountSharingPageAuthorisesAndCancels() {
		App.server();
		App.signedIn();
		Activity settings = openSettings(App.launch());
		settings.findViewById(R.id.setting_share).performClick();
		Activity auth = App.follow(settings);
		ListView platforms = (ListView) auth.findViewById(R.id.lvPlats);
		String notYet = auth.getString(R.string.not_yet_authorized);
		// Each platform row shows its name followed by the not-yet-authorised text until
		// authorised.
		assertTrue(shows(auth, "Email " + notYet));

		// The first tap authorises Email alone; a second tap cancels it and restores the text.
		shadowOf(platforms).performItemClick(0);
		App.settle();
		assertFalse(shows(auth, "Email " + notYet));
		assertTrue(shows(auth, "Email"));
		assertTrue(shows(auth, "ShortMessage " + notYet));

		shadowOf(platforms).performItemClick(0);
		App.settle();
		assertTrue(shows(auth, "Email " + notYet));
	}

	@Test
	public void securityPageOpensItsSettingsPage() {
		App.server();
		App.signedIn();
		Activity settings = openSettings(App.launch());
		settings.findViewById(R.id.setting_safe_operate).performClick();
		Activity safe = App.follow(settings);
		assertTrue(shows(safe, safe.getString(R.string.safe_title)));
		// The right button on the security page opens its settings page.
		safe.findViewById(R.id.right_btn).performClick();
		Activity safeSettings = App.follow(safe);
		assertTrue(shows(safeSettings, safe.getString(R.string.safe_setting_title)));
	}
}
