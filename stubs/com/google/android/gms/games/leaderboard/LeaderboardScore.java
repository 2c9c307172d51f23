// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.games.leaderboard;

/** One leaderboard entry. */
public final class LeaderboardScore {
	private final long rank;
	private final String holderName;
	private final long rawScore;

	public LeaderboardScore(long rank, String holderName, long rawScore) {
		this.rank = rank;
		this.holderName = holderName;
		this.rawScore = rawScore;
	}

	public String getDisplayRank() {
		return Long.toString(rank);
	}

	public String getScoreHolderDisplayName() {
		return holderName;
	}

	public long getRawScore() {
		return rawScore;
	}
}
