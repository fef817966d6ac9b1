/*
 * Robolectric tests for Wrapper. The menu-key helper must echo whatever the shadowed
 * ViewConfiguration reports, and disableHomeButton must not throw on an activity without an action
 * bar.
 */
package com.garteza.wrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class WrapperTest {
	@Test
	public void hasPermanentMenuKeyFollowsViewConfiguration() {
		// Both asserts reuse this one cfg, so the shadow's flag has to be read on every call
		// rather than fixed when cfg is made.
		ViewConfiguration cfg = ViewConfiguration.get(RuntimeEnvironment.getApplication());
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		// This passes only when the Robolectric SDK is 14 or higher, since below that Wrapper
		// answers true whatever the shadow says.
		assertFalse(Wrapper.ViewConfiguration_hasPermanentMenuKey(cfg));
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		assertTrue(Wrapper.ViewConfiguration_hasPermanentMenuKey(cfg));
	}

	@Test
	public void disableHomeButtonWithoutActionBar() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
		// The theme is set before setup so the activity is created without an action bar.
		controller.get().setTheme(android.R.style.Theme_NoTitleBar);
		Activity activity = controller.setup().get();
		assertNull(activity.getActionBar());
		// The test passes as long as no exception escapes this call.
		Wrapper.disableHomeButton(activity);
	}
}
