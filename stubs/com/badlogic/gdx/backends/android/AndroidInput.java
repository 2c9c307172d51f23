/*
 * Plain stand-in of libGDX's Android backend (see README): the content view's touch events (by
 * pointer id) and key events are queued and handed to the InputProcessor on the render thread;
 * isTouched and isKeyPressed answer from the current state. The key listener returns false, so the
 * activity still sees every key.
 */
package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Queues the view's touch and key events under a lock and replays them to the InputProcessor in
 * processEvents, while the touched and keys sets answer isTouched and isKeyPressed. Unlike
 * libGDX's AndroidInput, this stub never sends keyTyped events and does not override getX or getY,
 * so those give no pointer coordinates.
 */
public class AndroidInput extends MockInput {
	static final int touchDown = 0, touchUp = 1, touchDragged = 2, keyDown = 3, keyUp = 4;

	InputProcessor processor;
	final ArrayList<int[]> events = new ArrayList<>();
	final Set<Integer> touched = new HashSet<>();
	final Set<Integer> keys = new HashSet<>();

	AndroidInput(View view) {
		view.setOnTouchListener((v, event) -> {
			onTouch(event);
			return true;
		});
		view.setOnKeyListener((v, keyCode, event) -> {
			onKey(keyCode, event);
			return false;
		});
	}

	synchronized void onKey(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			queue(keyDown, keyCode, 0, 0, keys.add(keyCode));
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			queue(keyUp, keyCode, 0, 0, keys.remove(keyCode));
		}
	}

	synchronized void onTouch(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++)
				queue(touchDragged, event.getPointerId(i), (int)event.getX(i), (int)event.getY(i), true);
			return;
		}
		int index = event.getActionIndex(), pointer = event.getPointerId(index);
		int x = (int)event.getX(index), y = (int)event.getY(index);
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			queue(touchDown, pointer, x, y, touched.add(pointer));
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
			queue(touchUp, pointer, x, y, touched.remove(pointer));
		}
	}

	synchronized void queue(int type, int code, int x, int y, boolean changed) {
		if (changed || type == touchDragged)
			events.add(new int[] {type, code, x, y});
	}

	/** Called on the render thread before each frame. */
	void processEvents() {
		int[][] queued;
		synchronized (this) {
			queued = events.toArray(new int[0][]);
			events.clear();
		}
		if (processor == null)
			return;
		for (int[] e : queued) {
			switch (e[0]) {
			case touchDown: processor.touchDown(e[2], e[3], e[1], 0); break;
			case touchUp: processor.touchUp(e[2], e[3], e[1], 0); break;
			case touchDragged: processor.touchDragged(e[2], e[3], e[1]); break;
			case keyDown: processor.keyDown(e[1]); break;
			case keyUp: processor.keyUp(e[1]); break;
			}
		}
	}

	@Override
	public synchronized boolean isTouched() {
		return !touched.isEmpty();
	}

	@Override
	public synchronized boolean isTouched(int pointer) {
		return touched.contains(pointer);
	}

	@Override
	public synchronized boolean isKeyPressed(int key) {
		return key == Keys.ANY_KEY ? !keys.isEmpty() : keys.contains(key);
	}

	@Override
	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public InputProcessor getInputProcessor() {
		return processor;
	}
}
