/*
 * Plain stand-in of libGDX's Android backend (see README): the screen is the size of the
 * activity's content view and GL calls go to the do-nothing AndroidGL20. startupComplete is the
 * flag the game sets once its first level starts.
 */
package com.badlogic.gdx.backends.android;

import android.view.View;

import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

public class AndroidGraphics extends MockGraphics {
	public volatile boolean startupComplete = false;
	final View view;
	final GL20 gl20 = AndroidGL20.create();

	AndroidGraphics(View view) {
		this.view = view;
	}

	@Override
	public GL20 getGL20() {
		return gl20;
	}

	@Override
	public int getWidth() {
		return view.getWidth();
	}

	@Override
	public int getHeight() {
		return view.getHeight();
	}

	@Override
	public int getBackBufferWidth() {
		return getWidth();
	}

	@Override
	public int getBackBufferHeight() {
		return getHeight();
	}

	@Override
	public GraphicsType getType() {
		return GraphicsType.AndroidGL;
	}
}
