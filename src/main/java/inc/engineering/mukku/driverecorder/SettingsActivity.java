/*
 * Shows SettingsFragment as the whole content of the screen, adding it only on first creation.
 */
package inc.engineering.mukku.driverecorder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.filelist.SettingsFragment;

/**
 * 設定画面のフラグメントを表示するアクティビティ
 */
public final class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The settings tests look the fragment up by android.R.id.content, the id used here.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
