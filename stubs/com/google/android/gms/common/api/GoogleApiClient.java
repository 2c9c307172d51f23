// Plain stand-in of Google Play Games services, for running the game without Google's services.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

/**
 * Sign-in state of the local player. connect() signs in and reports onConnected on the main
 * looper; disconnect() signs out. A test may make the next connect fail with failNextConnect.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		/**
		 * The api is ignored and build() works with none added; Play services' builder throws
		 * unless one was added.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks, failedListener);
		}
	}

	/** Test hook: when set, the next connect() of any client fails with this result (once). */
	private static ConnectionResult nextFailure;

	/** Test hook: makes the next connect() report onConnectionFailed(result) instead of onConnected. */
	public static synchronized void failNextConnect(ConnectionResult result) {
		nextFailure = result;
	}

	private static synchronized ConnectionResult takeNextFailure() {
		ConnectionResult r = nextFailure;
		nextFailure = null;
		return r;
	}

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean connected = false;
	private volatile boolean connecting = false;
	/** Counts connect/disconnect calls, so a connect that was overtaken reports nothing. */
	private volatile int attempt = 0;

	GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		final int myAttempt = ++attempt;
		mainHandler.post(new Runnable() {
			public void run() {
				if (myAttempt != attempt || !connecting) {
					return;
				}
				connecting = false;
				ConnectionResult failure = takeNextFailure();
				if (failure != null) {
					failedListener.onConnectionFailed(failure);
				} else {
					connected = true;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		attempt++;
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
