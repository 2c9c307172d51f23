// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	public static final Api API = new Api("games");
	public static final Scope SCOPE_GAMES = new Scope("games");
	public static final Leaderboards Leaderboards = new Leaderboards();
	public static final Achievements Achievements = new Achievements();

	private Games() {
	}
}
