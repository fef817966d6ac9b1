package com.garteza.wrapper;

import android.view.MotionEvent;

public class Wrapper {
	public static float MotionEvent_getX(MotionEvent event, int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public static float MotionEvent_getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
