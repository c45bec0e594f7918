/*
 * Shows a two-button confirmation dialog before a delete and reports the user's answer to the host
 * that attached it. The host is taken in onAttach by casting the context to DeleteConfirmListener
 * and dropped in onDetach. onCreateDialog binds each button to a DeleteClickListener carrying an
 * index and this fragment. The click handler reads the listener through getListener at click time
 * and calls onCancel for the positive button or onConfirm for the negative button.
 */
package app.filelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import inc.engineering.mukku.driverecorder.R;

import java.util.HashMap;

/**
 * 削除の確認のダイアログを表すフラグメント
 *
 */
public final class DeleteConfirmDialog extends DialogFragment {
    /**
     * Starts as null; clearViewCache empties it from onDestroyView only when it has been set.
     */
    public HashMap viewCache;

    /**
     * {@link DeleteConfirmDialog}の通知を受け取るリスナ
     */
    public interface DeleteConfirmListener {
        /**
         * ネガティブボタンが押され{@link DeleteConfirmDialog}が閉じられたときに呼び出される
         * @param dialog {@link DialogFragment}型のダイアログ
         */
        public void onConfirm(DialogFragment dialog);
        /**
         * ポジティブボタンが押され{@link DeleteConfirmDialog}が閉じられたときに呼び出される
         * @param dialog {@link DialogFragment}型のダイアログ
         */
        public void onCancel(DialogFragment dialog);
    }

    /**
     * Holds the attached host when it implements DeleteConfirmListener; it is null before attach,
     * after detach, or when the cast failed.
     */
    public DeleteConfirmListener listener;

    /**
     * {@link DeleteConfirmDialog}のリスナを取得する
     * @return 取得したリスナを返す
     */
    public final DeleteConfirmListener getListener() {
        return this.listener;
    }

    /**
     * アタッチ先のコンテキストがリスナを実装していればリスナとして保持する
     * @param context アタッチ先のコンテキスト
     */
    @Override
    public void onAttach(Context context)  {
        super.onAttach(context);
        try {
            // A context that is not a DeleteConfirmListener makes the cast throw, the exception is
            // ignored, and button clicks then do nothing beyond closing the dialog.
            listener = (DeleteConfirmListener) context;
        } catch(Exception e){}
    }

    /**
     * {@link DeleteConfirmDialog}のリスナを解除する
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * {@link DeleteConfirmDialog}のダイアログを作成する
     * @param savedInstanceState フラグメントの再初期化する時に使用されるデータ
     * @return 作成したダイアログを返す
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Index 0 is given to the positive button and leads to onCancel; index 1 is given to the
        // negative button and leads to onConfirm.
        builder.setTitle(R.string.dialog_delete_title)
                .setMessage(R.string.dialog_delete_msg)
                .setPositiveButton(R.string.dialog_delete_posi, new DeleteClickListener(0, this))
                .setNegativeButton(R.string.dialog_delete_nega, new DeleteClickListener(1, this));
        return builder.create();
    }

    /**
     * {@link DeleteConfirmDialog}のポジティブボタンとネガティブボタンのリスナ
     */
    public static final class DeleteClickListener implements DialogInterface.OnClickListener {
        public final int index;
        public final DeleteConfirmDialog owner;

        public DeleteClickListener(int index, DeleteConfirmDialog owner) {
            this.index = index;
            this.owner = owner;
        }

        /**
         * 削除の確認ダイアログのボタンに対するクリックのイベントリスナ
         * @param dialog 呼ばれたイベントインターフェース
         * @param which クリックされたボタンの種類
         */
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            DeleteConfirmListener listener;
            // Only indexes 0 and 1 are created by onCreateDialog; any other index falls to throw
            // null and raises a NullPointerException.
            switch(this.index) {
                case 0:
                    // The null check covers clicks that arrive after onDetach has cleared the
                    // listener.
                    listener = this.owner.getListener();
                    if(listener != null) {
                        listener.onCancel(this.owner);
                    }
                    break;
                case 1:
                    listener = this.owner.getListener();
                    if(listener != null) {
                        listener.onConfirm(this.owner);
                    }
                    break;
                default:
                    throw null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if(viewCache != null) {
            viewCache.clear();
        }
    }
}
