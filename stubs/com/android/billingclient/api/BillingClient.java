// Stand-in for Google Play Billing's client (billing services are not rebuilt here). It answers
// unpaid: it knows only the products that a test's own call to addTestProduct added, and the flow
// ends USER_CANCELED unless a test's own call to setTestPays(true) made it pay. Callbacks arrive
// on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> testProducts = new HashMap<>();
    private static boolean testPays = false;

    /** For tests only: makes a product known to the store. */
    public static void addTestProduct(String sku, String title, long priceAmountMicros, String currencyCode) {
        testProducts.put(sku, new SkuDetails(sku, title, priceAmountMicros, currencyCode));
    }

    /** For tests only: whether a launched purchase flow ends paid. */
    public static void setTestPays(boolean pays) {
        testPays = pays;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing, and build never checks it; the real build throws unless pending purchases
         * were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports OK without binding a service, so onBillingServiceDisconnected is
                // never called.
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Always an empty OK result for any type; the real client returns the purchases the user
        // owns.
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener historyListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> found = new ArrayList<>();
                for (String sku : params.skusList) {
                    if (!testProducts.containsKey(sku)) {
                        // Fails the whole query on the first unknown SKU; the real client answers
                        // OK and leaves unknown SKUs out.
                        detailsListener.onSkuDetailsResponse(result(BillingResponseCode.ITEM_UNAVAILABLE, "Item unavailable: " + sku), null);
                        return;
                    }
                    found.add(testProducts.get(sku));
                }
                detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!testPays) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                    return;
                }
                List<Purchase> purchases = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject();
                    json.put("orderId", "GPA." + UUID.randomUUID());
                    json.put("packageName", context.getPackageName());
                    json.put("productId", params.skuDetails.getSku());
                    json.put("purchaseToken", UUID.randomUUID().toString());
                    json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                    json.put("acknowledged", false);
                    // The signature is empty, and no screen was shown because the activity
                    // argument is ignored.
                    purchases.add(new Purchase(json.toString(), ""));
                } catch (JSONException e) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.ERROR, e.getMessage()), null);
                    return;
                }
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reports OK for any token without checking that the purchase exists.
                consumeListener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
            }
        });
    }
}
