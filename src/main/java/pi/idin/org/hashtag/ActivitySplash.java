/*
 * Starts in-app billing setup in the background and sets the alarm of BakcgroundBroadcast. It then
 * opens the sign-in screen or the main screen, depending on whether a user ID is stored. Finally
 * it closes itself, so Back does not return here.
 */
package pi.idin.org.hashtag;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.helper.A;
import pi.idin.org.hashtag.helper.BakcgroundBroadcast;
import pi.idin.org.hashtag.helper.billing;

import util.IabHelper;
import util.IabResult;

/**
 * The start: sets up billing and the background alarm, then opens the sign-in screen, or the main
 * screen when a user is stored.
 */
public class ActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The billing helper is kept in billing.mHelper and also handed to billingstatic, so other
        // screens reach the same instance after this activity finishes.
        billing.mHelper = new IabHelper(this, new A().getSharedPrefrence());
        billingstatic.setiab(billing.mHelper);
        billing.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // The inventory is queried and IsTabSetup set only when setup succeeds; on failure
                // both stay as they were.
                if (result.isSuccess()) {
                    billing.IsTabSetup = true;
                    billing.mHelper.queryInventoryAsync(billing.mGotInventoryListener);
                }
            }
        });
        new BakcgroundBroadcast().setAlarm(this);

        // The screen choice does not wait for billing setup to finish; a missing userID key means
        // nobody is signed in.
        SharedPreferences prefs = getSharedPreferences("pi.idin.org.hashtag", MODE_PRIVATE);
        if (prefs.getString("userID", null) == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
