// Stand-in for Google Play Billing's product details.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String title, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        // E.g. 1990000 micros in USD gives "USD 1.99", not the real class's localized price text.
        return String.format(java.util.Locale.ROOT, "%s %.2f", priceCurrencyCode, priceAmountMicros / 1e6);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
