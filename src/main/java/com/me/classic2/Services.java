/*
 * Holds the ad and purchase services in static fields that a platform sets. If none was set, the
 * getters install defaults that print to the console.
 */
package com.me.classic2;

public class Services {
	private static AdService adService;
	private static PurchaseService purchaseService;

	/**
	 * Class providing facility to show interstitial ads.
	 */
	public interface AdService {
		void setAdsEnabled(boolean show);

		void showInterstitial();
	}

	public static void setAdService(AdService service) {
		adService = service;
	}

	/**
	 * If no ad service is set, installs a default that only prints, and keeps it until
	 * setAdService replaces it.
	 */
	public static AdService getAdService() {
		if (adService == null) {
			adService = new AdService() {
				@Override
				public void setAdsEnabled(boolean show) {
					System.out.println("setShowAds: " + show);
				}

				@Override
				public void showInterstitial() {
					System.out.println("Showing interstitials!");
				}
			};
		}
		return adService;
	}

	/**
	 * Class that provides facility to make purchases.
	 */
	public interface PurchaseService {
		interface ResponseListener {
			void onPurchaseResponse(String productID, boolean success);
		}
		void requestPurchase(String productID, ResponseListener responseListener);
		void restorePurchases(ResponseListener responseListener);
	}

	public static void setPurchaseService(PurchaseService service) {
		purchaseService = service;
	}

	/**
	 * The default purchase service rejects every purchase at once by reporting success as false.
	 * Its restore only prints and never calls the listener.
	 */
	public static PurchaseService getPurchaseService() {
		if (purchaseService == null) {
			purchaseService = new PurchaseService() {
				@Override
				public void requestPurchase(String productID, ResponseListener responseListener) {
					responseListener.onPurchaseResponse(productID, false);
				}
				@Override
				public void restorePurchases(ResponseListener responseListener) {
					System.out.println("Called restorePurchases!");
				}
			};
		}
		return purchaseService;
	}
}
