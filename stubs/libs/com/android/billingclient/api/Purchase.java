// Stand-in for the Play Billing 3 library: a billing service, not rebuilt; answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    /**
     * Only PURCHASED is named here, while the library also has PENDING and UNSPECIFIED_STATE.
     */
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final int purchaseState;
    private final String purchaseToken;
    private final boolean acknowledged;

    /** Only code in this package (a test) can make one. */
    Purchase(String sku, int purchaseState, String purchaseToken, boolean acknowledged) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
