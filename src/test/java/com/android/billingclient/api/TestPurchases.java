package com.android.billingclient.api;

/** Test-only access to the billing stand-in's held purchases. */
public class TestPurchases {

    public static void holdPurchased(String sku) {
        BillingClient.purchases.add(new Purchase(sku, Purchase.PurchaseState.PURCHASED, "test-token", true));
    }

    public static void clear() {
        BillingClient.purchases.clear();
    }
}
