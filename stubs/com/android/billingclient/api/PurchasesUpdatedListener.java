/*
 * Stand-in for the Play billing library, which no registry here serves: told of new
 * purchases (the stand-in never calls it).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
