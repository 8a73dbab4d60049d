/*
 * Checks the splash timing. At 1.5 s nothing has started yet. The test then polls every 20 ms for
 * up to 2 s more, expecting the main menu intent to appear and the splash to be finishing.
 */
package com.gp.multi.photo.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	// The splash's own thread waits two seconds, opens the main menu and finishes.
	@Test
	public void opensTheMainMenuAfterTwoSecondsAndFinishes() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Thread.sleep(1500);
		// peek leaves the queue untouched, so the later get still sees the start.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(20);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(pelaopenthaieactivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
