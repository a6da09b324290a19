/*
 * Renders the messages of one conversation as chat bubbles and tells the current user's messages
 * apart from others by comparing each sender with the ID given to the constructor. Own messages
 * get a blue background and sit on the right; the other side's messages are white and sit on the
 * left. A long press on an own message writes the selection into ChatActivity's static fields and
 * asks it to show its bottom view, so selection state lives in ChatActivity, not in the adapter.
 * Every bind resets colour, layout params and text, because holders are reused across positions.
 */
package pi.idin.org.hashtag.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;

import pi.idin.org.hashtag.ChatActivity;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.data.chats;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewholder> {

    ArrayList<String> URLS;
    ProgressDialog pbs;
    LayoutInflater minflater;
    private final Context mContext;
    ArrayList<String> titles;
    /**
     * Reassigned on each onCreateViewHolder call, so it refers to the most recently created
     * holder, not to any particular position.
     */
    ChatAdapter.ChatViewholder myholdr;
    private ArrayList<chats> lns;
    /**
     * Compared with each message's sender to decide whether the row is styled as the user's own
     * message.
     */
    private String ID;

    public ChatAdapter(Context context, ArrayList<chats> Lngng,String id) {

        mContext = context;
        lns = Lngng;
        minflater = LayoutInflater.from(context);
        this.ID=id;
    }

    @Override
    public ChatAdapter.ChatViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = minflater.inflate(R.layout.chatitem, parent, false);
            ChatAdapter.ChatViewholder holder = new ChatAdapter.ChatViewholder(view);
        myholdr=holder;
        return holder;
    }

    @Override
    public void onBindViewHolder(final ChatViewholder holder, final int position) {

        // Only own messages react. Each long press overwrites ChatActivity.chatselected and
        // chatselectedposition, tints the bubble red and returns true to consume the event. For
        // other messages it returns false, so the press is not consumed.
        holder.messagecontainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean res=false;
                if(lns.get(position).sender.equals(ID)){
                    ChatActivity.chatselected=lns.get(position).id;
                    ChatActivity.chatselectedposition=position;
                    holder.messagecontainer.setBackgroundColor(Color.parseColor("red"));
                    ChatActivity.showbottomview();
                    res=true;
                }
                return res;
            }
        });

        holder.clock.setText(lns.get(position).clock);

        // The background is set on every bind, which also clears a red selection tint when this
        // row is rebound.
        if(lns.get(position).sender.equals(ID)){

            holder.messagecontainer.setBackgroundColor(Color.parseColor("#a8d6ff"));
            // The 200x200 size is only a starting value; the width and height are replaced with
            // WRAP_CONTENT below, so the bubble wraps its content. A fresh params object per bind
            // means no alignment rule from a previous binding carries over.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
            // The clock's existing params object is changed in place, and both branches add the
            // same three rules. Repeating them on rebind leaves the same set in effect.
            RelativeLayout.LayoutParams tparams = (RelativeLayout.LayoutParams) holder.clock.getLayoutParams();
            tparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tparams.addRule(RelativeLayout.ALIGN_PARENT_START);
            tparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(15, 15, 15, 15);
            holder.messagecontainer.setPadding(10, 0, 10, 0);
            holder.clock.setGravity(Gravity.LEFT);
            holder.itemtitle.setTextSize(17);
            holder.itemtitle.setGravity(Gravity.RIGHT);
            holder.clock.setTextSize(10);
            params.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.messagecontainer.setLayoutParams(params);
            holder.clock.setLayoutParams(tparams);

            // Text is set only when filename is empty, and filename must be non-null. For file
            // messages the text view is cleared, so a reused row drops the text it showed before.
            if(lns.get(position).filename.equals("")){
                holder.itemtitle.setText(lns.get(position).message);
            } else {
                holder.itemtitle.setText("");
            }
        }else{
            // Messages from others get a white background, and the bubble is aligned to the
            // parent's left edge by the rule added below.
            holder.messagecontainer.setBackgroundColor(Color.parseColor("#ffffff"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 200);
            RelativeLayout.LayoutParams tparams = (RelativeLayout.LayoutParams) holder.clock.getLayoutParams();
            tparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tparams.addRule(RelativeLayout.ALIGN_PARENT_START);
            tparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(15, 15, 15, 15);
            holder.messagecontainer.setPadding(10, 0, 10, 0);
            holder.clock.setGravity(Gravity.RIGHT);
            holder.itemtitle.setTextSize(17);
            holder.itemtitle.setGravity(Gravity.RIGHT);
            holder.clock.setTextSize(10);
            // This overrides the RIGHT gravity set a few lines above, so the clock ends up
            // left-gravity in both branches.
            holder.clock.setGravity(Gravity.LEFT);
            params.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.clock.setLayoutParams(tparams);
            holder.messagecontainer.setLayoutParams(params);
            if(lns.get(position).filename.equals("")){
                holder.itemtitle.setText(lns.get(position).message);
            } else {
                holder.itemtitle.setText("");
            }
        }


    }


    @Override
    public int getItemCount() {
        return lns.size();
    }

    /**
     * Caches the bubble's views per inflated row. fileview is looked up here but not touched
     * during binding.
     */
    public static class ChatViewholder extends RecyclerView.ViewHolder {
        protected EmojiTextView itemtitle ;
        protected RelativeLayout messagecontainer ;
        protected ImageView fileview;
        protected TextView clock;

        public ChatViewholder(View v) {
            super(v);
            itemtitle = (EmojiTextView) v.findViewById(R.id.message) ;
            clock = (TextView) v.findViewById(R.id.clock) ;
            messagecontainer = (RelativeLayout) v.findViewById(R.id.messagecontainer);
            fileview = (ImageView) v.findViewById(R.id.fileview);

        }
    }
}
