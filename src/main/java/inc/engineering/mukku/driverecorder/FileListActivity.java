/*
 * Lists the files of one folder as name, modified time and size in a RecyclerView. The list is
 * rebuilt on every onResume, so files changed while the screen was away show up. The folder comes
 * from the "pref_key_path" entry in the "user_data" preferences, with the app's external Movies
 * directory as the default. onPause stores the layout manager's scroll state in listState and
 * drops the view reference, and onResume reapplies that state after the new adapter is set, so the
 * list keeps its position. Creating the screen also logs an analytics event.
 */
package inc.engineering.mukku.driverecorder;

import app.filelist.FileListAdapter;
import app.filelist.FileListListener;
import app.filelist.FileItem;
import app.filelist.TimeComparator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class FileListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public String path;
    public FileListAdapter adapter;
    public Parcelable listState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);

        Bundle params = new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The event is logged once per creation, with an empty parameter bundle.
        mFirebaseAnalytics.logEvent("FileListActivity", params);
    }

    @Override
    public void onPause() {
        super.onPause();
        RecyclerView.LayoutManager layoutManager;
        if (this.recyclerView != null && (layoutManager = this.recyclerView.getLayoutManager()) != null) {
            // This saved state is reapplied in onResume, after the next adapter is attached.
            this.listState = layoutManager.onSaveInstanceState();
        } else {
            this.listState = null;
        }
        this.recyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("user_data", MODE_PRIVATE);
        // String.valueOf turns a null directory into the text "null".
        this.path = sharedPreferences.getString("pref_key_path", String.valueOf(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES)));

        this.recyclerView = findViewById(R.id.recyclerListView);
        final List<FileItem> items = new ArrayList<>();

        // listFiles returns null when the path is not a readable directory, and that case and an
        // empty folder both give an empty list.
        final File[] files = new File(this.path).listFiles();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss", Locale.getDefault());

        if ((files != null && files.length != 0)) {
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // The integer division by 1024 runs before the cast, so only whole kilobytes
                // count: 1,572,863 bytes becomes 1535 KB, which is 1.499 MB.
                double fileSize = (double) (files[i].length() / 1024) / 1024;
                String lastUpdate = sdf.format(files[i].lastModified());

                FileItem file = new FileItem();
                file.name = fileName;
                file.time = lastUpdate;
                // "%4.2f" rounds 1.499 to "1.50" and uses the default locale's decimal separator.
                file.size = String.format("%4.2f", fileSize) + "MB";
                items.add(file);
            }
            TimeComparator<FileItem> comparator = new TimeComparator<>();
            // The list is ordered by TimeComparator, and a single item needs no sort.
            if (items.size() > 1) {
                Collections.sort(items, comparator);
            }
        }

        this.adapter = new FileListAdapter(items);

        // These null checks cover a layout that lacks recyclerListView, and the adapter is still
        // built in that case.
        if (this.recyclerView != null) {
            this.recyclerView.setHasFixedSize(true);
        }
        if (this.recyclerView != null) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(this.adapter);
        }

        // listState is null on the first resume, so the list starts at the top.
        if (this.listState != null && this.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(this.listState);
            }
        }

        // A fresh adapter is built on every resume, so the listener has to be attached again each
        // time.
        this.adapter.setListener(new FileListListener(this));
    }
}
