/*
 * Shows a paged vertical list of action entries and marks them read for the stored user. onCreate
 * reads the app's private preferences, then initlistuser builds the RecyclerView's layout manager,
 * adapter and Server helper, and requests page 0. A scroll listener asks the Server for each
 * further page. The userlists list and offsetounter page index are shared between the Server calls
 * and the listener.
 */
package pi.idin.org.hashtag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import pi.idin.org.hashtag.adapter.Actionadapter;
import pi.idin.org.hashtag.data.actions;
import pi.idin.org.hashtag.helper.Server;

public class ActivityActions extends AppCompatActivity {
    SharedPreferences prefs;
    ConstraintLayout mainlayout;
    RecyclerView rv;
    LinearLayoutManager llm;
    ArrayList<actions> userlists = new ArrayList<>();
    Actionadapter uadapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions);
        // prefs must be set before initlistuser runs, because it reads the user id and hands prefs
        // to the Server.
        prefs = this.getSharedPreferences(
                "pi.idin.org.hashtag", Context.MODE_PRIVATE);
        initlistuser();


    }
    /**
     * Zero-based index of the page last requested, sent to getactions as a string.
     */
    int offsetounter =0;
    private void initlistuser() {
        mainlayout = (ConstraintLayout)findViewById(R.id.mainlayout);
        rv = (RecyclerView)findViewById(R.id.userslist);
        llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        userlists = new ArrayList<>();
        // The same userlists instance goes to both the adapter and every getactions call.
        uadapter = new Actionadapter(this.getApplication(), userlists, this);
        Server sv = new Server(this,this);
        sv.getactions(prefs,rv,llm,userlists,uadapter,String.valueOf(offsetounter));
        // Falls back to the text "NULL" when no userID is stored, and that value is passed on as
        // is.
        String userid = prefs.getString("userID","NULL");
        sv.setallactionread(userid);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                   // The first entry's count is taken as the total. With count 25, pages 0, 1 and
                   // 2 are requested; page 3 never is, because 30 loaded items are never reached.
                   if(offsetounter*10<Integer.valueOf(userlists.get(0).count)) {
                    int visibleItemCount = llm.getChildCount();
                    int totalItemCount = llm.getItemCount();
                    int pastVisibleItems = llm.findFirstVisibleItemPosition();

                    // load the next page once the end of the list is visible and the page asked
                    // for last has come in, so scrolling while it loads asks for nothing more
                    if (pastVisibleItems + visibleItemCount >= totalItemCount && totalItemCount == (offsetounter + 1) * 10) {
                        // The index is raised before the request, so the new page number is the
                        // one sent.
                        offsetounter++;
                        Snackbar.make(mainlayout, "در حال لود اطلاعات بیشتر", Snackbar.LENGTH_SHORT).show();
                        sv.getactions(prefs, rv, llm, userlists, uadapter, String.valueOf(offsetounter));

                    }
                }
            }
        });
    }
}
