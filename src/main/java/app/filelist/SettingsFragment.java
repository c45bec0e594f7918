/*
 * Loads the preference screen and handles clicks on two preference keys. The "review" key builds a
 * review manager and requests review info asynchronously. Once the request task reports success,
 * the completion listener launches the review flow on the current activity. The "twitter" key
 * opens the account in the Twitter app if its package is found and otherwise in a browser. Any
 * other key gets the default handling because the method returns false.
 */
package app.filelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import d.b.b.c.a.g.n;
import d.b.b.c.a.g.r;

import inc.engineering.mukku.driverecorder.R;

import java.util.HashMap;

/**
 * 設定画面のフラグメント（主にPreference用）。
 */
public final class SettingsFragment extends PreferenceFragmentCompat {

    public HashMap cachedViews;

    /**
     * Preferenceのファイルを指定し、SDKのバージョンに応じて項目の表示を切り替える
     *
     * @param bundle Bundle
     * @param text ルートのキー
     */
    @Override
    public void onCreatePreferences(@Nullable Bundle bundle, @Nullable String text) {
        this.setPreferencesFromResource(R.xml.preference, text);
        // This preference must exist in R.xml.preference; if it is missing, a NullPointerException
        // is thrown during creation.
        Preference pref = this.findPreference("pref_key31");
        if(pref == null) {
            throw new NullPointerException();
        } else {
            // バージョンが29よりも小さい場合はPreferenceを表示、それ以外は非表示にする。
            pref.setVisible(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q);
        }
    }

    /**
     * Twitterのアカウントページ、またはアプリ内レビューを開く
     *
     * @param preference クリックされたPreference
     * @return 常にfalseを返す
     */
    @Override
    public boolean onPreferenceTreeClick(@Nullable Preference preference) {
        if(preference != null) {
            String key = preference.getKey();
            if(key != null) {
                switch(key) {
                    case "review":
                        Context context = requireContext();
                        PlayCoreDialogWrapperActivity.a(context);
                        Context applicationContext = context.getApplicationContext();
                        // Falls back to the fragment's own context when no application context is
                        // available.
                        Context appContext = applicationContext != null ? applicationContext : context;
                        final d.b.b.c.a.e.d_2 reviewManager = new d.b.b.c.a.e.d_2(new d.b.b.c.a.e.h_2(appContext));
                        // アプリ内レビューの情報を要求する
                        d.b.b.c.a.e.h_2 reviewService = reviewManager.a;
                        d.b.b.c.a.e.h_2.c.a(4, "requestInAppReview (%s)", new Object[]{reviewService.b});
                        // The same taskSource object is passed twice to the request and supplies
                        // the task read below, so completion is observed through that task.
                        n taskSource = new n<>();
                        reviewService.a.a(new d.b.b.c.a.e.f_2(reviewService, taskSource, taskSource));
                        r requestTask = taskSource.a;
                        // The callback runs when the request finishes. requireActivity inside it
                        // throws if the fragment has been detached by then.
                        requestTask.a(new d.b.b.c.a.g.a_2<d.b.b.c.a.e.a_2>() {
                            public final void a(r<d.b.b.c.a.e.a_2> task) {
                                // 要求に成功したらレビューフローを起動する
                                if(task.f()) {
                                    d.b.b.c.a.e.a_2 reviewInfo = task.d();
                                    r<Void> flow = reviewManager.a(SettingsFragment.this.requireActivity(), reviewInfo);
                                    // The flow's result is ignored: NoOpSuccessListener discards
                                    // it.
                                    flow.a(d.b.b.c.a.g.e_2.a, NoOpSuccessListener.INSTANCE);
                                }
                            }
                        });
                        break;
                    case "twitter":
                        Activity activity = this.getActivity();
                        // Without an activity the manager stays null, the package check is
                        // skipped, and the app URI is chosen anyway.
                        PackageManager manager = null;
                        if(activity != null) {
                            manager = activity.getPackageManager();
                        }

                        Uri uri;
                        try {
                            if(manager != null) {
                                // Throws NameNotFoundException when the Twitter package is not
                                // installed, which switches the URI to the web profile.
                                manager.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
                            }

                            uri = Uri.parse("twitter://user?screen_name=example_account");
                        } catch(PackageManager.NameNotFoundException e) {
                            uri = Uri.parse("https://twitter.com/example_account");
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        // Any activity that can view the URI handles it; startActivity throws if
                        // none can.
                        this.startActivity(intent);
                }
            }
        }

        // Always false, so the default preference click handling still runs after the custom
        // handling above.
        return false;
    }

    /** キャッシュしたViewをクリアする */
    public void clearCachedViews() {
        // cachedViews starts as null; the check makes this a no-op until it has been set.
        if(cachedViews != null) {
            cachedViews.clear();
        }
    }

    /** Viewを破棄しキャッシュをクリアする */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }
}
