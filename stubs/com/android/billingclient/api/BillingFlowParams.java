// Stand-in for the Google Play Billing Library 3.x, which no package registry serves here:
// only the members that the app calls.
package com.android.billingclient.api;

public final class BillingFlowParams {

    public interface ProrationMode {
        int IMMEDIATE_WITHOUT_PRORATION = 3;
    }

    SkuDetails skuDetails;
    /** The owned plan that this flow replaces, or null. */
    String oldSku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * The purchase token is dropped here; the real library keeps it to identify the purchase
         * being replaced.
         */
        public Builder setOldSku(String oldSku, String purchaseToken) {
            params.oldSku = oldSku;
            return this;
        }

        /**
         * The proration mode is ignored here; the real library applies it when the new plan
         * replaces the old one.
         */
        public Builder setReplaceSkusProrationMode(int prorationMode) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
