/*
 * Turns any received broadcast into a call to the observer's onChange. It ignores the broadcast's
 * action and extras, so filtering depends on how the receiver is registered.
 */
package app.filelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ブロードキャストを受信したことをオブザーバに通知するレシーバ
 */
public final class ObserverReceiver extends BroadcastReceiver {
    /**
     * Supplied at construction and never replaced, so every broadcast reaches the same observer.
     */
    public final ChangeObserver observer;

    // コンストラクタ
    public ObserverReceiver(@NotNull ChangeObserver observer) {
        super();
        this.observer = observer;
    }

    /**
     * ブロードキャストを受信したことをオブザーバに通知する
     * @param context 受信したコンテキスト
     * @param intent 受信したインテント
     */
    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // Context and intent are not read, so null values for either are harmless here.
        this.observer.onChange();
    }

    /**
     * 通知を受け取るインターフェース
     */
    public interface ChangeObserver {
        public void onChange();
    }
}
