/*
 * Shared listener that ignores sound load completion; its single INSTANCE can be registered
 * wherever a SoundPool needs an OnLoadCompleteListener.
 */
package app.filelist;

import android.media.SoundPool;

// サウンドの読み込み完了時に何もしないリスナ
public final class SilentLoadCompleteListener implements SoundPool.OnLoadCompleteListener {

    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final SilentLoadCompleteListener INSTANCE = new SilentLoadCompleteListener();

    /**
     * The sample ID and load status are both ignored, including failed loads.
     */
    @Override
    public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
    }

}
