package com.me.classic2;

public class Ads {
    private static boolean adsFree() {
        return ConfigManager.getInstance().getPrefs().getBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), false);
    }

    public static void setBannerVisibility(boolean visible) {
        Services.getAdService().setAdsEnabled(visible);
    }

    public static void showInterstial(Runnable onClosed) {
        if (!adsFree()) {
            Services.getAdService().showInterstitial();
        }
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
