/*
 * Robolectric tests, run in landscape, that play the game through a GameDriver. Each test starts a
 * driver from the menu, from a new game or from preferences it prepared. It then steers with
 * flyTo, touches and key events, and polls with await until the world, the UI or the saved
 * preferences reach the expected state. The helpers first put the game in a known spot: a portal,
 * the first turret, or a level loaded by hand. turret and gameZone find live objects in the
 * world's lists. Every test stores its driver in game so that the @After hook can destroy it.
 */
package com.dalmevel.neondash.world;

import static com.dalmevel.neondash.ui.GameDriver.await;
import static com.dalmevel.neondash.ui.GameDriver.prefs;
import static com.dalmevel.neondash.ui.GameDriver.savedPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dalmevel.neondash.ui.GameDriver;
import com.dalmevel.neondash.world.levels.Entity;
import com.dalmevel.neondash.world.levels.Level;
import com.dalmevel.neondash.world.levels.Zone;
import com.dalmevel.neondash.world.ships.Turret;

import java.io.ObjectInputStream;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayTest {
	/**
	 * Set by each test or by the helper that starts the game. destroy reads only this field, so a
	 * driver kept anywhere else would never be destroyed.
	 */
	GameDriver game;

	@After
	public void destroy() {
		// Still null when a test failed before it built its driver.
		if (game != null)
			game.destroy();
	}

	/** Centres of the lobby's episode portals. */
	static final float[][] portals = {{1900, 1200}, {1200, 1900}, {500, 1200}, {1200, 500}};

	/** Flies into the portal of episode e, by way of the lobby's spawn. */
	void enterPortal(int e) {
		// The spawn at (1200, 1200) sits between the four portals, each 700 units away along one
		// axis, so the second leg is a straight run out from the centre. Index 3 is the challenge
		// portal.
		game.flyTo(1200, 1200);
		game.flyTo(portals[e][0], portals[e][1]);
	}

	/** Points the player's aim at a world point with a slight push of the move stick. */
	void aimAt(float x, float y) {
		// The push goes 5 pixels from the stick point along the unit vector (dx/d, dy/d), so a
		// target straight right of the player moves the touch by (5, 0). The target must differ
		// from the player's position, since d is the divisor.
		float[] c = game.stick(0);
		float dx = x - game.main.world.player.x, dy = y - game.main.world.player.y, d = (float)Math.hypot(dx, dy);
		game.touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		game.touch(MotionEvent.ACTION_MOVE, c[0] + 5 * dx / d, c[1] + 5 * dy / d);
		GameDriver.pause(400);
		game.touch(MotionEvent.ACTION_UP, c[0] + 5 * dx / d, c[1] + 5 * dy / d);
	}

	Turret turret() {
		// Loops over an array copy, so ships the game adds or removes during the search cannot
		// disturb the loop. Gives the first turret found, or null when there is none.
		for (Ship<?> ship : game.main.world.ships.ships.toArray(new Ship<?>[0]))
			if (ship instanceof Turret)
				return (Turret)ship;
		return null;
	}

	@Test
	public void newGameGoesFromPlayThroughTheDifficultyPanelToTheLobbyOnNormal() {
		game = new GameDriver();
		game.toMenu();
		game.tap(game.find("Play"));
		game.find("Select difficulty");
		game.tap(game.find("Normal"));
		await("the lobby loads with the player in it", () -> game.inLevel("lobby"));
		// Difficulty 1 is the one the Normal button picks.
		assertEquals(1, game.main.res.difficulty);
		assertEquals("Normal gives 14 life", 14, game.main.world.player.life, 0);
		assertEquals(1200, game.main.world.player.x, 1);
		assertEquals(1200, game.main.world.player.y, 1);
		// The player is itself one of the world's ships.
		assertTrue(game.main.world.ships.ships.contains(game.main.world.player));
	}

	/** A new game, into episode 0's first level, and with the move stick round to beside its turret. */
	void flyBesideTheFirstTurret() {
		game = new GameDriver();
		game.newGame();
		enterPortal(0);
		await("the first level loads", () -> game.inLevel("ep0level0"));
		game.flyTo(300, 200);
		// Both the firing test and the restart test rely on this spot beside the turret.
		game.flyTo(1100, 200);
	}

	@Test
	public void theMoveStickFliesThePlayerAndTheFireStickShootsAnEnemyUntilItDies() {
		flyBesideTheFirstTurret();
		Turret turret = turret();
		aimAt(turret.x, turret.y);
		// Index 2 is the fire stick. Holding it down keeps firing until the turret dies, and it is
		// released only after that.
		float[] fire = game.stick(2);
		game.touch(MotionEvent.ACTION_DOWN, fire[0], fire[1]);
		await("the turret's life drops", () -> turret.life < turret.fullLife);
		// killed >= 0 marks a dead ship; the restart test reads killed < 0 as alive again.
		await("the turret dies", () -> turret.killed >= 0);
		game.touch(MotionEvent.ACTION_UP, fire[0], fire[1]);
	}

	/** A new game, and episode 0's first level read from its file, to be changed and then loaded. */
	Level newGameAndTheFirstLevel() throws Exception {
		game = new GameDriver();
		game.newGame();
		// Reads the level from the game's assets without loading it, so a test can add entities or
		// zones before handing it to setLevel.
		return new Level(new ObjectInputStream(Gdx.files.internal("levels/ep0level0.ndl").read()));
	}

	@Test
	public void twoShipsOnOneSpawnPointArePushedApart() throws Exception {
		Level level = newGameAndTheFirstLevel();
		// Both ships share the point (300, 300), and the wait ends once their centres are more
		// than 1 unit apart.
		Entity orb = level.addEntity(300, 300, "Orb"), turret = level.addEntity(300, 300, "Turret");
		game.main.world.setLevel(level);
		await("the ships are pushed apart", () -> {
			Ship<?> o = (Ship<?>)orb.gameObject, t = (Ship<?>)turret.gameObject;
			return Math.hypot(o.x - t.x, o.y - t.y) > 1;
		});
	}

	/**
	 * Finds the world's GameZone for a Zone by identity, over a copy of the list, and gives null
	 * when the level has no such zone.
	 */
	GameZone gameZone(Zone zone) {
		for (GameZone z : game.main.world.zones.zones.toArray(new GameZone[0]))
			if (z.zone == zone)
				return z;
		return null;
	}

	@Test
	public void aZoneThatStopsBlockingAndFadesOutShowsLaterWithoutTheBlockingLook() throws Exception {
		Level level = newGameAndTheFirstLevel();
		Zone zone = level.addZone(200, 350, 250, 450);
		// The order matters. Blocking first sets the blocking look, clearing it lets the zone fade
		// out, and only then is the zone made visible, so the last check sees a zone shown after
		// it stopped blocking.
		zone.blocking = true;
		game.main.world.setLevel(level);
		await("the zone looks blocking", () -> gameZone(zone).wasBlocking);
		zone.blocking = false;
		await("the zone fades out", () -> gameZone(zone).alpha < 0.001f);
		zone.visible = true;
		await("the zone shows", () -> gameZone(zone).alpha > 0.9f);
		assertFalse("no blocking look on a zone that does not block", gameZone(zone).wasBlocking);
	}

	@Test
	public void portalsLoadTheirEpisodesLevelsAndExitsSaveProgressUntilTheLobbyComesBackWithoutThePortal() {
		game = new GameDriver();
		game.newGame();
		for (int e = 0; e < 3; e++) {
			// A final copy of e, since the await lambdas capture it.
			int ep = e;
			enterPortal(ep);
			await("the portal loads episode " + ep + "'s first level", () -> game.inLevel("ep" + ep + "level0"));
			// curep holds the episode being played, and is -1 once the player is back in the
			// lobby.
			assertEquals(ep, prefs().getInteger("curep", -1));
			// Each level's exit is at (900, 400). The preference ep<n> counts finished levels: 1
			// after the first level and 2 after the second.
			game.flyTo(900, 400);
			await("the exit loads the next level", () -> game.inLevel("ep" + ep + "level1"));
			assertEquals(1, prefs().getInteger("ep" + ep, 0));
			game.flyTo(900, 400);
			await("the last level's exit brings the lobby back", () -> game.inLevel("lobby"));
			assertEquals(2, prefs().getInteger("ep" + ep, 0));
			assertEquals(-1, prefs().getInteger("curep", 0));
			for (GameZone zone : game.main.world.zones.zones) {
				// A portal zone's onEnter holds -2 - ep, which is -2 for episode 0, -3 for 1 and
				// -4 for 2. No zone may keep that value, and no visible zone may cover the
				// portal's centre.
				assertFalse("the finished episode's portal is gone", zone.zone.onEnter != null && zone.zone.onEnter.contains(-2 - ep));
				assertFalse(zone.zone.visible && zone.rectContains(portals[ep][0], portals[ep][1]));
			}
		}
	}

	@Test
	public void thePlayerWhoseLifeRunsOutRestartsTheLevel() {
		flyBesideTheFirstTurret();
		// No input is given, so only the turret's shots can bring the player's life to zero.
		await("the turret's shots kill the player", () -> game.main.world.player.killed >= 0);
		await("the level restarts", () -> game.inLevel("ep0level0") && game.main.world.player.killed < 0);
		// The restart puts the player at (300, 400) with full life, not at the place where it
		// died.
		assertEquals(300, game.main.world.player.x, 1);
		assertEquals(400, game.main.world.player.y, 1);
		assertEquals(game.main.world.player.fullLife, game.main.world.player.life, 0);
	}

	@Test
	public void theChallengePortalOpensTheLevelSelectAndTheLastChallengePlaysTheOutroThatUnlocksHardMode() {
		// The preferences are written before the driver is built, so the game starts with all
		// regular episodes done.
		Preferences saved = savedPreferences();
		saved.putInteger("signin", 0);
		GameDriver.storeTheRegularEpisodesDone(saved);
		game = new GameDriver();
		game.resumeInTheLobby();
		for (int level = 0; level < 2; level++) {
			int l = level;
			// Portal 3 opens the challenge list instead of loading a level. Its buttons are
			// numbered from 1, so l = 0 picks Level 1.
			enterPortal(3);
			game.find("Select challenge");
			game.tap(game.find("Level " + (l + 1)));
			await("the challenge loads", () -> game.inLevel("ep3level" + l));
			game.flyTo(900, 400);
			// Only the first challenge returns to the lobby and sets ep3 to 1; the second
			// challenge's exit starts the outro instead.
			if (l == 0) {
				await("the challenge returns to the lobby", () -> game.inLevel("lobby"));
				assertEquals(1, prefs().getInteger("ep3", 0));
			}
		}
		await("the last challenge plays the outro", () -> game.state() == game.main.system.outro);
		await("on Normal the outro unlocks hard mode", () -> prefs().getBoolean("hard", false));
		// B stays held through the credit polls and is released only after the message shows. Each
		// poll also taps (640, 300) and waits 400 ms in all.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		await("the credits end with the unlock message", () -> {
			game.touch(MotionEvent.ACTION_DOWN, 640, 300);
			GameDriver.pause(100);
			game.touch(MotionEvent.ACTION_UP, 640, 300);
			GameDriver.pause(300);
			return GameDriver.find(game.main.ui.desktop, "Hard mode is unocked") != null;
		});
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
		game.tap(game.find("OK"));
		await("play goes on in the lobby", () -> game.state() == game.main.system.playing && game.inLevel("lobby"));
	}

	@Test
	public void thePurchaseZoneOpensTheMarketAndReturnsThePlayerToTheLobby() {
		game = new GameDriver();
		game.newGame();
		game.flyTo(1700, 1700);
		Intent[] started = {null};
		// getNextStartedActivity hands out each started intent only once, so the one-element array
		// keeps the intent the wait took for the checks that follow.
		await("the market opens", () -> (started[0] = shadowOf(game.activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("market://details?id=com.dalmevel.neondashfull", started[0].getDataString());
		// The zone sends the player back to the lobby spawn at (1200, 1200).
		await("the player is back in the lobby", () -> game.inLevel("lobby") && game.main.world.player.x == 1200);
		assertEquals(1200, game.main.world.player.y, 1);
	}
}
