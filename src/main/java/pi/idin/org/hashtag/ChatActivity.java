/*
 * Loads the whole conversation between the signed-in user and the user named by the "ID" extra
 * into a RecyclerView, sends new messages and deletes selected ones. Each of these is a POST to a
 * hashtagajax endpoint under the baseURl string, carrying billingstatic.hsh. After a successful
 * send the full list is fetched again, while a successful delete removes the row locally.
 * Selection state lives in public static fields, and the static bottomview lets showbottomview be
 * called without an activity reference. Blocking is handed to Server, which is also asked to check
 * the block state when the screen opens.
 */
package pi.idin.org.hashtag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pi.idin.org.hashtag.adapter.ChatAdapter;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.chats;
import pi.idin.org.hashtag.helper.DialogShow;
import pi.idin.org.hashtag.helper.Server;

/**
 * The conversation with the user given by the "ID" extra. A long press on one's own message (see
 * ChatAdapter) selects it and shows the bottom view, which deletes it or cancels.
 */
public class ChatActivity extends AppCompatActivity {
    /**
     * These hold the server id of the selected message and its index in the list; the delete
     * button sends both. The index starts at -1 before any selection.
     */
    public static String chatselected = "";
    public static int chatselectedposition = -1;
    /**
     * Static so showbottomview can reach it; it holds the view of the most recently created screen.
     */
    public static RelativeLayout bottomview;

    /**
     * ID is the other party and stays empty when the intent has no extras; myid falls back to the
     * text "NULL" when no user is stored.
     */
    private String ID = "", myid;
    private SharedPreferences prefs;
    private RecyclerView rv;
    private LinearLayoutManager llm;
    private ArrayList<chats> list = new ArrayList<>();
    private ChatAdapter adapter;
    private EditText messagetext;
    private ImageView sendbutton, blockbutton;
    private SpinKitView spk;
    private AsyncHttpClient as = new AsyncHttpClient();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ID = extras.getString("ID");
        }
        prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        myid = prefs.getString("userID", "NULL");
        // myid must be read before init, because the adapter built there receives it.
        init();
        Server sv = new Server(this, this);
        sv.checkchatblockedall(myid);
        getchats();
    }

    private void init() {
        rv = (RecyclerView) findViewById(R.id.chatlist);
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        adapter = new ChatAdapter(this, list, myid);
        rv.setAdapter(adapter);
        messagetext = (EditText) findViewById(R.id.message_text);
        sendbutton = (ImageView) findViewById(R.id.sendmessage_button);
        blockbutton = (ImageView) findViewById(R.id.block_button);
        spk = (SpinKitView) findViewById(R.id.spin_kit);
        bottomview = (RelativeLayout) findViewById(R.id.bottomview);
        TextView deletebtn = (TextView) findViewById(R.id.delete_message);
        TextView cancelbtn = (TextView) findViewById(R.id.cancel_select);
        // The spinner is only needed during a block request and the bottom view only while a
        // message is selected, so both start hidden.
        spk.setVisibility(View.GONE);
        bottomview.setVisibility(View.GONE);

        sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing; text made only of spaces still counts as a
                // message.
                if (!messagetext.getText().toString().equals("")) {
                    sendmessage(messagetext.getText().toString());
                }
            }
        });
        blockbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block button is swapped for the spinner before the request, and both views
                // are handed to the server call.
                spk.setVisibility(View.VISIBLE);
                blockbutton.setVisibility(View.GONE);
                Server sv = new Server(ChatActivity.this, ChatActivity.this);
                sv.blockuserhat(prefs, ID, spk, blockbutton);
            }
        });
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletemessage(chatselected, chatselectedposition);
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only hides the bar and rebinds every row; chatselected and
                // chatselectedposition keep their values.
                bottomview.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the view of whichever ChatActivity ran init last, so such a screen must have been
     * created first.
     */
    public static void showbottomview() {
        bottomview.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the list with the server's array, each object giving message, sender, receiver,
     * clock, file name and id, then scrolls to the last entry. A failed request changes nothing. A
     * missing key throws JSONException midway, leaving the list cleared or partly filled without
     * notifying the adapter.
     */
    private void getchats() {
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", myid);
        rp.put("target", ID);
        as.post(this, getString(R.string.baseURl) + "hashtagajax/getchats", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONArray jsonArray = new JSONArray(responseString);
                    list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        list.add(new chats(oneObject.getString("message"), oneObject.getString("sender"), oneObject.getString("reciever"),
                                oneObject.getString("clock"), oneObject.getString("filename"), oneObject.getString("id")));
                    }
                    adapter.notifyDataSetChanged();
                    rv.scrollToPosition(list.size() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendmessage(String message) {
        // Hidden while the request runs so the same text cannot be sent twice, and shown again on
        // both failure and success.
        sendbutton.setVisibility(View.INVISIBLE);
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("sender", myid);
        rp.put("reciever", ID);
        rp.put("message", message);
        as.post(this, getString(R.string.baseURl) + "hashtagajax/sendmessage", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendbutton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                sendbutton.setVisibility(View.VISIBLE);
                // The reply is matched by substring. One containing "true" clears the field and
                // reloads the conversation, one containing "block" tells the user they were
                // blocked, and anything else is ignored.
                if (responseString.contains("true")) {
                    messagetext.setText("");
                    getchats();
                } else if (responseString.contains("block")) {
                    new DialogShow().show(ChatActivity.this, "مسدود", "این کاربر شما را مسدود کرده است و پیام ارسال نشد", R.drawable.checked);
                }
            }
        });
    }

    /**
     * The position is captured when the request starts and used when the reply arrives, so the row
     * is removed by index without refetching.
     */
    private void deletemessage(String id, final int position) {
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("id", id);
        rp.put("userid", myid);
        as.post(this, getString(R.string.baseURl) + "hashtagajax/deletemessage", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString.contains("true")) {
                    list.remove(position);
                    bottomview.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
