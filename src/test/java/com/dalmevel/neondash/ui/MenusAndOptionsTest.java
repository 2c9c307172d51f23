/*
 * Drives the menus and Options screens as a user would and checks what each choice changes. It
 * covers stored preferences, the player's life, the volume of sounds and menu music, floor
 * shaders, the control scheme and its layout, screen orientation, volume keys, pausing and quick
 * launch. Helpers find controls on the uppermost desktop panel, touch sliders at a fraction of
 * their length and relaunch with edited preferences. TestLevelHost gives NeonDashMain a level to
 * start in. After each test, destroy ends its app and host.
 */
package com.dalmevel.neondash.ui;

import static com.dalmevel.neondash.ui.GameDriver.await;
import static com.dalmevel.neondash.ui.GameDriver.prefs;
import static com.dalmevel.neondash.ui.GameDriver.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.dalmevel.neondash.MainActivity;
import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.UIInput;
import com.dalmevel.neondash.shaders.FloorGasHiShader;
import com.dalmevel.neondash.shaders.FloorGasLoShader;
import com.dalmevel.neondash.shaders.FloorSolidHiShader;
import com.dalmevel.neondash.shaders.FloorSolidLoShader;
import com.dalmevel.neondash.world.levels.Level;

import java.io.ObjectInputStream;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MenusAndOptionsTest {
	GameDriver game;
	/**
	 * Only the test-level test sets this; destroy ends it along with game.
	 */
	ActivityController<TestLevelHost> testLevelHost;

	@After
	public void destroy() {
		if (game != null)
			game.destroy();
		if (testLevelHost != null)
			testLevelHost.destroy();
	}

	/** Ends the running app, stores the given preferences as a saved game would, and starts again. */
	void restartWith(Consumer<Preferences> saved) {
		// The app ends first, then the edits are flushed, so the next launch reads the edited
		// stored values.
		game.destroy();
		saved.accept(prefs());
		prefs().flush();
		game = new GameDriver();
	}

	/** The label, button or checkbox showing the given text on the uppermost panel that shows it. */
	Label onTop(String text) {
		Label[] found = {null};
		await("\"" + text + "\" shows", () -> {
			Component[] panels = game.main.ui.desktop.children.toArray(new Component[0]);
			// Desktop children are searched from the last one, the uppermost, down to the first.
			// Panels being removed are skipped, so text that also shows on a closing panel beneath
			// is not picked.
			for (int i = panels.length - 1; i >= 0 && found[0] == null; i--)
				if (panels[i] instanceof Panel && !((Panel)panels[i]).removing)
					found[0] = GameDriver.find((Panel)panels[i], text);
			return found[0] != null;
		});
		return found[0];
	}

	void tap(String text) {
		game.tap(onTop(text));
	}

	/** Touches a slider at the given fraction of its length and lets go. */
	void slide(Slider slider, float fraction) {
		// A point along the slider's width at its vertical middle, in root UI units; for example
		// 0.5 on a slider 400 wide touches 200 in from its left.
		float[] p = slider.toRoot(new float[] {fraction * slider.w, slider.h / 2});
		game.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		pause(150);
		game.touch(MotionEvent.ACTION_UP, p[0], p[1]);
		pause(150);
	}

	/** The slider on the same row as the given label, in the panel that shows it. */
	Slider sliderBeside(String text) {
		Component panel = onTop(text);
		// The label's vertical middle in root units, which is then matched against each slider's
		// vertical span in the label's top-level panel.
		float y = panel.toRoot(new float[] {0, panel.h / 2})[1];
		// Climbs to the panel that sits directly on the desktop, so sliders in sibling subpanels
		// are searched too.
		while (panel.parent != game.main.ui.desktop)
			panel = panel.parent;
		return sliderAt((Panel)panel, y);
	}

	static Slider sliderAt(Panel panel, float y) {
		for (Component c : panel.children.toArray(new Component[0])) {
			// The component's top in root units; y inside [top, top + h] puts the component on the
			// label's row.
			float top = c.toRoot(new float[] {0, 0})[1];
			if (c instanceof Slider && top <= y && y <= top + c.h)
				return (Slider)c;
			// Sliders nested in subpanels are searched depth first.
			Slider inside = c instanceof Panel ? sliderAt((Panel)c, y) : null;
			if (inside != null)
				return inside;
		}
		return null;
	}

	void awaitIn(String level) {
		await(level + " shows with the ship landed", () -> game.inLevel(level));
	}

	boolean volumeKeyTakenByTheGame(int keyCode) {
		boolean taken = game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The UIInput flag is read while the key is still held, between the down and up events.
		boolean pressed = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? UIInput.volUpPressed : UIInput.volDownPressed;
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		assertEquals("the game sees the press exactly when it keeps it from the system", taken, pressed);
		return taken;
	}

	@Test
	public void theDifficultyPanelSetsTheDifficultyAndThePlayersLifeAndOffersHardOnlyOnceUnlocked() {
		game = new GameDriver();
		game.toMenu();
		tap("Play");
		// This hint shows while Hard is locked; tapping Hard then leaves the panel open, and Easy
		// is taken.
		onTop("Complete the game in normal mode to unlock hard mode");
		tap("Hard");
		tap("Easy");
		awaitIn("lobby");
		assertEquals(0, prefs().getInteger("diff", 1));
		// Easy gives a full life of 24; Hard below gives 8.
		assertEquals(24, game.main.world.player.fullLife, 0);

		// Storing hard as true unlocks the Hard button on the next start.
		restartWith(p -> p.putBoolean("hard", true));
		game.toMenu();
		tap("Play");
		tap("Hard");
		awaitIn("lobby");
		assertEquals(2, prefs().getInteger("diff", 1));
		assertEquals(8, game.main.world.player.fullLife, 0);
	}

	@Test
	public void withAGameInProgressPlayOffersResumeOrANewGameThatAsksFirstAndStartsOverInTheLobby() {
		Preferences saved = GameDriver.savedPreferences();
		// This saved game has progress in episode 0, so Resume goes to ep0level1.
		saved.putInteger("ep0", 1);
		saved.putInteger("curep", 0);
		saved.flush();
		game = new GameDriver();
		game.toMenu();
		tap("Play");
		tap("Resume");
		awaitIn("ep0level1");

		// No edit: this only relaunches with the same saved game.
		restartWith(p -> {});
		game.toMenu();
		tap("Play");
		tap("New");
		onTop("You will lose current progress.\nAre you sure?");
		tap("Yes");
		tap("Normal");
		awaitIn("lobby");
		assertEquals(0, prefs().getInteger("ep0", -1));
		// A new game stores ep0 as 0 and curep as -1; the read defaults differ from these, so both
		// keys must have been written.
		assertEquals(-1, prefs().getInteger("curep", 0));
	}

	@Test
	public void theVolumeSlidersChangeSoundAndMusicAtOnceAndBackStoresThem() {
		game = new GameDriver();
		game.toMenu();
		// The menu music's volume before any change, with nothing stored yet.
		float full = menuMusic().getVolume();
		tap("Options");
		slide(sliderBeside("General Volume"), 0.5f);
		await("sounds play at half volume", () -> Math.abs(game.main.sounds.generalVolume - 0.5f) < 0.01f);
		await("the music plays at half volume", () -> Math.abs(menuMusic().getVolume() - full * 0.5f) < 0.01f);
		tap("Back");
		await("the volume is stored", () -> Math.abs(prefs().getFloat("volume", 1) - 0.5f) < 0.01f);

		game.destroy();
		game = new GameDriver();
		game.toMenu();
		await("the next start plays at the stored volume", () -> Math.abs(menuMusic().getVolume() - full * 0.5f) < 0.01f);
		tap("Options");
		slide(sliderBeside("Music Volume"), 0.25f);
		// The music slider's 0.25 multiplies with the general 0.5: full × 0.125.
		await("the music plays at a quarter of that", () -> Math.abs(menuMusic().getVolume() - full * 0.125f) < 0.01f);
		tap("Back");
		await("the music volume is stored", () -> Math.abs(prefs().getFloat("music", 1) - 0.25f) < 0.01f);
	}

	static Music menuMusic() {
		Music[] playing = {null};
		await("the menu music plays", () -> (playing[0] = ((AndroidAudio)Gdx.audio).musics.stream().filter(Music::isPlaying).findFirst().orElse(null)) != null);
		return playing[0];
	}

	@Test
	public void graphicsLevelZeroSwapsInTheLoFloorShadersAndBackFromZeroTheHiOnes() {
		game = new GameDriver();
		game.toMenu();
		tap("Options");
		// 0.1 of the slider's length stores graphics level 0; 0.5 below stores 1.
		slide(sliderBeside("Graphics"), 0.1f);
		tap("Back");
		await("level 0 is stored", () -> prefs().getInteger("gfx", 2) == 0);
		assertTrue(game.main.res.floorGasShader instanceof FloorGasLoShader);
		assertTrue(game.main.res.floorSolidShader instanceof FloorSolidLoShader);

		// Waits until the config panel has left the desktop before opening Options again.
		await("the options close", () -> game.main.ui.config.parent == null);
		tap("Options");
		slide(sliderBeside("Graphics"), 0.5f);
		tap("Back");
		await("level 1 is stored", () -> prefs().getInteger("gfx", 2) == 1);
		assertTrue(game.main.res.floorGasShader instanceof FloorGasHiShader);
		assertTrue(game.main.res.floorSolidShader instanceof FloorSolidHiShader);
	}

	@Test
	public void theChosenControlSchemeHoldsOnTheNextStart() {
		game = new GameDriver();
		game.toMenu();
		tap("Options");
		tap("Controls");
		onTop("Standard");
		// ">" moves to the next scheme, Gamepad, stored as 1.
		tap(">");
		onTop("Gamepad");
		await("the choice is stored", () -> prefs().getInteger("cscheme", 0) == 1);

		game.destroy();
		game = new GameDriver();
		game.toMenu();
		assertEquals("Gamepad", game.main.ui.controlScheme.name);
		tap("Options");
		tap("Controls");
		onTop("Gamepad");

		// A stored scheme of 5 comes back as Standard.
		restartWith(saved -> saved.putInteger("cscheme", 5));
		game.toMenu();
		tap("Options");
		tap("Controls");
		onTop("Standard");
	}

	@Test
	public void gamepadTurnsTheScreenOnRequestAndTakesTheVolumeKeysUntilStandardIsChosen() {
		game = new GameDriver();
		game.toMenu();
		assertFalse("Standard leaves the volume keys to the system", volumeKeyTakenByTheGame(KeyEvent.KEYCODE_VOLUME_UP));
		tap("Options");
		tap("Controls");
		tap(">");
		// Three taps turn reverse landscape on, off and on again, so it is on when the volume keys
		// are checked.
		tap("Use reverse landscape");
		await("the screen turns", () -> game.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		tap("Use reverse landscape");
		await("and back", () -> game.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		tap("Use reverse landscape");
		assertTrue(volumeKeyTakenByTheGame(KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(volumeKeyTakenByTheGame(KeyEvent.KEYCODE_VOLUME_DOWN));

		tap("<");
		onTop("Standard");
		// Choosing Standard restores landscape even though reverse was left on.
		await("landscape is restored", () -> game.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		assertFalse(volumeKeyTakenByTheGame(KeyEvent.KEYCODE_VOLUME_DOWN));
	}

	@Test
	public void theControlsLayoutSetsJoystickSizeMarginAndFloatingForThePlayScreen() {
		game = new GameDriver();
		game.toMenu();
		tap("Options");
		tap("Controls");
		tap("More");
		// These touches store a size of 0.75 and a margin of 1.2, as checked below.
		slide(sliderBeside("Size"), 0.99f);
		slide(sliderBeside("Margin"), 0.01f);
		tap("Floating joystick");
		tap("Back");
		await("the layout is stored", () -> !prefs().getBoolean("jfloating", true));
		assertEquals(0.75f, prefs().getFloat("jsize", 0), 0.01f);
		assertEquals(1.2f, prefs().getFloat("jmargin", 0), 0.01f);

		tap("Back");
		tap("Back");
		tap("Play");
		tap("Normal");
		awaitIn("lobby");
		Joystick move = (Joystick)game.main.ui.controlScheme.children.get(0);
		// With those values the move stick's ray is 1.3 × 75 = 97.5 UI units, and its horizontal
		// middle lies 2.1 × 1.2 × 75 = 189 from the root's left.
		assertEquals(1.3f * 75, move.ray, 1);
		assertEquals(2.1f * 1.2f * 75, move.toRoot(new float[] {move.w / 2, 0})[0], 1);
		assertFalse(move.floating);
	}

	@Test
	public void backDuringPlayPausesTheWorldResumeGoesOnAndExitEndsTheApp() {
		game = new GameDriver();
		game.newGame();
		float x = game.main.world.player.x;
		float[] stick = game.stick(0);
		game.touch(MotionEvent.ACTION_DOWN, stick[0], stick[1]);
		pause(100);
		// Holding the stick 100 units to the right flies the ship right.
		game.touch(MotionEvent.ACTION_MOVE, stick[0] + 100, stick[1]);
		await("the ship flies right", () -> game.main.world.player.x > x + 50);
		game.key(KeyEvent.KEYCODE_BACK);
		onTop("Resume");
		float stopped = game.main.world.player.x;
		long frame = game.main.engine.frameCnt;
		await("the game runs on under the pause menu", () -> game.main.engine.frameCnt > frame + 15);
		// Frames go on while the player's x stays exactly where it stopped.
		assertEquals("the world stands still under the pause menu", stopped, game.main.world.player.x, 0);
		// The finger is lifted while paused, at the point it was moved to.
		game.touch(MotionEvent.ACTION_UP, stick[0] + 100, stick[1]);
		tap("Resume");
		await("play goes on from where it stopped", () -> game.state() == game.main.system.playing && game.main.world.player.x > stopped);
		// h0 stays 0, so the ship stayed landed and the level was not reloaded.
		assertEquals("without reloading", 0, game.main.world.player.h0, 0);

		game.key(KeyEvent.KEYCODE_BACK);
		tap("Exit");
		await("the app ends", () -> game.activity.isFinishing());
	}

	@Test
	public void quickLaunchGoesStraightIntoTheCurrentLevelOnce() {
		Preferences saved = GameDriver.savedPreferences();
		saved.putInteger("signin", 0);
		saved.putInteger("quicklaunch", 1);
		saved.putInteger("curep", 0);
		saved.flush();
		game = new GameDriver();
		// The flag collects every poll, so passing through the intro at any time is caught.
		boolean[] intro = {false};
		await("the current level shows", () -> {
			intro[0] |= game.state() == game.main.system.intro;
			return game.state() == game.main.system.playing && "ep0level0".equals(game.main.world.currentLevel);
		});
		assertFalse("without the intro", intro[0]);
		awaitIn("ep0level0");
		game.key(KeyEvent.KEYCODE_BACK);
		tap("Resume");
		long frame = game.main.engine.frameCnt;
		boolean[] reloaded = {false};
		await("play goes on", () -> {
			// Collects any poll that catches the level loading or unset.
			reloaded[0] |= game.main.world.loading || game.main.world.currentLevel == null;
			return game.state() == game.main.system.playing && game.main.engine.frameCnt > frame + 30;
		});
		assertFalse("without reloading the level", reloaded[0]);

		game.destroy();
		game = new GameDriver();
		// Quick launch works once: the next start shows the intro again.
		await("the next start shows the intro again", () -> game.state() == game.main.system.intro);
	}

	/** A host that starts the game with a test level, as a program loading NeonDashMain with one would. */
	public static class TestLevelHost extends MainActivity {
		/**
		 * Read in initialize; the test compares it by reference with the world's current level.
		 */
		Level level;

		@Override
		public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
			try (ObjectInputStream in = new ObjectInputStream(getAssets().open("levels/ep1level0.ndl"))) {
				level = new Level(in);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The parent is given a new NeonDashMain built from the listener's platformHandler and
			// the test level, in place of the listener it was handed.
			super.initialize(new NeonDashMain(((NeonDashMain)listener).platformHandler, level), config);
		}
	}

	@Test
	public void aTestLevelGivenToNeonDashMainStartsStraightIntoThatLevel() {
		testLevelHost = Robolectric.buildActivity(TestLevelHost.class).setup();
		TestLevelHost host = testLevelHost.get();
		NeonDashMain main = (NeonDashMain)host.getApplicationListener();
		// The world must hold this very Level object, with loading done and the ship landed.
		await("the test level shows with the ship landed", () -> main.system.states.state == main.system.playing
				&& main.world.currentLevel == host.level && !main.world.loading && main.world.player.h0 == 0);
	}
}
