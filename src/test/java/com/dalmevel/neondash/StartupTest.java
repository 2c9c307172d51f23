/*
 * Checks the app's first and later starts. It covers the sign-in question and its stored answer,
 * the menu's buttons, the click of a menu button reaching the audio output, and a sound event
 * whose wave is not loaded. Each test starts its own GameDriver, and destroy ends it afterwards.
 */
package com.dalmevel.neondash;

import static com.dalmevel.neondash.ui.GameDriver.await;
import static com.dalmevel.neondash.ui.GameDriver.prefs;
import static com.dalmevel.neondash.ui.GameDriver.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.dalmevel.neondash.sound.LoadedSound;
import com.dalmevel.neondash.sound.SoundEventHandler;
import com.dalmevel.neondash.ui.GameDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartupTest {
	GameDriver game;

	@After
	public void destroy() {
		if (game != null)
			game.destroy();
	}

	@Test
	public void firstStartAsksToSignInThenTheIntroSkipsToTheMenuAndTheAnswerIsKept() {
		game = new GameDriver();
		// Either loading state may be current when the question is first checked.
		await("loading runs first", () -> game.state() == game.main.system.soundInit || game.state() == game.main.system.platformInit);
		game.tap(game.find("No"));
		// 0 stores No, read with -1 as the default so that a missing value fails.
		await("No is stored", () -> prefs().getInteger("signin", -1) == 0);
		await("the intro starts", () -> game.state() == game.main.system.intro);
		game.toMenu();
		assertTrue(game.find("Play") != null && game.find("Options") != null && game.find("Exit") != null);
		game.destroy();

		game = new GameDriver();
		await("the next start goes to the intro", () -> game.state() == game.main.system.intro);
		// The static find looks once, without waiting for the label.
		assertNull("without asking again", GameDriver.find(game.main.ui.desktop, "No"));
		assertEquals(0, prefs().getInteger("signin", -1));
	}

	@Test
	public void pressingAMenuButtonPlaysItsClickThroughTheMixer() {
		game = new GameDriver();
		game.toMenu();
		AndroidAudio audio = (AndroidAudio)Gdx.audio;
		// The menu gets a second to settle before the count is taken; it must then add no
		// non-silent samples in half a second, so any later rise comes from the click.
		pause(1000);
		long before = audio.nonSilentSamples.get();
		pause(500);
		assertEquals("the menu is silent before the press", before, audio.nonSilentSamples.get());
		game.tap(game.find("Options"));
		await("the click reaches the audio device", () -> audio.nonSilentSamples.get() > before);
	}

	@Test
	public void aSoundEventWhoseWaveIsNotLoadedYetLeavesTheGameRunning() {
		game = new GameDriver();
		game.toMenu();
		// This LoadedSound is built here, outside the game's loading, so its wave is not loaded
		// when the event plays it.
		LoadedSound notLoaded = new LoadedSound("sounds/click.wav", -1, game.main.sounds);
		SoundEventHandler play = new SoundEventHandler.PlaySound(notLoaded, null, false, -1, 0, 1, 1, null, 0, 0);
		// Plays the sound from an update task of the engine; the game must then go on counting
		// frames, 30 past this point.
		game.main.engine.addUpdateTask(() -> play.onEvent(game.main.sounds, GameEvent.menuStart, null));
		long frame = game.main.engine.frameCnt;
		await("the game runs on", () -> game.main.engine.frameCnt > frame + 30);
	}
}
