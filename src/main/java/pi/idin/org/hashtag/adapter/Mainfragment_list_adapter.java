/*
 * Binds a list of posts to feed rows built from the item_posts layout, filling author, location,
 * date, counters and post text, where '#' tags and '@' mentions become spans that open search or a
 * profile. onBindViewHolder first resets the controls of a possibly recycled row, then lets
 * setData fill it; setData must run the tag pass before the mention pass, since only the first one
 * sets the text as spannable. Rows whose sender id equals the user id read from preferences in the
 * constructor get a delete/edit spinner, other rows a report icon. Likes change on screen first
 * and are then sent to the server, and the change is undone if the request fails. The curr field
 * and the spinner touch flag are shared by all rows.
 */
package pi.idin.org.hashtag.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.like.LikeButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.EmojiTextView;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pi.idin.org.hashtag.ActivitySearch;
import pi.idin.org.hashtag.CommentsActivity;
import pi.idin.org.hashtag.EditpostActivity;
import pi.idin.org.hashtag.ProfileActivity;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.posts;
import pi.idin.org.hashtag.helper.DialogShow;
import pi.idin.org.hashtag.helper.Server;

public class Mainfragment_list_adapter extends
        RecyclerView.Adapter<Mainfragment_list_adapter.InstalmentViewHolder> {
    /**
     * The posts shown; the tag and mention passes rewrite each post's text inside this list, so
     * later reads, such as the edit intent or a rebind, see the normalized text.
     */
    List<posts> inst_list;
    LayoutInflater minflater;
    Context c;
    Activity act;
    private ArrayList<String> mapaddress;

    private ArrayList<String> urls = new ArrayList<String>();
    /**
     * Length of both the fade and the scale animation.
     */
    private static final int FADE_DURATION = 800; // in milliseconds
    /**
     * Post of the row bound last; the like listener reassigns it to its own row's post before
     * using it, since another bind may have moved it meanwhile.
     */
    private posts curr;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private String City = "";
    private String neighbour = "";
    private String road = "";
    private static final int PRIME_ROW = 0;
    private static final int NON_PRIME_ROW = 1;
    private AsyncHttpClient as = new AsyncHttpClient();
    SharedPreferences prefs;
    /**
     * Read once when the adapter is built, falling back to the string "NULL"; it is compared with
     * each post's senderid to pick the owner controls and is sent with like requests.
     */
    String userid;

    // set once the user touches the options spinner, so the initial selection is ignored
    private boolean isSpinnerTouched = false;
    /**
     * Replaced on every bind by a three-entry array whose first entry is a prompt, so spinner
     * positions 1 and 2 map to delete and edit.
     */
    String[] items = new String[]{"حذف","ویرایش"};

    /**
     * Keeps the context, list and activity by reference; the activity's private preferences file
     * supplies the user id.
     */
    public Mainfragment_list_adapter(Context c, List<posts> instalments,
                                     ArrayList<String> URls, Activity act) {
        this.urls = URls;
        this.c = c;
        this.inst_list = instalments;
        this.minflater = LayoutInflater.from(c);
        this.act = act;
        prefs = this.act.getSharedPreferences(
                "pi.idin.org.hashtag", Context.MODE_PRIVATE);
        userid = prefs.getString("userID", "NULL");

    }

    @Override
    public InstalmentViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = this.minflater.inflate(R.layout.item_posts, parent, false);
        InstalmentViewHolder holder = new InstalmentViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return inst_list.size();

    }

    @Override
    public void onBindViewHolder(final InstalmentViewHolder holder, final int position) {
        items = new String[]{};


        // Each control's visibility is set anew on every bind because the holder may have shown
        // another post; setData hides the admin icon again when userrole is "0".
        holder.isadminicon.setVisibility(View.VISIBLE);
        this.curr = inst_list.get(position);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        holder.moreoptions.setVisibility(View.VISIBLE);
        holder.reportpost.setVisibility(View.VISIBLE);
        holder.spk.setVisibility(View.INVISIBLE);
        items = new String[]{
                "یکی از گزینه ها را انتخاب کنید",
                "حذف",
                "ویرایش"
        };
        holder.moreoptions.setVisibility(View.VISIBLE);


        // A new adapter on each bind, wrapping the array assigned just above.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(act,
                R.layout.simple_spinner, items);
        holder.moreoptions.setAdapter(adapter);
        // For example, userid "12" and senderid "12" show the spinner and hide the report icon;
        // any other sender id does the reverse.
        if (!userid.equals(inst_list.get(position).senderid)) {
            holder.moreoptions.setVisibility(View.INVISIBLE);
            holder.reportpost.setVisibility(View.VISIBLE);

        } else {
            holder.moreoptions.setVisibility(View.VISIBLE);
            holder.reportpost.setVisibility(View.INVISIBLE);

        }
        // Returning false leaves the touch to the spinner so it still opens; the listener only
        // records that a touch happened.
        holder.moreoptions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSpinnerTouched = true;
                return false;
            }
        });
        holder.moreoptions.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {


                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int pos, long id) {
                        // Selections the spinner fires on its own while being set up are skipped.
                        // Only after a touch do positions 1 and 2 act; each then puts the spinner
                        // back on the prompt entry, as a spinner reports only a changed selection.
                        if (isSpinnerTouched) {
                            if (pos == 1) {
                                DialogShow dsh = new DialogShow();
                                // Besides the post id, the dialog receives the list, the position
                                // and this adapter.
                                dsh.showdeletepost(
                                        act, "حذف", "",
                                        R.drawable.checked, act,
                                        inst_list.get(position).postid,inst_list,
                                        position,Mainfragment_list_adapter.this);
                                parent.setSelection(0);
                            } else if (pos == 2) {
                                // The text sent is the list's copy, already normalized by the tag
                                // and mention passes, with a space before each newline and at the
                                // end.
                                Intent i = new Intent(act, EditpostActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("userid", inst_list.get(position).senderid);
                                i.putExtra("text", inst_list.get(position).text);
                                i.putExtra("postid", inst_list.get(position).postid);

                                act.startActivity(i);
                                parent.setSelection(0);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // Clears views a recycled row may still hold in the tag container.
        holder.tagcont.removeAllViews();
        holder.setData(curr, position);


        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, ProfileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("userid", inst_list.get(position).senderid);
                act.startActivity(i);
            }
        });

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, ProfileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("userid", inst_list.get(position).senderid);
                act.startActivity(i);
            }
        });
        // A like value of "0" means not liked; any other string shows the button as liked.
        if (curr.like.equals("0")) {

            holder.likebutton.setLiked(false);
        } else {
            holder.likebutton.setLiked(true);
        }
        // position is the one captured at bind time, so the click acts on the post that was bound
        // to this row then.
        holder.likebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mainfragment_list_adapter.this.curr = inst_list.get(position);

                // The button, the post's like flag and the counter change before the request is
                // sent. Each failure path repeats the same calls in reverse on the clicked post, so
                // all three return to the prior state even if another row was bound meanwhile.
                if (Mainfragment_list_adapter.this.curr.like.equals("0")) {
                    holder.likebutton.onClick(holder.itemView);
                    Mainfragment_list_adapter.this.curr.setlike();
                    holder.likescount.setText("لایک: " + Mainfragment_list_adapter.this.curr.likes_count);

                    AsyncHttpClient as = new AsyncHttpClient();
                    // The form carries billingstatic.hsh, the stored user id and the post id, and
                    // is posted to baseURl plus the ajax path.
                    RequestParams rp = new RequestParams();
                    rp.put("hash", billingstatic.hsh);
                    rp.put("userid", userid);
                    rp.put("postid", Mainfragment_list_adapter.this.curr.postid);

                    as.post(c, c.getString(R.string.baseURl) + "hashtagajax/likepost", rp, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            holder.likebutton.onClick(holder.itemView);
                            inst_list.get(position).unsetlike();
                            holder.likescount.setText("لایک: " + inst_list.get(position).likes_count);

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // An HTTP success counts only if the body contains "successlike"; any
                            // other body undoes the change just as a failed request does.
                            if (!responseString.contains("successlike")) {
                                Toast.makeText(c, "", Toast.LENGTH_SHORT).show();
                                holder.likebutton.onClick(holder.itemView);
                                inst_list.get(position).unsetlike();
                                holder.likescount.setText("لایک: " + inst_list.get(position).likes_count);

                            }
                        }
                    });
                } else {

                    holder.likebutton.onClick(holder.itemView);
                    Mainfragment_list_adapter.this.curr.unsetlike();
                    holder.likescount.setText("لایک: " + Mainfragment_list_adapter.this.curr.likes_count);

                    AsyncHttpClient as = new AsyncHttpClient();
                    RequestParams rp = new RequestParams();
                    rp.put("hash", billingstatic.hsh);
                    rp.put("userid", userid);
                    rp.put("postid", Mainfragment_list_adapter.this.curr.postid);

                    as.post(c, c.getString(R.string.baseURl) + "hashtagajax/dislikepost", rp, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            holder.likebutton.onClick(holder.itemView);
                            inst_list.get(position).setlike();
                            holder.likescount.setText("لایک: " + inst_list.get(position).likes_count);

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Same check with "successdislike"; "successlike" is not a substring
                            // of it, so the two endpoints' markers cannot be confused.
                            if (!responseString.contains("successdislike")) {
                                Toast.makeText(c, "", Toast.LENGTH_SHORT).show();
                                holder.likebutton.onClick(holder.itemView);
                                inst_list.get(position).setlike();
                                holder.likescount.setText("لایک: " + inst_list.get(position).likes_count);

                            }
                        }
                    });
                }

            }
        });
        holder.comments_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, CommentsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("postid", inst_list.get(position).postid);
                act.startActivity(i);
            }
        });
        holder.commentscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, CommentsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("postid", inst_list.get(position).postid);
                act.startActivity(i);
            }
        });
        holder.reportpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is hidden and the progress indicator shown before Server.reportpost
                // runs; both views and the preferences are handed to it.
                holder.reportpost.setVisibility(View.INVISIBLE);
                holder.spk.setVisibility(View.VISIBLE);
                Server sv = new Server(act, act);
                sv.reportpost(prefs, inst_list.get(position).postid, holder.reportpost, holder.spk);
            }
        });
        // Every bind replays the 800 ms fade, so rows also fade in again when scrolled back into
        // view.
        setFadeAnimation(holder.itemView);
    }

    /**
     * Grows the view from zero to full size on both axes, pivoting on its own centre at 0.5 of
     * width and height.
     */
    private void setScaleAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Fades the whole row from fully transparent to opaque.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    /**
     * Normalizes the post text in place so every token ends in a space, then links each '#' token.
     * A trailing space is added, spaces next to newlines are dropped and one space is put before
     * each newline, so "a\n #b" becomes "a \n#b ", and a second run returns the same string. This
     * pass sets the text as SPANNABLE, which the mention pass relies on.
     */
    private void sethashtagtextclickable(TextView editText, int position) {

        String lineSeparator = System.getProperty("line.separator");
        int counter = 0;
        int coheredatsinecount;
        if(!inst_list.get(position).text.endsWith(" "))
            inst_list.get(position).text+=" ";
        inst_list.get(position).text = inst_list.get(position).text.replace(" \n","\n");
        inst_list.get(position).text= inst_list.get(position).text.replace(" \n ","\n");
        inst_list.get(position).text= inst_list.get(position).text.replace("\n ","\n");
        inst_list.get(position).text= inst_list.get(position).text.replace("\n","\u0020\n");
        editText.setText(inst_list.get(position).text, TextView.BufferType.SPANNABLE);
        int start = inst_list.get(position).text.indexOf("#");
        int end = inst_list.get(position).text.indexOf(" ", start);
        String checkcoheredstring = "";
        // For "hi #foo #bar ", start is 3 and end 7, so the token is "#foo" with one '#' and a
        // span covers 3 to 8, trailing space included; the search from 4 finds 8, giving "#bar" on
        // 8 to 13; then start is -1 and the loop ends.
        while (start >= 0) {
            if (start != -1 && end != -1) {
                checkcoheredstring = inst_list.get(position).text.substring(start, end);
            }
                // Counts the '#' in the token by deleting them and comparing lengths. For "#a#b"
                // the count is 2 and nothing is linked, but the next search from inside the token
                // finds "#b", which has one '#' and gets its own span.
                coheredatsinecount = checkcoheredstring.length() - checkcoheredstring.replaceAll("\\#", "").length();
                editText.setMovementMethod(LinkMovementMethod.getInstance());
                // The cast holds because the text was just set with BufferType.SPANNABLE.
                Spannable mySpannable = (Spannable) editText.getText();
                if (start != -1 && end != -1 && coheredatsinecount <= 1) {
                    mySpannable.setSpan(new myClickableSpanTag(counter, mySpannable.toString().substring(start, end)), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            // counter numbers every '#' found, skipped ones included, and is stored in the span.
            counter++;
            start = inst_list.get(position).text.indexOf('#', start + 1);
            end = inst_list.get(position).text.indexOf(" ", start);
        }

    }

    /**
     * Same normalization and scan for '@' mentions. It never calls setText, so its spans go onto
     * the Spannable left by the tag pass and the tag spans stay; its getText cast depends on that
     * earlier spannable text. After the tag pass the normalization here leaves the string
     * unchanged.
     */
    private void setcommenttextclickable(TextView editText, int position) {

         String lineSeparator = System.getProperty("line.separator");
        int counter = 0;
        int coheredatsinecount;
        if(!inst_list.get(position).text.endsWith(" "))
            inst_list.get(position).text+=" ";
        inst_list.get(position).text = inst_list.get(position).text.replace(" \n","\n");
        inst_list.get(position).text= inst_list.get(position).text.replace(" \n ","\n");
        inst_list.get(position).text= inst_list.get(position).text.replace("\n ","\n");
        inst_list.get(position).text= inst_list.get(position).text.replace("\n","\u0020\n");

        int start = inst_list.get(position).text.indexOf("@");
        int end = inst_list.get(position).text.indexOf(" ", start);
        String checkcoheredstring = "";

        while (start >= 0) {
            if (start != -1 && end != -1) {
                checkcoheredstring = inst_list.get(position).text.substring(start, end);
            }
            // The '@' count is taken from each mention token, as for the tags above, so a token
            // such as "@a@b" gets no link and the other mentions keep theirs.
            coheredatsinecount = checkcoheredstring.length() - checkcoheredstring.replaceAll("\\@", "").length();
            editText.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable mySpannable = (Spannable) editText.getText();
            if (start != -1 && end != -1 && coheredatsinecount<=1) {
                // The span receives the whole token with its '@', which later becomes the username
                // extra.
                mySpannable.setSpan(new myClickableSpan(counter, mySpannable.toString().substring(start, end)),
                        start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            counter++;
            start = inst_list.get(position).text.indexOf('@', start + 1);
            end = inst_list.get(position).text.indexOf(" ", start);
        }

    }

    // Spinner that notifies its listener even when the same item is selected again
    public class SpinnerPlus extends AppCompatSpinner {
        AdapterView.OnItemSelectedListener listener;

        public SpinnerPlus(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The extra listener is called after the normal selection on every call, so choosing the
         * index already selected is still reported; it gets the current selected view and id 0.
         */
        @Override
        public void setSelection(int position) {
            super.setSelection(position);
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, 0L);
            }
        }

        /**
         * Stored apart from the standard item-selected listener, which the base spinner keeps
         * handling as usual.
         */
        public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Mention link: opens the profile screen with the token text, '@' included, as the username
     * extra.
     */
    public class myClickableSpan extends ClickableSpan {
        int pos;
        String username;

        public myClickableSpan(int position, String username) {
            this.pos = position;
            this.username = username;
        }

        public void onClick(View tv) {

            Intent i = new Intent(act, ProfileActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("username", username);
            act.startActivity(i);

        }
    }
    /**
     * Tag link: opens search with every '#' removed from the token, so "#foo" searches for "foo".
     */
    public class myClickableSpanTag extends ClickableSpan {
        int pos;
        String tagname;

        public myClickableSpanTag(int position, String tagname) {
            this.pos = position;
            this.tagname = tagname;
        }

        public void onClick(View tv) {

            Intent i = new Intent(act, ActivitySearch.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("hashtag", tagname.replace("#", ""));
            act.startActivity(i);

        }
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so later binds reuse them.
     */
    class InstalmentViewHolder extends RecyclerView.ViewHolder {
        TextView username, likescount, location, post_tag, post_date, commentscount;
        EmojiTextView post_content;
        RelativeLayout hmlelist1;
        CircleImageView profile_image;
        LikeButton likebutton;
        int position;
        Context context;
        ImageView comments_button, isadminicon, reportpost;
        LinearLayout tagcont;
        Spinner moreoptions;
        SpinKitView spk;

        public InstalmentViewHolder(View itemView) {
            super(itemView);

            this.context = itemView.getContext();
            username = (TextView) itemView
                    .findViewById(R.id.user_name);
            location = (TextView) itemView
                    .findViewById(R.id.user_location);
            post_content = (EmojiTextView) itemView.findViewById(R.id.post_content_text);
            likescount = (TextView) itemView.findViewById(R.id.likes_count);
            commentscount = (TextView) itemView.findViewById(R.id.comment_counts);
            likebutton = (LikeButton) itemView.findViewById(R.id.like_button);
            profile_image = (CircleImageView) itemView.findViewById(R.id.profile_image);
            comments_button = (ImageView) itemView.findViewById(R.id.imageView3);
            tagcont = (LinearLayout) itemView.findViewById(R.id.tagcontainer);
            moreoptions = (Spinner) itemView.findViewById(R.id.more_options);
            isadminicon = (ImageView) itemView.findViewById(R.id.isadmin_icon);
            post_date = (TextView) itemView.findViewById(R.id.post_date);
            reportpost = (ImageView) itemView.findViewById(R.id.reportpost);
            spk = (SpinKitView) itemView.findViewById(R.id.spin_kit);

        }

        /**
         * Fills the row from the post. The avatar is loaded from baseURl + "/uploads/" + the
         * post's image name, resized to 200 by 200, with the user drawable shown while loading and
         * on error. Tag spans are set before mention spans, and web URLs are linked last.
         */
        public void setData(final posts curr, int position) {

            Picasso.with(c).load(act.getString(R.string.baseURl)+"/uploads/"+curr.profile_image_address).resize(200,200).placeholder(R.drawable.user).error(R.drawable.user).into(profile_image);
            username.setText(curr.username);
            location.setText(curr.location);
            post_content.setText(inst_list.get(position).text);
            sethashtagtextclickable(post_content,position);
            setcommenttextclickable(post_content,position);
            post_content.setLinksClickable(true);
            post_content.setAutoLinkMask(Linkify.WEB_URLS);
            Linkify.addLinks(post_content,Linkify.WEB_URLS);
            likescount.setText("لایک: " + curr.likes_count);
            commentscount.setText("نظر: " + curr.comments_count);
            // Only userrole "0" hides the icon; onBindViewHolder shows it again before each bind,
            // so other roles keep it visible.
            if (inst_list.get(position).userrole.equals("0"))
            {
                isadminicon.setVisibility(View.INVISIBLE);
            }


            post_date.setText(curr.date);
        }
    }
}
