/*
 * Carries a FileListActivity to ItemClickHandler, which uses the activity's path and starts the
 * movie screen from it; it declares no callbacks of its own.
 */
package app.filelist;

import inc.engineering.mukku.driverecorder.FileListActivity;

/**
 * ファイルリストの項目のクリックを受け取るリスナ
 */
public final class FileListListener implements FileListAdapter.ItemClickListener {
    public final FileListActivity activity;

    public FileListListener(FileListActivity activity) {
        super();
        this.activity = activity;
    }
}
