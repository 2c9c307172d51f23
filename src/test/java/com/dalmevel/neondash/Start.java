package com.dalmevel.neondash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalmevel.neondash.system.NDSystem;

import games.engine.states.State;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the app in its host, not one of the tests: launches MainActivity under
 * Robolectric, keeps the game running for -Dseconds (60 when none) and prints each state NDSystem
 * enters, each toast and each activity the app starts. README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Start {
	@Test
	public void run() throws Exception {
		// Integer.getInteger reads the system property "seconds", not an environment variable.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
		ActivityController<com.dalmevel.neondashfull.MainActivity> controller =
				Robolectric.buildActivity(com.dalmevel.neondashfull.MainActivity.class).setup();
		MainActivity activity = controller.get();
		NeonDashMain main = (NeonDashMain)activity.getApplicationListener();
		State<NDSystem> shown = null;
		int toasts = 0;
		// Stops early once the app finishes itself, for example through Exit.
		while (System.currentTimeMillis() < end && !activity.isFinishing()) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// Tasks run one at a time so each new toast can be printed; only the latest text is
			// read, so two toasts from one task print only the last.
			while (!looper.isIdle()) {
				looper.runOneTask();
				if (ShadowToast.shownToastCount() > toasts)
					System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				toasts = ShadowToast.shownToastCount();
			}
			NDSystem system = main.system;
			// The system and its states may still be null while the app loads.
			if (system != null && system.states != null && system.states.state != shown) {
				shown = system.states.state;
				// A state is named by identity among NDSystem's public fields; a state held in no
				// public field prints nothing.
				for (Field field : NDSystem.class.getFields())
					if (field.get(system) == shown)
						System.out.println("state: " + field.getName());
			}
			// Drains every activity started since the last round.
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
				System.out.println("activity started: " + intent);
			// The 20 ms between rounds lets the render thread run.
			Thread.sleep(20);
		}
		controller.destroy();
	}
}
