package com.dalmevel.neondash;

import static com.dalmevel.neondash.ui.GameDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.dalmevel.neondash.ui.GameDriver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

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
	GameDriver game;

	@After
	public void destroy() {
		GoogleApiClient.failNextConnect(null);
		if (game != null)
			game.destroy();
	}

	static int signin() {
		return Gdx.app.getPreferences("neondash").getInteger("signin", -1);
	}

	/** Waits for the toast, then forgets the toasts shown so far. */
	static void awaitToast(String text) {
		await("the toast \"" + text + "\" shows", () -> ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	/** Waits for the sign-in resolution the app starts, checking its request code. */
	IntentForResult awaitResolution() {
		IntentForResult[] started = {null};
		await("the resolution starts", () -> (started[0] = shadowOf(game.activity).getNextStartedActivityForResult()) != null);
		assertEquals(GoogleApi.resolveRequest, started[0].requestCode);
		return started[0];
	}

	@Test
	public void firstStartSignInAnsweredYesConnectsAndTheNextStartConnectsWithoutAsking() {
		game = new GameDriver();
		game.tap(game.find("Yes"));
		awaitToast("Signed in to Google Play");
		await("signin 1 is stored", () -> signin() == 1);
		await("the intro starts", () -> game.state() == game.main.system.intro);
		game.destroy();

		game = new GameDriver();
		awaitToast("Signed in to Google Play");
		await("the intro starts", () -> game.state() == game.main.system.intro);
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
		GoogleApiClient.failNextConnect(new ConnectionResult(7));
		game = new GameDriver();
		game.tap(game.find("Yes"));
		awaitToast("There was an issue signing in to Google Play: NETWORK_ERROR");
		assertEquals("a failure without a resolution declines", 0, signin());
		game.toMenu();
		game.tap(game.find("Options"));

		GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
		game.tap(game.find("Sign-in"));
		shadowOf(game.activity).receiveResult(awaitResolution().intent, Activity.RESULT_CANCELED, null);
		awaitToast("There was an issue signing in to Google Play: SIGN_IN (couldn't resolve)");
		assertEquals("a resolution not accepted declines", 0, signin());

		GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
		game.tap(game.find("Sign-in"));
		shadowOf(game.activity).receiveResult(awaitResolution().intent, Activity.RESULT_OK, null);
		awaitToast("Signed in to Google Play");
		game.find("Sign-out");
		assertEquals(1, signin());

		game.tap(game.find("Sign-out"));
		GoogleApiClient.failNextConnect(new ConnectionResult(4, resolution));
		game.tap(game.find("Sign-in"));
		awaitResolution();
	}
}
