/*
 * Launches the app as the launcher would, by resolving this package's MAIN/LAUNCHER activity and
 * building it through its full lifecycle. It then prints the title and the visible preference
 * entries. start runs under JUnit but asserts nothing, and launch is reused by
 * SettingsActivityTest.
 */
package inc.engineering.mukku.driverecorder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * アプリをAndroidと同じように起動し、ランチャーの画面に並ぶ項目を表示する（テストではない）
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * マニフェストのMAIN/LAUNCHERのアクティビティをパッケージマネージャーで解決して起動する
     * @return 起動したアクティビティ
     */
    public static AppCompatActivity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no launcher activity resolves, resolveActivity gives null and this line throws.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo;
        // asSubclass throws if the resolved class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.name).asSubclass(Activity.class);
        // setClassName makes the intent explicit, so the built activity sees the same intent the
        // launcher would send; the cast assumes an AppCompatActivity.
        return (AppCompatActivity) Robolectric.buildActivity(launcher, main.setClassName(info.packageName, info.name))
                .setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        AppCompatActivity activity = launch();
        PreferenceScreen screen = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        System.out.println(activity.getTitle());
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            // Hidden entries are skipped so the output matches what a user sees.
            if (screen.getPreference(i).isVisible()) {
                System.out.println("  " + screen.getPreference(i).getTitle());
            }
        }
    }
}
