/*
 * Tests FileListActivity, which lists the folder named by "pref_key_path" in the "user_data"
 * preferences. Entries are ordered by modification time, with size and time formatted; a missing
 * folder lists nothing; tapping a row starts MovieActivity with that file's path. Files are made
 * with a chosen length and timestamp so the expected strings can be worked out exactly.
 */
package inc.engineering.mukku.driverecorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {

    /**
     * setLength gives the file its size without writing data, and setLastModified fixes the time
     * the list sorts and prints.
     */
    private static File recording(File folder, String name, long length, long time) throws Exception {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        file.setLastModified(time);
        return file;
    }

    private static FileListActivity listOf(File folder) {
        // The folder must be saved before setup, because the assertions read the list straight
        // after creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_data", Context.MODE_PRIVATE)
                .edit().putString("pref_key_path", folder.getPath()).commit();
        return Robolectric.setupActivity(FileListActivity.class);
    }

    @Test
    public void listsTheFolderInTimeOrder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec");
        folder.mkdirs();
        // The newer file is made first and its name sorts first, yet it is expected second, so the
        // list is ordered by time, oldest first.
        recording(folder, "new.mp4", 1572864, 1700000100000L);
        recording(folder, "old.mp4", 2048, 1700000000000L);

        FileListActivity activity = listOf(folder);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("old.mp4", activity.adapter.items.get(0).name);
        // Size is bytes over 1048576 with two decimals: 2048 gives 0.00195, shown as 0.00MB, and
        // 1572864 gives exactly 1.50MB.
        assertEquals("0.00MB", activity.adapter.items.get(0).size);
        assertEquals("new.mp4", activity.adapter.items.get(1).name);
        assertEquals("1.50MB", activity.adapter.items.get(1).size);
        // The time uses the default locale and time zone, so the expected string is built the same
        // way.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss", Locale.getDefault()).format(1700000100000L),
                activity.adapter.items.get(1).time);
        assertEquals("new.mp4", ((TextView) activity.recyclerView.getChildAt(1).findViewById(R.id.list_name)).getText().toString());
    }

    @Test
    public void missingFolderGivesAnEmptyList() {
        // A folder that does not exist yields an empty list, not a crash.
        assertEquals(0, listOf(new File("/nonexistent/rec")).adapter.getItemCount());
    }

    @Test
    public void tappingARowPlaysThatFile() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec");
        folder.mkdirs();
        File file = recording(folder, "a.mp4", 10, 1700000000000L);

        FileListActivity activity = listOf(folder);
        activity.recyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra("path"));

        // The started intent is fed to MovieActivity to check the handoff end to end: the view got
        // the same path and was started.
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(movie.videoView);
        assertEquals(file.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
