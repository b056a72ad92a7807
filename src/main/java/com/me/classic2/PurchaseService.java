/*
 * Acts as a static front for in-app purchases, forwarding buy and inventory queries to a pluggable
 * Service. If none is set, it falls back to a Mockup that fails every request through the caller's
 * listener. Results come back only through callbacks.
 */
package com.me.classic2;

import com.badlogic.gdx.Gdx;

import java.util.List;
import java.util.Map;

public class PurchaseService {
    /**
     * Code and message constants for a purchase service that has not been initialized.
     */
    public static final int PURCHASE_SERVICE_NOT_INITIALIZED_CODE = -696696696;
    public static final String PURCHASE_SERVICE_NOT_INITIALIZED = "PURCHASE_SERVICE_NOT_INITIALIZED";
    private static Service sService;

    /**
     * Creates the Mockup on first use if no service was set, so calls always have a target.
     */
    private static Service getService() {
        if (sService == null) {
            sService = new Mockup();
        }
        return sService;
    }

    /**
     * Replaces the current service, including a Mockup that was already created.
     */
    public static void setService(Service s) {
        sService = s;
    }

    public static void handleAdsFree() {
    }

    public static void buyItem(PurchaseItems item, onPurchaseFinished listener) {
        getService().buyItem(item, listener);
    }

    public static void QueryItems(List<PurchaseItems> items, onInventoryQueryFinished inventoryQueryFinishedListener) {
        getService().QueryItems(items, inventoryQueryFinishedListener);
    }

    public interface Service {
        void buyItem(PurchaseItems item, onPurchaseFinished listener);

        void QueryItems(List<PurchaseItems> items, onInventoryQueryFinished listener);
    }

    public static class Mockup implements Service {

        @Override
        public void buyItem(PurchaseItems item, onPurchaseFinished listener) {
            Gdx.app.debug("PurchaseService", "buying" + item.getItemId());
            listener.onFailed(new PurchaseRespond(-1, "Desktop unavailable"));
        }

        @Override
        public void QueryItems(List<PurchaseItems> items, onInventoryQueryFinished inventoryQueryFinishedListener) {
            Gdx.app.debug("PurchaseService", "querying items");
            inventoryQueryFinishedListener.onFailed("Desktop unavailable");
        }

    }

    /**
     * Each item carries the id returned by getItemId; FREE_ADS uses free_ads.
     */
    public enum PurchaseItems {

        FREE_ADS("free_ads");

        private String skuId;

        private PurchaseItems(String skuId) {
            this.skuId = skuId;
        }

        public String getItemId() {
            return skuId;
        }

    }

    /**
     * Abstract class, so listeners override only the callbacks they need, but onFailed must be
     * implemented.
     */
    public static abstract class onInventoryQueryFinished {
        public void onInventoryDetails(Map<PurchaseItems, String> priceMap) {
        }

        public void hasPurchase(Map<PurchaseItems, Boolean> hasBuyMap) {
        }

        public abstract void onFailed(String message);
    }

    public interface onPurchaseFinished {
        void onSuccess(PurchaseRespond result);

        void onFailed(PurchaseRespond respond);

        void onUserCanceled(PurchaseRespond respond);
    }

    /**
     * Pairs a response code with a message; the Mockup fails with code -1.
     */
    public static class PurchaseRespond {
        private String mMessage;
        private int mResponde;

        public PurchaseRespond(int responde, String message) {
            mMessage = message;
            mResponde = responde;
        }

        public String getMessage() {
            return mMessage;
        }

        public int getRespondeCode() {
            return mResponde;
        }
    }
}
