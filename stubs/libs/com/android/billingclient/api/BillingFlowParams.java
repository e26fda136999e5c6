// Stand-in for the Play Billing 3 library: a billing service, not rebuilt; answers unpaid.
package com.android.billingclient.api;

/** The product to buy; the stand-in's flow buys nothing, so it is not kept. */
public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
