/*
 * Shows the user's current premium plan and sells three in-app products, "golden", "silver" and
 * "bronze", through the shared IabHelper held in billing. On creation it asks the server for the
 * active plan and fills the current TextView from the JSON reply, then consumes every purchase
 * listed in billing.pucrhaseitem. Each tile starts a purchase flow, and the Play result comes back
 * through onActivityResult to the helper, which calls that tile's listener. On success the
 * listener refreshes inventory, logs the transaction with sendtransaction, records the plan with
 * setpremium and shows a confirmation dialog. Each server request carries billingstatic.hsh and
 * the stored user id.
 */
package pi.idin.org.hashtag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.helper.DialogShow;
import pi.idin.org.hashtag.helper.Server;
import pi.idin.org.hashtag.helper.billing;

import util.IabHelper;
import util.IabResult;
import util.Purchase;

public class ActivityGoldenAcount extends AppCompatActivity {

    SharedPreferences prefs;
    String myid = "";
    RelativeLayout gold, silver, bronze;
    DialogShow dsh;
    TextView current;
    /**
     * Hold the latest reply parsed by checkcurrentpremium; each array element replaces jsonObject
     * in turn.
     */
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    /**
     * Plan label built in checkcurrentpremium; it keeps its earlier value when an element's type
     * contains none of the digits 1, 2 or 3.
     */
    String acounttype = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldacount);
        prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);

        // The id is sent with every request below; when no id was ever stored, the literal "NULL"
        // is sent instead.
        myid = prefs.getString("userID", "NULL");
        // The reply arrives later through the async handler, by which time onCreate has looked up
        // current, so the handler can write to it even though the lookup comes after this call.
        checkcurrentpremium(myid);

        // The Server instance is not kept; only its construction happens here.
        new Server(getApplicationContext(),this);
        dsh = new DialogShow();
        gold = (RelativeLayout) findViewById(R.id.gold);
        silver = (RelativeLayout) findViewById(R.id.silver);
        bronze = (RelativeLayout) findViewById(R.id.bronze);
        current = (TextView) findViewById(R.id.current);
        // Consuming each recorded purchase lets the same product be bought again through
        // launchPurchaseFlow; results go to the shared billing.mConsumeFinishedListener.
        for(int i=0;i<billing.pucrhaseitem.size();i++){
            billing.mHelper.consumeAsync(billing.pucrhaseitem.get(i), billing.mConsumeFinishedListener);
        }

        gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flagEndAsync clears IabHelper's in-progress flag, so a purchase flow left
                // unfinished by an earlier attempt does not block this one.
                if (billing.mHelper != null) billing.mHelper.flagEndAsync();
                // The request code is pre-incremented on the shared counter, so each launch gets a
                // new code that handleActivityResult in onActivityResult matches back to this
                // listener.
                if (billing.mHelper != null)
                    billing.mHelper.launchPurchaseFlow(ActivityGoldenAcount.this, "golden", ++billing.RC_REQUEST,
                            new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                    Log.d("asd","asd");
                                    if (result.isSuccess()) {
                                        // Inventory is re-queried right after the purchase so the
                                        // shared billing state sees the new item; the listener
                                        // then logs the order and sets the plan without waiting
                                        // for that query.
                                        billing.mHelper.queryInventoryAsync(billing.mGotInventoryListener);
                                        //get transaction info
                                        Long type = info.getPurchaseTime();
                                        String orderid = info.getOrderId();
                                        String token = info.getToken();
                                        String sku = info.getSku();
                                        String t = info.getItemType();
                                        //send transaction to server to log
                                        sendtransaction(String.valueOf(type), t, orderid, token,sku ,myid);
                                        // The purchased SKU name ("golden" here) is what the
                                        // server receives as the plan type.
                                        setpremium(sku,myid);
                                        // Confirmation text names 5 special posts per day for the
                                        // golden plan; silver and bronze use 3 and 1.
                                        dsh.show(ActivityGoldenAcount.this,"خرید موفقیت آمیز","پرداخت شما انجام شد و می توانید روزانه  5 پست ویژه ارسال کنید",R.drawable.checked);

                                    }
                                }
                            });
            }
        });

        // Same flow as the gold tile, with SKU "silver" and a message naming 3 daily posts.
        silver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billing.mHelper != null) billing.mHelper.flagEndAsync();
                if (billing.mHelper != null)
                    billing.mHelper.launchPurchaseFlow(ActivityGoldenAcount.this, "silver", ++billing.RC_REQUEST,
                            new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                    Log.d("asd","asd");
                                    if (result.isSuccess()) {
                                        billing.mHelper.queryInventoryAsync(billing.mGotInventoryListener);
                                        //get transaction info
                                        Long type = info.getPurchaseTime();
                                        String orderid = info.getOrderId();
                                        String token = info.getToken();
                                        String sku = info.getSku();
                                        String t = info.getItemType();
                                        //send transaction to server to log
                                        sendtransaction(String.valueOf(type), t, orderid, token,sku,myid);
                                        setpremium(sku,myid);
                                        dsh.show(ActivityGoldenAcount.this,"خرید موفقیت آمیز","پرداخت شما انجام شد و می توانید روزانه  3 پست ویژه ارسال کنید",R.drawable.checked);

                                    }
                                }
                            });
            }
        });

        // Same flow as the gold tile, with SKU "bronze" and a message naming 1 daily post.
        bronze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billing.mHelper != null) billing.mHelper.flagEndAsync();
                if (billing.mHelper != null)
                    billing.mHelper.launchPurchaseFlow(ActivityGoldenAcount.this, "bronze", ++billing.RC_REQUEST,
                            new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                    Log.d("asd","asd");
                                    if (result.isSuccess()) {
                                        billing.mHelper.queryInventoryAsync(billing.mGotInventoryListener);
                                        //get transaction info
                                        Long type = info.getPurchaseTime();
                                        String orderid = info.getOrderId();
                                        String token = info.getToken();
                                        String sku = info.getSku();
                                        String t = info.getItemType();
                                        //send transaction to server to log
                                         sendtransaction(String.valueOf(type), t, orderid, token,sku ,myid);
                                         setpremium(sku,myid);
                                        dsh.show(ActivityGoldenAcount.this,"خرید موفقیت آمیز","پرداخت شما انجام شد و می توانید روزانه  1 پست ویژه ارسال کنید",R.drawable.checked);
                                    }
                                }
                            });
            }
        });
    }

    /**
     * Purchase flows started above return here; the helper claims results whose request code
     * matches its pending flow and then calls that flow's listener, and any other result goes to
     * the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billing.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("onactivityResult", "onActivityResult handled by IABUtil.");
        }

    }

    /**
     * Posts one purchase record to the inserttrans endpoint; date is the purchase time from
     * Purchase converted to a decimal string, and type is the item type.
     */
    public void sendtransaction(String date, String type, String orderid, String token,String sku ,String userid) {
        AsyncHttpClient as = new AsyncHttpClient();
        SyncHttpClient client = new SyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        rp.put("date", date);
        rp.put("type", type);
        rp.put("orderid", orderid);
        rp.put("token", token);
        rp.put("sku", sku);

        // Endpoint paths are appended directly, so the baseURl resource must end with a slash for
        // the URLs to be formed correctly.
        String url = getString(R.string.baseURl);

        as.post(getApplicationContext(), url + "hashtagajax/inserttrans", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply containing "true" is checked for, but nothing is done in either branch,
                // so the caller gets no success or failure signal.
                if (responseString.contains("true")) {

                }
            }
        });
    }


    /**
     * Records the bought plan on the server for userid; type carries the SKU name, and the reply
     * is ignored.
     */
    public void setpremium(String type, String userid) {
        AsyncHttpClient as = new AsyncHttpClient();
        SyncHttpClient client = new SyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        rp.put("type", type);

        String url = getString(R.string.baseURl);

        as.post(getApplicationContext(), url + "hashtagajax/setpremium", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        });
    }


    public void checkpremium(String type, String userid) {

    }


    /**
     * Fetches the user's active plan and writes it into current; the reply is expected to be a
     * JSON array of objects with "type" and "remaintime" fields.
     */
    public void checkcurrentpremium(String userid) {
        AsyncHttpClient as = new AsyncHttpClient();
        SyncHttpClient client = new SyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        String url = getString(R.string.baseURl);
        as.post(getApplicationContext(), url + "hashtagajax/checkcurrentpremium", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }



            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Non-JSON replies throw here and fall to the catch block, leaving current
                    // with its layout text.
                    jsonArray = new JSONArray(responseString);
                    // With several elements, each one rewrites current, so the last element's plan
                    // is the one shown.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Remaining time is whole days by integer division: remaintime 200000
                            // gives 200000 / 3600 = 55 hours, then 55 / 24 = 2 days.
                            jsonObject = jsonArray.getJSONObject(i);
                            // The three checks are not exclusive and the later ones win: type "3"
                            // gives the 5-post label, while "12" matches both 1 and 2 and ends
                            // with the 3-post label.
                            if(jsonObject.getString("type").contains("1")){
                                acounttype = "یک ماهه روزی 1 پست";
                            }
                            if(jsonObject.getString("type").contains("2")){
                                acounttype = "یک ماهه روزی 3 پست";
                            }
                            if(jsonObject.getString("type").contains("3")){
                                acounttype = "یک ماهه روزی 5 پست";
                            }

                            // remaintime is in seconds; shown as whole days
                            current.setText("اکانت فعلی شما: "+acounttype+"\nزمان باقیمانده:"+((Integer.valueOf(jsonObject.getString("remaintime")) / 3600) / 24) +"روز ");
                        }
                    } else {
                        // An empty array means no active plan, so the ordinary-account text is
                        // shown.
                        current.setText("اکانت فعلی شما: اکانت معمولی");

                    }


                } catch (JSONException e) {
                    // Parse failures are only printed; the screen keeps whatever text it had.
                    e.printStackTrace();
                }

            }
        });
    }

}
