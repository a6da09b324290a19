/*
 * Binds a list of comments to RecyclerView rows, each showing an avatar, username, comment text
 * with tappable @mentions and #hashtags, like and dislike counts, and delete and reply buttons.
 * onBindViewHolder decides which buttons show from two things: whether the adapter was built for
 * the user's own post, and whether the comment's author matches the user ID read from shared
 * preferences. It then wires the click handlers. Like and dislike change the model and the count
 * at once, post to the server, and undo the change when the request fails or the reply lacks
 * "true". The text helpers rewrite each comment's text field in the list itself before laying
 * spans on the view, and the hashtag step sets no text, so it relies on the mention step having
 * set it.
 */
package pi.idin.org.hashtag.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pi.idin.org.hashtag.ActivitySearch;
import pi.idin.org.hashtag.CommentsActivity;
import pi.idin.org.hashtag.ProfileActivity;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.comments;
import pi.idin.org.hashtag.helper.DialogShow;

public class comments_list_adapter extends RecyclerView.Adapter<comments_list_adapter.InstalmentViewHolder>
{

    /**
     * The list shared with the caller and with the delete dialog; every handler indexes it by the
     * position captured at bind time, so it must stay in step with the bound rows until they are
     * rebound.
     */
    List<comments> inst_list;
    LayoutInflater minflater;
    Context c;
    private static final int FADE_DURATION = 800;
    private static final int NON_PRIME_ROW = 1;
    private static final int PRIME_ROW = 0;
    private JSONArray jsonArray;
    private JSONObject jsonObject;
    private EditText commenttext;
    /**
     * Overwritten on every bind, so it only holds the row bound last; handlers read from inst_list
     * instead.
     */
    private comments curr;
    private String City = "";
    private String neighbour = "";
    private String road = "";
    private AsyncHttpClient as = new AsyncHttpClient();
    /**
     * Read once in the constructor, so an ID saved later is not seen by an existing adapter.
     */
    String userid;
    Activity act;
    SharedPreferences prefs;
    /**
     * True when the comments belong to the signed-in user's post, which lets them delete any
     * comment.
     */
    boolean ismypost;
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<String> mapaddress;
    /**
     * Needs a non-null activity, because the preferences and every started screen come from it;
     * commenttext is the input box the reply button writes into.
     */
    public comments_list_adapter(Context c, List<comments> instalments, ArrayList<String> URls, Activity act, boolean ismypost, EditText commenttext)
    {
        urls = URls;
        this.c = c;
        inst_list = instalments;
        minflater = LayoutInflater.from(c);
        this.act = act;
        prefs = this.act.getSharedPreferences
                ("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        userid= prefs.getString("userID", "NULL");
        this.ismypost = ismypost;
        this.commenttext = commenttext;
    }


    @Override
    public InstalmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = minflater.inflate(R.layout.item_comments, parent, false);
        InstalmentViewHolder holder = new comments_list_adapter.InstalmentViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return inst_list.size();
    }

