/*
 * Drives leaderboard and achievement traffic with Google Play Games around level play. onLevelEnd
 * picks the leaderboard for the current difficulty, shows the scores panel through engine tasks,
 * submits and loads scores on a worker thread, and polls until results arrive or the panel asks to
 * close. It then fills or hides the panel and may unlock an achievement. onLevelSelect loads the
 * player's own score for each level of an episode and pushes it into the level select panel one
 * level at a time. The Runnables take no parameters and read fields set just before they are
 * queued or started, so those fields must be written first.
 */
package com.dalmevel.neondash;

import com.dalmevel.neondash.ui.LevelSelectPanel;
import com.dalmevel.neondash.world.GameEpisode;
import com.dalmevel.neondash.world.World;
import com.dalmevel.neondash.world.levels.Level;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.concurrent.TimeUnit;

public class ScoreHandler
{
	MainActivity activity;
	public ScoreHandler(MainActivity _activity)
	{
		activity = _activity;
	}
	
	/**
	 * Empties the scores panel and places it in the centre of the desktop, so the panel is visible
	 * before any result is known.
	 */
	Runnable showScores = new Runnable()
	{
		@Override
		public void run() 
		{
			world.main.ui.scores.clearScores();
			world.main.ui.desktop.addCenter(world.main.ui.scores);	
		}
	};
	Runnable updateScores = new Runnable()
	{
		@Override
		public void run() 
		{
			world.main.ui.scores.clearScores();
			// Copies at most nSlots entries of the loaded page into the panel, slot by slot in
			// list order; it relies on ascore holding a successful result, which onLevelEnd checks
			// before queuing this task.
			int nScores = Math.min(ascore.getScores().getCount(),world.main.ui.scores.nSlots);
			for (int i=0; i<nScores; i++)
			{
				LeaderboardScore s = ascore.getScores().get(i);	
				world.main.ui.scores.setScore(i,s.getDisplayRank(), s.getScoreHolderDisplayName(), s.getRawScore());
			}
		}
	};
	/**
	 * Reads pscore and levelIndex, which onLevelSelect sets just before queuing it, and writes
	 * that level's rank and raw score into the level select panel.
	 */
	Runnable updateLevelScore = new Runnable()
	{
		@Override
		public void run() 
		{
			LeaderboardScore s = pscore.getScore(); //Player Score																				
			levelSelect.setTime(levelIndex ,s.getDisplayRank(), s.getRawScore());						
		}
	};
	Runnable hideScores = new Runnable()
	{
		@Override
		public void run() 
		{
			world.main.ui.desktop.remove(world.main.ui.scores);	
		}
	};
	/**
	 * Runs on its own thread: submits the last level time to the chosen leaderboard, then loads a
	 * player-centred page of public all-time scores sized to the panel's slots, each call waiting
	 * at most 15 seconds.
	 */
	Runnable exchangeScores = new Runnable()
	{
		@Override
		public void run() 
		{
			//Send score
			PendingResult<Leaderboards.SubmitScoreResult> res
			= Games.Leaderboards.submitScoreImmediate(activity.googleApi.client,
					currentLeaderboardId, world.player.lastLevelTimer);
			res.await(15, TimeUnit.SECONDS);
			//Receive scores
			PendingResult<Leaderboards.LoadScoresResult> ares  = Games.Leaderboards.loadPlayerCenteredScores(activity.googleApi.client,
					currentLeaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC,
					world.main.ui.scores.nSlots);
			// Assigning ascore is what ends the first polling loop in onLevelEnd; its status is
			// checked there.
			ascore = ares.await(15, TimeUnit.SECONDS);
		}
	};
	/**
	 * Reads currentAchievement, which must be set before the thread is started.
	 */
	Runnable unlockAchievement = new Runnable()
	{
		@Override
		public void run() 
		{
			Games.Achievements.unlock(activity.googleApi.client,currentAchievement);	
		}
	};
	String currentLeaderboardId, currentAchievement;
	World world;
	GameEpisode epsiode;
	LevelSelectPanel levelSelect;
	int levelIndex;
	
