/*
 * Lists, in a vertical RecyclerView, the users returned by Server.getfollowedusers for the value
 * of the "target" intent extra. onCreate reads that extra and the preferences, then initlistuser
 * builds an empty list and a UsersAdapter and passes them, with the view and the layout manager,
 * to Server.
 */
package pi.idin.org.hashtag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import pi.idin.org.hashtag.adapter.UsersAdapter;
import pi.idin.org.hashtag.data.userlist;
import pi.idin.org.hashtag.helper.Server;

public class UserFollowersActivity extends AppCompatActivity{
    ArrayList<userlist> userlists= new ArrayList<>();
    RecyclerView rv;
    UsersAdapter uadapter;
    LinearLayoutManager llm;
    SharedPreferences prefs;
    /**
     * Stays empty when the intent has no extras. If extras exist without this key, getString
     * returns null and null is passed on.
     */
    String target = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            target= extras.getString("target");
        }
        prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        initlistuser();
    }
    private void initlistuser(){

        rv = (RecyclerView) findViewById(R.id.userslist);
        llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Replaces the list from the field initializer, so the adapter and Server share this
        // single instance.
        userlists = new ArrayList<>();
        uadapter = new UsersAdapter(getApplication(),userlists,UserFollowersActivity.this);

        Server sv = new Server(UserFollowersActivity.this,UserFollowersActivity.this);
        sv.getfollowedusers(prefs,rv, llm,userlists,uadapter,target);

    }
}
