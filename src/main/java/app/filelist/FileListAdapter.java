/*
 * Binds a list of FileItem records to RecyclerView rows inflated from item_list, putting time,
 * name and size into three TextViews. Each bind attaches a new ItemClickHandler that carries this
 * adapter and the row position. On a click, that handler reads the items and the listener field
 * back from the adapter. setListener must therefore be called before any row is clicked.
 */
package app.filelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import inc.engineering.mukku.driverecorder.R;

import java.util.List;

/** ファイルリストの内容を表示するアダプタ */
public final class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {

    /**
     * Keeps the caller's list reference itself, so changes the caller makes to that list show up
     * after the adapter is notified.
     */
    public final List<FileItem> items;
    /**
     * Read by ItemClickHandler on each click; a click while it is null ends in a
     * NullPointerException.
     */
    public ItemClickListener listener;

    /**
     * コンストラクタ
     *
     * @param list 表示するファイルリスト
     */
    public FileListAdapter(@NonNull List<FileItem> list) {
        super();
        this.items = list;
    }

    /**
     * リストにあるアイテムの個数を取得
     *
     * @return 数値
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * ViewHolderを作成する
     *
     * @param parent 親のViewGroup
     * @param viewType Viewの種類
     * @return ViewHolder
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the parent
        // still supplies the layout parameters.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new ViewHolder(item);
    }

    /**
     * クリック時のコールバックをセットする
     *
     * @param listener ItemClickListener型のリスナー
     */
    public final void setListener(@NonNull ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * ViewHolderと動画ファイルのデータを張り付ける
     *
     * @param holder ViewHolder
     * @param position 現在の位置
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.timeText.setText(this.items.get(position).time);
        holder.nameText.setText(this.items.get(position).name);
        holder.sizeText.setText(this.items.get(position).size);
        // The position is captured at bind time. If items are inserted or removed without a
        // rebind, the handler opens whatever file now sits at that index.
        holder.itemView.setOnClickListener(new ItemClickHandler(this, position));
    }

    /** リストアイテムViewのコンテナ */
    public final static class ViewHolder extends RecyclerView.ViewHolder {
        /** 保存してあるView */
        public final View view;
        /** タイムスタンプのTextView */
        public final TextView timeText;
        /** ファイル名欄のTextView */
        public final TextView nameText;
        /** ファイルサイズのTextView */
        public final TextView sizeText;

        /**
         * ViewHolderを作成する
         *
         * @param view Viewを取得する
         */
        public ViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            // The three TextViews are looked up once per holder and then reused on every later
            // bind.
            this.timeText = this.view.findViewById(R.id.list_time);
            this.nameText = this.view.findViewById(R.id.list_name);
            this.sizeText = this.view.findViewById(R.id.list_size);
        }
    }

    /**
     * Declares no methods; ItemClickHandler casts it to FileListListener to reach the activity.
     */
    public interface ItemClickListener {
    }
}
