package com.dalmevel.neondash.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.dalmevel.neondash.MainActivity;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.system.NDSystem;

import games.engine.states.State;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app in tests as a user would: launches MainActivity, waits for what a user would see,
 * touches the screen where a control shows and presses keys.
 */
public class GameDriver {
	public final ActivityController<com.dalmevel.neondashfull.MainActivity> controller;
	public final MainActivity activity;
	public final NeonDashMain main;

	public GameDriver() {
		// setup() takes the activity through create, start and resume, so the game is launched on
		// return.
		controller = Robolectric.buildActivity(com.dalmevel.neondashfull.MainActivity.class).setup();
		activity = controller.get();
		main = (NeonDashMain)activity.getApplicationListener();
	}

	/** Waits up to the given seconds for the condition, running the main looper meanwhile. */
	public static boolean waitFor(long seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 1000 * seconds;
		while (System.currentTimeMillis() < end) {
			// Posted main-looper work, such as toasts and activity results, happens only while the
			// looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// A condition that reaches into system or world before they exist throws; that
				// counts as false until the deadline.
				if (condition.getAsBoolean())
					return true;
			} catch (RuntimeException e) {
				// state not built yet
			}
			sleep(20);
		}
		// One last check after the deadline, outside the catch, so an exception here reaches the
		// caller.
		return condition.getAsBoolean();
	}

	public static void await(String what, BooleanSupplier condition) {
		assertTrue(what, waitFor(60, condition));
	}

	/** Lets the game run for the given milliseconds, with the main looper running. */
	public static void pause(long millis) {
		waitFor(0, () -> false);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Screen position of a point in UI units (1280 across the screen's width). */
	public float[] toScreen(float uiX, float uiY) {
		// Scales UI units to pixels; with tw 1280 on a 1920-pixel-wide screen, uiX 640 lands at
		// pixel 960.
		return new float[] {uiX * Gdx.graphics.getWidth() / main.ui.tw, uiY * Gdx.graphics.getHeight() / main.ui.th};
	}

	public void touch(int action, float uiX, float uiY) {
		float[] p = toScreen(uiX, uiY);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
		// Sent to the content view, where the app receives touches.
		activity.findViewById(android.R.id.content).dispatchTouchEvent(event);
		// Returned to the pool; the event isn't used after this.
		event.recycle();
	}

	/** The label, button or checkbox showing the given text on the desktop, waiting for it to show. */
	public Label find(String text) {
		Label[] found = {null};
		await("\"" + text + "\" shows", () -> (found[0] = find(main.ui.desktop, text)) != null);
		return found[0];
	}

	public static Label find(Panel panel, String text) {
		// Iterates over a copy so that changes to children during the search don't disturb the
		// loop.
		for (Component c : panel.children.toArray(new Component[0])) {
			// Matches the exact text after trimming surrounding whitespace.
			if (c instanceof Label && ((Label)c).text.toString().trim().equals(text))
				return (Label)c;
			// Panels on their way out are skipped, so a closing menu's control is never found.
			if (c instanceof Panel && !((Panel)c).removing) {
				Label label = find((Panel)c, text);
				if (label != null)
					return label;
			}
		}
		return null;
	}

	/** A tap on the middle of a component, held for a few frames. */
	public void tap(Component component) {
		// Converts the component's own centre to root UI coordinates for touch().
		float[] p = component.toRoot(new float[] {component.w / 2, component.h / 2});
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// The press is held for 150 ms so it spans several frames, with the looper running.
		pause(150);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		pause(150);
	}

	/** Answers a first start's sign-in question with No, then skips the intro with touches. */
	public void toMenu() {
		// A later start skips the question and goes straight to the intro, so either one counts.
		await("the sign-in question or the intro shows", () -> state() == main.system.intro || find(main.ui.desktop, "No") != null);
		if (state() != main.system.intro)
			tap(find("No"));
		await("the menu shows", () -> {
			// Taps are repeated near the middle of the screen until the menu shows, each one
			// skipping part of the intro.
			touch(MotionEvent.ACTION_DOWN, 640, 300);
			pause(100);
			touch(MotionEvent.ACTION_UP, 640, 300);
			pause(400);
			return state() == main.system.menu;
		});
	}

	/** The game's preferences, as the running app keeps them. */
	public static Preferences prefs() {
		return Gdx.app.getPreferences("neondash");
	}

	/** The game's stored preferences, to set up a saved game before a launch. */
	public static Preferences savedPreferences() {
		// Written straight to the preferences file under the app's files dir, so the next launch
		// loads these values.
		return new HeadlessPreferences(new FileHandle(new File(RuntimeEnvironment.getApplication().getFilesDir(), "prefs/neondash")));
	}

	public State<NDSystem> state() {
		return main.system.states.state;
	}

	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		pause(100);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		pause(100);
	}

	/** New game from the start: menu, Play, Normal, until the player stands in the lobby. */
	public void newGame() {
		toMenu();
		tap(find("Play"));
		tap(find("Normal"));
		await("the lobby loads with the player in it", () -> inLevel("lobby"));
	}

	/** Stores a saved game whose three regular episodes are finished, before a launch. */
	public static void storeTheRegularEpisodesDone(Preferences saved) {
		for (int e = 0; e < 3; e++)
			saved.putInteger("ep" + e, 2);
		saved.flush();
	}

	/** From the start, resumes the saved game in the lobby. */
	public void resumeInTheLobby() {
		toMenu();
		tap(find("Play"));
		tap(find("Resume"));
		await("the lobby loads", () -> inLevel("lobby"));
	}

	/** Whether the named level is loaded and the player has landed in it. */
	public boolean inLevel(String name) {
		// h0 == 0 is taken as landed; flyTo treats h0 < 0 as lifting off.
		return name.equals(main.world.currentLevel) && !main.world.loading && main.world.player.h0 == 0;
	}

	/** UI position of a stick of the Standard scheme: 0 move, 1 strafe/hold, 2 fire. */
	public float[] stick(int index) {
		// Index into the scheme's children, in the order given above.
		Component stick = main.ui.controlScheme.children.get(index);
		return stick.toRoot(new float[] {stick.w / 2, stick.h / 2});
	}

	/** Steers the player to a world point with the move stick, released there or when the ship lifts off. */
	public void flyTo(float x, float y) {
		float[] c = stick(0);
		// ray is the stick's full deflection in UI units.
		float ray = ((Joystick)main.ui.controlScheme.children.get(0)).ray;
		touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		await("the player reaches " + x + ", " + y, () -> {
			float dx = x - main.world.player.x, dy = y - main.world.player.y, d = (float)Math.hypot(dx, dy);
			// Deflection is a full ray from 100 units away and shrinks in step nearer: at d 400 it
			// is ray, at d 50 ray/2; max(d, 1) avoids dividing by zero on target.
			float k = Math.min(1, d / 100) * ray / Math.max(d, 1);
			touch(MotionEvent.ACTION_MOVE, c[0] + k * dx, c[1] + k * dy);
			pause(60);
			// Arrival within 15 units, or lift-off, ends the flight.
			return d < 15 || main.world.player.h0 < 0;
		});
		// Released at the stick's centre.
		touch(MotionEvent.ACTION_UP, c[0], c[1]);
	}

	public void destroy() {
		controller.destroy();
	}
}
