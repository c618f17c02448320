/*
 * Callback contract for a double tap and for a swipe reported by an int direction.
 */
package com.pelnelio.utils;

public interface SimpleGestureListener {

	void onDoubleTap();
	void onSwipe(int direction);
}
