/*
 * Shows a two-button confirmation dialog about AdMob ads and reports the user's choice to the
 * hosting context. onAttach casts the attached context to AdmobConfirmListener and onDetach clears
 * it, so callbacks reach the host only while it is attached and implements the interface.
 * onCreateDialog gives each button a ButtonClickListener that holds a fixed index and this
 * fragment. On a click it reads the current listener through getListener and calls onCancel for
 * the positive button or onConfirm for the negative one.
 */
package app.filelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import inc.engineering.mukku.driverecorder.R;

import java.util.HashMap;

/**
 * AdMob™広告に関する確認のダイアログを表すフラグメント
 *
 */
public final class AdmobConfirmDialog extends DialogFragment {
    /**
     * Emptied by clearViewCache when the view is destroyed; it starts as null, and clearViewCache
     * skips the clear while it is null.
     */
    public HashMap viewCache;

    /**
     * {@link AdmobConfirmDialog}の通知を受け取るリスナ
     */
    public interface AdmobConfirmListener {
        /**
         * ネガティブボタンが押され{@link AdmobConfirmDialog}が閉じられたときに呼び出される
         * @param dialog {@link DialogFragment}型のダイアログ
         */
        public void onConfirm(DialogFragment dialog);
        /**
         * ポジティブボタンが押され{@link AdmobConfirmDialog}が閉じられたときに呼び出される
         * @param dialog {@link DialogFragment}型のダイアログ
         */
        public void onCancel(DialogFragment dialog);
    }

    /**
     * Set in onAttach and reset to null in onDetach; the button handler checks it for null before
     * each callback.
     */
    public AdmobConfirmListener listener;

    /**
     * {@link AdmobConfirmDialog}のリスナを取得する
     * @return 取得したリスナを返す
     */
    public final AdmobConfirmListener getListener() {
        return this.listener;
    }

    /**
     * アタッチ先のコンテキストがリスナを実装していればリスナとして保持する
     * @param context アタッチ先のコンテキスト
     */
    @Override
    public void onAttach(@NonNull Context context)  {
        super.onAttach(context);
        try {
            // If the context does not implement the interface, the cast throws ClassCastException,
            // which is swallowed. The listener then keeps its earlier value (null after a detach),
            // so clicks notify no one.
            listener = (AdmobConfirmListener) context;
        } catch(Exception e) {}
    }

    /**
     * {@link AdmobConfirmDialog}のリスナを解除する
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * {@link AdmobConfirmDialog}のダイアログを作成する
     * @param savedInstanceState フラグメントの再初期化する時に使用されるデータ
     * @return 作成したダイアログを返す
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button gets index 0, which ends in onCancel, and the negative button gets
        // index 1, which ends in onConfirm, as the interface documentation describes.
        builder.setTitle(R.string.dialog_admob_title)
                .setMessage(R.string.dialog_admob_msg)
                .setPositiveButton(R.string.dialog_admob_posi, new ButtonClickListener(0, this))
                .setNegativeButton(R.string.dialog_admob_nega, new ButtonClickListener(1, this));
        return builder.create();
    }

    /**
     * {@link AdmobConfirmDialog}のポジティブボタンとネガティブボタンのリスナ
     */
    public static final class ButtonClickListener implements DialogInterface.OnClickListener {
        public final int index;
        public final AdmobConfirmDialog owner;

        public ButtonClickListener(int index, AdmobConfirmDialog owner) {
            this.index = index;
            this.owner = owner;
        }

        /**
         * AdMob™広告の確認ダイアログのボタンに対するクリックのイベントリスナ
         * @param dialog 呼ばれたイベントインターフェース
         * @param which クリックされたボタンの種類
         */
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            AdmobConfirmListener listener;
            // The index is fixed at construction. onCreateDialog only passes 0 or 1; any other
            // value reaches throw null, which raises a NullPointerException.
            switch(this.index) {
                case 0:
                    // The listener is read from the owner at click time rather than captured, so a
                    // host that reattached after a configuration change is still the one notified.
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
