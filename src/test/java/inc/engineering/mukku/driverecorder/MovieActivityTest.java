/*
 * Tests deletion from MovieActivity. It opens the screen on a fresh file, presses delete and one
 * button of the confirmation dialog, then checks whether the file survives and the screen closes.
 */
package inc.engineering.mukku.driverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    /** 削除ボタンを押し、確認ダイアログのボタンを押す */
    private static MovieActivity deleteAndPress(File file, int which, int label) throws Exception {
        // The file has to exist first, otherwise its absence afterwards would prove nothing.
        file.createNewFile();
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class,
                new Intent().putExtra("path", file.getPath())).setup().get();
        activity.findViewById(R.id.button_delete).performClick();
        // Showing the dialog is a posted fragment transaction; idling commits it so
        // findFragmentByTag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("delete")).getDialog();
        // The label check catches a swap of button roles.
        assertEquals(activity.getString(label), dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void confirmedDeleteRemovesTheFileAndCloses() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.mp4");
        // The negative button, labelled dialog_delete_nega, is the one that confirms deletion.
        MovieActivity activity = deleteAndPress(file, DialogInterface.BUTTON_NEGATIVE, R.string.dialog_delete_nega);
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledDeleteKeepsTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.mp4");
        // The positive button cancels, so the file stays and the screen stays open.
        MovieActivity activity = deleteAndPress(file, DialogInterface.BUTTON_POSITIVE, R.string.dialog_delete_posi);
        assertTrue(file.exists());
        assertFalse(activity.isFinishing());
    }
}
