/*
 * Shows user suggestions for an @-mention in a RecyclerView and writes the chosen name into a
 * post's EditText. Each row binds a userlist entry's name, profile picture and admin icon. Tapping
 * a row cuts the EditText's text at SendpostActivity.mentionstart and appends "@" and the
 * username. It then calls the activity's static closementionlist and closetimer and copies
 * mentionend into iterateendofstring, so the activity's static mention state must be set before
 * any tap.
 */
package pi.idin.org.hashtag.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.SendpostActivity;
import pi.idin.org.hashtag.data.userlist;

public class MentionUsersAdapter extends RecyclerView.Adapter<MentionUsersAdapter.MainChatviewHolder> {

    private ArrayList<userlist> lns;
    private final Context mContext;
    LayoutInflater minflater;
    Activity act;
    FragmentManager frgmng;
    ArrayList<String> URLS;
    ArrayList<String> titles;
    SharedPreferences prefs;
    private boolean isfriend=false;
    String myid="";
    int edittextstartpos=0;
    int endedittextstart=0;
    EditText post_text;
    String searchbody="";
    public static class MainChatviewHolder extends RecyclerView.ViewHolder {
        protected TextView itemtitle;
        protected RelativeLayout chatroomontainer;
        protected ImageView profimage,isadminicon;
        public MainChatviewHolder(View v) {
            super(v);
            itemtitle = (TextView) v.findViewById(R.id.chatusername);
            chatroomontainer=(RelativeLayout)v.findViewById(R.id.chatroomcontainer);
            profimage=(ImageView)v.findViewById(R.id.userimageprof);
            isadminicon=(ImageView)v.findViewById(R.id.isadmin_icon);


        }

    }
    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it. myid
     * comes from the "userID" preference and is the text "NULL" when none is stored.
     */
    public MentionUsersAdapter(Context context, ArrayList<userlist> Lngng,Activity Act,EditText post_text,String searchbody) {
        mContext = context;
        lns = Lngng;
        minflater = LayoutInflater.from(context);
        act=Act;
        prefs = act.getSharedPreferences(
                "pi.idin.org.hashtag", Context.MODE_PRIVATE);
        myid=prefs.getString("userID", "NULL");
        this.post_text=post_text;
        this.searchbody=searchbody;


    }
    @Override
    public MentionUsersAdapter.MainChatviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = minflater.inflate(R.layout.mention_items, parent, false);

        MainChatviewHolder holder = new MainChatviewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MainChatviewHolder holder, final int position) {

        holder.itemtitle.setText(lns.get(position).username);
        // The image URL is the baseURl string resource, then "/uploads/", then the entry's
        // profimage. The user drawable shows while loading and on failure, and the bitmap is
        // resized to 200 by 200.
        Picasso.with(mContext).load(act.getString(R.string.baseURl) + "/uploads/" + lns.get(position).profimage).resize(200, 200).placeholder(R.drawable.user).error(R.drawable.user).into(holder.profimage);

        holder.chatroomontainer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace the text after the mention start with the chosen username
                post_text.setText(post_text.getText().toString().substring(0,SendpostActivity.mentionstart)+"@"+lns.get(position).username);
                // Moves the cursor to the end so typing continues after the inserted name.
                post_text.setSelection(post_text.getText().length());
                SendpostActivity.closementionlist();
                SendpostActivity.closetimer();
                SendpostActivity.iterateendofstring=SendpostActivity.mentionend;
            }
        });
        // Only a role of "0" hides the admin icon; other roles show it again on a reused row.
        // userrole must be non-null.
        if(lns.get(position).userrole.equals("0"))
        {
            holder.isadminicon.setVisibility(View.GONE);
        }
        else
        {
            holder.isadminicon.setVisibility(View.VISIBLE);
        }

    }







    @Override
    public int getItemCount() {

        return lns.size();
    }



}
