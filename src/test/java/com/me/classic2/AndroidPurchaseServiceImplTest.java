/*
 * Runs AndroidPurchaseServiceImpl under Robolectric against a real test activity. Buying before
 * setup has run fails. Once the main looper has run setup, a FREE_ADS purchase is cancelled until
 * the store helper marks the item owned, and succeeds after that. An inventory query reports
 * FREE_ADS as not owned.
 */
package com.me.classic2;

import android.app.Activity;
import android.os.Looper;

import com.me.classic2.PurchaseService.PurchaseItems;
import com.me.classic2.PurchaseService.PurchaseRespond;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidPurchaseServiceImplTest {
    private AndroidPurchaseServiceImpl mService;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mService = new AndroidPurchaseServiceImpl(activity);
    }

    private String buy() {
        // The callbacks write into a one-element array, and buy returns it right after buyItem, so
        // a callback that has not run by then gives null.
        final String[] outcome = new String[1];
        mService.buyItem(PurchaseItems.FREE_ADS, new PurchaseService.onPurchaseFinished() {
            public void onSuccess(PurchaseRespond r) { outcome[0] = "success " + r.getRespondeCode(); }
            public void onFailed(PurchaseRespond r) { outcome[0] = "failed " + r.getMessage(); }
            public void onUserCanceled(PurchaseRespond r) { outcome[0] = "canceled " + r.getRespondeCode(); }
        });
        return outcome[0];
    }

    @Test
    public void buyBeforeSetupHasFinishedFails() {
        // The main looper has not been idled here, so setup has not finished.
        assertEquals("failed " + PurchaseService.PURCHASE_SERVICE_NOT_INITIALIZED, buy());
    }

    @Test
    public void purchaseEndsUnpaidUntilTheStoreReportsIt() {
        // Runs the tasks posted to the main looper, the service's setup among them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("canceled -1005", buy());
        mService.getIabHelper().setOwned(PurchaseItems.FREE_ADS.getItemId());
        assertEquals("success 0", buy());
    }

    @Test
    public void queryReportsTheItemsNotOwned() {
        shadowOf(Looper.getMainLooper()).idle();
        final Map<PurchaseItems, Boolean>[] owned = new Map[1];
        mService.QueryItems(Collections.singletonList(PurchaseItems.FREE_ADS), new PurchaseService.onInventoryQueryFinished() {
            public void hasPurchase(Map<PurchaseItems, Boolean> hasBuyMap) { owned[0] = hasBuyMap; }
            public void onFailed(String message) { fail(message); }
        });
        assertEquals(Collections.singletonMap(PurchaseItems.FREE_ADS, false), owned[0]);
    }
}
