/*
 * Robolectric tests that drive the main screen's feed pages, the post composer, the edit screen
 * and the search and profile screens against the test backend from Support. The static helpers
 * here are also imported by the other test classes. sendpost creates a post over the backend and
 * returns its id, and main builds a fully set-up MainActivity. page finds the view of a fragment
 * that MainActivity hosts, and feed waits until that page has shown either its list or its empty
 * state. Each test first signs a user in, because the screens read the signed-in user when they
 * are built.
 */
package pi.idin.org.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static pi.idin.org.hashtag.Support.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.like.LikeButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pi.idin.org.hashtag.fragment.AlertFragment;
import pi.idin.org.hashtag.fragment.DoctorsFragment;
import pi.idin.org.hashtag.fragment.FriendsFragment;
import pi.idin.org.hashtag.fragment.HomeFragment;
import pi.idin.org.hashtag.fragment.PatientreportFragment;
import pi.idin.org.hashtag.helper.CalendarTool;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Before
    public void backend() {
        // A fresh backend for each test, so that ids, follows and plans from one test do not leak
        // into the next.
        startBackend();
    }

    static String sendpost(User u, String text, boolean premium) {
        // The date is a fixed Iranian-calendar string, and an empty string stands for a
        // non-premium post. The backend must answer with the literal "true", or the test stops
        // here.
        assertEquals("true", post("sendpost", "post", text, "userid", u.id, "date", "1405/9/26", "premium", premium ? "true" : ""));
        // The new post's id is read back by taking the first pid on page 1 of the author's own
        // posts. The helper treats that first entry as the newest post, which is the one just
        // sent.
        Matcher m = Pattern.compile("\"pid\":\"(\\d+)\"").matcher(post("getlatestprofileposts", "page", "1", "userid", u.id, "profileid", u.id));
        assertTrue(m.find());
        return m.group(1);
    }

    static MainActivity main() {
        // setup() runs create, start and resume, so the fragments exist and have views by the time
        // this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View page(MainActivity main, Class<? extends Fragment> type) {
        // Only the first fragment of the requested type counts, and only its view is returned.
        // Failing with the type's simple name makes a missing page easy to spot.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A feed page's list, once its answer has come (an empty answer shows nodata instead). */
    static RecyclerView feed(MainActivity main, Class<? extends Fragment> type) {
        View page = page(main, type);
        RecyclerView rv = page.findViewById(R.id.selected_posts_list);
        // The adapter is attached only after the answer arrives, so waiting on it alone would hang
        // on an empty feed. That is why the visible nodata container also ends the wait.
        waitFor(() -> rv.getAdapter() != null || page.findViewById(R.id.nodata_container).getVisibility() == View.VISIBLE);
        return rv;
    }

    @Test
    public void feedPagesShowTheirPostsAndTheBarsSwitchPages() {
        User a = newUser("feeda"), b = newUser("feedb");
        post("followuser", "userid", a.id, "objectid", b.id);
        // The post mentions a, which puts it on a's alert page. Because a follows b, it also lands
        // on a's friends page.
        sendpost(b, "hello @" + a.name + " #t" + b.name, false);
        sendpost(newUser("other"), "hi @" + a.name + "2", false);
        // b's plan is set only after the plain post, so that the next post can be sent as premium.
        post("setpremium", "userid", b.id, "type", "golden");
        sendpost(b, "vip " + b.name, true);
        signIn(a);
        MainActivity main = main();

        RecyclerView home = feed(main, HomeFragment.class);
        // The home page lists the newest post first, so row 0 holds b's premium post.
        assertEquals(b.name, texts(home, R.id.user_name).get(0));
        assertEquals("vip " + b.name, texts(home, R.id.post_content_text).get(0));
        // The friends page lists both of b's posts, and no post from the user a does not follow.
        assertEquals(List.of(b.name, b.name), texts(feed(main, FriendsFragment.class), R.id.user_name));
        assertEquals(List.of("hello @" + a.name + " #t" + b.name), texts(feed(main, AlertFragment.class), R.id.post_content_text));
        assertTrue(texts(feed(main, DoctorsFragment.class), R.id.post_content_text).contains("vip " + b.name));

        ViewPager pager = main.findViewById(R.id.viewpager);
        // MainActivity opens on pager page 4, which is the home page.
        assertEquals(4, pager.getCurrentItem());
        BottomNavigationViewEx bar = main.findViewById(R.id.bottom_navigation);
        int[][] items = {{R.id.action_contacts, 3}, {R.id.action_alert, 1}, {R.id.action_doctors, 0}, {R.id.action_home, 4}};
        for (int[] item : items) {
            bar.getMenu().performIdentifierAction(item[0], 0);
            assertEquals(item[1], pager.getCurrentItem());
            // The bar's menu runs opposite to the pager. For example, contacts selects page 3 and
            // checks menu item 4 - 3 = 1, while home selects page 4 and checks item 0.
            assertTrue(bar.getMenu().getItem(4 - item[1]).isChecked());
        }
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Drawer items switch the same pager. This loop checks only the page, not the bar's
        // checked item.
        int[][] drawer = {{R.id.nav_gallery, 1}, {R.id.nav_manage, 0}, {R.id.nav_camera, 4}};
        for (int[] item : drawer) {
            nav.getMenu().performIdentifierAction(item[0], 0);
            assertEquals(item[1], pager.getCurrentItem());
        }

        // A brand-new user follows nobody, so the friends feed comes back empty.
        signInNew("empty");
        MainActivity empty = main();
        feed(empty, FriendsFragment.class);
        // feed returned because the nodata container became visible, not because an adapter was
        // attached.
        assertEquals(View.VISIBLE, page(empty, FriendsFragment.class).findViewById(R.id.nodata_container).getVisibility());
    }

    @Test
    public void likeAndUnlikeInAFeedRow() {
        User b = newUser("liked");
        String content = "like me " + b.name;
        String pid = sendpost(b, content, false);
        User a = signInNew("liker");
        RecyclerView home = feed(main(), HomeFragment.class);
        // The row is found by its post text, so other posts on the shared home feed do not matter.
        View row = row(home, R.id.post_content_text, content);
        LikeButton like = row.findViewById(R.id.like_button);

        like.performClick();
        // The row updates locally first. Polling the backend until the stored like flag reads 1
        // shows that the request reached the server.
        waitFor(() -> post("getpost", "postid", pid, "userid", a.id).contains("\"like\":\"1\""));
        assertTrue(like.isLiked());
        assertEquals("لایک: 1", text(row, R.id.likes_count));

        like.performClick();
        waitFor(() -> post("getpost", "postid", pid, "userid", a.id).contains("\"like\":\"0\""));
        assertFalse(like.isLiked());
        assertEquals("لایک: 0", text(row, R.id.likes_count));

        // the post is gone: the server refuses the like and the row rolls back
        post("deletepost", "id", pid);
        like.performClick();
        // The count goes up straight away, before the server's answer arrives.
        assertEquals("لایک: 1", text(row, R.id.likes_count));
        // Once the refusal comes back, the count drops to 0 and the button is no longer shown as
        // liked.
        waitFor(() -> text(row, R.id.likes_count).equals("لایک: 0"));
        assertFalse(like.isLiked());
    }

    @Test
    public void sendAPostFromTheFabAndFromThePostPage() {
        User a = signInNew("sender");
        MainActivity main = main();
        // the main screen's own fab, beside the bottom bar (the doctors page has one too)
        ViewGroup content = (ViewGroup) main.findViewById(R.id.bottom_navigation).getParent();
        // The fab is taken as the last child of the bar's parent, which tells it apart from the
        // doctors page's own fab.
        content.getChildAt(content.getChildCount() - 1).performClick();
        // nextStarted returns the intent the click started, and building from that intent gives
        // the composer the same extras.
        SendpostActivity send = Robolectric.buildActivity(SendpostActivity.class, nextStarted(SendpostActivity.class)).setup().get();
        String[] today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()).split("-");
        // The composer pre-fills today's date in the Iranian calendar. The expected value is built
        // from today's Gregorian year, month and day, split out of a yyyy-MM-dd string and passed
        // through CalendarTool.
        assertEquals(new CalendarTool(Integer.parseInt(today[0]), Integer.parseInt(today[1]), Integer.parseInt(today[2])).getIranianDate(),
                text(send.getWindow().getDecorView(), R.id.post_date));
        ((EditText) send.findViewById(R.id.post_content)).setText("first post of " + a.name);
        send.findViewById(R.id.sendmessage_button).performClick();
        // A successful send finishes the composer, so the test waits for that before it checks the
        // toast and the backend.
        waitFor(send::isFinishing);
        assertEquals("پست با موفقت ارسال شد", ShadowToast.getTextOfLatestToast());
        assertTrue(post("getlatestprofileposts", "page", "1", "userid", a.id, "profileid", a.id).contains("first post of " + a.name));

        page(main, PatientreportFragment.class).findViewById(R.id.sendpostbuttonfrag).performClick();
        // Only the start is checked here: the patient report page's button opens the same
        // composer.
        nextStarted(SendpostActivity.class);
    }

    @Test
    public void premiumPostNeedsAPlanAndKeepsToItsDailyCount() {
        User a = signInNew("premium");
        SendpostActivity send = Robolectric.buildActivity(SendpostActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.post_content)).setText("premium one");
        ((CheckBox) send.findViewById(R.id.checkBox)).setChecked(true);
        send.findViewById(R.id.sendmessage_button).performClick();
        waitForDialog("اکانت شما طلایی نیست");
        // After the refusal, the send button is shown again so the user can retry.
        assertEquals(View.VISIBLE, send.findViewById(R.id.sendmessage_button).getVisibility());
        // The dialog's positive button leads to the golden account screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(ActivityGoldenAcount.class);

        // With a bronze plan set, pressing send again on the same screen now goes through and the
        // screen closes.
        post("setpremium", "userid", a.id, "type", "bronze");
        send.findViewById(R.id.sendmessage_button).performClick();
        waitFor(send::isFinishing);

        // A second premium post on the same day is refused, so under bronze the first premium post
        // already used up the daily count.
        SendpostActivity again = Robolectric.buildActivity(SendpostActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.post_content)).setText("premium two");
        ((CheckBox) again.findViewById(R.id.checkBox)).setChecked(true);
        again.findViewById(R.id.sendmessage_button).performClick();
        waitForDialog("بیشتر از حد مجاز");
        assertEquals(View.VISIBLE, again.findViewById(R.id.sendmessage_button).getVisibility());
        // The loading spinner is hidden again and the screen stays open, so the draft is kept.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.spin_kitsendcomment).getVisibility());
        assertFalse(again.isFinishing());
    }

    @Test
    public void mentionLookupListsTheTypedNameAndATapInsertsIt() {
        // nanoTime makes the names unique across runs on one backend, so a lookup can only match
        // the users made here.
        String prefix = "ment" + System.nanoTime();
        post("registerusers", "username", prefix + "a", "password", "pw", "phone", "");
        post("registerusers", "username", prefix + "b", "password", "pw", "phone", "");
        // This name starts with hashtag, so the later lookup for hashtag finds it together with
        // the account that is named exactly hashtag.
        post("registerusers", "username", "hashtag" + prefix, "password", "pw", "phone", "");
        signInNew("mentioner");
        SendpostActivity send = Robolectric.buildActivity(SendpostActivity.class).setup().get();
        EditText text = send.findViewById(R.id.post_content);
        // Typing a mention starts a lookup. The list shows only the exact prefix+a user, not
        // prefix+b.
        text.setText("hi @" + prefix + "a");
        View box = send.findViewById(R.id.mentionlist_container);
        waitFor(() -> box.getVisibility() == View.VISIBLE);
        RecyclerView list = send.findViewById(R.id.mentionlist);
        assertEquals(List.of(prefix + "a"), texts(list, R.id.chatusername));

        rows(list).get(0).findViewById(R.id.chatroomcontainer).performClick();
        // The typed name was already complete, so inserting it leaves the text unchanged, and the
        // list then hides.
        assertEquals("hi @" + prefix + "a", text.getText().toString());
        assertEquals(View.INVISIBLE, box.getVisibility());

        SendpostActivity next = Robolectric.buildActivity(SendpostActivity.class).setup().get();
        ((EditText) next.findViewById(R.id.post_content)).setText("دومین @hashtag");
        RecyclerView found = next.findViewById(R.id.mentionlist);
        // The test waits for exactly two matches: the account named hashtag and the user
        // registered above.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 2);
        // the plain user's row, reused for the support account (role 1), shows the admin icon
        assertReusedRowShowsAdminIcon(found, row(found, R.id.chatusername, "hashtag" + prefix), texts(found, R.id.chatusername).indexOf("hashtag"));
    }

    private static void choose(Spinner options, int position) {
        // A touch down comes first, as a finger on the spinner would, and the selection is made
        // only after it.
        options.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        options.setSelection(position);
        // AdapterView reports a selection only during layout. Two measure and layout passes, with
        // queued work run between them, let the selection listener fire.
        for (int frame = 0; frame < 2; frame++) {
            options.measure(0, 0);
            options.layout(0, 0, 100, 100);
            waitFor(() -> true);
        }
    }

    @Test
    public void editAndDeleteOwnPostFromTheRowSpinner() {
        User a = signInNew("owner");
        sendpost(a, "to edit " + a.name, false);
        String gone = sendpost(a, "to delete " + a.name, false);
        RecyclerView home = feed(main(), HomeFragment.class);
        View row = row(home, R.id.post_content_text, "to edit " + a.name);
        // On the user's own post the options spinner is shown and the report button is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.more_options).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.reportpost).getVisibility());

        // Position 2 of the row spinner opens the edit screen, carrying the post in the intent's
        // extras.
        choose(row.findViewById(R.id.more_options), 2);
        EditpostActivity edit = Robolectric.buildActivity(EditpostActivity.class, nextStarted(EditpostActivity.class)).setup().get();
        EditText content = edit.findViewById(R.id.post_content);
        // The edit field is pre-filled with the post's text. It is compared after trim because the
        // field may add surrounding whitespace.
        assertEquals("to edit " + a.name, content.getText().toString().trim());
        content.setText("edited " + a.name);
        edit.findViewById(R.id.sendmessage_button).performClick();
        waitFor(edit::isFinishing);
        assertTrue(post("getlatestprofileposts", "page", "1", "userid", a.id, "profileid", a.id).contains("edited " + a.name));

        int before = home.getAdapter().getItemCount();
        Spinner doomed = row(home, R.id.post_content_text, "to delete " + a.name).findViewById(R.id.more_options);
        // Position 1 asks for confirmation before it deletes.
        choose(doomed, 1);
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling must leave the post in place, so choosing delete again has to open a new
        // dialog, not reuse the old one.
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        choose(doomed, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(cancelled, confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the adapter only after confirming, and the list shrinks by exactly one.
        waitFor(() -> home.getAdapter().getItemCount() == before - 1);
        assertFalse(texts(home, R.id.post_content_text).contains("to delete " + a.name));
        // The backend answers "[]" for a post that no longer exists.
        assertEquals("[]", post("getpost", "postid", gone, "userid", a.id));
    }

    @Test
    public void reportAnotherUsersPostOnce() {
        User b = newUser("reported");
        sendpost(b, "report me " + b.name, false);
        signInNew("reporter");
        View row = row(feed(main(), HomeFragment.class), R.id.post_content_text, "report me " + b.name);
        // On another user's post the spinner is hidden, and only the report button is offered.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.more_options).getVisibility());
        row.findViewById(R.id.reportpost).performClick();
        waitForDialog("پست گزارش شد");
        row.findViewById(R.id.reportpost).performClick();
        // A second report of the same post is refused, but the button stays visible.
        waitForDialog("برای هر پست تنها یک بار");
        assertEquals(View.VISIBLE, row.findViewById(R.id.reportpost).getVisibility());
    }

    static ClickableSpan span(TextView view, String startingWith) {
        // The cast assumes the post text is spanned, which it is once links are applied. The first
        // clickable span whose text starts with the given prefix wins.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().startsWith(startingWith)) {
                return span;
            }
        }
        throw new AssertionError("no link " + startingWith + " in " + text);
    }

    @Test
    public void tagOpensItsSearchAndMentionOpensThatProfile() {
        User a = newUser("named"), b = newUser("tagger");
        String tag = "tag_" + b.name;
        // b's older post without a tag comes first, so the row found by b's name is the newer,
        // tagged post.
        sendpost(b, "no tag " + b.name, false);
        sendpost(b, "see @" + a.name + " and #" + tag, false);
        signInNew("reader");
        View row = row(feed(main(), HomeFragment.class), R.id.user_name, b.name);
        TextView content = row.findViewById(R.id.post_content_text);

        // A tag link starts a search whose extra holds the tag without its #.
        span(content, "#").onClick(content);
        Intent search = nextStarted(ActivitySearch.class);
        assertEquals(tag, search.getStringExtra("hashtag"));
        ActivitySearch found = Robolectric.buildActivity(ActivitySearch.class, search).setup().get();
        RecyclerView list = found.findViewById(R.id.searchlist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The tag is unique to this test, so the only result is b's post.
        assertEquals(List.of(b.name), texts(list, R.id.user_name));

        span(content, "@").onClick(content);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, nextStarted(ProfileActivity.class)).setup().get();
        // The mention link opens a's profile. The profile name is filled in only once the backend
        // answers, so the test waits for it.
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.profile_name).equals(a.name));
    }
}
