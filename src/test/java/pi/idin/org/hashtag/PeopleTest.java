/*
 * Drives the search, recommended-users, profile, profile-editing and support-profile screens under
 * Robolectric against the local HTTP backend that the @Before hook starts. Each test seeds data by
 * posting to backend endpoints, signs a fresh user into the shared preferences and builds each
 * next screen from the intent the previous one queued. Answers arrive asynchronously, so the tests
 * poll the main looper with waitFor until the views change. Server-side effects of a click are
 * checked by posting getuserprofile again rather than trusting the view.
 */
package pi.idin.org.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pi.idin.org.hashtag.FeedTest.main;
import static pi.idin.org.hashtag.FeedTest.sendpost;
import static pi.idin.org.hashtag.Support.*;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pi.idin.org.hashtag.adapter.UsersAdapter;
import pi.idin.org.hashtag.fragment.ProfileponeFragment;
import pi.idin.org.hashtag.fragment.ProfilepthreFragment;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Before
    public void backend() {
        // Runs before every test, so that both the direct posts and the app's own requests have a
        // server to reach.
        startBackend();
    }

    static ProfileActivity profile(Intent intent) {
        // setup() takes the activity through create, start and resume, but the profile data still
        // comes later from the network.
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The tests treat mainview turning visible as the profile having loaded; until then the
        // counts and names are not yet filled in.
        waitFor(() -> p.findViewById(R.id.mainview).getVisibility() == View.VISIBLE);
        return p;
    }

    static ProfileActivity profile(String userid) {
        return profile(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userid", userid));
    }

    static RecyclerView users(android.app.Activity a) {
        RecyclerView rv = a.findViewById(R.id.userslist);
        // Lists get their adapter only once the server answers, so reading rows earlier would find
        // none.
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    @Test
    public void searchPostsThenUsers() {
        User b = newUser("searched");
        sendpost(b, "apple " + b.name, false);
        sendpost(b, "pear " + b.name, false);
        signInNew("seeker");
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_search);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, nextStarted(ActivitySearch.class)).setup().get();
        EditText field = search.findViewById(R.id.searchtext);
        RecyclerView list = search.findViewById(R.id.searchlist);

        search.findViewById(R.id.searchbutton).performClick();
        // Checked without waiting: the empty field is refused on the spot, before any request is
        // sent.
        assertEquals("فیلد سرچ خالی است", ShadowToast.getTextOfLatestToast());

        field.setText("apple " + b.name);
        search.findViewById(R.id.searchbutton).performClick();
        // Each user's name carries a random suffix, so exactly one post matches "apple" plus that
        // name.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        field.setText("pear " + b.name);
        search.findViewById(R.id.searchbutton).performClick();
        // The second search must replace the list rather than append to it, leaving only the pear
        // post.
        waitFor(() -> texts(list, R.id.post_content_text).equals(List.of("pear " + b.name)));

        ((Spinner) search.findViewById(R.id.spinner)).setSelection(1);
        // With the spinner at position 1 the same button searches users, and the list's adapter is
        // swapped for a UsersAdapter.
        field.setText(b.name);
        search.findViewById(R.id.searchbutton).performClick();
        waitFor(() -> list.getAdapter() instanceof UsersAdapter && list.getAdapter().getItemCount() == 1
                && texts(list, R.id.chatusername).equals(List.of(b.name)));
        field.setText("_");
        search.findViewById(R.id.searchbutton).performClick();
        // This answer comes back from the server, so the toast is awaited rather than read at
        // once.
        waitForToast("کاربری یافت نشد");
    }

    @Test
    public void recommendedUsersFollowAndUnfollowFromTheirRow() {
        User a = signInNew("recommended");
        User b = newUser("newcomer");
        // The refresh menu item is what opens the recommended users screen.
        shadowOf(main()).clickMenuItem(R.id.action_refresh);
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class, nextStarted(UsersActivity.class)).setup().get();
        RecyclerView list = users(users);
        View row = row(list, R.id.chatusername, b.name);
        assertEquals("اضافه به دوستان", text(row, R.id.add_friend_text));

        row.findViewById(R.id.add_friend_button).performClick();
        // The label flips as soon as the button is clicked, before the server has answered.
        assertEquals("حذف از دوستان", text(row, R.id.add_friend_text));
        // The follow is confirmed on the server before the second click, so the unfollow cannot
        // overtake it.
        waitFor(() -> post("getuserprofile", "userid", b.id, "myid", a.id).contains("\"isfollow\":\"1\""));
        // One 50 ms idle pass, letting the follow request's callbacks run before the row is
        // clicked again.
        waitFor(() -> true);
        row.findViewById(R.id.add_friend_button).performClick();
        assertEquals("اضافه به دوستان", text(row, R.id.add_friend_text));
        waitFor(() -> post("getuserprofile", "userid", b.id, "myid", a.id).contains("\"isfollow\":\"0\""));

        row.findViewById(R.id.chatroomcontainer).performClick();
        // Clicking the row itself opens that user's profile, passing the id as the userid extra.
        assertEquals(b.id, nextStarted(ProfileActivity.class).getStringExtra("userid"));

        // b's row, reused for the admin's entry, shows the admin icon
        assertReusedRowShowsAdminIcon(list, row, texts(list, R.id.chatusername).indexOf("hashtag"));
    }

    /** The posts tab lists both of the shown user's posts, the premium tab the premium one. */
    private static void assertTabs(ProfileActivity p) {
        assertEquals(2, p.getSupportFragmentManager().getFragments().size());
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            RecyclerView posts = f.getView().findViewById(R.id.selected_posts_list);
            waitFor(() -> posts.getAdapter() != null);
            // "special" was sent after "plain" yet comes first, so the posts tab lists newest
            // first; only the premium post appears in the other tab.
            assertEquals(f instanceof ProfileponeFragment ? List.of("special", "plain") : List.of("special"), texts(posts, R.id.post_content_text));
            assertTrue(f instanceof ProfileponeFragment || f instanceof ProfilepthreFragment);
        }
    }

    @Test
    public void profileShowsCountsTabsAndListsAndFollows() {
        User b = newUser("shown"), fan = newUser("fan"), idol = newUser("idol");
        post("editprofile", "userid", b.id, "name", "Bee", "phone", "", "email", "", "birthday", "", "city", "Shiraz", "description", "hi all");
        post("followuser", "userid", fan.id, "objectid", b.id);
        post("followuser", "userid", b.id, "objectid", idol.id);
        post("followuser", "userid", b.id, "objectid", fan.id);
        post("setpremium", "userid", b.id, "type", "silver");
        // One plain and one premium post make the post count 2.
        sendpost(b, "plain", false);
        sendpost(b, "special", true);
        User a = signInNew("viewer");
        ProfileActivity p = profile(b.id);
        View v = p.getWindow().getDecorView();
        assertEquals(b.name, text(v, R.id.profile_name));
        assertEquals("Shiraz", text(v, R.id.profile_loc));
        assertEquals("hi all", text(v, R.id.profile_des));
        assertEquals("1 نفر", text(v, R.id.followers_text));
        assertEquals("2 نفر", text(v, R.id.followings_text));
        assertEquals("2", text(v, R.id.postcount_text));
        assertTabs(p);
        // turned (the screen is made anew from its saved state): each tab still shows b's posts
        ActivityController<ProfileActivity> turned = Robolectric.buildActivity(ProfileActivity.class, p.getIntent()).setup();
        waitFor(() -> turned.get().findViewById(R.id.mainview).getVisibility() == View.VISIBLE);
        assertTabs(turned.recreate().get());

        p.findViewById(R.id.add_friend_button).performClick();
        // Following is applied in the view at once: the follower count goes from 1 to 2 locally,
        // written without the space of the loaded text.
        assertEquals("حذف از دوستان", text(v, R.id.add_friend_text));
        assertEquals("2نفر", text(v, R.id.followers_text));
        // The server must record the follow before the unfollow click, or the two requests could
        // race.
        waitFor(() -> post("getuserprofile", "userid", b.id, "myid", a.id).contains("\"followerscount\":\"2\""));
        p.findViewById(R.id.add_friend_button).performClick();
        assertEquals("اضافه به دوستان", text(v, R.id.add_friend_text));
        assertEquals("1نفر", text(v, R.id.followers_text));

        p.findViewById(R.id.followers_container).performClick();
        assertEquals(List.of(fan.name), texts(users(Robolectric.buildActivity(UserFollowersActivity.class,
                nextStarted(UserFollowersActivity.class)).setup().get()), R.id.chatusername));
        p.findViewById(R.id.followings_container).performClick();
        // Followings come back in the order b followed them: fan first, then idol.
        assertEquals(List.of(fan.name, idol.name), texts(users(Robolectric.buildActivity(UserFollowingActivity.class,
                nextStarted(UserFollowingActivity.class)).setup().get()), R.id.chatusername));

        p.findViewById(R.id.reportuser).performClick();
        waitForDialog("کاربر گزارش شد");
        p.findViewById(R.id.reportuser).performClick();
        waitForToast("برای هر کاربر تنها یک بار می توانید گزارش ارسال کنید");

        p.findViewById(R.id.pin_friend_button).performClick();
        // The pin button opens a chat with b, passing the id under "ID".
        assertEquals(b.id, nextStarted(ChatActivity.class).getStringExtra("ID"));
    }

    @Test
    public void aProfileThatCantBeHadIsToldAndClosed() {
        signInNew("unlucky");
        // With the users table renamed away, the profile request fails on the server, and the
        // activity must close itself.
        whileTableIsGone("users", () -> {
            ProfileActivity failed = Robolectric.buildActivity(ProfileActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userid", "23")).setup().get();
            waitFor(failed::isFinishing);
        });
        // Read after the table is back; the failure left this as the latest toast.
        assertEquals("خطا در دریافت اطلاعات پروفایل", ShadowToast.getTextOfLatestToast());

        ProfileActivity unknown = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("username", "@nobody" + System.nanoTime())).setup().get();
        waitFor(unknown::isFinishing);
    }

    @Test
    public void ownProfileIsEditedFromItsButton() {
        User a = signInNew("me");
        prefs().edit().putString("name", "Me").putString("userShahr", "Tabriz").commit();
        MainActivity main = main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        ProfileActivity own = profile(nextStarted(ProfileActivity.class));
        // On one's own profile the follow button becomes the edit button, and chat and report are
        // hidden.
        assertEquals("ویرایش پروفایل", text(own.getWindow().getDecorView(), R.id.add_friend_text));
        assertEquals(View.GONE, own.findViewById(R.id.pin_friend_button).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.reportuser).getVisibility());

        own.findViewById(R.id.add_friend_button).performClick();
        Intent editing = nextStarted(ActivityEditprofile.class);
        ActivityEditprofile edit = Robolectric.buildActivity(ActivityEditprofile.class, editing).setup().get();
        EditText city = edit.findViewById(R.id.city), name = edit.findViewById(R.id.name);
        assertEquals("Tabriz", city.getText().toString());
        assertEquals("Me", name.getText().toString());
        // A name containing a hashtag is rejected by the save, which shows an error dialog.
        name.setText("Me #tag");
        edit.findViewById(R.id.savebtn).performClick();
        waitForDialog("خطا در ذخیره پروفایل");
        name.setText("Me");
        city.setText("Yazd");
        ((EditText) edit.findViewById(R.id.description)).setText("edited");
        edit.findViewById(R.id.savebtn).performClick();
        waitFor(edit::isFinishing);
        // A successful save also writes the new city into the preferences.
        assertEquals("Yazd", prefs().getString("userShahr", null));

        // Passing the edit screen's result back makes the old profile finish and start a fresh
        // one, which then shows the saved city and description.
        shadowOf(own).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(own.isFinishing());
        View again = profile(nextStarted(ProfileActivity.class)).getWindow().getDecorView();
        assertEquals("Yazd", text(again, R.id.profile_loc));
        assertEquals("edited", text(again, R.id.profile_des));
    }

    @Test
    public void supportProfileFromTheToolbarWithMyBadgesAndADrawerToggle() {
        User a = signInNew("badged"), b = newUser("poker");
        // b following a and sending one message make both the notification and message counters
        // read "1".
        post("followuser", "userid", b.id, "objectid", a.id);
        post("sendmessage", "sender", b.id, "reciever", a.id, "message", "hi");
        // The check-updates menu item opens the support profile, whose name is "hashtag".
        shadowOf(main()).clickMenuItem(R.id.action_check_updates);
        ProfileActivity support = profile(nextStarted(ProfileActivity.class));
        assertEquals("hashtag", text(support.getWindow().getDecorView(), R.id.profile_name));

        NavigationView nav = support.findViewById(R.id.nav_view);
        View not = nav.getMenu().findItem(R.id.nav_not).getActionView(), mail = nav.getMenu().findItem(R.id.nav_email).getActionView();
        waitFor(() -> text(not, R.id.counter).equals("1") && text(mail, R.id.counter).equals("1"));
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals(a.id, nextStarted(ProfileActivity.class).getStringExtra("userid"));
        // The manage item returns to the main screen.
        nav.getMenu().performIdentifierAction(R.id.nav_manage, 0);
        nextStarted(MainActivity.class);

        DrawerLayout drawer = support.findViewById(R.id.drawer_layout);
        // Opened without animation, so a single idle pass is enough for the toggle to catch up.
        drawer.openDrawer(GravityCompat.START, false);
        waitFor(() -> true);
        // A progress of exactly 1 means the toolbar's drawer toggle shows its fully turned state
        // while the drawer is open.
        assertEquals(1f, ((DrawerArrowDrawable) ((Toolbar) support.findViewById(R.id.toolbar)).getNavigationIcon()).getProgress(), 0f);
    }
}
