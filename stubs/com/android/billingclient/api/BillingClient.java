// Stand-in for the Google Play Billing Library 3.x, which no package registry serves here:
// only the members that the app calls. It keeps the store's answers in memory and answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    /** What the store knows of the signed-in account, one for each application. */
    static final class Account {
        final List<Purchase> purchases = new ArrayList<>();
        /** Newest first, as the store lists them. */
        final List<PurchaseHistoryRecord> history = new ArrayList<>();
        /** Nobody pays unless a test's own call says so. */
        int nextFlowResponse = BillingResponseCode.USER_CANCELED;
        int orders;
    }

    private static final Map<Context, Account> ACCOUNTS = new WeakHashMap<>();

    private final Account account;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.account = account(context);
        this.listener = listener;
    }

    private static synchronized Account account(Context context) {
        Context app = context.getApplicationContext();
        Account account = ACCOUNTS.get(app);
        if (account == null) {
            account = new Account();
            ACCOUNTS.put(app, account);
        }
        return account;
    }

    /**
     * Only a test calls this: the answer to the next purchase flow of the application, OK to
     * pay for it, any other code to fail with it.
     */
    public static void answerNextFlow(Context context, int responseCode) {
        account(context).nextFlowResponse = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** Like the real client, reports the setup on the main thread once this call has returned. */
    public void startConnection(final BillingClientStateListener stateListener) {
        // Setup always answers OK here and the connection never drops, unlike the library, which
        // can report failure codes and disconnections.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Does nothing in this stub; the library closes the service connection.
     */
    public void endConnection() {
    }

    /**
     * Answers at once, on the calling thread, with one entry per requested SKU, unlike the
     * library, which answers later and leaves out unknown SKUs.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * The activity is ignored and the listener hears the outcome before this returns, unlike the
     * library, which opens the Play purchase screen and reports later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int response = account.nextFlowResponse;
        account.nextFlowResponse = BillingResponseCode.USER_CANCELED;
        if (response != BillingResponseCode.OK) {
            listener.onPurchasesUpdated(new BillingResult(response), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        // A plan change replaces the old plan.
        account.purchases.removeIf(owned -> owned.getSku().equals(params.oldSku));
        long now = System.currentTimeMillis();
        String sku = params.skuDetails.sku;
        Purchase purchase = new Purchase(sku, "GPA." + (++account.orders), UUID.randomUUID().toString());
        account.purchases.add(purchase);
        account.history.add(0, new PurchaseHistoryRecord(sku, now));
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(account.purchases));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(account.history));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // 8 is ITEM_NOT_OWNED: the token names no purchase of this account.
        int response = 8;
        for (Purchase purchase : account.purchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                response = BillingResponseCode.OK;
            }
        }
        ackListener.onAcknowledgePurchaseResponse(new BillingResult(response));
    }
}
