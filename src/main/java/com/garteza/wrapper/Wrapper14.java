/*
 * Groups Android 4.0 (API 14) framework calls: checking for a hardware menu key and disabling the
 * action bar's home button.
 */
package com.garteza.wrapper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.ViewConfiguration;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class Wrapper14 {
    static boolean ViewConfiguration_hasPermanentMenuKey(ViewConfiguration cfg) {
        return cfg.hasPermanentMenuKey();
    }

    public static void disableHomeButton(Activity activity) {
        // getActionBar returns null when the activity has no action bar, so the call is skipped
        // then.
        if (activity.getActionBar() != null)
            activity.getActionBar().setHomeButtonEnabled(false);
    }
}
