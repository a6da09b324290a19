/*
 * Shows a list of activity notifications (comments, likes, follows) as RecyclerView rows, each
 * with a time, an avatar and a message built from the item's username. The adapter reads items by
 * position from the list it was given, and each inflated row caches its views in a
 * MainChatviewHolder. Binding picks the row text and the click target from the item's type, and
 * the Activity launches the next screen: CommentsActivity for a post or ProfileActivity for a
 * user, both keyed by the item's objectid.
 */
package pi.idin.org.hashtag.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pi.idin.org.hashtag.CommentsActivity;
import pi.idin.org.hashtag.ProfileActivity;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.data.actions;

public class Actionadapter extends RecyclerView.Adapter<Actionadapter.MainChatviewHolder> {

    ArrayList<String> URLS;
    /**
     * The Activity starts the screens opened on click and supplies the base URL string. The
     * Context is used only for the inflater and for Picasso.
     */
    Activity act;
    LayoutInflater minflater;
    private final Context mContext;
    FragmentManager frgmng;
    ArrayList<String> titles;
    /**
     * Holds the caller's list reference as given, so getItemCount and every bind read the caller's
     * current contents.
     */
    private ArrayList<actions> lns;

    public Actionadapter(Context context, ArrayList<actions> Lngng,Activity act) {

        mContext = context;
        lns = Lngng;
        minflater = LayoutInflater.from(context);
        this.act=act;

    }

    @Override
    public MainChatviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = minflater.inflate(R.layout.action_items, parent, false);
        MainChatviewHolder holder = new MainChatviewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MainChatviewHolder holder, final int position) {



        holder.timespan.setText(lns.get(position).time);

        // The avatar URL is the baseURl string, then "/uploads/", then the item's profimage (for
        // example "a.jpg" gives base + "/uploads/a.jpg"). The image is resized to 200x200, and the
        // user drawable shows while loading and on failure.
        Picasso.with(mContext).load(act.getString(R.string.baseURl)+ "/uploads/" + lns.get(position).profimage).resize(200, 200).placeholder(R.drawable.user).error(R.drawable.user).into(holder.profimage);



        // This default listener opens the profile with objectid as the user id. It stays in effect
        // only when none of the type branches below replaces it.
        holder.chatroomontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(act, ProfileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("userid", lns.get(position).objectid);
                act.startActivity(i);

            }
        });

        // The checks use contains and are independent ifs, so a type matching several keywords
        // ends with the text and listener of the last match; for example "comment_like" shows the
        // like text. type must be non-null, and the title is set only inside these branches.
        if(lns.get(position).type.contains("comment")){
            holder.itemtitle.setText("نظر جدید روی پست شما توسط"+lns.get(position).username+"ثبت شد ");
            holder.chatroomontainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(act, CommentsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("postid", lns.get(position).objectid);
                    act.startActivity(i);

                }
            });
        }

        // A like is handled like a comment: objectid is passed to CommentsActivity as the post id.
        if(lns.get(position).type.contains("like")){
            holder.itemtitle.setText("پست شما توسط "+lns.get(position).username+"لایک شد");
            holder.chatroomontainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(act, CommentsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("postid", lns.get(position).objectid);
                    act.startActivity(i);

                }
            });
        }


        // For a follow, objectid is a user id, so the click opens that profile, the same as the
        // default listener.
        if(lns.get(position).type.contains("follow")){
            holder.itemtitle.setText("کاربر "+lns.get(position).username+"شما را فالو کرد ");
            holder.chatroomontainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(act, ProfileActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("userid", lns.get(position).objectid);
                    act.startActivity(i);

                }
            });
        }


    }


    @Override
    public int getItemCount() {
        return lns.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no findViewById calls.
     */
    public static class MainChatviewHolder extends RecyclerView.ViewHolder {
        protected TextView itemtitle ;
        protected RelativeLayout chatroomontainer ;
        protected TextView timespan;
        protected ImageView profimage;

        public MainChatviewHolder(View v) {
            super(v);
            itemtitle = (TextView) v.findViewById(R.id.chatusername) ;
            chatroomontainer = (RelativeLayout) v.findViewById(R.id.chatroomcontainer);
            timespan = (TextView) v.findViewById(R.id.timespan);
            profimage = (ImageView) v.findViewById(R.id.userimageprof);

        }
    }
}
