/*
 * Replaces the purchase flow so that each launch calls the listener at once, on the caller's
 * thread, with an OK result and a new in-app purchase of the asked SKU; request code 7 gives
 * order-7 and token-7.
 */
package pi.idin.org.hashtag;

import android.app.Activity;
import android.content.Context;

import util.IabHelper;
import util.IabResult;
import util.Purchase;

/** Test only: a billing helper whose purchases come back paid. */
class PaidIabHelper extends IabHelper {
    PaidIabHelper(Context ctx) {
        super(ctx, "");
    }

    @Override
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "paid"),
                new Purchase("inapp", sku, "order-" + requestCode, "token-" + requestCode, System.currentTimeMillis()));
    }
}
