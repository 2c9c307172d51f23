// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.common.api;

/** Names a permission a client asks for. */
public final class Scope {
	private final String name;

	public Scope(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
