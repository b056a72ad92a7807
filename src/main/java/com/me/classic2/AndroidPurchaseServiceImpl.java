/*
 * Lets the game buy items and look up prices and ownership through an in-app billing helper,
 * reporting each outcome to the game's listener callbacks. The constructor starts an asynchronous
 * setup, and the setup callback sets the isIABInitiallized flag. buyItem and QueryItems check that
 * flag first, then build a helper listener that turns helper results into the game's callbacks.
 * The actual helper call is posted to the activity's UI thread and is refused when another helper
 * operation is still running. As a libGDX LifecycleListener, dispose releases the helper and sets
 * it to null.
 */
package com.me.classic2;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.LifecycleListener;
import com.me.bubbles.inappbilling.util.IabHelper;
import com.me.bubbles.inappbilling.util.IabHelper.OnIabPurchaseFinishedListener;
import com.me.bubbles.inappbilling.util.IabHelper.QueryInventoryFinishedListener;
import com.me.bubbles.inappbilling.util.IabResult;
import com.me.bubbles.inappbilling.util.Inventory;
import com.me.bubbles.inappbilling.util.Purchase;
import com.me.classic2.PurchaseService.PurchaseItems;
import com.me.classic2.PurchaseService.PurchaseRespond;
import com.me.classic2.PurchaseService.Service;
import com.me.classic2.PurchaseService.onInventoryQueryFinished;
import com.me.classic2.PurchaseService.onPurchaseFinished;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AndroidPurchaseServiceImpl implements Service,LifecycleListener {

    public static final String TAG = "PurchaseServiceImpl";
    private Activity activity;
    private IabHelper mHelper; 
    /**
     * Stays false until setup reports success, so buy and query calls made before setup finishes
     * fail at once instead of reaching the helper.
     */
    private boolean isIABInitiallized;
    
    public AndroidPurchaseServiceImpl(final Activity activity) {
        this.activity = activity;
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper= new IabHelper(activity, base64EncodedPublicKey);

        // Setup is asynchronous, so the constructor returns before the flag is known.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    isIABInitiallized = false;
                    return;
                }
                // dispose may already have cleared the helper when setup completes, so that case
                // also counts as not initialized.
                if (mHelper == null) {
                    isIABInitiallized = false;
                    return;
                }
                isIABInitiallized = true;
            }
        });

    }
    /**
     * Returns null after dispose.
     */
    public IabHelper getIabHelper() {
        return mHelper;
    }

    @Override
    public void buyItem(final PurchaseItems item, final onPurchaseFinished listener) {
        // The null check means buyItem, when called after dispose, reports failure to the listener
        // instead of throwing.
        if(!isIABInitiallized || mHelper == null) {
            listener.onFailed(new PurchaseRespond(-696696696, "PURCHASE_SERVICE_NOT_INITIALIZED"));
            return;
        }

        // A failure with response -1005 goes to onUserCanceled and any other failure goes to
        // onFailed. A success calls onSuccess only when the purchased SKU equals the item's id;
        // otherwise no callback fires at all.
        final OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                PurchaseRespond respond = new PurchaseRespond(result.getResponse(), result.getMessage());
                if (result.isFailure()) {
                    if(result.getResponse() == -1005) 
                        listener.onUserCanceled(respond);
                    else
                        listener.onFailed(respond);
                } else if (purchase.getSku().equals(item.getItemId())) {
                    listener.onSuccess(respond);
                }

            }
        };
        // The busy check and the launch both run on the UI thread, so the listener may be called
        // after buyItem returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!mHelper.getAsyncInProgress() ) {
                    // A fresh random UUID is passed as the payload string for each purchase.
                    mHelper.launchPurchaseFlow(activity, item.getItemId(), 10001, mPurchaseFinishedListener, UUID.randomUUID().toString());
                }
                else{
                    // While another helper operation is running, the purchase is refused through
                    // onFailed and the user is shown a toast asking them to retry.
                    listener.onFailed(new PurchaseRespond(-1011, "AsyncInProgress"));
                    Toast.makeText(activity, "Loading, Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                }
            }
        }); 
    }

    @Override
    public void QueryItems(final List<PurchaseItems> items, final onInventoryQueryFinished inventoryQueryFinishedListener) {
        // Only the flag is checked here; unlike buyItem, mHelper is not tested for null.
        if(!isIABInitiallized) {
            inventoryQueryFinishedListener.onFailed("PURCHASE_SERVICE_NOT_INITIALIZED");
            return;
        }
        final QueryInventoryFinishedListener mQueryFinishedListener = new QueryInventoryFinishedListener() {

            public void onQueryInventoryFinished(IabResult result,
                    Inventory inventory) {
                if (result.isFailure()) {
                    inventoryQueryFinishedListener.onFailed(result.getMessage());
                } else {
                    // Only items whose SKU details came back get a price, so an item with missing
                    // details is absent from the map rather than mapped to null.
                    Map<PurchaseItems, String> itemToPriceMap = new HashMap<PurchaseItems, String>();
                    for(PurchaseItems item:items) {
                        if(inventory.getSkuDetails(item.getItemId())!=null)
                            itemToPriceMap.put(item, inventory.getSkuDetails(item.getItemId()).getPrice());
                    }

                    // On success both callbacks fire, prices first and ownership second.
                    inventoryQueryFinishedListener.onInventoryDetails(itemToPriceMap);

                    // Every requested item gets an entry, and the value is false when the item is
                    // not owned.
                    Map<PurchaseItems, Boolean> itemToPurchaseMap = new HashMap<PurchaseItems, Boolean>();
                    for(PurchaseItems item:items) {
                        itemToPurchaseMap.put(item, inventory.hasPurchase(item.getItemId()));
                    }
                    inventoryQueryFinishedListener.hasPurchase(itemToPurchaseMap);
                }

            }
        };


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> skus = new ArrayList<String>();
                for(PurchaseItems item:items) {
                    skus.add(item.getItemId());
                }
                if (!mHelper.getAsyncInProgress()) {
                    // Passing true asks for SKU details, which the price map depends on, in
                    // addition to purchases.
                    mHelper.queryInventoryAsync(true, skus, mQueryFinishedListener);
                }else {
                    inventoryQueryFinishedListener.onFailed("AsyncInProgress");
                }
            }
        });

    }
    @Override
    public void pause() {
    }
    @Override
    public void resume() {
    }
    @Override
    public void dispose() {
        // After this runs, buyItem reports not initialized; pause and resume do nothing.
        if (mHelper != null) 
            mHelper.dispose();

        mHelper = null;
    }
    
}
