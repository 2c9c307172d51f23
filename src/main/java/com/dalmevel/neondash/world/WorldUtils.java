/*
 * Runs the level-select handshake for an episode and prepares the world and player when a level is
 * entered. selectSpeedrun blocks its caller: it shows a shared LevelSelectPanel through a
 * synchronized engine task and polls the volatile requestClose flag that the panel callbacks set.
 * It then runs setLevel or cancel, both of which read the static episode and requestedLevel
 * fields. initLevel gathers and loads each component's resources, resets and places the player,
 * and records lastEpisode for the next lobby visit.
 */
package com.dalmevel.neondash.world;

import com.dalmevel.neondash.NeonDashMain;
import com.dalmevel.neondash.ui.LevelSelectPanel;
import com.dalmevel.neondash.world.levels.Area;
import com.dalmevel.neondash.world.levels.Entity;
import com.dalmevel.neondash.world.levels.Level;
import com.dalmevel.neondash.world.levels.Zone;

import games.engine.resources.Resource;
import games.engine.resources.ResourceManager;

import java.util.HashSet;

public class WorldUtils {

	/**
	 * Episode index read by the three Runnables below; -1 until the first selectSpeedrun call.
	 */
	private static int episode=-1;
	/**
	 * Volatile because the panel callbacks set it while selectSpeedrun polls it from its own
	 * thread.
	 */
	private static volatile boolean requestClose = false;
	private static int requestedLevel = -1;

	static void selectSpeedrun(World world, int episode){
		WorldUtils.episode=episode;
		final NeonDashMain main = world.main;

		// The panel is built once per UI and reused for every later call; its callbacks only set
		// the shared request flags.
		if (levelSelect == null || levelSelect.ui != main.ui) {
			levelSelect = new LevelSelectPanel(main.ui) {

				@Override
				protected void onLevelSelect(int level) {
					requestedLevel=level;
					requestClose = true;
				}

				@Override
				protected void onBack() {
					requestClose = true;
				}
			};
		}

		// Reset before the panel is shown so a close left over from an earlier run cannot end this
		// wait at once.
		requestClose = false;
		requestedLevel = -1;

		main.engine.tasks.addSynchronizeTaskAndWait(showLevelSelect);

		// Waits in 50 ms steps until a panel callback fires; interrupts are swallowed and do not
		// end the wait.
		while (!requestClose) {
			try {
				Thread.sleep(50);
			} catch (Exception ex) {}
		}

		// requestedLevel stays -1 when the panel closes through onBack, so the episode is exited
		// instead.
		if (requestedLevel >= 0) {
			main.engine.tasks.addSynchronizeTaskAndWait(setLevel);
		} else {
			main.engine.tasks.addSynchronizeTaskAndWait(cancel);
		}

    }

	private static Runnable showLevelSelect = new Runnable() {
		@Override
		public void run() {
			// Passes the episode's stored progress plus one to setup, so a progress of 2 gives 3.
			levelSelect.setup(levelSelect.ui.main.system.episodes[episode], levelSelect.ui.main.system.gameState.episodeProgress[episode] + 1);
			levelSelect.ui.desktop.addCenter(levelSelect);
		}
	};

	private static Runnable setLevel = new Runnable() {
		@Override
		public void run() {
			levelSelect.ui.desktop.remove(levelSelect);
			levelSelect.ui.main.system.gameState.setEpisode(episode);
			// Level names are built as ep<episode>level<index>; episode 1 with level 4 gives
			// ep1level4.
			levelSelect.ui.main.world.setLevel("ep"+episode+"level"+requestedLevel);
		}
	};

	private static Runnable cancel = new Runnable() {
		@Override
		public void run() {
			levelSelect.ui.desktop.remove(levelSelect);
			levelSelect.ui.main.world.exitEpisode();
		}
	};


	private static LevelSelectPanel levelSelect;

	/**
	 * Grows the shorter side of an (x1, y1, x2, y2) box around its centre until it equals the
	 * longer side, changing the array in place and returning it. For {0, 0, 10, 4} the width 10
	 * beats the height 4, so y1 drops by 0.5*6 to -3 and y2 becomes -3+10 = 7, giving {0, -3, 10,
	 * 7}; a square box is left as it is.
	 */
	public static float[] squareBounds(float[] bounds){
		if (bounds[2]-bounds[0]>bounds[3]-bounds[1]){
			bounds[1]-=0.5f*(bounds[2]-bounds[0]-bounds[3]+bounds[1]);
			bounds[3]=bounds[1]+bounds[2]-bounds[0];
		}else{
			bounds[0]-=0.5f*(bounds[3]-bounds[1]-bounds[2]+bounds[0]);
			bounds[2]=bounds[0]+bounds[3]-bounds[1];
		}
		return bounds;
	}

