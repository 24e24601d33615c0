package com.quanevo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevo.R;
import com.quanevo.helper.UI.ICheckCheckActivity2;
import com.quanevo.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

	@Test
	public void parentalControlBindListAndSwitchOffAndOn() throws Exception {
		StandInServer server = App.server();
		JSONObject schedules = server.routerById("R1001").getJSONObject("pc_schedules");
		Activity main = ToolsTest.mainScreen(server);

		// the router's parental control has not authorised this phone yet
		ICheckCheckActivity2 screen = openParentalControl(main);
		Dialog bind = ShadowDialog.getLatestDialog();
		assertEquals("please bind and try again", ((TextView) bind.findViewById(R.id.text)).getText().toString());
		bind.findViewById(R.id.surebtn).performClick();
		App.settle();
		screen.finish();

		screen = openParentalControl(main);
		ListView list = (ListView) screen.findViewById(R.id.listview_control);
		assertEquals(3, list.getChildCount());
		assertEquals("Laptop", name(list, 0));
		assertEquals(View.GONE, box(list, 0).getVisibility());
		assertEquals("TV", name(list, 1));
		assertFalse(box(list, 1).isChecked());
		assertEquals("Phone", name(list, 2));
		assertTrue(box(list, 2).isChecked());

		box(list, 2).performClick();
		App.settle();
		assertEquals("disable", schedules.getJSONObject("A0B1C2D3E402").getString("status"));
		assertFalse(box(list, 2).isChecked());
		box(list, 2).performClick();
		App.settle();
		assertEquals("enable", schedules.getJSONObject("A0B1C2D3E402").getString("status"));
		assertEquals("[\"21:00-23:30@2,3,4,5,6\"]", schedules.getJSONObject("A0B1C2D3E402").getJSONArray("time").toString());
		assertTrue(box(list, 2).isChecked());
	}

	/** Parental control has no tile of its own yet: opened as its tile would, for the current router. */
	static ICheckCheckActivity2 openParentalControl(Activity main) {
		main.startActivity(new Intent(main, ICheckCheckActivity2.class).putExtra("rid", "R1001").putExtra("mac", "D4EE0712AB01"));
		return App.follow(main);
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.devices_name)).getText().toString();
	}

	private static CheckBox box(ListView list, int row) {
		return (CheckBox) list.getChildAt(row).findViewById(R.id.device_status);
	}
}
