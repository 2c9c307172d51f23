// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

/** Why a connection failed: an error code and, when one was given, an activity that may resolve it. */
public class ConnectionResult {
	private final int errorCode;
	private final Intent resolution;

	public ConnectionResult(int errorCode) {
		this(errorCode, null);
	}

	public ConnectionResult(int errorCode, Intent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	/** Starts the resolution activity; its result comes back to the activity's onActivityResult. */
	public void startResolutionForResult(Activity activity, int requestCode) {
		// Unlike Play services, this never throws SendIntentException.
		activity.startActivityForResult(resolution, requestCode);
	}
}
