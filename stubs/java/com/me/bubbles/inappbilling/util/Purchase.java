// Stand-in for the Google Play in-app billing helper's purchase (see IabHelper).
package com.me.bubbles.inappbilling.util;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
