/*
 * Shows one post together with its comments. onCreate reads the post id from the intent.
 * initheader sends that id and the stored user id to getpost and fills the header views from the
 * reply. Only after that succeeds does it call initlist, which asks Server to load the comments
 * into a RecyclerView. The like button changes the shown state at once, calls likepost or
 * dislikepost, and undoes the change if the call fails. The send button posts a new comment
 * through Server, or a reply when the static repid holds a comment id. A failed or unreadable
 * getpost reply closes the activity.
 */
package pi.idin.org.hashtag;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.like.LikeButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pi.idin.org.hashtag.adapter.comments_list_adapter;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.comments;
import pi.idin.org.hashtag.data.posts;
import pi.idin.org.hashtag.helper.Server;

public class CommentsActivity extends AppCompatActivity {

        /**
         * Filled by the getpost parse in initheader: the parsed reply array and the element
         * currently being read.
         */
        private JSONArray jsonArray;
        private  JSONObject jsonObject;
    /**
     * Public and static, so code outside this activity can set them. A non-empty repid turns the
     * next send into a reply to that comment, and being static it outlives a single activity
     * instance.
     */
    public  static String repid="",repname="";
    private comments_list_adapter adapter;
    private ArrayList<comments> list;
    private RecyclerView rv;
    private LinearLayoutManager llm;
    private SpinKitView spk;
    private LinearLayout maincontent;
    private RelativeLayout blackdesk;
    /**
     * Post id from the intent extras; stays null when no extras were passed and is sent on as is.
     */
    private String postid;
    RelativeLayout hmlelist1;

