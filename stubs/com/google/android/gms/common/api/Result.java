// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
