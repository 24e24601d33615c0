package com.quanevo.helper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper run, as a user waits, until a condition holds. */
public final class Waits {

	private Waits() {
	}

	public static void until(BooleanSupplier condition) {
		// A 30 s wall-clock limit, not looper time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Each round moves the looper 10 ms before checking, so timers and delayed messages
			// come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Real time for replies handled on other threads to arrive.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure.
				throw new AssertionError(e);
			}
		}
	}

	/** Lets time pass on the main looper (timers, delayed messages), then runs what is due. */
	public static void pass(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
