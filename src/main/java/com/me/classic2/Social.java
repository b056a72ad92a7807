/*
 * Forwards like-button and share calls to a settable Service. If none is set, getService creates a
 * Mock whose methods do nothing.
 */
package com.me.classic2;

public class Social {
	private static Service sService;
	
	private static Service getService() {
		if (sService == null) {
			sService = new Mock();
		}
		
		return sService;
	}
	
	/**
	 * Replaces the current service, so all later calls go to the new one.
	 */
	public static void setService(Service service) {
		sService = service;
	}
	
	public static void setLikeButtonVisible(boolean visible) {
		getService().setLikeButtonVisible(visible);
	}
	
	public static void share() {
		getService().share();
	}
	
	public interface Service {
		void setLikeButtonVisible(boolean visible);
		void share();
	}
	
	private static class Mock implements Service {
		@Override
		public void setLikeButtonVisible(boolean visible) {
		}

		@Override
		public void share() {
		}
	}
}
