// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

/** Leaderboard entries in rank order. */
public final class LeaderboardScoreBuffer {
	private final List<LeaderboardScore> scores;

	public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		this.scores = new ArrayList<LeaderboardScore>(scores);
	}

	public int getCount() {
		return scores.size();
	}

	public LeaderboardScore get(int i) {
		return scores.get(i);
	}
}
