/*
 * Checks three helpers of the recording screen under Robolectric against Host, an activity that
 * implements their listener interfaces and appends one word per callback to calls. Each test can
 * then assert which callbacks ran and in what order. Dialog and broadcast work is posted to the
 * main looper, so each test idles it before reading the result.
 */
package app.filelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 録画画面が使う部品を、そのインターフェースを実装するホストから確かめる
 */
@RunWith(RobolectricTestRunner.class)
public class HostComponentsTest {

    /** 通知を記録するホスト */
    public static class Host extends AppCompatActivity
            implements AdmobConfirmDialog.AdmobConfirmListener, ObserverReceiver.ChangeObserver {
        /**
         * Entries follow the order of the callbacks, and nothing clears them between the steps of
         * one test.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onConfirm(DialogFragment dialog) {
            calls.add("confirm");
        }

        @Override
        public void onCancel(DialogFragment dialog) {
            calls.add("cancel");
        }

        @Override
        public void onChange() {
            calls.add("change");
        }
    }

    @Test
    public void admobDialogPositiveCancelsAndNegativeConfirms() {
        Host host = Robolectric.setupActivity(Host.class);
        // Positive is pressed first, then negative, each on a fresh dialog.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            AdmobConfirmDialog dialog = new AdmobConfirmDialog();
            dialog.show(host.getSupportFragmentManager(), "admob");
            // show commits its fragment transaction later; idling runs it so getDialog is not null
            // on the next line.
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected order shows the inversion: the positive button reports onCancel and the
        // negative button reports onConfirm.
        assertEquals(List.of("cancel", "confirm"), host.calls);
    }

    @Test
    public void observerReceiverReportsEachBroadcastOnce() {
        Host host = Robolectric.setupActivity(Host.class);
        host.registerReceiver(new ObserverReceiver(host), new IntentFilter("record"));
        host.sendBroadcast(new Intent("record"));
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("change"), host.calls);
    }

    @Test
    public void silentListenerTakesFailedLoadsQuietly() {
        SoundPool pool = new SoundPool.Builder().build();
        pool.setOnLoadCompleteListener(SilentLoadCompleteListener.INSTANCE);
        pool.load("/sdcard/beep.ogg", 1);
        // There is no assertion: the test passes as long as the listener takes a failed load
        // without throwing.
        shadowOf(pool).notifyPathLoaded("/sdcard/beep.ogg", false);
    }
}
