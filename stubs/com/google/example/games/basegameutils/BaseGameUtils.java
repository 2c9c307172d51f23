// Plain stand-in of BaseGameUtils (Google Play Games sample helper), for running the game without Google's services.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {
	private BaseGameUtils() {
	}

	/**
	 * Starts the result's resolution when it has one and answers whether it did; the outcome comes
	 * back to the activity's onActivityResult with requestCode. The client and message are unused.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			result.startResolutionForResult(activity, requestCode);
			return true;
		}
		// Unlike BaseGameUtils, no error dialog is shown here.
		return false;
	}
}
