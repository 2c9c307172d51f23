// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.common.api;

/** Names a service a client asks for. */
public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
