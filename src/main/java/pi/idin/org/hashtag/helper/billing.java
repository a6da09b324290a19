/*
 * Holds process-wide in-app billing state in static fields: the shared IabHelper, the owned SKUs
 * and Purchase objects, and the listeners handed to IabHelper calls. When an inventory query
 * succeeds, mGotInventoryListener appends every owned purchase to both lists; the consume listener
 * takes no action in either case.
 */
package pi.idin.org.hashtag.helper;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class billing {

    protected static final String TAG = "innapp";
    static final String SKU_PREMIUM = "دانلود آهنگ عاشقونه";
    public static int RC_REQUEST = 129;
    /**
     * Neither list is ever cleared, so each successful inventory query appends every owned
     * purchase again and the same SKU can appear more than once.
     */
    public static volatile ArrayList<String> PurchasedItems = new ArrayList<String>();
    public static volatile ArrayList<Purchase> pucrhaseitem = new ArrayList<Purchase>();
    public boolean mIsPremium = false;
    public static IabHelper mHelper = null;
    public static volatile boolean IsTabSetup = false;
    public static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                // On failure the lists keep whatever earlier queries added.
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Record every owned purchase and its SKU
            Collection<Purchase> ok = inventory.mPurchaseMap.values();

            // PurchasedItems and pucrhaseitem are appended in step, so the same index refers to
            // the same purchase in both, as long as nothing else changes one list alone.
            for(Purchase item :ok)
            {
                String s = item.getSku();
                PurchasedItems.add(s);
                pucrhaseitem.add(item);

            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    /*~~~~~~~~~~~~~ Consum Item ~~~~~~~~~~~~~*/
    public static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {

            }
        }
    };
}