    @Override
    public void onBindViewHolder(final InstalmentViewHolder holder, final int position) {
        // Rows are recycled, so both buttons start from a known state before the rules below set
        // them again.
        holder.deletebtn.setVisibility(View.VISIBLE);
        holder.repbutton.setVisibility(View.VISIBLE);
        curr = inst_list.get(position);
        // Own comments can be deleted but not replied to; the post owner can delete any comment
        if(!ismypost)
        {
            holder.deletebtn.setVisibility(View.INVISIBLE);
            if (inst_list.get(position).userid.equals(userid)) {
                holder.deletebtn.setVisibility(View.VISIBLE);
                holder.repbutton.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.deletebtn.setVisibility(View.INVISIBLE);
                holder.repbutton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.deletebtn.setVisibility(View.VISIBLE);
            if (inst_list.get(position).userid.equals(userid)) {
                holder.deletebtn.setVisibility(View.VISIBLE);
                holder.repbutton.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.deletebtn.setVisibility(View.VISIBLE);
                holder.repbutton.setVisibility(View.VISIBLE);
            }
        }
        holder.setData(curr,position);
        // Opens the author's profile by user ID, unlike mention links, which pass a username.
        holder.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, ProfileActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("userid", inst_list.get(position).userid);
                act.startActivity(i);
            }
        });
        // The like is shown first and confirmed later; the count and spin change before the server
        // answers.
        holder.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inst_list.get(position).setlike();
                holder.likescount.setText(inst_list.get(position).likes_count);
                myanimation(holder.like_btn);
                AsyncHttpClient as = new AsyncHttpClient();
                RequestParams rp = new RequestParams();
                rp.put("hash", billingstatic.hsh);
                rp.put("userid", userid);
                rp.put("commentid", inst_list.get(position).id);
                // Posts the hash, user ID and comment ID to the likecomment endpoint under the
                // base URL resource.
                as.post(c, c.getString(R.string.baseURl) + "hashtagajax/likecomment", rp, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        inst_list.get(position).unsetlike();
                        holder.likescount.setText(inst_list.get(position).likes_count);
                        myanimation(holder.like_btn);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        // Any body containing "true" counts as success; for a body such as
                        // "false", that text is shown as a toast and the like is undone.
                        if(!responseString.contains("true")) {
                            Toast.makeText(c, responseString, Toast.LENGTH_SHORT).show();
                            inst_list.get(position).unsetlike();
                            holder.likescount.setText(inst_list.get(position).likes_count);
                            myanimation(holder.like_btn);
                        }


                    }
                });
            }
        });
        // Mirrors the like handler, using setdislike and unsetdislike and the dislikecomment
        // endpoint.
        holder.dislike_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inst_list.get(position).setdislike();
                holder.dislikecount.setText(inst_list.get(position).dislikes_count);
                myanimation(holder.dislike_btn);
                AsyncHttpClient as = new AsyncHttpClient();
                RequestParams rp = new RequestParams();
                rp.put("hash", billingstatic.hsh);
                rp.put("userid", userid);
                rp.put("commentid", inst_list.get(position).id);
                as.post(c, c.getString(R.string.baseURl) + "hashtagajax/dislikecomment", rp, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        inst_list.get(position).unsetdislike();
                        holder.dislikecount.setText(inst_list.get(position).dislikes_count);
                        myanimation(holder.dislike_btn);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        if(!responseString.contains("true")) {
                            Toast.makeText(c, responseString, Toast.LENGTH_SHORT).show();
                            inst_list.get(position).unsetdislike();
                            holder.dislikecount.setText(inst_list.get(position).dislikes_count);
                            myanimation(holder.dislike_btn);
                        }


                    }
                });
            }
        });
        holder.deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogShow ds =new DialogShow();
                // Hands the comment ID, the list, the row position and this adapter to
                // DialogShow.showdelete along with the title, message and icon it shows.
                ds.showdelete(act,"حذف نظر","آیا مایل به حذف نظر هستید؟",R.drawable.emoji_ios_1f5d1,act,inst_list.get(position).id,inst_list,position,comments_list_adapter.this);
            }
        });
        holder.repbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces whatever is typed with "@" plus the author's name. The author's user ID
                // goes into a static field of CommentsActivity, so the last reply tapped decides
                // it for the whole process.
                commenttext.setText("@"+inst_list.get(position).username);
                CommentsActivity.repid = inst_list.get(position).userid;
            }
        });
        // Runs on every bind, so rows fade in again each time they scroll back into view.
        setFadeAnimation(holder.itemView);
    }
    /**
     * Looks up each row's views once when the row is inflated, so binding only sets values.
     */
    class InstalmentViewHolder extends RecyclerView.ViewHolder {
        Context context;
        RelativeLayout hmlelist1;
        TextView username;
        TextView comment_text;
        TextView likescount;
        ImageView like_btn;
        TextView dislikecount;
        ImageView dislike_btn;
        CircleImageView profile_image;
        ImageView isadminicon;
        ImageView reply;
        ImageView deletebtn;
        ImageView repbutton;
        int position;

        public InstalmentViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            username = (TextView) itemView.findViewById(R.id.comment_username);
            comment_text = (TextView) itemView.findViewById(R.id.comment_text);
            likescount = (TextView) itemView.findViewById(R.id.like_comment_text);
            like_btn = (ImageView) itemView.findViewById(R.id.like_comment_btn);
            dislike_btn = (ImageView) itemView.findViewById(R.id.dislike_comment_btn);
            profile_image = (CircleImageView) itemView.findViewById(R.id.comment_imageview);
            dislikecount = (TextView) itemView.findViewById(R.id.dislike_comment_text);
            deletebtn = (ImageView) itemView.findViewById(R.id.delete_button);
            isadminicon = (ImageView)itemView.findViewById(R.id.isadmin_icon);
            repbutton = (ImageView)itemView.findViewById(R.id.rep_button);
        }

        ///set Data
        public void setData(final comments curr, int position) {
            // Loads the base URL plus "/uploads/" plus the stored image path, scaled to 200 by
            // 200, with the user drawable shown while loading and on error.
            Picasso.with(c).load(act.getString(R.string.baseURl)+"/uploads/"+curr.profile_image_address).resize(200, 200).placeholder(R.drawable.user).error(R.drawable.user).into(profile_image);
            username.setText(curr.username);
            // Mentions are linked first, then hashtags on the same spannable text. Both methods
            // make sure the stored text ends with a space.
            setcommenttextclickable(comment_text,position);
            sethashtagtextclickable(comment_text,position);
            likescount.setText(curr.likes_count);
            dislikecount.setText(curr.dislikes_count);
            // Role "0" hides the admin badge; other roles show it again on a reused row.
            if(inst_list.get(position).userrole.equals("0"))
            {
                isadminicon.setVisibility(View.GONE);
            }
            else
            {
                isadminicon.setVisibility(View.VISIBLE);
            }
        }
    }
    private void setScaleAnimation(View view) {
        // Grows the view from zero to full size about its centre over FADE_DURATION (800 ms).
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    private void setFadeAnimation(View view) {
        // Fades the row from fully transparent to opaque over 800 ms.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }


    private void myanimation(ImageView x)
    {
        // A 180-degree turn about the icon's centre over 200 ms with a bounce; a like that gets
        // undone plays it twice, once on tap and once on revert.
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setInterpolator(new BounceInterpolator());
        x.startAnimation(rotate);

    }


    public void setreplycomment()
    {

    }

    // Prefixes replies with a header and makes every @mention open the mentioned profile
    private void setcommenttextclickable(TextView editText,int position)
    {
        // Clearing first drops the spans left from the previous comment bound to this recycled
        // view.
        editText.setText("");
        int startIndex=0;
        int endIndex=0;
        int counter=0;
        // Built the same way on every bind, so the contains check below can spot a header added
        // before and not add it twice.
        String header = "در پاسخ به : @"+inst_list.get(position).repname+" \n";
        // The trailing space ensures a mention at the very end still has a following space to end
        // it. It is added once, so binding the row again does not grow the text.
        if(!inst_list.get(position).text.endsWith(" "))
        inst_list.get(position).text=inst_list.get(position).text+" ";
        // A rep of anything but the text "null" marks a reply; a Java null rep also gets the
        // header, since "null".equals(null) is false.
        if(!"null".equals(inst_list.get(position).rep))
        {
            if(!inst_list.get(position).text.contains(header)) {
                inst_list.get(position).text = header + inst_list.get(position).text;
            }
            else
            {
                inst_list.get(position).text=inst_list.get(position).text;
            }
            // SPANNABLE is needed so getText can be cast to Spannable further down.
            editText.setText(inst_list.get(position).text, TextView.BufferType.SPANNABLE);
        }
        else
        {
            editText.setText(inst_list.get(position).text, TextView.BufferType.SPANNABLE);
        }

        // Trace for "hi @sam and @x ": the first '@' is at 3 and the next space at 7, so the token
        // is "@sam". The following '@' is at 12 with its space at 14, giving "@x". The loop ends
        // when indexOf finds no further '@'.
        startIndex = inst_list.get(position).text.indexOf("@");
        endIndex = inst_list.get(position).text.indexOf(" ",startIndex);
        String checkcoheredstring = "";

        while (startIndex >= 0) {
            if( startIndex!= -1  && endIndex != -1)
            {
                checkcoheredstring= inst_list.get(position).text.substring(startIndex, endIndex);
            }
            // Counts '@' in each mention token. One that holds two or more (e.g. "@a@b") gets no
            // link; the other mentions keep theirs.
            int coheredatsinecount = checkcoheredstring.length() - checkcoheredstring.replaceAll("\\@", "").length();
            // Without LinkMovementMethod a ClickableSpan never receives taps; it is set again on
            // each pass, which is harmless.
            editText.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable mySpannable = (Spannable) editText.getText();
            if( startIndex!= -1  && endIndex != -1 && coheredatsinecount<=1)
            {
                // The span runs to endIndex+1 so it covers the space after the name, such as 3 to
                // 8 for "@sam ". The trailing space added above keeps that end within the text.
                // The header's own @name is found the same way, so the replied-to name is linked
                // too.
                mySpannable.setSpan(new myClickableSpan(counter,mySpannable.toString().substring(startIndex, endIndex)), startIndex, endIndex+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // counter numbers the mentions from 0 in order of appearance.
            counter++;
            startIndex = inst_list.get(position).text.indexOf('@',startIndex+1);
            endIndex = inst_list.get(position).text.indexOf(" ",startIndex);
        }
    }

    // Makes every #hashtag open the search screen for that tag
    private void sethashtagtextclickable(TextView editText,int position)
    {
        // Sets no text of its own; it adds spans on top of the spannable text, and mention spans,
        // already in the view.
        int startIndex=0;
        int endIndex=0;
        int counter=0;
        // Makes sure of a trailing space, so a hashtag at the end of the text has an end index.
        if(!inst_list.get(position).text.endsWith(" "))
        inst_list.get(position).text=inst_list.get(position).text+" ";
        // Same scan as for mentions: from each '#' up to the next space, so "#food " spans "#food"
        // plus its space.
        startIndex = inst_list.get(position).text.indexOf("#");
        endIndex = inst_list.get(position).text.indexOf(" ",startIndex);
        String checkcoheredstring = "";

        while (startIndex >= 0) {
            if( startIndex!= -1  && endIndex != -1)
            {
                checkcoheredstring= inst_list.get(position).text.substring(startIndex, endIndex);
            }
            // As with mentions, a tag token with two or more '#' gets no link; the other tags keep
            // theirs.
            int coheredatsinecount = checkcoheredstring.length() - checkcoheredstring.replaceAll("\\#", "").length();
            editText.setMovementMethod(LinkMovementMethod.getInstance());
            Spannable mySpannable = (Spannable) editText.getText();
            if( startIndex!= -1  && endIndex != -1 && coheredatsinecount<=1)
            {
                mySpannable.setSpan(new myClickableSpanTag(counter,mySpannable.toString().substring(startIndex, endIndex)), startIndex, endIndex+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            counter++;
            startIndex = inst_list.get(position).text.indexOf('#',startIndex+1);
            endIndex = inst_list.get(position).text.indexOf(" ",startIndex);
        }

    }

    /**
     * Opens the search screen for one tag; pos holds the tag's order in the text.
     */
    public class myClickableSpanTag extends ClickableSpan {
        String tagname;
        int pos;
        public myClickableSpanTag(int position,String tagname)
        {
            pos = position;
            this.tagname = tagname;
        }
        @Override
        public void onClick(View view) {
            Intent i = new Intent(act, ActivitySearch.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Only tokens with a single '#' get this span, so removing it leaves the bare tag, as
            // in "#food" to "food".
            i.putExtra("hashtag", tagname.replace("#",""));
            act.startActivity(i);
        }
    }

    /**
     * Opens a profile by username; the stored name keeps its leading '@' because the token is cut
     * from '@' up to the space.
     */
    public class myClickableSpan extends ClickableSpan {
        String username;
        int pos;
        public myClickableSpan(int position,String username)
        {
            pos = position;
            this.username = username;
        }
        @Override
        public void onClick(View view) {
            Intent i = new Intent(act, ProfileActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Sent as "username" with the '@' still on, as in "@sam", unlike the tag span, which
            // strips its '#'.
            i.putExtra("username", username);
            act.startActivity(i);
        }
    }


}