	/**
	 * Blocks the caller until the scores panel is closed or the load fails, sleeping 50 ms between
	 * checks.
	 */
	public void onLevelEnd(World _world, Level l)
	{
		world = _world;
		
		//Show scores and wait until exiting button is pressed, then return to level select menu
		ascore = null;
		// A level without a main leaderboard id skips the scores step entirely, even if its easy
		// or hard ids are set.
		if (activity.googleApi.client.isConnected() && l.leaderboardId != null)
		{
			// Difficulty 0 picks the easy board, 1 the normal one and any other value the hard
			// one; for example, difficulty 2 yields leaderboardIdHard.
			currentLeaderboardId = world.main.res.difficulty == 0 ? l.leaderboardIdEasy : (world.main.res.difficulty == 1 ? l.leaderboardId : l.leaderboardIdHard);
			// Cleared before the panel is shown so that a close request left from an earlier run
			// does not end the wait at once.
			world.main.ui.scores.requestClose = false;
			//show fetching scores screen
			world.main.engine.tasks.addSynchronizeTaskAndWait(showScores);
			//execute the actual task
			new Thread(exchangeScores).start();
			//Wait for completion
			while (ascore == null && !world.main.ui.scores.requestClose)
			{
				try {Thread.sleep(50);} catch(Exception e) {}
			}
			// A close request wins even if scores arrived during the same poll.
			if (world.main.ui.scores.requestClose)
			{
				world.main.engine.tasks.addSynchronizeTaskAndWait(hideScores);
			}
			else if (ascore == null || !ascore.getStatus().isSuccess())
			{
				world.main.engine.tasks.addSynchronizeTaskAndWait(hideScores);
				activity.googleApi.info("Unable to load scores");
			}
			else
			{
				//show results
				world.main.engine.tasks.addSynchronizeTaskAndWait(updateScores);
				//wait for touch to return to menu
				while (!world.main.ui.scores.requestClose)
				{
					try {Thread.sleep(50);} catch(Exception e) {}
				}	
				world.main.engine.tasks.addSynchronizeTaskAndWait(hideScores);
			}
		}
		
		//Unlock achievement if obtained
		if (activity.googleApi.client.isConnected() && l.achievement != null)
		{
			// The achievement counts only when the player ends the level at full life.
			if (world.player.life == world.player.fullLife)
			{
				currentAchievement = l.achievement;
				new Thread(unlockAchievement).start();
				activity.googleApi.info("Achievement unlocked - Perfect kill");
			}
		}
	}
	
	/**
	 * Volatile because the exchangeScores thread writes it while onLevelEnd polls it from another
	 * thread; null means the load is still running.
	 */
	volatile Leaderboards.LoadScoresResult ascore;
	Leaderboards.LoadPlayerScoreResult pscore;
	/**
	 * Waits up to 10 seconds per level and stops once the panel's instance no longer matches
	 * _instance, so a replaced panel gets no stale results; the instance is checked again after
	 * each wait before anything is written.
	 */
	public void onLevelSelect(GameEpisode _episode, final LevelSelectPanel _levelSelect, final int _instance)
	{
		if (activity.googleApi.client.isConnected())
		{
			world = _levelSelect.ui.main.world;
			levelSelect = _levelSelect;
			epsiode = _episode;
			//fetch active scores
			for (int i=0; i<epsiode.nLevels && levelSelect.instance == _instance; i++)
			{
				// Levels with no leaderboard, or none for the current difficulty, are skipped.
				String id = _episode.leaderboardIds[i] == null ? null : _episode.leaderboardIds[i][world.main.res.difficulty];
				if (id != null)
				{
					PendingResult<Leaderboards.LoadPlayerScoreResult> result
					= Games.Leaderboards.loadCurrentPlayerLeaderboardScore(activity.googleApi.client,
							id, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
					pscore = result.await(10, TimeUnit.SECONDS);
					if (pscore != null && pscore.getStatus().isSuccess() && pscore.getScore() != null &&
							levelSelect.instance == _instance)
					{
						levelIndex = i;
						// Queued and awaited one level at a time, so pscore and levelIndex are not
						// overwritten while the task still reads them.
						world.main.engine.addSynchronizeTaskAndWait(updateLevelScore);
					}
				}
			}
		}
	}
}
