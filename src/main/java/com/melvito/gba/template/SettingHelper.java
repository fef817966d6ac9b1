/*
 * Holds small app-wide helpers: a flag in the default shared preferences recording whether the
 * rating dialog was shown, the folder name getRomFile looks under on external storage, and a check
 * for a store app.
 */
package com.melvito.gba.template;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.List;

public class SettingHelper {
	private static final String RATING_DIALOG_SHOWN = "rating_dialog_shown";
	public static final String DIR = "gba_roms";

	public static boolean isRatingDialogShown(Context ctx) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return pre.getBoolean(RATING_DIALOG_SHOWN, false);
	}

	public static void setRatingDialogShown(Context ctx, boolean set) {
		SharedPreferences pre = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		// apply() saves in the background without blocking the caller.
		pre.edit().putBoolean(RATING_DIALOG_SHOWN, set).apply();
	}

	/**
	 * 判断设备是否有market
	 */
	public static boolean hasMarketSoftware(Context context) {
		String uri = "market://details?id=" + context.getPackageName();
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse(uri));
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(goToMarket, 0);
		// True when at least one installed activity can open a market details link for this app's
		// own package.
		if (infos.size() > 0) {
			return true;
		}
		return false;
	}

}
