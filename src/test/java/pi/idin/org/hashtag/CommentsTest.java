/*
 * Exercises CommentsActivity through Robolectric: opening a post from the home feed, the header
 * and comment list, liking, sending and replying, voting on comments, deleting, and the links
 * inside comment text. Fixtures are made by posting straight to the backend, with authors created
 * by newUser, while the screen acts as the user signed in by signInNew. open waits for the screen
 * to finish loading, and list, comment and the FeedTest helpers are reused across tests.
 */
package pi.idin.org.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pi.idin.org.hashtag.FeedTest.feed;
import static pi.idin.org.hashtag.FeedTest.main;
import static pi.idin.org.hashtag.FeedTest.sendpost;
import static pi.idin.org.hashtag.FeedTest.span;
import static pi.idin.org.hashtag.Support.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.like.LikeButton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pi.idin.org.hashtag.fragment.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void backend() {
        startBackend();
    }

    /**
     * The screen counts as ready when the content is visible with an adapter set, or when the
     * no-data container is visible, which is how a post without comments shows.
     */
    static CommentsActivity open(Intent intent) {
        CommentsActivity c = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        waitFor(() -> c.findViewById(R.id.mycontent).getVisibility() == View.VISIBLE && ((RecyclerView) c.findViewById(R.id.comments_list)).getAdapter() != null
                || c.findViewById(R.id.nodata_container).getVisibility() == View.VISIBLE);
        return c;
    }

    /**
     * Opens a post directly by its id, bypassing the feed.
     */
    static CommentsActivity open(String postid) {
        return open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("postid", postid));
    }

    static void comment(User u, String postid, String text) {
        // A successful sendcomment answers with a JSON array, so only the opening bracket is
        // checked.
        assertTrue(post("sendcomment", "postid", postid, "userid", u.id, "comment", text).startsWith("["));
    }

    static RecyclerView list(CommentsActivity c) {
        return c.findViewById(R.id.comments_list);
    }

    @Test
    public void openAPostWithItsCommentsAndLikeItsHeader() {
        User b = newUser("author"), c = newUser("commenter");
        String pid = sendpost(b, "talk " + b.name, false);
        comment(c, pid, "first");
        comment(b, pid, "second");
        String quiet = sendpost(b, "quiet " + b.name, false);
        User a = signInNew("visitor");
        RecyclerView home = feed(main(), HomeFragment.class);

        // imageView3 on a feed row opens that post's comments screen.
        row(home, R.id.post_content_text, "talk " + b.name).findViewById(R.id.imageView3).performClick();
        CommentsActivity post = open(nextStarted(CommentsActivity.class));
        View top = post.getWindow().getDecorView();
        assertEquals(b.name, text(top, R.id.user_name));
        assertEquals("talk " + b.name, text(top, R.id.post_content_text));
        assertEquals("نظر: 2", text(top, R.id.comment_counts));
        // Comments are listed in the order they were sent: c's before b's.
        assertEquals(List.of(c.name, b.name), texts(list(post), R.id.comment_username));
        assertEquals(List.of("first", "second"), texts(list(post), R.id.comment_text));

        post.findViewById(R.id.like_button).performClick();
        // The like is confirmed on the backend before the label is read, and reopening the post
        // must show the button as liked from the server's state.
        waitFor(() -> post("getpost", "postid", pid, "userid", a.id).contains("\"like\":\"1\""));
        assertEquals("لایک: 1", text(top, R.id.likes_count));
        assertTrue(((LikeButton) open(pid).findViewById(R.id.like_button)).isLiked());
        post.findViewById(R.id.like_button).performClick();
        waitFor(() -> post("getpost", "postid", pid, "userid", a.id).contains("\"like\":\"0\""));
        waitFor(() -> true);
        assertEquals("لایک: 0", text(top, R.id.likes_count));

        // The comment count on a row also opens the screen, and a post with no comments shows the
        // empty-state container.
        row(home, R.id.post_content_text, "quiet " + b.name).findViewById(R.id.comment_counts).performClick();
        CommentsActivity empty = open(nextStarted(CommentsActivity.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata_container).getVisibility());
    }

    @Test
    public void sendACommentThenReplyToOne() {
        User b = newUser("asker");
        String pid = sendpost(b, "question " + b.name, false);
        comment(b, pid, "anyone?");
        signInNew("answerer");
        CommentsActivity post = open(pid);
        EditText field = post.findViewById(R.id.comment_text_edit);

        field.setText("hello");
        InputMethodManager keyboard = (InputMethodManager) post.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the test can prove that sending hides it.
        keyboard.showSoftInput(field, 0);
        post.findViewById(R.id.sendmessage_button).performClick();
        waitFor(() -> list(post).getAdapter().getItemCount() == 2);
        assertEquals("", field.getText().toString());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals("hello", texts(list(post), R.id.comment_text).get(1));

        // The reply button prefills @name; the sent reply is shown with the reply prefix and a
        // newline before the typed text.
        row(list(post), R.id.comment_username, b.name).findViewById(R.id.rep_button).performClick();
        assertEquals("@" + b.name, field.getText().toString());
        field.setText("@" + b.name + " yes");
        post.findViewById(R.id.sendmessage_button).performClick();
        waitFor(() -> list(post).getAdapter().getItemCount() == 3);
        assertEquals("در پاسخ به : @" + b.name + " \n@" + b.name + " yes", texts(list(post), R.id.comment_text).get(2));

        // A plain comment after a reply must not be a reply: the backend's last comment has no
        // target or repname.
        field.setText("not a reply");
        post.findViewById(R.id.sendmessage_button).performClick();
        waitFor(() -> list(post).getAdapter().getItemCount() == 4);
        assertEquals("not a reply", texts(list(post), R.id.comment_text).get(3));
        assertTrue(post("getcomments", "postid", pid).endsWith("\"target\":null,\"repname\":null}]"));

        // Reply state does not carry over: after a reply is started on one screen, a freshly
        // opened screen still sends a plain comment.
        row(list(post), R.id.comment_username, b.name).findViewById(R.id.rep_button).performClick();
        CommentsActivity again = open(pid);
        ((EditText) again.findViewById(R.id.comment_text_edit)).setText("fresh screen");
        again.findViewById(R.id.sendmessage_button).performClick();
        waitFor(() -> list(again).getAdapter().getItemCount() == 5);
        assertEquals("fresh screen", texts(list(again), R.id.comment_text).get(4));
    }

    @Test
    public void voteOnACommentOnce() {
        User b = newUser("voted");
        String pid = sendpost(b, "vote " + b.name, false);
        comment(b, pid, "vote for me");
        signInNew("voter");
        View row = rows(list(open(pid))).get(0);

        // The count rises at once on click, and the backend records one like.
        row.findViewById(R.id.like_comment_btn).performClick();
        assertEquals("1", text(row, R.id.like_comment_text));
        waitFor(() -> post("getcomments", "postid", pid).contains("\"slikes\":\"1\""));
        waitFor(() -> true);
        assertEquals("1", text(row, R.id.like_comment_text));

        // A second like shows 2 for a moment and then falls back to 1, so each user votes only
        // once.
        row.findViewById(R.id.like_comment_btn).performClick();
        assertEquals("2", text(row, R.id.like_comment_text));
        waitFor(() -> text(row, R.id.like_comment_text).equals("1"));

        // A dislike after the like is likewise shown and then reverted to 0.
        row.findViewById(R.id.dislike_comment_btn).performClick();
        assertEquals("1", text(row, R.id.dislike_comment_text));
        waitFor(() -> text(row, R.id.dislike_comment_text).equals("0"));
    }

    @Test
    public void deleteOwnCommentsOrAnyOnOwnPost() {
        User b = newUser("other");
        String pid = sendpost(b, "others " + b.name, false);
        comment(b, pid, "not yours");
        User a = signInNew("deleter");
        comment(a, pid, "mine");
        CommentsActivity post = open(pid);
        // On someone else's post another user's comment hides its delete button, while one's own
        // comment can be deleted after confirming.
        assertEquals(View.INVISIBLE, row(list(post), R.id.comment_text, "not yours").findViewById(R.id.delete_button).getVisibility());
        row(list(post), R.id.comment_text, "mine").findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(post).getAdapter().getItemCount() == 1);
        assertEquals(List.of("not yours"), texts(list(post), R.id.comment_text));

        // On one's own post even a guest's comment can be deleted, and the backend then lists no
        // comments.
        String own = sendpost(a, "own " + a.name, false);
        comment(b, own, "guest");
        CommentsActivity mine = open(own);
        row(list(mine), R.id.comment_text, "guest").findViewById(R.id.delete_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(mine).getAdapter().getItemCount() == 0);
        assertEquals("[]", post("getcomments", "postid", own));
    }

    @Test
    public void mentionAndTagInACommentOpenProfileAndSearch() {
        User b = newUser("linked");
        String pid = sendpost(b, "links " + b.name, false);
        comment(b, pid, "ask @" + b.name + " about #topic" + b.name);
        comment(new User("23", "hashtag"), pid, "from support");
        signInNew("clicker");
        RecyclerView comments = list(open(pid));
        TextView text = rows(comments).get(0).findViewById(R.id.comment_text);

        // The @ span opens ProfileActivity with the mention, @ included, as the username extra;
        // the # span opens ActivitySearch with the tag minus its #.
        span(text, "@").onClick(text);
        assertEquals("@" + b.name, nextStarted(ProfileActivity.class).getStringExtra("username"));
        span(text, "#").onClick(text);
        assertEquals("topic" + b.name, nextStarted(ActivitySearch.class).getStringExtra("hashtag"));

        // b's row, reused for the support account's comment, shows the admin badge
        assertReusedRowShowsAdminIcon(comments, rows(comments).get(0), 1);
    }
}
