/*
 * Checks that Ads passes interstitials and banner visibility to a mocked AdService while the
 * FREE_ADS preference is false, and sends no further interstitial once it is true.
 */
package com.me.classic2;

import com.me.HeadlessGdx;
import org.junit.Before;
import org.junit.Test;

import static org.mockito.Mockito.*;

public class AdsTest {
    private final Services.AdService adService = mock(Services.AdService.class);

    @Before
    public void setUp() {
        HeadlessGdx.init();
        Services.setAdService(adService);
    }

    @Test
    public void interstitialsAndBannerGoToTheAdServiceUntilAdsFreeIsOwned() {
        ConfigManager.getInstance().getPrefs().putBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), false);
        Ads.showInterstial(null);
        Ads.setBannerVisibility(false);
        verify(adService).showInterstitial();
        verify(adService).setAdsEnabled(false);

        ConfigManager.getInstance().getPrefs().putBoolean(PurchaseService.PurchaseItems.FREE_ADS.getItemId(), true);
        Ads.showInterstial(null);
        // times(1) counts the call made before FREE_ADS was set, so a second call would fail this
        // check.
        verify(adService, times(1)).showInterstitial();
    }
}
