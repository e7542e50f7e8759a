/*
 * Checks the splash screen's timing on the paused main looper. It shows the version at once, has
 * started nothing after 1400 ms of simulated time, and once another 100 ms pass it opens
 * MainActivity and finishes itself.
 */
package com.drabedex.zhizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void splashShowsShortVersionThenOpensHomeAfterItsDelay() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
		// Together with the next idle, this bounds the delay to more than 1400 ms and at most 1500
		// ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
