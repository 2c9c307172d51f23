// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, in memory, what submitScoreImmediate sends, per leaderboard id. The local player is the
 * only player, so a leaderboard holds at most the player's best score; lower is better (the game
 * submits times in ms). Calls with a client that is not signed in fail.
 */
public class Leaderboards {

	public interface SubmitScoreResult extends Result {
	}

	public interface LoadScoresResult extends Result {
		LeaderboardScoreBuffer getScores();
	}

	public interface LoadPlayerScoreResult extends Result {
		/** The player's entry, or null if the player has no score on this leaderboard. */
		LeaderboardScore getScore();
	}

	/** Display name of the local player. */
	public static final String PLAYER_NAME = "Player";

	private static final Status OK = new Status(0);
	/** Status code 4: sign-in required. */
	private static final Status NOT_SIGNED_IN = new Status(4);

	private final Map<String, Long> best = new HashMap<String, Long>();

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String id, long score) {
		final Status status = statusOf(client);
		if (status.isSuccess()) {
			synchronized (best) {
				Long old = best.get(id);
				// Lower always wins here; Play services ranks by each leaderboard's configured
				// order.
				if (old == null || score < old) {
					best.put(id, score);
				}
			}
		}
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
			public Status getStatus() {
				return status;
			}
		});
	}

	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String id,
			int timeSpan, int collection, int maxResults) {
		final Status status = statusOf(client);
		final List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		LeaderboardScore own = status.isSuccess() ? playerEntry(id) : null;
		// Any maxResults above 0 is accepted; Play services requires 1 to 25.
		if (own != null && maxResults > 0) {
			scores.add(own);
		}
		return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
			public Status getStatus() {
				return status;
			}

			public LeaderboardScoreBuffer getScores() {
				return new LeaderboardScoreBuffer(scores);
			}
		});
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String id,
			int timeSpan, int collection) {
		final Status status = statusOf(client);
		final LeaderboardScore own = status.isSuccess() ? playerEntry(id) : null;
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
			public Status getStatus() {
				return status;
			}

			public LeaderboardScore getScore() {
				return own;
			}
		});
	}

	/** Test hook: forgets every submitted score. */
	public void clear() {
		synchronized (best) {
			best.clear();
		}
	}

	private static Status statusOf(GoogleApiClient client) {
		return client.isConnected() ? OK : NOT_SIGNED_IN;
	}

	/** The player's entry: the only one, so rank 1. */
	private LeaderboardScore playerEntry(String id) {
		Long score;
		synchronized (best) {
			score = best.get(id);
		}
		return score == null ? null : new LeaderboardScore(1, PLAYER_NAME, score);
	}
}
