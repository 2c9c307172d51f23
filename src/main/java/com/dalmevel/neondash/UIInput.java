/*
 * Turns libGDX input events into per-pointer Gesture records, a key-state table, mouse deltas and
 * an accumulated scroll count, and forwards touches and keys to registered listeners in the order
 * they were added. Only pointers below nGestures (0 and 1) are tracked; other pointers are ignored
 * but still reported as handled, as every event method returns true. update turns the latest mouse
 * position into dmx and dmy, the movement since the previous update call. getScrolled returns the
 * scroll total and resets it.
 */
package com.dalmevel.neondash;

import com.badlogic.gdx.InputAdapter;

import java.util.LinkedList;
import java.util.List;

public class UIInput extends InputAdapter
{
	public static interface GestureListener
	{
		public void gestureStarted(Gesture g);
		public void gestureMoved(Gesture g);
		public void gestureEnded(Gesture g);
	}

	public static interface KeyListener
	{
		public void keyUp(int key);
		public void keyDown(int key);
	}

	public static class Gesture
	{
		private Gesture(int i)
		{
			this.index = i;
		}

		public int index;
		public boolean down;
		public int downx, downy, button, screenx, screeny, deltax, deltay;
		public long upTime, downTime;

		/**
		 * A drag needs both more than 0.2 s of hold and a squared distance above 9, i.e. more than
		 * 3 pixels; moving (3, 0) gives 9 and is not a drag, while (3, 1) gives 10 and is.
		 */
		public boolean isDrag()
		{
			// While the pointer is still down upTime is -1, so the elapsed time is measured up to
			// the current clock.
			float time = 0.001f * ((upTime > 0 ? upTime : System.currentTimeMillis()) - downTime);
			if (time > 0.2)
				return (screenx - downx)*(screenx - downx) + (screeny - downy)*(screeny - downy) > 9;
			return false;
		}

		public boolean isHeld()
		{
			float time = 0.001f * ((upTime > 0 ? upTime : System.currentTimeMillis()) - downTime);
			return time > 0.2;
		}

		public boolean isTap()
		{
			// A gesture still held has upTime -1 and cannot be a tap; after release, a press
			// lasting under 0.2 s counts as one.
			if (upTime < 0)
				return false;
			float time = 0.001f * (upTime - downTime);
			return time < 0.2;
		}
	}

	public static final int nGestures = 2;
	public static boolean volUpPressed = false;
	public static boolean volDownPressed = false;

	public Gesture[] gestures = new Gesture[nGestures];
	public boolean[] keys = new boolean[256];

	List<GestureListener> gestureListeners = new LinkedList<GestureListener>();
	List<KeyListener> keyListeners = new LinkedList<KeyListener>();

	int scrolled = 0;
	public int mx = 0, my = 0, dmx = 0, dmy = 0, oldmx = 0, oldmy = 0;

	public UIInput()
	{
		for (int i = 0; i < gestures.length; i ++)
			gestures[i] = new Gesture(i);

		for (int i = 0; i < keys.length; i ++)
			keys[i] = false;
	}

	public void add(GestureListener gestureListener)
	{
		gestureListeners.add(gestureListener);
	}

	public void remove(GestureListener gestureListener)
	{
		gestureListeners.remove(gestureListener);
	}

	void notifyGestureStarted(Gesture g)
	{
		for (GestureListener l : gestureListeners)
			l.gestureStarted(g);
	}

	void notifyGestureMoved(Gesture g)
	{
		for (GestureListener l : gestureListeners)
			l.gestureMoved(g);
	}

	void notifyGestureEnded(Gesture g)
	{
		for (GestureListener l : gestureListeners)
			l.gestureEnded(g);
	}

	public void add(KeyListener keyListener)
	{
		keyListeners.add(keyListener);
	}

	public void remove(KeyListener keyListener)
	{
		keyListeners.remove(keyListener);
	}

	void notifyKeyUp(int keycode)
	{
		for (KeyListener l : keyListeners)
			l.keyUp(keycode);
	}

	void notifyKeyDown(int keycode)
	{
		for (KeyListener l : keyListeners)
			l.keyDown(keycode);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		if (pointer < gestures.length) {
			Gesture g = gestures[pointer];
			g.down = true;
			g.button = button;
			g.screenx = screenX;
			g.screeny = screenY;
			g.downx = screenX;
			g.downy = screenY;
			g.deltax = 0;
			g.deltay = 0;
			g.downTime = System.currentTimeMillis();
			// -1 marks the gesture as still pressed for isDrag, isHeld and isTap.
			g.upTime = -1;
			notifyGestureStarted(g);
		}

		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if (pointer < gestures.length) {
			Gesture g = gestures[pointer];
			g.down = false;
			g.upTime = System.currentTimeMillis();
			notifyGestureEnded(g);
		}

		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		if (pointer < gestures.length) {
			Gesture g = gestures[pointer];
			g.down = true;
			// The delta is relative to the previous drag event, or to the touchDown position for
			// the first drag.
			g.deltax = screenX - g.screenx;
			g.deltay = screenY - g.screeny;
			g.screenx = screenX;
			g.screeny = screenY;
			notifyGestureMoved(g);
		}

		return true;
	}

	@Override
	public boolean scrolled(float amountX, float amountY)
	{
		// The compound assignment converts the float sum back to int, truncating toward zero; for
		// example 2 + 1.0 gives 3 and 0 + 0.5 gives 0.
		scrolled += amountY;
		return true;
	}

	public int getScrolled()
	{
		int res = scrolled;
		scrolled = 0;
		return res;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY)
	{
		mx = screenX;
		my = screenY;
		return true;
	}

	/**
	 * dmx and dmy are relative to the position recorded at the previous call, so two calls with no
	 * mouse movement in between leave them at 0.
	 */
	public void update()
	{
		dmx = mx - oldmx;
		dmy = my - oldmy;
		oldmx = mx;
		oldmy = my;
	}

	@Override
	public boolean keyDown(int keycode)
	{
		// The keycode indexes the 256-entry table directly, and the flag is set before listeners
		// run so they can read the new state.
		keys[keycode] = true;
		notifyKeyDown(keycode);
		return true;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		keys[keycode] = false;
		notifyKeyUp(keycode);
		return true;
	}
}
