/*
 * Shows the users returned by Server.getrecomendeduser in a vertical RecyclerView. onCreate loads
 * the preferences, and initlistuser builds an empty list and a UsersAdapter and hands them, with
 * the view and the layout manager, to Server.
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

public class UsersActivity extends AppCompatActivity{
    ArrayList<userlist> userlists= new ArrayList<>();
    RecyclerView rv;
    UsersAdapter uadapter;
    LinearLayoutManager llm;
    SharedPreferences prefs;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);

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
        uadapter = new UsersAdapter(getApplication(),userlists,UsersActivity.this);

        Server sv = new Server(UsersActivity.this,UsersActivity.this);
        // Unlike the follower screens, this one reads no target from the intent and passes an
        // empty string instead.
        sv.getrecomendeduser(prefs,rv, llm,userlists,uadapter,"");

    }
}
