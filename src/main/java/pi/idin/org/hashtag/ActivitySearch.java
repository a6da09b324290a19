/*
 * Searches posts or users by the text typed into searchtxt and shows the results in one
 * RecyclerView. A "hashtag" extra in the starting intent pre-fills the box and runs a post search
 * immediately. On each button press the spinner's position picks the kind of search; the matching
 * init method builds a fresh list, layout manager and adapter, and a Server search method is given
 * these to fetch results and fill the list. An empty search box only shows a toast.
 */
package pi.idin.org.hashtag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import pi.idin.org.hashtag.adapter.Mainfragment_list_adapter;
import pi.idin.org.hashtag.adapter.UsersAdapter;
import pi.idin.org.hashtag.data.posts;
import pi.idin.org.hashtag.data.userlist;
import pi.idin.org.hashtag.data.users;
import pi.idin.org.hashtag.helper.Server;

public class ActivitySearch extends AppCompatActivity {

    private static ViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private ArrayList<String> urls = new ArrayList<>();
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    posts postsearch;
    users usersearch;
    private View mView;

    EditText searchtxt;
    RelativeLayout blackdesk;
    RelativeLayout searchbtn;
    ProgressBar progressBar;
    LinearLayoutManager llm;
    LinearLayoutManager llm2;
    LinearLayoutManager llm3;
    RecyclerView rv;
    RecyclerView rv2;
    RecyclerView rv3;
    ArrayList<posts> postlist = new ArrayList<>();
    Mainfragment_list_adapter adapter;
    UsersAdapter uadapter;
    private FragmentActivity myContext;

    String Typeofrequest;
    String phone;
    String hashtag;
    String userID;
    String userName;
    String userCharge;
    String name;
    String classpack;
    SpinKitView spk;
    AsyncHttpClient as;
    RequestParams rp;
    ArrayList<userlist> userlists = new ArrayList<>();
    SharedPreferences prefs;
    Spinner spinner;
    String[] items;
    FragmentManager fragManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);

        // hashtag is normalised to "" whether the intent has no extras or lacks the key, so later
        // code can call equals on it without a null check.
        Bundle extras = getIntent().getExtras();
        hashtag = "";
        if (extras != null) {
            hashtag = extras.getString("hashtag");
            if(hashtag == null)
                hashtag = "";
        }

        // initcomponents may already start a post search with its own list and adapter; initlist
        // then replaces postlist and adapter with new empty instances, while that search keeps the
        // objects it was handed.
        initcomponents();
        initlist();

        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty box is rejected; a box holding only spaces is still sent
                // to the server.
                if(searchtxt.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "فیلد سرچ خالی است", Toast.LENGTH_LONG).show();
                }else{
                    // spinner position 0 searches posts, 1 searches users
                    Server sv = new Server(ActivitySearch.this, ActivitySearch.this);
                    // Positions match the order of items set in initcomponents, so reordering that
                    // array changes which search each entry runs.
                    switch (spinner.getSelectedItemPosition()){
                        case 0:
                            // Each post search starts from a new empty list and adapter, so
                            // results from an earlier search are not mixed in.
                            initlist();
                            sv.getsearchedposts(prefs, rv, llm, postlist, adapter,searchtxt.getText().toString());
                            break;
                        case 1:
                            initlistuser();
                            // The search text is passed twice, as two separate arguments of
                            // getsearcheduser.
                            sv.getsearcheduser(prefs,searchtxt.getText().toString(),rv, llm, userlists, uadapter,searchtxt.getText().toString());
                            break;
                    }
                }
            }
        });

    }

    private void initcomponents() {
        spk = (SpinKitView) findViewById(R.id.spin_kit);
        rv = (RecyclerView) findViewById(R.id.searchlist);
        searchbtn = (RelativeLayout) findViewById(R.id.searchbutton);
        searchtxt = (EditText) findViewById(R.id.searchtext);
        rv.setVisibility(View.VISIBLE);
        spk.setVisibility(View.INVISIBLE);
        spinner = (Spinner) findViewById(R.id.spinner);
        // Entry 0 selects post search and entry 1 selects user search in the click handler's
        // switch.
        items = new String[]{"پست", "کاربر"};
        ArrayAdapter<String> adapterspinner = new ArrayAdapter<String>(this, R.layout.spinner_layout, items);
        adapterspinner.setDropDownViewResource(R.layout.spinner_layout);
        spinner.setAdapter(adapterspinner);
        // Post search is the default kind until the user changes the spinner.
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Runs only when the intent supplied a non-empty hashtag; it needs prefs already loaded
        // and fresh list state from initlist before calling the server.
        if (!hashtag.equals("")) {
            searchtxt.setText(hashtag);
            initlist();
            Server sv = new Server(this, this);
            sv.getsearchedposts(prefs, rv, llm, postlist, adapter,searchtxt.getText().toString());
        }
    }

    /**
     * Resets the post-search state: a vertical layout manager, an empty postlist and an adapter
     * bound to it, with an empty string list as its third argument.
     */
    private void initlist() {
        rv = (RecyclerView) findViewById(R.id.searchlist);

        llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        postlist = new ArrayList<>();

        adapter = new Mainfragment_list_adapter(getApplication(), postlist ,new ArrayList<String>(),this);
    }
    /**
     * Resets the user-search state the same way, reusing the llm field, so a later post search
     * builds its own layout manager again.
     */
    private void initlistuser() {
        rv = (RecyclerView) findViewById(R.id.searchlist);
        llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        userlists = new ArrayList<>();

        uadapter = new UsersAdapter(getApplication(), userlists  ,this);
    }



}
