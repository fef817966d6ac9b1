/*
 * Finds the launcher by asking the package manager to resolve a MAIN/LAUNCHER intent, so it
 * follows whatever activity the manifest declares. It then starts that activity and prints the
 * text of every row in its game list, asserting nothing.
 */
package com.melvito.gba.pokemon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Android's part: starts the launcher activity that AndroidManifest.xml names and prints
 * each game that its list shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// setPackage restricts the lookup to this app's own activities.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0).activityInfo;
		// asSubclass throws if the manifest names a class that is not an Activity.
		Class<? extends Activity> launcher = Class.forName(info.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + info.name + "; games:");
		// This only works when the launcher's layout holds rom_list, and each row must hold a
		// rom_name TextView.
		LinearLayout list = activity.findViewById(R.id.rom_list);
		for (int i = 0; i < list.getChildCount(); i++)
			System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.rom_name)).getText());
	}
}
