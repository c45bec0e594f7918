/*
 * Connects one context to the Play billing service and lets a caller wait for the outcome.
 * startConnection hands the client a state listener, blocks on a one-count latch until setup
 * finishes or the service drops, and records the outcome in isReady for later calls through
 * billingClient. The client is built once in the constructor, and any purchase updates it reports
 * go to a listener that does nothing.
 */
package app.filelist;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Google Playの課金サービスへの接続
 */
public final class GoogleBilling {
    public final Context context;
    public final BillingClient billingClient;
    /** 接続のセットアップに成功したか */
    public boolean isReady;

    /**
     * コンストラクタ
     *
     * @param context 課金サービスに接続するコンテキスト
     */
    public GoogleBilling(Context context) {
        this.context = context;
        // Only owned purchases are queried here, so purchase updates are ignored.
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * 課金サービスに接続し、セットアップが終わるまで待つ
     *
     * @param scope 呼び出し元のコルーチンスコープ
     * @throws InterruptedException 待機中に割り込まれたとき
     */
    public void startConnection(CoroutineScope scope) throws InterruptedException {
        // Count of one: whichever callback comes first releases the waiter, and a later callback
        // only sets isReady again.
        final CountDownLatch setup = new CountDownLatch(1);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK response code counts as ready; every other code leaves isReady false.
                isReady = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                setup.countDown();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A drop also releases the latch, so a connection lost before setup does not leave
                // the caller waiting.
                isReady = false;
                setup.countDown();
            }
        });
        // Blocks the calling thread until a callback runs, so this must not be called on the
        // thread that delivers the callbacks, such as the main thread when they are posted there,
        // or it never returns.
        setup.await();
    }
}
