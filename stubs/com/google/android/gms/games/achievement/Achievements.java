// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

/** Records, in memory, the ids of the achievements unlocked while signed in. */
public class Achievements {
	private final Set<String> unlocked = new HashSet<String>();

	public void unlock(GoogleApiClient client, String id) {
		if (client.isConnected()) {
			synchronized (unlocked) {
				unlocked.add(id);
			}
		}
	}

	/** Test hook: the ids unlocked so far (a copy). */
	public Set<String> getUnlocked() {
		synchronized (unlocked) {
			return new HashSet<String>(unlocked);
		}
	}

	/** Test hook: forgets every unlocked id. */
	public void clear() {
		synchronized (unlocked) {
			unlocked.clear();
		}
	}
}
