/*
 * Stand-in for the Play billing library, which no registry here serves: a client that answers
 * unpaid. The connection sets up (OK), every query answers OK with no product details, nothing
 * is ever bought, and no premium flag is set. The parameters of each query are kept, so that a
 * test can read which SKU ids were asked for.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int OK = 0;
    }

    private final List<SkuDetailsParams> queriedParams = new ArrayList<>();

    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Calls the listener at once on the caller's thread, where the Play library reports setup
        // later and asynchronously; the query below answers at once too.
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        queriedParams.add(params);
        listener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<SkuDetails>());
    }

    // The parameters of every query so far, oldest first
    public List<SkuDetailsParams> getQueriedParams() {
        return Collections.unmodifiableList(queriedParams);
    }

    public static class Builder {
        Builder() {
        }

        // Nothing is ever bought, so the listener is never called
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
