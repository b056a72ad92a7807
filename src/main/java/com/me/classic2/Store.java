/*
 * Routes purchase requests through a swappable static Service. It falls back to a Mockup that
 * reports success at once when no service has been set.
 */
package com.me.classic2;

public class Store {
	private static Service sService;
	
	public interface ResponseListener {
		void onPurchaseResponse(boolean success);
	}
	
	public interface Service {
		void requestPurchase(String productId, ResponseListener listener);
	}
	
	private static class Mockup implements Service {
		@Override
		public void requestPurchase(String productId, ResponseListener listener) {
			listener.onPurchaseResponse(true);
		}		
	}
	
	/**
	 * Built lazily, so if setService is never called, every purchase succeeds. Passing null to
	 * setService brings the Mockup back on the next request.
	 */
	private static Service getService() {
		if (sService == null) {
			sService = new Mockup();
		}
		return sService;
	}
	
	public static void setService(Service newService) {
		sService = newService;
	}
	
	public static void requestPurchase(String productId, ResponseListener listener) {
		getService().requestPurchase(productId, listener);
	}
}
