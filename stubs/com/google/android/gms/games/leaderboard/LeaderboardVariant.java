// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
	public static final int TIME_SPAN_ALL_TIME = 2;
	public static final int COLLECTION_PUBLIC = 0;

	private LeaderboardVariant() {
	}
}
