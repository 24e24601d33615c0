package com.quanevo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevo.R;
import com.quanevo.helper.UI.OneKeyCrossWallActivity;
import com.quanevo.helper.UI.view.MainGridView;
import com.quanevo.helper.model.AccountStore;
import com.security.SecurityModule;
import com.quanevo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void transmitPowerBoostOnAndOff() throws Exception {
		StandInServer server = App.server();
		JSONObject router = server.routerById("R1001");
		router.put("txpwr", "140");
		OneKeyCrossWallActivity screen = openTile(server, R.string.crossOnOrOff);
		CheckBox boost = (CheckBox) screen.findViewById(R.id.cross_on_off);
		assertTrue(boost.isChecked());

		boost.performClick();
		App.settle();
		assertEquals("max", router.getString("txpwr"));
		assertFalse(boost.isChecked());
		assertEquals(screen.getString(R.string.text_successful_operation), toast());

		boost.performClick();
		App.settle();
		assertEquals("140", router.getString("txpwr"));
		assertTrue(boost.isChecked());
	}

	/**
	 * Starts the app on a phone that signed in and bound its first router (up to date) earlier,
	 * taps the main screen's tile with this label, as a finger does, and opens what it starts.
	 */
	static <T extends Activity> T openTile(StandInServer server, int label) throws Exception {
		JSONObject router = server.routerById("R1001");
		router.put("rom_version", server.state().getJSONObject("latest_rom").getString("version"));
		App.signedIn();
		AccountStore.getInstance().saveSecret(router.getString("mac"), SecurityModule.encrypt(router.getString("client_secret")));
		Activity main = App.launch();
		MainGridView grid = (MainGridView) main.findViewById(R.id.vgv);
		View tile = grid.getItem(main.getString(label));
		float x = tile.getLeft() + tile.getWidth() / 2f;
		float y = tile.getTop() + tile.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		return App.follow(main);
	}

	/** The text of the last toast, plain or typed (icon, title and message). */
	static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		Toast toast = ShadowToast.getLatestToast();
		return text != null || toast == null ? text : ((TextView) toast.getView().findViewById(R.id.dialog_tv_1)).getText().toString();
	}
}
