package com.quanevo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quanevo.QuanevoApplication;
import com.quanevo.net.http.HttpClient2;
import com.quanevo.net.http.JsonCallback;
import com.quanevo.net.http.RequestParams;
import com.quanevo.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

	private StandInServer server;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		server = StandInServer.start();
	}

	private JsonCallback recorder() {
		return new JsonCallback() {
			@Override
			public void onStart() {
				events.add("start");
			}

			@Override
			public void onSuccess(int status, JSONObject json) {
				events.add("success " + json.optInt("code") + " " + json.optInt("cnt", -1));
			}

			@Override
			public void onFailure(Throwable error, String content) {
				events.add("failure");
			}

			@Override
			public void onFinish() {
				events.add("finish");
			}
		};
	}

	@Test
	public void aReplyReachesTheStandInAndComesBackParsedInOrder() {
		QuanevoApplication.getHttpClient().post(null, "http://m.example.com/api/Message/get_unread",
				new RequestParams("token", "seed-token-10001"), recorder());
		Waits.until(() -> events.contains("finish"));
		assertEquals("[start, success 0 3, finish]", events.toString());
	}

	@Test
	public void aBodyThatIsNotJsonOrAnErrorStatusIsAFailure() {
		server.route("/text", call -> "plain text");
		HttpClient2 client = QuanevoApplication.getHttpClient();
		client.get(null, "http://any.example/text", recorder());
		Waits.until(() -> events.contains("finish"));
		client.get(null, "http://any.example/no/such/path", recorder());
		Waits.until(() -> events.lastIndexOf("finish") > 2);
		assertEquals("[start, failure, finish, start, failure, finish]", events.toString());
	}

	@Test
	public void cancelledRequestsCallNothingBack() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).get();
		QuanevoApplication.getHttpClient().get(screen, "http://m.example.com/api/Message/get_unread",
				new RequestParams("token", "seed-token-10001"), recorder());
		QuanevoApplication.getHttpClient().cancelRequests(screen, true);
		Thread.sleep(300);
		Waits.pass(java.time.Duration.ofMillis(100));
		assertTrue(events.toString(), events.equals(java.util.Arrays.asList("start")));
	}
}
