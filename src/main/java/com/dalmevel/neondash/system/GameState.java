/*
 * Keeps the level progress of each episode and the episode being played, and stores both in the
 * libGDX preferences named "neondash" under the keys "ep<i>" and "curep". Every method that
 * changes state calls save() at once. read() restores the stored values and leaves no episode
 * current once all episodes are finished.
 */
package com.dalmevel.neondash.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameState {
	public int currentEpisode = -1;
	NDSystem system;
	public int[] episodeProgress;
	
	public GameState(NDSystem system) {
		this.system = system;
		episodeProgress = new int[system.episodes.length];
	}
	
	public void reset() {
		for (int i = 0; i < episodeProgress.length; i++)
			episodeProgress[i] = 0;
		currentEpisode = -1;
		save();
	}
	
	public void save() {
		Preferences prefs = Gdx.app.getPreferences("neondash");
		for (int i = 0; i < episodeProgress.length; i++)
			prefs.putInteger("ep" + i, episodeProgress[i]);
		prefs.putInteger("curep", currentEpisode);
		prefs.flush();
	}
	
	public void read() {
		Preferences prefs = Gdx.app.getPreferences("neondash");
		for (int i = 0; i < episodeProgress.length; i++)
			episodeProgress[i] = prefs.getInteger("ep" + i, 0);
		currentEpisode = prefs.getInteger("curep", -1);
		if (isFinishd())
			currentEpisode = -1;
	}
	
	public String currentLevel() {
		// With no current episode the name is "lobby"; otherwise, for example, episode 2 at
		// progress 3 gives "ep2level3".
		return currentEpisode < 0 ? "lobby" : "ep" + currentEpisode + "level" + episodeProgress[currentEpisode];
	}
	
	public int getProgress() {
		int sum = 0;
		// The last episode is left out of the sum.
		for (int i = 0; i < episodeProgress.length - 1; i++)
			sum += episodeProgress[i];
		return sum;
	}
	
	public boolean isFirstLevel() {
		return currentEpisode >= 0 && currentEpisode < episodeProgress.length - 1 && episodeProgress[currentEpisode] == 0;
	}
	
	public boolean isNewGame() {
		return currentEpisode <= -1 && getProgress() == 0;
	}
	
	public void nextLevel(int level) {
		if (currentEpisode >= 0) {
			// The last episode advances only when the finished level equals its stored progress;
			// any other episode advances on every call.
			if (currentEpisode != episodeProgress.length - 1 || level == episodeProgress[currentEpisode])
				episodeProgress[currentEpisode] ++;
			// For an episode with 5 levels, progress 4 steps to 5 here and the game returns to no
			// current episode; the last episode always returns to none.
			if (currentEpisode == episodeProgress.length - 1 || episodeProgress[currentEpisode] == system.episodes[currentEpisode].nLevels)
				currentEpisode = -1;
			save();
		}
	}
	
	public boolean isFinishd() {
		for (int i = 0; i < episodeProgress.length; i++)
			if (episodeProgress[i] < system.episodes[i].nLevels)
				return false;
		return true;
	}

	public void setEpisode(int ep) {
		currentEpisode = ep;
		save();
	}

	public void exitEpisode() {
		currentEpisode = -1;
		save();
	}
}
