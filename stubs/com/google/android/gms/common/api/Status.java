// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.common.api;

/** Outcome of a call: status code 0 is success. */
public final class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		// Only 0 succeeds; Play services also treats negative codes as success.
		return statusCode == 0;
	}
}
