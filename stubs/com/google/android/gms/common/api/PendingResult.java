// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** A call's result; the stand-in answers from memory, so it is ready at once. */
public final class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * Returns at once and never times out, unlike Play services.
	 */
	public R await(long time, TimeUnit unit) {
		return result;
	}
}