    CircleImageView profile_image;
    TextView username;
    TextView location;
    TextView post_content;
    TextView likescount;
    TextView commentscount;
    RelativeLayout nodata;
    int position;
    private String userid;
    SharedPreferences prefs;
    LikeButton likebutton;
    private ImageView sendmeessage_button;
    private EditText ccomment_text_edit;
    private RelativeLayout bottom_send_comment;
    /**
     * True when the logged-in user sent the shown post; it is set before initlist runs, so the
     * adapter is built with the right value.
     */
    private boolean ismypost=false;
    /**
     * Last post parsed from the getpost reply; the like listener reads and changes its like state
     * and count.
     */
    private posts curr;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        this.setTitle("نظرات");
                Bundle extras = getIntent().getExtras();
        if(extras != null){
            postid =extras.getString("postid");
        }
        prefs = getSharedPreferences("pi.idin.org.hashtag", MODE_PRIVATE);
        // Cleared on every creation because the static field may still hold a reply target left by
        // an earlier screen.
        repid = "";
        // initcomponents must run first, because initheader reads userid and sets listeners on the
        // views it looks up.
        initcomponents();
        initheader();
    }

    private void initcomponents() {
        profile_image=(CircleImageView) findViewById(R.id.profile_image);
        username =(TextView)findViewById(R.id.user_name);
        location =(TextView) findViewById(R.id.user_location);
        post_content =(TextView)findViewById(R.id.post_content_text);
        likescount =(TextView)findViewById(R.id.likes_count);
        commentscount =(TextView)findViewById(R.id.comment_counts);
        // Falls back to the text "NULL" when no user id was saved, and that text is then sent to
        // the server as the user id.
        userid =prefs.getString("userID","NULL");
        likebutton=(LikeButton)findViewById(R.id.like_button);
        blackdesk=(RelativeLayout)findViewById(R.id.blackdesk);
        maincontent=(LinearLayout)findViewById(R.id.mycontent);
        // The blackdesk cover stays up and the content stays hidden until the post header has
        // loaded.
        blackdesk.setVisibility(View.VISIBLE);
        maincontent.setVisibility(View.INVISIBLE);
        sendmeessage_button=(ImageView)findViewById(R.id.sendmessage_button);
        spk=(SpinKitView)findViewById(R.id.spin_kitsendcomment);
        ccomment_text_edit=(EditText)findViewById(R.id.comment_text_edit);
        bottom_send_comment=(RelativeLayout) findViewById(R.id.bottom_send_comment);
        sendmeessage_button.setVisibility(View.VISIBLE);
        nodata =(RelativeLayout)findViewById(R.id.nodata_container);

        // The spinner starts hidden; the send listener swaps it in for the button while a comment
        // is being sent.
        spk.setVisibility(View.INVISIBLE);
    }

    private void initheader() {
        // Each request uses its own client; postarray and rp are final so the anonymous handler
        // below can read them.
        AsyncHttpClient as=new AsyncHttpClient();
        final ArrayList<posts> postarray=new ArrayList<>();
        final RequestParams rp=new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("postid",postid);
        rp.put("userid", userid);
        as.post(
                getApplicationContext(),getApplicationContext().getString(R.string.baseURl)+"hashtagajax/getpost",rp,new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        String Error=responseString;
                        Toast.makeText(getApplicationContext(),Error,Toast.LENGTH_LONG).show();
                        // Without the post the screen can't be shown, so it closes.
                        finish();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // called when response HTTP status is "200 OK"
                        try {
                            // The reply is parsed as a JSON array of post objects; bad JSON or any
                            // missing key throws into the catch below, which closes the screen.
                            jsonArray=new JSONArray(responseString);
                            for(int i=0;i<jsonArray.length();i++){
                                jsonObject=jsonArray.getJSONObject(i);
                                postarray.add(curr=new posts(jsonObject.getString("loginName"),
                                        jsonObject.getString("userShahr"),
                                        jsonObject.getString("insertdate"),
                                        jsonObject.getString("content"),
                                        jsonObject.getString("likescount"),
                                        jsonObject.getString("commentscount"),
                                        jsonObject.getString("image"),
                                        jsonObject.getString("like"),
                                        jsonObject.getString("userID"),
                                        jsonObject.getString("id"),
                                        jsonObject.getString("userRole")
                                ));
                            }
                            // The header shows element 0; if the array is empty, get(0) throws and
                            // the catch closes the screen.
                            if(userid.equals(postarray.get(0).senderid))
                                ismypost=true;
                            username.setText(postarray.get(0).username);
                            location.setText(postarray.get(0).location);
                            post_content.setText(postarray.get(0).text);
                            likescount.setText("لایک: "+postarray.get(0).likes_count);
                            commentscount.setText("نظر: "+postarray.get(0).comments_count);
                            // A like value of "0" means not liked; any other value shows the
                            // button as liked.
                            likebutton.setLiked(!curr.like.equals("0"));
                            // The avatar URL is baseURl plus /uploads/ plus the image field,
                            // scaled to 200x200, with the user drawable as both placeholder and
                            // error image.
                            Picasso.with(getApplicationContext())
                                    .load(CommentsActivity.this.getString(R.string.baseURl)+"/uploads/"
                                            +postarray.get(0).profile_image_address)
                                    .resize(200, 200).placeholder(R.drawable.user).error(R.drawable.user)
                                    .into(profile_image);
                            blackdesk.setVisibility(View.INVISIBLE);
                            maincontent.setVisibility(View.VISIBLE);
                            // Comments load only after the header has succeeded, so ismypost is
                            // settled when the adapter is built.
                            initlist();
                        }
                        catch (Exception e){
                            Toast.makeText(getApplicationContext(),e.getMessage().toString(),Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            // A post that is gone can't be shown either.
                            finish();
                        }
                    }

                });
        likebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Optimistic like: the button and count change before the request, and the
                // response handlers undo both if the call fails.
                if(curr.like.equals("0")) {
                    // Calls the button's own onClick to flip and animate its shown state before
                    // the model and label are updated.
                    likebutton.onClick(likebutton);
                    curr.setlike();
                    likescount.setText("لایک: "+curr.likes_count);
                    AsyncHttpClient as=new AsyncHttpClient();
                    RequestParams rp=new RequestParams();
                    rp.put("hash", billingstatic.hsh);
                    rp.put("userid",userid);
                    rp.put("postid",curr.postid);
                    as.post(
                            getApplicationContext(),CommentsActivity.this.getString(R.string.baseURl)+"hashtagajax/likepost",rp,new TextHttpResponseHandler() {

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // Request failed: flip the button back and return curr and the
                                    // label to the unliked state.
                                    likebutton.onClick(likebutton);
                                    curr.unsetlike();
                                    likescount.setText("لایک: "+curr.likes_count);

                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    // called when response HTTP status is "200 OK"
                                    if(!responseString.contains("successlike")){
                                        // A 200 reply that lacks "successlike" counts as a refusal
                                        // and is reverted in the same way as a failure.
                                        Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT).show();
                                        likebutton.onClick(likebutton);
                                        curr.unsetlike();
                                        likescount.setText("لایک: "+curr.likes_count);
                                    }

                                }
                            });
                }
                else{
                    // This is an optimistic unlike, reverted the same way if the request fails or
                    // the reply lacks "successdislike".
                    likebutton.onClick(likebutton);
                    curr.unsetlike();
                    likescount.setText("لایک: "+curr.likes_count);
                    AsyncHttpClient as=new AsyncHttpClient();
                    RequestParams rp=new RequestParams();
                    rp.put("hash", billingstatic.hsh);
                    rp.put("userid",userid);
                    rp.put("postid",curr.postid);
                    as.post(
                            getApplicationContext(),CommentsActivity.this.getString(R.string.baseURl)+"hashtagajax/dislikepost",rp,new TextHttpResponseHandler() {

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // Request failed: show the post as liked again and rebuild the
                                    // label from curr.
                                    likebutton.onClick(likebutton);
                                    curr.setlike();
                                    likescount.setText("لایک: "+curr.likes_count);

                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    // called when response HTTP status is "200 OK"
                                    if(!responseString.contains("successdislike")){
                                        Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT).show();
                                        likebutton.onClick(likebutton);
                                        curr.setlike();
                                        likescount.setText("لایک: "+curr.likes_count);
                                    }

                                }
                            });
                }
            }
        });

        sendmeessage_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty repid sends a top-level comment; otherwise the same data plus repid
                // goes out as a reply.
                if(repid.equals("")){
                    Server sv=new Server(getApplicationContext(),CommentsActivity.this);
                    // The current item count is handed to Server along with the text, the edit
                    // field, the list, adapter, RecyclerView, layout manager and nodata view.
                    sv.sendcomment(adapter.getItemCount(),
                            ccomment_text_edit,
                            prefs,
                            ccomment_text_edit.getText().toString(),
                            postid,
                            sendmeessage_button,spk,
                            adapter,
                            rv,
                            list,
                            llm,
                            nodata);
                    // The button is hidden and the spinner shown while the request is pending.
                    sendmeessage_button.setVisibility(View.INVISIBLE);
                    spk.setVisibility(View.VISIBLE);
                }
                else{
                    Server sv=new Server(getApplicationContext(),CommentsActivity.this);
                    sv.sendcommentreply(adapter.getItemCount(),
                            ccomment_text_edit,
                            prefs,
                            ccomment_text_edit.getText().toString(),
                            postid,
                            sendmeessage_button,spk,
                            adapter,
                            rv,
                            list,
                            llm,
                            nodata,
                            repid);
                    // Cleared right after the call, so the next send is a plain comment unless a
                    // reply target is set again.
                    repid = "";
                    sendmeessage_button.setVisibility(View.INVISIBLE);
                    spk.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initlist() {
        // Lookup the recyclerview in activity layout
        rv = (RecyclerView)findViewById(R.id.comments_list);
        llm = new LinearLayoutManager(this);



        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Starts empty; getcomments receives this list together with the adapter built on it.
        list=new ArrayList<>();
        Server sv=new Server(getApplication(),this);
        // The adapter receives ismypost and the comment field, and a new empty ArrayList<String>
        // as its second list.
        adapter = new comments_list_adapter(getApplication(), list,new ArrayList<String>(),this,ismypost,ccomment_text_edit);

        // The post id, RecyclerView, layout manager and nodata view are passed on to Server
        // together with the list and adapter.
        sv.getcomments(
                postid,
                adapter,
                rv,
                list,
                llm,
                nodata
        );
    }

    public void getpost(posts post, SharedPreferences prefs, String postid, TextView username, TextView location, TextView post_content, TextView likescount, TextView commentscount, ImageView profimage) {
    }
}
