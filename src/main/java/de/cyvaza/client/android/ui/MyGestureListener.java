/*
 * A base gesture listener whose callbacks do nothing. Every method that returns a value returns
 * false, so no gesture is consumed and events pass on. Subclasses can override just the callbacks
 * they need.
 */
package de.cyvaza.client.android.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that handles no gesture itself. The map screens give their GestureDetector a
 * separate OnDoubleTapListener.
 */
public class MyGestureListener implements GestureDetector.OnGestureListener {

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

}
