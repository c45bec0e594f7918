/*
 * Starts the app from its launcher activity and clicks entries of the preference screen shown as
 * its content, checking the intent each entry starts. It also checks that the save-folder entry is
 * hidden.
 */
package inc.engineering.mukku.driverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private AppCompatActivity activity;
    private PreferenceFragmentCompat fragment;

    @Before
    public void launch() throws ClassNotFoundException {
        activity = StartApp.launch();
        // The fragment is found by the content view id, where SettingsActivity places it.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private Intent click(String key) {
        fragment.findPreference(key).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void recordingsEntryOpensFileList() {
        assertEquals(FileListActivity.class.getName(), click("file_list").getComponent().getClassName());
    }

    @Test
    public void saveFolderEntryIsHiddenFromSdk29() {
        assertFalse(fragment.findPreference("pref_key31").isVisible());
    }

    @Test
    public void reviewOpensTheSheetAfterTheRequest() {
        // The review entry ends in Play Core's dialog wrapper activity, which shows the review
        // sheet.
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(),
                click("review").getComponent().getClassName());
    }

    @Test
    public void twitterOpensTheAppOnlyWhenInstalled() {
        // Without the Twitter package installed, the entry opens the web profile.
        assertEquals("https://twitter.com/example_account", click("twitter").getDataString());

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        // Once com.twitter.android is installed, the same entry opens the app link instead.
        assertEquals("twitter://user?screen_name=example_account", click("twitter").getDataString());
    }
}
