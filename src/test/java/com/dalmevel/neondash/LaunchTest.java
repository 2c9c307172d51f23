/*
 * Launches the full MainActivity under Robolectric and checks that the engine renders frames on
 * its own render thread, and that destroying the activity ends that thread.
 */
package com.dalmevel.neondash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LaunchTest {
	@Test
	public void launchRunsTheGameOnItsRenderThreadUntilDestroyed() throws Exception {
		ActivityController<com.dalmevel.neondashfull.MainActivity> controller =
				Robolectric.buildActivity(com.dalmevel.neondashfull.MainActivity.class).setup();
		MainActivity activity = controller.get();
		NeonDashMain main = (NeonDashMain)activity.getApplicationListener();
		long end = System.currentTimeMillis() + 20000;
		// The engine may not exist yet, so this polls every 20 ms, for up to 20 seconds, until ten
		// frames have been counted.
		while ((main.engine == null || main.engine.frameCnt < 10) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("the engine renders frames", main.engine != null && main.engine.frameCnt >= 10);
		assertTrue(main.engine.renderThread.isAlive());

		controller.destroy();
		// This check runs right after destroy, with no wait, so the render thread must have ended
		// before destroy returns.
		assertFalse("destroying the activity ends the render thread", main.engine.renderThread.isAlive());
	}
}
