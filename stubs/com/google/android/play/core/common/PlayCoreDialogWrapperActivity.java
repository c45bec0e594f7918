// Stand-in for the Play Core library's in-app review, which no package registry serves here, under
// the obfuscated names that the app calls: only those members. The Play Store's review sheet is a
// host service: this plain activity stands in for it.
package com.google.android.play.core.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Has no body here, so starting it only shows an empty activity; in Play Core this activity runs
 * the Play Store's flow.
 */
public class PlayCoreDialogWrapperActivity extends Activity {

    /** Makes sure that the sheet can be started for this application. */
    public static void a(Context context) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, PlayCoreDialogWrapperActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
