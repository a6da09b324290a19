/*
 * Lists users in a RecyclerView, each row showing name, title, picture and an admin icon, with a
 * button to follow or unfollow that user on the server. Tapping a row opens ProfileActivity for
 * the user's id. The button's look is drawn by toggleaddfriend, which reads and flips the
 * adapter-wide isfriend field, so every caller sets isfriend just before calling it. followuser
 * and unfollowuser change the look at once and post to the server. On failure, or on a reply
 * without "true", they call notifyItemChanged so that onBindViewHolder redraws the row from the
 * entry's followed flag.
 */
package pi.idin.org.hashtag.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import pi.idin.org.hashtag.ProfileActivity;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.userlist;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.MainChatviewHolder> {

    private ArrayList<userlist> lns;
    private final Context mContext;
    LayoutInflater minflater;
    Activity act;
    FragmentManager frgmng;
    ArrayList<String> URLS;
    ArrayList<String> titles;
    SharedPreferences prefs;
    /**
     * Shared by all rows. It only picks which look the next toggleaddfriend call draws: false
     * gives the "followed" look and true gives the "not followed" look. It holds no per-row state
     * between calls.
     */
    private boolean isfriend=false;
    String myid="";
    public static class MainChatviewHolder extends RecyclerView.ViewHolder {
        protected TextView itemtitle,itemmessage,timespan;
        protected RelativeLayout chatroomontainer;
        protected ImageView profimage,isadminicon;

        private ImageView plus_button;
        private RelativeLayout add_friend_btn;
        private TextView add_friend_txt;

        public MainChatviewHolder(View v) {
            super(v);
            itemtitle = (TextView) v.findViewById(R.id.chatusername);
            itemmessage = (TextView) v.findViewById(R.id.chatlastmessage);
            chatroomontainer=(RelativeLayout)v.findViewById(R.id.chatroomcontainer);
            timespan=(TextView)v.findViewById(R.id.timespan);
            profimage=(ImageView)v.findViewById(R.id.userimageprof);
            isadminicon=(ImageView)v.findViewById(R.id.isadmin_icon);

            plus_button=(ImageView)v.findViewById(R.id.plus_button);
            add_friend_btn=(RelativeLayout)v.findViewById(R.id.add_friend_button);
            add_friend_txt=(TextView)v.findViewById(R.id.add_friend_text);

        }

    }
    public UsersAdapter(Context context, ArrayList<userlist> Lngng,Activity Act) {
        mContext = context;
        lns = Lngng;
        minflater = LayoutInflater.from(context);
        act=Act;
        prefs = act.getSharedPreferences(
                "pi.idin.org.hashtag", Context.MODE_PRIVATE);
        // Sent as userid in follow requests and compared with each row's userid. It is the text
        // "NULL" when no id is stored.
        myid=prefs.getString("userID", "NULL");

    }
    @Override
    public UsersAdapter.MainChatviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = minflater.inflate(R.layout.chatroom_items, parent, false);

        MainChatviewHolder holder = new MainChatviewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MainChatviewHolder holder, final int position) {

       // Every bind first resets a reused row to the "not followed" look, because isfriend true
       // makes toggleaddfriend take its else branch.
       isfriend=true;
        toggleaddfriend(holder.plus_button,holder.add_friend_txt,holder.add_friend_btn);

        holder.itemtitle.setText(lns.get(position).username);
        holder.itemmessage.setText(lns.get(position).title);
        holder.timespan.setText("");

        Picasso.with(mContext).load(act.getString(R.string.baseURl) + "/uploads/" + lns.get(position).profimage).resize(200, 200).placeholder(R.drawable.user).error(R.drawable.user).into(holder.profimage);

        holder.chatroomontainer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(act,ProfileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("userid",lns.get(position).userid);
                act.startActivity(i);
            }
        });

       // A second toggle draws the "followed" look only when followed is "1" and the row's userid
       // differs from myid, so such a row plays the rotation twice during bind. followed must be
       // non-null.
       if(lns.get(position).followed.equals("1") && !myid.equals(lns.get(position).userid))
       {isfriend=false;
           toggleaddfriend(holder.plus_button,holder.add_friend_txt,holder.add_friend_btn);}
        holder.add_friend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is chosen from the followed flag, not from the drawn look. On the
                // row whose userid equals myid with followed "1", the button shows "not followed",
                // yet a tap calls unfollowuser.
                if(!lns.get(position).followed.equals("1"))
                followuser(holder,lns,position);
                else
                unfollowuser(holder,lns,position);
            }
        });
        // userrole must be non-null. Any value other than "0" makes the icon visible again on a
        // reused row.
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


    /**
     * Switches the button to the "followed" look before the request is sent. A failure, or a reply
     * without "true", rebinds the user's row, which restores the look from the unchanged followed
     * flag on whichever holder shows that user now. The flag is set only on success.
     */
    public void followuser(final UsersAdapter.MainChatviewHolder holder,final ArrayList<userlist> lns,final int position)
    {

        isfriend=false;
        toggleaddfriend(holder.plus_button,holder.add_friend_txt,holder.add_friend_btn);
        AsyncHttpClient as=new AsyncHttpClient();
        RequestParams rp=new RequestParams();

        // Sends billingstatic.hsh as hash, the signed-in id as userid and the row's user id as
        // objectid. unfollowuser sends the same three fields.
        rp.put("hash",billingstatic.hsh);
        rp.put("userid",myid);
        rp.put("objectid",lns.get(position).userid);
        as.post(act,act.getString(R.string.baseURl)+"hashtagajax/followuser",rp,new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                notifyItemChanged(position);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Success is a substring test, so any body containing "true" counts.
                if(responseString.contains("true"))
                {
                    try{
                        // No rebind follows, since the look already matches the new flag.
                        lns.get(position).setFollowed();


                    }
                    catch(Exception e)
                    {e.printStackTrace();
                        // If setFollowed throws, the look is put back directly on the captured
                        // holder: isfriend true draws the "not followed" look.
                        isfriend=true;
                        toggleaddfriend(holder.plus_button,holder.add_friend_txt,holder.add_friend_btn);
                    }

                }
                else {
                    notifyItemChanged(position);
                }
            }});


    }
    /**
     * Mirrors followuser. It shows the "not followed" look at once and rebinds the row, restoring
     * the "followed" look, on failure or on a reply without "true".
     */
    public void unfollowuser(final UsersAdapter.MainChatviewHolder holder,final ArrayList<userlist> lns,final int position)
    {

        isfriend=true;
        toggleaddfriend(holder.plus_button,holder.add_friend_txt,holder.add_friend_btn);
        AsyncHttpClient as=new AsyncHttpClient();
        RequestParams rp=new RequestParams();
        rp.put("hash",billingstatic.hsh);
        rp.put("userid",myid);
        rp.put("objectid",lns.get(position).userid);
        as.post(act,act.getString(R.string.baseURl)+"hashtagajax/unfollowuser",rp,new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                notifyItemChanged(position);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if(responseString.contains("true"))
                {
                    try{
                        lns.get(position).unsetFollowed();
                    }
                    catch(Exception e)
                    {Toast.makeText(act,e.getMessage().toString(),Toast.LENGTH_LONG).show();e.printStackTrace();
                        // If unsetFollowed throws, its message is shown in a toast. isfriend false
                        // then redraws the "followed" look on the captured holder.
                        isfriend=false;
                        toggleaddfriend(holder.plus_button,holder.add_friend_txt,holder.add_friend_btn);

                    }

                }
                else {
                    notifyItemChanged(position);


                }


            }});

    }
    // shows the button for the current isfriend state, then flips the state
    private void toggleaddfriend(ImageView x,TextView tx,RelativeLayout cnt)
    {
        // The rotation runs on every call, whichever look is drawn.
        myanimation(x);
        if(!isfriend)
        {
            // The "followed" look: white text and white icon tint on the edittext_radius_active
            // background.
            tx.setText("حذف از دوستان");
            tx.setTextColor(Color.parseColor("#ffffff"));
            cnt.setBackground(ContextCompat.getDrawable(act, R.drawable.edittext_radius_active));
            ImageViewCompat.setImageTintList(x, ColorStateList.valueOf(Color.parseColor("#ffffff")));
            isfriend=true;

        }else{
            // The "not followed" look: #FB8C00 text and icon tint on the edittext_radius
            // background.
            tx.setText("اضافه به دوستان");
            tx.setTextColor( Color.parseColor("#FB8C00"));
            cnt.setBackground(ContextCompat.getDrawable(act, R.drawable.edittext_radius));
            ImageViewCompat.setImageTintList(x, ColorStateList.valueOf(Color.parseColor("#FB8C00")));
            isfriend=false;

        }
    }

    private void myanimation(ImageView x)
    {
        // Turns the icon half a turn about its own centre over 400 ms at constant speed. fillAfter
        // is left at its default, so the icon returns to its start angle when the animation ends.
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(400);
        rotate.setInterpolator(new LinearInterpolator());
        x.startAnimation(rotate);
    }

}
