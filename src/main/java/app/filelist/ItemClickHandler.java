/*
 * Opens MovieActivity for the clicked row of a FileListAdapter. It builds the movie path from the
 * activity's directory path and the item's file name.
 */
package app.filelist;

import android.content.Intent;
import android.view.View;

import inc.engineering.mukku.driverecorder.MovieActivity;

/** FileListAdapterのクリックハンドラ */
public final class ItemClickHandler implements View.OnClickListener {

    public final FileListAdapter adapter;
    public final int position;

    /**
     * コンストラクタ
     *
     * @param adapter FileListAdapterのコンストラクタ
     * @param position 現在の場所
     */
    public ItemClickHandler(FileListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * クリックされたファイルのパスを渡してMovieActivityを開く
     *
     * @param view クリックされたView
     */
    @Override
    public final void onClick(View view) {
        FileListAdapter.ItemClickListener listener = this.adapter.listener;
        if (listener == null) {
            // A click before setListener has been called throws a NullPointerException here.
            throw null;
        }
        FileItem item = this.adapter.items.get(this.position);
        // Any ItemClickListener other than FileListListener makes this cast throw
        // ClassCastException.
        FileListListener clickListener = (FileListListener) listener;
        String path = clickListener.activity.path;
        if (path == null) {
            throw null;
        }
        // For example, path "/x/rec" and name "a.mp4" give "/x/rec/a.mp4", which is passed as the
        // "path" extra.
        String moviePath = path + "/" + item.name;
        Intent intent = new Intent(clickListener.activity, MovieActivity.class);
        intent.putExtra("path", moviePath);
        clickListener.activity.startActivity(intent);
    }
}
