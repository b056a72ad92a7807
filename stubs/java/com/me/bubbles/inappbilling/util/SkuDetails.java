// Stand-in for the Google Play in-app billing helper's item details (see IabHelper).
package com.me.bubbles.inappbilling.util;

public class SkuDetails {
    private String mPrice;

    public String getPrice() {
        return mPrice;
    }
}
