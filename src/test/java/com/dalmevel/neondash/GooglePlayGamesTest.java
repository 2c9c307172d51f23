/*
 * Tests the game's Google Play Games sign-in, leaderboards and achievements under Robolectric,
 * driving the app through GameDriver as a user would. Each test launches a fresh app and taps what
 * it shows. It then checks the toasts, the stored "signin" preference (-1 when absent, 0 declined,
 * 1 signed in), the resolution activities started for a result, and the scores and unlocks
 * recorded through Games. destroy resets that shared static state after each test, so no test sees
 * another's queued failure, scores or unlocks.
 */
package com.dalmevel.neondash;

import static com.dalmevel.neondash.ui.GameDriver.await;
import static com.dalmevel.neondash.ui.GameDriver.prefs;
import static com.dalmevel.neondash.ui.GameDriver.savedPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Preferences;
import com.dalmevel.neondash.ui.GameDriver;
import com.dalmevel.neondash.ui.ScoreScreen;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GooglePlayGamesTest {
	/**
	 * The running app; a test may replace it with a new launch, and destroy ends whichever one is
	 * current.
	 */
	GameDriver game;

	@After
	public void destroy() {
		// game is still null if a test failed before its first launch.
		if (game != null)
			game.destroy();
		// Resets the static connect failure, leaderboards and achievements, so one test's setup or
		// results never reach the next.
		GoogleApiClient.failNextConnect(null);
		Games.Leaderboards.clear();
		Games.Achievements.clear();
	}

	/**
	 * -1 means no answer has been stored yet.
	 */
	static int signin() {
		return prefs().getInteger("signin", -1);
	}

	/** Waits for the toast, then forgets the toasts shown so far. */
	static void awaitToast(String text) {
		await("the toast \"" + text + "\" shows", () -> ShadowToast.showedToast(text));
		// ShadowToast keeps every toast of the test, so a later awaitToast with the same text
		// would match at once; resetting makes it wait for a new one.
		ShadowToast.reset();
	}

	/** Waits for the sign-in resolution the app starts, checking its request code. */
	IntentForResult awaitResolution() {
		IntentForResult[] started = {null};
		// The one-element array lets the polling lambda hand out the started intent it took from
		// the shadow activity's queue.
		await("the resolution starts", () -> (started[0] = shadowOf(game.activity).getNextStartedActivityForResult()) != null);
		// The tests answer this intent through receiveResult, so the app has to have used
		// GoogleApi.resolveRequest as its request code.
		assertEquals(GoogleApi.resolveRequest, started[0].requestCode);
		return started[0];
	}

	/**
	 * Starts signed in, with the regular episodes finished and the given difficulty stored, then
	 * goes from the menu through the lobby's challenge portal into the first challenge.
	 */
	void startTheFirstChallenge(int difficulty) {
		Preferences saved = savedPreferences();
		saved.putInteger("signin", 1);
		saved.putInteger("diff", difficulty);
		// This call flushes, which also writes the signin and diff values put just before; they
		// must be put first to reach the launch below.
		GameDriver.storeTheRegularEpisodesDone(saved);
		game = new GameDriver();
		game.resumeInTheLobby();
		// The challenge portal sits at this world point, and reaching it shows the level list
		// whose "Level 1" opens ep3level0.
		game.flyTo(1200, 500);
		game.tap(game.find("Level 1"));
		await("the challenge loads", () -> game.inLevel("ep3level0"));
	}

	/** The player's entry on a leaderboard, as the service answers it. */
	LeaderboardScore score(String leaderboardId) {
		// Waits up to one second for the service's answer; getScore is null when the player has no
		// entry, as the Easy test expects for the Normal board.
		return Games.Leaderboards.loadCurrentPlayerLeaderboardScore(game.activity.googleApi.client, leaderboardId, 2, 0).await(1, TimeUnit.SECONDS).getScore();
	}

	@Test
	public void firstStartSignInAnsweredYesConnectsAndTheNextStartConnectsWithoutAsking() {
		game = new GameDriver();
		game.tap(game.find("Yes"));
		awaitToast("Signed in to Google Play");
		await("signin 1 is stored", () -> signin() == 1);
		// The intro only starts once the sign-in question is answered.
		await("the intro starts", () -> game.state() == game.main.system.intro);
		game.destroy();

		game = new GameDriver();
		awaitToast("Signed in to Google Play");
		await("the intro starts", () -> game.state() == game.main.system.intro);
		// The static find looks once without waiting, unlike game.find, which waits for the text
		// to show.
		assertNull("without asking", GameDriver.find(game.main.ui.desktop, "No"));
		assertEquals(1, signin());
	}

	@Test
	public void optionsSignInConnectsAndRelabelsThenSignOutDisconnects() {
		game = new GameDriver();
		game.toMenu();
		game.tap(game.find("Options"));
		game.tap(game.find("Sign-in"));
		awaitToast("Signed in to Google Play");
		// game.find waits until the button shows its new label.
		game.find("Sign-out");
		assertEquals(1, signin());

		game.tap(game.find("Sign-out"));
		awaitToast("Signed out of Google Play");
		game.find("Sign-in");
		assertEquals(0, signin());
	}

	@Test
	public void failedSignInsStartTheirResolutionRetryOnlyWhenItSucceedsAndOtherwiseEndDeclined() {
		Intent resolution = new Intent("resolve sign-in");
		// This failure carries no resolution intent, so the app can only report it, with the
		// NETWORK_ERROR toast, and stores 0.
		GoogleApiClient.failNextConnect(new ConnectionResult(7));
		game = new GameDriver();
		game.tap(game.find("Yes"));
		awaitToast("There was an issue signing in to Google Play: NETWORK_ERROR");
		assertEquals("a failure without a resolution declines", 0, signin());
		game.toMenu();
		game.tap(game.find("Options"));

		// This failure carries a resolution intent, which the app starts for a result; answering
		// RESULT_CANCELED leaves the sign-in declined.
		GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
		game.tap(game.find("Sign-in"));
		shadowOf(game.activity).receiveResult(awaitResolution().intent, Activity.RESULT_CANCELED, null);
		awaitToast("There was an issue signing in to Google Play: SIGN_IN (couldn't resolve)");
		assertEquals("a resolution not accepted declines", 0, signin());

		GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
		game.tap(game.find("Sign-in"));
		// RESULT_OK from the resolution makes the app connect again, and that connection signs in.
		shadowOf(game.activity).receiveResult(awaitResolution().intent, Activity.RESULT_OK, null);
		awaitToast("Signed in to Google Play");
		game.find("Sign-out");
		assertEquals(1, signin());

		game.tap(game.find("Sign-out"));
		// After signing out, a failing sign-in must start a resolution anew, not only on the first
		// failure.
		GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
		game.tap(game.find("Sign-in"));
		awaitResolution();
	}

	@Test
	public void aChallengeFinishedSignedInShowsItsRankedTimeUnlocksPerfectKillAndTheLevelSelectShowsTheTime() {
		startTheFirstChallenge(1);
		// The challenge's exit, where finishing shows the score screen.
		game.flyTo(900, 400);
		ScoreScreen scores = game.main.ui.scores;
		await("the score screen shows the level time", () -> GameDriver.find(scores, ScoreScreen.formatScore(game.main.world.player.lastLevelTimer)) != null);
		long time = game.main.world.player.lastLevelTimer;
		assertTrue(time > 0);
		// Difficulty 1 sends the time to the level's Normal board and not to the Easy one.
		assertEquals("the time went to the level's Normal leaderboard", time, score("lb_ep3l0_normal").getRawScore());
		// Rank 1, since destroy cleared the boards and this is their only score.
		assertNotNull("ranked", GameDriver.find(scores, "1"));
		assertNotNull(GameDriver.find(scores, "Player"));

		game.tap(game.find("Skip"));
		await("Skip returns to the game", () -> game.inLevel("lobby"));
		awaitToast("Achievement unlocked - Perfect kill");
		assertTrue(Games.Achievements.getUnlocked().contains("ach_ep3l0"));

		game.flyTo(1200, 500);
		// The portal's level list now shows the formatted time followed by " (1)".
		game.find(ScoreScreen.formatScore(time) + " (1)");
	}

	@Test
	public void aChallengeFinishedOnEasyWithALifeLostGoesToTheEasyLeaderboardAndUnlocksNothing() {
		// Difficulty 0 is Easy.
		startTheFirstChallenge(0);
		// Nothing on the challenge's way from spawn to exit hurts; a hit of 1 stands for one.
		game.main.engine.tasks.addSynchronizeTaskAndWait(() -> game.main.world.player.hurt(1, 0, 0, 0, 0));
		game.flyTo(900, 400);
		game.tap(game.find("Skip"));
		await("Skip returns to the game", () -> game.inLevel("lobby"));
		assertEquals(game.main.world.player.lastLevelTimer, score("lb_ep3l0_easy").getRawScore());
		// null because nothing went to the Normal board.
		assertNull(score("lb_ep3l0_normal"));
		assertFalse(ShadowToast.showedToast("Achievement unlocked - Perfect kill"));
		// Losing a life in the challenge withholds Perfect kill, and nothing else unlocks.
		assertTrue(Games.Achievements.getUnlocked().isEmpty());
	}
}
