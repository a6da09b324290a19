/*
 * Lists the user's chat rooms, one row per conversation partner, showing the name, last message,
 * time, avatar and an admin icon taken from the item's userrole. A tap on the row opens
 * ChatActivity with the item's ID. A tap on the avatar or the name opens ProfileActivity with that
 * same ID as the user id. Each inflated row caches its views in a MainChatviewHolder, and every
 * bind resets their text, listeners and visibility because holders are reused.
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

import pi.idin.org.hashtag.ChatActivity;
import pi.idin.org.hashtag.ProfileActivity;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.data.mainchat;

public class MainchatAdapter extends RecyclerView.Adapter<MainchatAdapter.MainChatviewHolder> {

    ArrayList<String> URLS;
    Activity act;
    LayoutInflater minflater;
    private final Context mContext;
    FragmentManager frgmng;
    ArrayList<String> titles;
    /**
     * Holds the caller's list reference, so binds and getItemCount always see the caller's current
     * contents.
     */
    private ArrayList<mainchat> lns;

    public MainchatAdapter(Context context, ArrayList<mainchat> Lngng,Activity act) {

        mContext = context;
        lns = Lngng;
        minflater = LayoutInflater.from(context);
        this.act=act;

    }

    @Override
    public MainChatviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = minflater.inflate(R.layout.chatroom_items, parent, false);
        MainChatviewHolder holder = new MainChatviewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MainChatviewHolder holder, final int position) {

        // Each field is set on every bind, so a reused row never keeps a previous conversation's
        // text. The values must be non-null strings for setText.
        holder.itemtitle.setText(lns.get(position).username);
        holder.itemmessage.setText(lns.get(position).message);
        holder.timespan.setText(lns.get(position).time);

        // Same URL scheme as the other adapters: base URL + "/uploads/" + profimage, resized to
        // 200x200, with the user drawable as placeholder and error image.
        Picasso.with(mContext).load(act.getString(R.string.baseURl)+ "/uploads/" + lns.get(position).profimage).resize(200, 200).placeholder(R.drawable.user).error(R.drawable.user).into(holder.profimage);



        // The item's ID is sent under the extra key "ID", which ChatActivity reads to pick the
        // conversation.
        holder.chatroomontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(act, ChatActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("ID", lns.get(position).ID);
                act.startActivity(i);

            }
        });

        // The avatar and the name open the partner's profile; they are bound with the row, so
        // they work from the start and follow the row's current position.
        holder.profimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, ProfileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("userid", lns.get(position).ID);
                act.startActivity(i);
            }
        });
        // The name and avatar have their own listeners, so a tap on either one opens the profile
        // instead of the chat.
        holder.itemtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, ProfileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("userid", lns.get(position).ID);
                act.startActivity(i);
            }
        });

        // The admin icon is hidden when userrole is "0" and shown otherwise, as holders are reused.
        if(lns.get(position).userrole.equals("0")){
            holder.isadminicon.setVisibility(View.GONE);
        } else {
            holder.isadminicon.setVisibility(View.VISIBLE);
        }

        // The add-friend button is hidden on every bind, so it never shows in this list.
        holder.add_friend_btn.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        return lns.size();
    }

    public static class MainChatviewHolder extends RecyclerView.ViewHolder {
        protected TextView itemtitle ;
        protected TextView itemmessage;
        protected RelativeLayout chatroomontainer ;
        protected TextView timespan;
        protected ImageView profimage;
        protected ImageView isadminicon;

        /**
         * Being private does not stop the outer adapter from using it, since Java lets an
         * enclosing class reach a nested class's private members.
         */
        private RelativeLayout add_friend_btn ;

        public MainChatviewHolder(View v) {
            super(v);
            itemtitle = (TextView) v.findViewById(R.id.chatusername) ;
            itemmessage = (TextView) v.findViewById(R.id.chatlastmessage) ;
            chatroomontainer = (RelativeLayout) v.findViewById(R.id.chatroomcontainer);
            timespan = (TextView) v.findViewById(R.id.timespan);
            profimage = (ImageView) v.findViewById(R.id.userimageprof);
            isadminicon = (ImageView) v.findViewById(R.id.isadmin_icon);
            add_friend_btn = (RelativeLayout) v.findViewById(R.id.add_friend_button);

        }
    }
}
