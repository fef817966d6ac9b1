/*
 * Static helpers around Android calls whose behaviour depends on the API level. The two
 * version-dependent ones hand off to Wrapper14 on API 14 or later and otherwise fall back to a
 * fixed answer or do nothing. The MotionEvent ones pass the pointer index straight through.
 */
package com.garteza.wrapper;

import android.app.Activity;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class Wrapper {
	public static float MotionEvent_getX(MotionEvent event, int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public static float MotionEvent_getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}

	public static boolean ViewConfiguration_hasPermanentMenuKey(ViewConfiguration cfg) {
		// Before API level 14 every device had a menu key.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return Wrapper14.ViewConfiguration_hasPermanentMenuKey(cfg);
		return true;
	}

	/**
	 * Below API 14 this does nothing.
	 */
	public static void disableHomeButton(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			Wrapper14.disableHomeButton(activity);
	}
}
