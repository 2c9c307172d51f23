/*
 * Plain stand-in of libGDX's Android backend (see README). initialize sets up Gdx.app, graphics,
 * gl, files, input and audio, shows a plain content view and starts a render thread that calls
 * the listener's create() once the view has its size and then, each frame, runs posted runnables,
 * hands queued input to the input processor and calls render(), as libGDX's GL thread does.
 * Destroying the activity ends that thread.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AndroidApplication extends Activity implements Application {
	public Handler handler;
	protected AndroidGraphics graphics;
	protected AndroidInput input;
	protected AndroidAudio audio;
	protected AndroidFiles files;
	protected ApplicationListener listener;
	protected Thread renderThread;
	volatile boolean running;
	final ArrayList<Runnable> runnables = new ArrayList<>();
	final Map<String, Preferences> preferences = new HashMap<>();
	int logLevel = LOG_INFO;
	ApplicationLogger logger;

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		GdxNativesLoader.load();
		this.listener = listener;
		handler = new Handler();
		View view = new View(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		graphics = new AndroidGraphics(view);
		input = new AndroidInput(view);
		audio = new AndroidAudio();
		files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.gl = Gdx.gl20 = graphics.getGL20();
		Gdx.files = files;
		Gdx.input = input;
		Gdx.audio = audio;
		setContentView(view);
		view.requestFocus();
		running = true;
		renderThread = new Thread(this::renderLoop, "GLThread");
		renderThread.start();
	}

	void renderLoop() {
		try {
			while (running && graphics.getWidth() == 0)
				Thread.sleep(10);
		} catch (InterruptedException e) {
			return;
		}
		if (!running)
			return;
		// This stub calls resize before create; libGDX's Android backend calls create first and
		// resize after it.
		listener.resize(graphics.getWidth(), graphics.getHeight());
		listener.create();
		while (running) {
			Runnable[] posted;
			synchronized (runnables) {
				posted = runnables.toArray(new Runnable[0]);
				runnables.clear();
			}
			for (Runnable runnable : posted)
				runnable.run();
			input.processEvents();
			listener.render();
		}
		listener.pause();
		listener.dispose();
	}

	@Override
	protected void onDestroy() {
		running = false;
		try {
			if (renderThread != null)
				renderThread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		super.onDestroy();
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public Files getFiles() {
		return files;
	}

	@Override
	public Net getNet() {
		// Gives null here, where libGDX's Android backend gives its Net implementation.
		return null;
	}

	@Override
	public void log(String tag, String message) {
		// Logs go straight to Android's Log, and the logger set through setApplicationLogger is
		// never used; libGDX routes these calls through the application logger.
		if (logLevel >= LOG_INFO) Log.i(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
	}

	@Override
	public void error(String tag, String message) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger logger) {
		this.logger = logger;
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return logger;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		// Always 0 here, where libGDX reports the native heap in use.
		return 0;
	}

	/** Kept as files in the app's files folder, one per name. */
	@Override
	public synchronized Preferences getPreferences(String name) {
		Preferences prefs = preferences.get(name);
		if (prefs == null) {
			prefs = new HeadlessPreferences(new FileHandle(new File(getFilesDir(), "prefs/" + name)));
			preferences.put(name, prefs);
		}
		return prefs;
	}


	@Override
	public Clipboard getClipboard() {
		// Gives null here, where libGDX's Android backend gives a working clipboard.
		return null;
	}

	@Override
	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	@Override
	public void exit() {
		handler.post(this::finish);
	}

	/**
	 * Listeners are dropped here, while libGDX keeps them and calls their pause, resume and
	 * dispose.
	 */
	@Override
	public void addLifecycleListener(LifecycleListener listener) {
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
	}
}
