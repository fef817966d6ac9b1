/*
 * One shared instance; each showMiniAd adds another strip and ignores refreshSeconds.
 */
package com.melvito.misc;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service: it fetches no ad and shows a plain strip in the colours set.
 */
public class AppConnect {
	private static AppConnect instance;
	private int backColor;
	private int foreColor;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public void setAdBackColor(int color) {
		backColor = color;
	}

	public void setAdForeColor(int color) {
		foreColor = color;
	}

	public void showMiniAd(Context context, LinearLayout layout, int refreshSeconds) {
		TextView strip = new TextView(context);
		strip.setText("Ad");
		strip.setBackgroundColor(backColor);
		strip.setTextColor(foreColor);
		layout.addView(strip);
	}
}
