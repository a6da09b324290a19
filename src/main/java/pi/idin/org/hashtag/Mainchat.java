/*
 * Shows the user's chat list. onCreate posts the stored user id and the shared hash value to the
 * getmainchats endpoint, turns the JSON array reply into mainchat rows and shows them in a
 * RecyclerView, then hides the covering blackdesk layout. Chats whose chatblocked flag isn't "0"
 * are dropped. A button opens the user list to start a new chat, and onDestroy cancels the request
 * if it is still pending.
 */
package pi.idin.org.hashtag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pi.idin.org.hashtag.adapter.MainchatAdapter;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.mainchat;

public class Mainchat extends AppCompatActivity {


    protected View mView;
    RecyclerView lv;
    ArrayList<mainchat> allist = new ArrayList<mainchat>();
    MainchatAdapter adapter;
    /**
     * Kept as a field so onDestroy can cancel its requests.
     */
    AsyncHttpClient as;
    /**
     * ID is replaced in onCreate with the stored user id ("NULL" if none) and is compared with
     * each chat's oneid.
     */
    String ID = "0", Reciever = "45";
    FragmentActivity myContext;
    FragmentManager fragManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatrooms);
        // Final so the response callback can fill the list and hide the overlay.
        final RecyclerView recList = findViewById(R.id.chatroomlist);
        final RelativeLayout blackdesk = findViewById(R.id.blackdesk);

        recList.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        SharedPreferences prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
         ID = prefs.getString("userID","NULL");
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);

        as = new AsyncHttpClient();
        SyncHttpClient clienta = new SyncHttpClient();
        RequestParams rpm = new RequestParams();
        rpm.put("hash", billingstatic.hsh);
        rpm.put("userid", ID);
        // loopj posts handler callbacks to the looper of the calling thread, here the main thread,
        // so the callback updates views directly.
        as.post(this, getString(R.string.baseURl)
                + "hashtagajax/getmainchats", rpm, new TextHttpResponseHandler() {


            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                JSONArray jsonArray = null;
                try {
                    // A reply that isn't a JSON array is logged and leaves the screen unchanged.
                    jsonArray = new JSONArray(s);

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    // Each response rebuilds the list from scratch.
                    allist.clear();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject oneObject = jsonArray.getJSONObject(j);
                        // Example: with ID "7", a row with oneid "7" and twoid "9" shows user 9's
                        // name, id, image and role; with oneid "9" it shows the "one" fields
                        // instead.
                        if (oneObject.getString("chatblocked").equals("0")) {
                            // Show the other participant of the chat
                            if (ID.equals(oneObject.getString("oneid")))

                                allist.add(new mainchat(oneObject.getString("twoname"), oneObject.getString("twoid"),
                                        oneObject.getString("message"), oneObject.getString("clock"), oneObject.getString("profimage2"), oneObject.getString("urole2"),
                                        oneObject.getString("chatblocked")));
                            else
                                allist.add(new mainchat(oneObject.getString("onename"), oneObject.getString("oneid"),
                                        oneObject.getString("message"), oneObject.getString("clock"), oneObject.getString("profimage"), oneObject.getString("urole1"),
                                        oneObject.getString("chatblocked")));
                        }
                    }
                    // The adapter is built only after the whole array has parsed; a missing key
                    // ends in the empty catch below, so no adapter is set and blackdesk stays
                    // visible.
                    adapter = new MainchatAdapter(Mainchat.this, allist, Mainchat.this);
                    recList.setAdapter(adapter);
                    recList.setLayoutManager(llm);
                    blackdesk.setVisibility(View.GONE);
                } catch (JSONException e) {

                }
            }
        });
        Button newhat = findViewById(R.id.newchat);
        // A new chat starts from a user's profile, reached through the user list.
        newhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Mainchat.this, UsersActivity.class));
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests, interrupting running ones, so no callback touches this
        // screen's views once it is gone. A screen that only stopped still gets its list.
        as.cancelAllRequests(true);
    }

}
