/*
 * Tests how InitialSettingActivity chooses the recording folder and saves it as "pref_key_path" in
 * the "user_data" preferences. The button uses and creates the app's external Movies folder, and a
 * folder that cannot be made shows msg_sd_failed and saves nothing. A folder picked through the
 * documents UI (request code 1002) becomes a path on external storage, while a pick that cannot be
 * resolved falls back to the app folder. A denied storage permission is reported with a toast.
 */
package inc.engineering.mukku.driverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InitialSettingActivityTest {

    private static String savedPath(Context context) {
        return context.getSharedPreferences("user_data", Context.MODE_PRIVATE).getString("pref_key_path", null);
    }

    private static String moviesFolder(Context context) {
        // The word folder is appended without a separator, so a Movies directory at .../Movies
        // gives .../Moviesfolder, matching what the activity saves.
        return context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "folder";
    }

    @Test
    public void buttonCreatesTheAppFolderFromSdk29() {
        InitialSettingActivity activity = Robolectric.setupActivity(InitialSettingActivity.class);
        activity.findViewById(R.id.button_filepath).performClick();
        assertEquals(moviesFolder(activity), savedPath(activity));
        assertTrue(new File(moviesFolder(activity)).isDirectory());
        assertEquals(activity.getString(R.string.msg_filepath_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unmakeableAppFolderIsReportedAndNotRetriedForever() throws Exception {
        // A plain file where the storage folder should be, so no folder below it can be made
        File blocker = File.createTempFile("storage", null);
        blocker.deleteOnExit();
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(blocker, "external").toPath());
        InitialSettingActivity activity = Robolectric.setupActivity(InitialSettingActivity.class);
        activity.findViewById(R.id.button_filepath).performClick();
        // When the folder cannot be made, no path is saved at all.
        assertNull(savedPath(activity));
        assertEquals(activity.getString(R.string.msg_sd_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedExternalStorageDocumentBecomesTheFolder() {
        // The provider is registered with the documents filter so that DocumentsContract treats
        // URIs of this authority as document URIs.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.android.externalstorage.documents";
        provider.packageName = "com.android.externalstorage";
        provider.name = "ExternalStorageProvider";
        ComponentName component = new ComponentName(provider.packageName, provider.name);
        InitialSettingActivity activity = Robolectric.setupActivity(InitialSettingActivity.class);
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(component,
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));

        // Document ID primary:Movies/x names Movies/x on the primary volume, so the expected path
        // is the external storage root plus /Movies/x, again with folder appended.
        Uri uri = DocumentsContract.buildDocumentUri(provider.authority, "primary:Movies/x");
        // Calls the result handler directly, as the picker would, with request code 1002.
        activity.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Environment.getExternalStorageDirectory() + "/Movies/xfolder", savedPath(activity));
    }

    @Test
    public void unresolvablePickFallsBackToTheAppFolder() {
        InitialSettingActivity activity = Robolectric.setupActivity(InitialSettingActivity.class);
        // No provider is registered for the authority elsewhere, so the URI cannot be turned into
        // a path.
        activity.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://elsewhere/x")));
        assertEquals(moviesFolder(activity), savedPath(activity));
        // showedToast looks at every toast shown, not only the latest, so the error is found even
        // if another toast followed.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.msg_filepath_error)));
    }

    @Test
    public void deniedWritePermissionIsReported() {
        InitialSettingActivity activity = Robolectric.setupActivity(InitialSettingActivity.class);
        // The arrays are parallel. Only the second permission, write storage, is denied, and that
        // alone gives msg_file_perm_error.
        activity.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.msg_file_perm_error), ShadowToast.getTextOfLatestToast());
    }
}
