/*
 * Tests two SettingHelper queries against Robolectric's in-memory preferences and package manager.
 * One is where and how the rating flag is stored, and the other is when a market link counts as
 * openable.
 */
package com.melvito.gba.template;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingHelperTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void ratingFlagIsKeptInDefaultPreferences() {
		// A fresh app has no stored flag, so the answer defaults to false.
		assertFalse(SettingHelper.isRatingDialogShown(ctx));
		SettingHelper.setRatingDialogShown(ctx, true);
		// Reading the raw key pins its name, so renaming rating_dialog_shown would break this test
		// and leave earlier stored flags unread.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("rating_dialog_shown", false));
		assertTrue(SettingHelper.isRatingDialogShown(ctx));
		// Clearing it back to false shows the flag is stored both ways, not only set once.
		SettingHelper.setRatingDialogShown(ctx, false);
		assertFalse(SettingHelper.isRatingDialogShown(ctx));
	}

	@Test
	public void marketFoundOnlyWhenAnActivityOpensTheLink() {
		// Robolectric's package manager resolves no activity for the link until one is registered.
		assertFalse(SettingHelper.hasMarketSoftware(ctx));

		// The link must match the one SettingHelper asks about, a market details URI carrying this
		// app's package name, or the registration below would not count.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// The names are arbitrary, since any registered activity makes the link resolvable.
		info.activityInfo.packageName = "market.app";
		info.activityInfo.name = "market.app.Details";
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(market, info);
		assertTrue(SettingHelper.hasMarketSoftware(ctx));
	}
}