	/**
	 * Requirement set captured on the first lobby load; null until then.
	 */
	static HashSet<Resource<?>> lobbyResources = null;
	static void initLevel(final World world, final Level level, boolean lobby) {

		final NeonDashMain main = world.main;
		final ResourceManager resources = world.resources;

		final Player player = world.player;

		int newEpsiode = -1;
		// With no current episode the level is treated as the lobby and takes the last episode's
		// resources; newEpsiode stays -1, which clears lastEpisode below.
		if (main.system.gameState.currentEpisode < 0) {
			level.episode = main.system.episodes.length - 1;
		} else {
			level.episode = main.system.gameState.currentEpisode;
			newEpsiode = level.episode;
		}

		world.levelEvents = new LevelEventManager(world);

		final float[] bounds = level.bounds();
		// Pads the level box by three wall segments on every side before it is handed to each
		// component's setLevel.
		bounds[0] -= 3 * WallManager.minSeg;
		bounds[1] -= 3 * WallManager.minSeg;
		bounds[2] += 3 * WallManager.minSeg;
		bounds[3] += 3 * WallManager.minSeg;

		player.levelEnded();

		// Non-lobby levels also require the remembered lobby resources.
		if (!lobby && lobbyResources != null) {
			for (Resource<?> resource : lobbyResources) {
				resources.addRequirement(resource);
			}
		}

		resources.addRequirement(world.soundEffects);
		resources.addRequirement(player.resources);
		resources.addRequirement(main.system.episodes[level.episode].resources);
		for (int i = 0; i < world.worldComponents.size(); i++) {
			world.worldComponents.get(i).setLevel(level, bounds, resources);
		}
		// On a later lobby entry the resources remembered from this world's first visit are reused,
		// so the new requirement list is discarded instead of loaded.
		if (lobby && lobbyResources != null) {
			resources.discardRequiredResources();
		} else {
			if (lobby) lobbyResources = resources.getRequiredResources();
			main.engine.addSynchronizeTaskAndWait(new Runnable() {
				@Override
				public void run() {
					resources.loadRequirements();
				}
			});
		}

		// The first Player entity of the level gives the spawn point.
		Entity playerEntity = level.getEntities("Player").get(0);

		player.killed = -1;
		player.fullLife = world.getPlayerLife();
		player.life=player.fullLife;
		player.x = playerEntity.x;
		player.y = playerEntity.y;

		// back in the lobby: start next to the zone of the episode just left
		if (newEpsiode<0 && lastEpisode>=0){
			Area area = findEpsiodeZone(level, lastEpisode);
			if (area!=null){
				// Starts the player 20% of the way from the zone's centre (midpoint of outline
				// corners 0 and 2) toward the spawn; a centre x of 100 and a spawn x of 200 give x
				// 120.
				float zx = 0.5f * (area.outline[0].x + area.outline[2].x);
				float zy = 0.5f * (area.outline[0].y + area.outline[2].y);
				player.x = zx + 0.2f * (playerEntity.x - zx);
				player.y = zy + 0.2f * (playerEntity.y - zy);
			}
		}

		// A lobby entry stores -1, so only a lobby entry directly after an episode level moves the
		// player.
		lastEpisode=newEpsiode;

		player.vx = 0f;
		player.vy = 0f;
		player.h0 = -Player.exitLim;
		player.exiting = false;

		player.primary = null;
		player.secondary = null;

		// Each non-empty entry of level.objects is handed to the player as an entity at the
		// origin.
		for (int i = 0; i < level.objects.length; i++) {
			if (level.objects[i].length() > 0) {
				player.takeEntity(new Entity(0f, 0f, level.objects[i]));
			}
		}

		world.ships.addShip(player);

		main.ui.status.setPlayer(player);

		// Centres the tw by th view on the player.
		world.x0 = player.x - 0.5f * world.tw;
		world.y0 = player.y - 0.5f * world.th;


        // Lobby setup and level-start notifications run as a synchronized engine task, after the
        // resource load above.
        main.engine.addSynchronizeTaskAndWait(new Runnable() {
			public void run() {

				if (lobby) world.lobby.onLoad(level);
				player.levelStarted(level);

				main.platformHandler.onLevelStart(world,level);

				main.ui.status.onLevelStart(level);
			}
		});

	}

	static int lastEpisode = -1;
	/**
	 * Returns the first Zone whose onEnter list holds an episode's exit code -episode-2, so
	 * episode 0 maps to -2 and episode 3 to -5; null when no zone has it.
	 */
	static Area findEpsiodeZone(Level level, int episode) {
		int val = -episode - 2;
		for (Area area : level.areas) {
			if (area instanceof Zone) {
				Zone zone = (Zone) area;
				if (zone.onEnter != null) {
					for (int i = 0; i < zone.onEnter.size(); i++) {
						if (zone.onEnter.get(i) == val) {
							return zone;
						}
					}
				}
			}
		}
		return null;
	}
}
