package com.quanevo.helper;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.quanevo.R;
import com.quanevo.helper.UI.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in server, launches the app from its launcher
 * screen on a phone where the seed account signed in before, waits as a user would, and prints and
 * screenshots (target/start-*.png) each screen it reaches: the splash, the first-run guide, the main
 * screen; then starts the app a second time, when it goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		App.server();
		// Saved before the splash is built, so the launch finds the seed account already signed
		// in, as on a phone used before.
		com.quanevo.helper.model.AccountStore.getInstance().saveLogin("seed-token-10001", "10001", "demo@example.com", 0);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash, "start-0-splash");
		// The splash starts the next screen on its own; following it before that start has
		// happened would find nothing to follow.
		Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Activity guide = App.follow(splash);
		show(guide, "start-1-guide");
		ViewPager pages = (ViewPager) guide.findViewById(R.id.welcome_vp);
		// Index 3 is the guide's fourth page; the swipe after it goes past that page, which the
		// next follow expects to lead to the main screen.
		pages.setCurrentItem(3);
		App.swipeLeft(guide.getWindow().getDecorView());
		Activity main = App.follow(guide);
		// Runs before the screenshot so the traffic curve shows polled values.
		watchTraffic();
		show(main, "start-2-main");
		// The account is still signed in and the guide has been seen, so this launch is expected
		// to skip both.
		Activity again = App.launch();
		watchTraffic();
		show(again, "start-3-main-again");
	}

	/** Waits through two traffic polls (5 s apart) while the curve steps to each new value. */
	private static void watchTraffic() throws InterruptedException {
		// 12 steps of 1 s of looper time cover polls at 5 s and 10 s with 2 s to spare; the real
		// 700 ms sleep gives work off the main looper time between steps.
		for (int i = 0; i < 12; i++) {
			Waits.pass(java.time.Duration.ofSeconds(1));
			App.settle();
			Thread.sleep(700);
		}
	}

	private static void show(Activity screen, String name) throws Exception {
		System.out.println("screen: " + screen.getClass().getSimpleName() + " -> target/" + name + ".png");
		App.screenshot(screen, name);
	}
}
