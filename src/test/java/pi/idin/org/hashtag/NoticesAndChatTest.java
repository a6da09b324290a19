/*
 * Robolectric tests for notifications and chat. They cover the actions list with its paging, the
 * unread badges in the drawer, and the background check started by the alarm, which posts
 * notifications. They also cover the chat rooms list and a single chat with sending, deleting and
 * blocking. Each test seeds the backend with post calls or backendSql, signs a user in, and then
 * drives the screens. Screens opened by a click are checked through nextStarted and its intent
 * extras.
 */
package pi.idin.org.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pi.idin.org.hashtag.FeedTest.main;
import static pi.idin.org.hashtag.FeedTest.sendpost;
import static pi.idin.org.hashtag.Support.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;

import pi.idin.org.hashtag.helper.BakcgroundBroadcast;
import pi.idin.org.hashtag.helper.MyService;

@RunWith(RobolectricTestRunner.class)
public class NoticesAndChatTest {

    @Before
    public void backend() {
        startBackend();
    }

    @Test
    public void actionsListTitlesRowsReadsAllAndPagesByTen() {
        User a = signInNew("noticed"), b = newUser("actor");
        String pid = sendpost(a, "notice me", false);
        post("sendcomment", "postid", pid, "userid", b.id, "comment", "c");
        post("likepost", "userid", b.id, "postid", pid);
        // The comment, the like and the follow each add one action for a. The list shows them
        // newest first, so the follow comes first and the comment last.
        post("followuser", "userid", b.id, "objectid", a.id);
        ((NavigationView) main().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_not, 0);
        ActivityActions actions = Robolectric.buildActivity(ActivityActions.class, nextStarted(ActivityActions.class)).setup().get();
        RecyclerView list = actions.findViewById(R.id.userslist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("کاربر " + b.name + "شما را فالو کرد", "پست شما توسط " + b.name + "لایک شد",
                "نظر جدید روی پست شما توسط" + b.name + "ثبت شد"), texts(list, R.id.chatusername));
        // Opening the list marks all of a's actions as read, so the unread count falls to 0.
        waitFor(() -> post("getunreadact", "userid", a.id).equals("0"));

        rows(list).get(0).performClick();
        // A follow row opens the follower's profile, and a comment row opens the comments of that
        // post.
        assertEquals(b.id, nextStarted(ProfileActivity.class).getStringExtra("userid"));
        rows(list).get(2).performClick();
        assertEquals(pid, nextStarted(CommentsActivity.class).getStringExtra("postid"));

        // 3 actions plus 9 more comments make 12. The first page holds 10, which leaves 2 for the
        // next page.
        for (int i = 0; i < 9; i++) {
            post("sendcomment", "postid", pid, "userid", b.id, "comment", "more " + i);
        }
        ActivityActions paged = Robolectric.buildActivity(ActivityActions.class).setup().get();
        RecyclerView all = paged.findViewById(R.id.userslist);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 10);
        // the user keeps scrolling at the end while the next page loads: that page is asked for once
        all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Without a measured size and a layout the list has no visible end, so scrolling would not
        // reach the point where the next page is asked for.
        all.layout(0, 0, 1080, 300);
        all.scrollBy(0, 100000);
        all.scrollBy(0, -5);
        all.scrollBy(0, 5);
        waitFor(() -> all.getAdapter().getItemCount() == 12);
        // offsetounter counts the page requests. It is 1 even though the end was reached twice
        // while the page was loading.
        assertEquals(1, paged.offsetounter);
    }

    @Test
    public void drawerBadgesCountUnreadActionsAndMessages() {
        User a = signInNew("counted"), b = newUser("writer");
        post("followuser", "userid", b.id, "objectid", a.id);
        post("sendmessage", "sender", b.id, "reciever", a.id, "message", "one");
        post("sendmessage", "sender", b.id, "reciever", a.id, "message", "two");
        NavigationView nav = main().findViewById(R.id.nav_view);
        View not = nav.getMenu().findItem(R.id.nav_not).getActionView(), mail = nav.getMenu().findItem(R.id.nav_email).getActionView();
        // One follow and two messages give badge counts of 1 and 2. Both are filled in from the
        // backend, so the test waits for them.
        waitFor(() -> text(not, R.id.counter).equals("1") && text(mail, R.id.counter).equals("2"));
    }

    @Test
    public void theAlarmRunsTheBackgroundCheckWhichPostsNotifications() {
        User a = signInNew("alarmed"), b = newUser("nudger");
        post("followuser", "userid", b.id, "objectid", a.id);
        post("sendmessage", "sender", b.id, "reciever", a.id, "message", "psst");
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // The splash schedules an alarm. Its PendingIntent's saved intent is the broadcast that
        // the alarm would deliver.
        Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation).getSavedIntent();
        // from Android 8.0 an app in the background may start a service only as a foreground one
        new BakcgroundBroadcast().onReceive(new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
            }
        }, alarm);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        IntentServiceController<MyService> check = Robolectric.buildIntentService(MyService.class, service).create();
        // The service shows a foreground notification as soon as it is created.
        assertNotNull(shadowOf(check.get()).getLastForegroundNotification());
        check.handleIntent();
        // One run posts the notice under id 2, the unread actions under id 3 and the unread
        // messages under id 4, and it stores the last notice seen in preferences.
        Notification notice = shadowOf(nm).getNotification(2);
        assertNotNull(notice);
        assertEquals("به هشتگ خوش آمدید", shadowOf(notice).getContentText().toString());
        assertEquals("1اعلان جدید دارید ", shadowOf(shadowOf(nm).getNotification(3)).getContentText().toString());
        assertEquals("1پیام جدید دارید ", shadowOf(shadowOf(nm).getNotification(4)).getContentText().toString());
        assertEquals("1", prefs().getString("lastnot", null));

        nm.cancelAll();
        // A notice already stored as seen is not posted again, but the unread messages are.
        Robolectric.buildIntentService(MyService.class, service).create().handleIntent();
        assertNull(shadowOf(nm).getNotification(2));
        assertNotNull(shadowOf(nm).getNotification(4));

        // A new notice row is shown once on the next run. The run after that posts nothing under
        // id 2.
        backendSql("INSERT INTO notifications (text, date, link) VALUES (?, ?, ?)", "second notice", "1405/9/27", "app-host.example");
        for (String expected : new String[]{"second notice", null}) {
            nm.cancelAll();
            Robolectric.buildIntentService(MyService.class, service).create().handleIntent();
            Notification n = shadowOf(nm).getNotification(2);
            assertEquals(expected, n == null ? null : shadowOf(n).getContentText().toString());
        }
    }

    @Test
    public void chatRoomsListPartnersHideBlockedAndOpenTheChat() {
        User a = signInNew("roomy"), b = newUser("friend"), c = newUser("blocker");
        post("sendmessage", "sender", "23", "reciever", a.id, "message", "welcome");
        post("sendmessage", "sender", b.id, "reciever", a.id, "message", "hey");
        post("sendmessage", "sender", a.id, "reciever", b.id, "message", "hey back");
        post("sendmessage", "sender", c.id, "reciever", a.id, "message", "go away");
        // c blocks a, so c's room must not appear in a's list.
        post("blockuserchat", "sender", c.id, "user", a.id);
        ((NavigationView) main().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_email, 0);
        // the user leaves before the rooms have come and then returns: they still come
        Intent opened = nextStarted(Mainchat.class);
        ActivityController<Mainchat> left = Robolectric.buildActivity(Mainchat.class, opened);
        // The screen is set up, paused and stopped while the backend holds its answer. The rooms
        // must still arrive after a restart and resume.
        whileBackendWaits(() -> left.setup().pause().stop());
        Mainchat rooms = left.restart().resume().get();
        RecyclerView list = rooms.findViewById(R.id.chatroomlist);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of(b.name, "hashtag"), texts(list, R.id.chatusername));
        // Each room shows its latest message. In b's room that is a's reply, not b's first
        // message.
        assertEquals(List.of("hey back", "welcome"), texts(list, R.id.chatlastmessage));

        // The avatar opens the partner's profile, while the rest of the row opens the chat with
        // the partner's id in the ID extra.
        rows(list).get(0).findViewById(R.id.userimageprof).performClick();
        assertEquals(b.id, nextStarted(ProfileActivity.class).getStringExtra("userid"));
        rows(list).get(0).performClick();
        assertEquals(b.id, nextStarted(ChatActivity.class).getStringExtra("ID"));
        rooms.findViewById(R.id.newchat).performClick();
        nextStarted(UsersActivity.class);

        // b's row, reused for the admin's room, shows the admin icon
        assertReusedRowShowsAdminIcon(list, rows(list).get(0), 1);
    }

    static ChatActivity chat(String with) {
        // The partner's id travels in the ID extra, the same one a room row sets.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("ID", with)).setup().get();
        // One pass of queued work lets the first load start before the caller starts waiting on
        // it.
        waitFor(() -> true);
        return chat;
    }

    @Test
    public void chatReadsSendsDeletesAndBlocks() {
        User a = signInNew("chatter"), b = newUser("partner");
        post("sendmessage", "sender", b.id, "reciever", a.id, "message", "salam");
        ChatActivity chat = chat(b.id);
        RecyclerView list = chat.findViewById(R.id.chatlist);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Opening the chat marks its messages read, so a's unread count falls to 0.
        assertEquals("0", post("getunreadmessage", "userid", a.id));

        EditText field = chat.findViewById(R.id.message_text);
        // This first click has an empty field. It must not add a row, because the list is expected
        // to reach exactly two.
        chat.findViewById(R.id.sendmessage_button).performClick();
        field.setText("khubi?");
        chat.findViewById(R.id.sendmessage_button).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("salam", "khubi?"), texts(list, R.id.message));
        // After a send, the field is cleared.
        assertEquals("", field.getText().toString());
        RelativeLayout mine = rows(list).get(1).findViewById(R.id.messagecontainer), theirs = rows(list).get(0).findViewById(R.id.messagecontainer);
        // The user's own messages are aligned to the parent's right edge, and the partner's are
        // not.
        assertTrue(((RelativeLayout.LayoutParams) mine.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
        assertEquals(0, ((RelativeLayout.LayoutParams) theirs.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);

        // A long press is handled only on the user's own message, and it shows the bar with the
        // delete button.
        assertFalse(theirs.performLongClick());
        assertTrue(mine.performLongClick());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bottomview).getVisibility());
        chat.findViewById(R.id.delete_message).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Deleting removes the row, hides the bar again and removes the message on the backend.
        assertEquals(View.GONE, chat.findViewById(R.id.bottomview).getVisibility());
        assertFalse(post("getchats", "userid", a.id, "target", b.id).contains("khubi?"));

        chat.findViewById(R.id.block_button).performClick();
        waitForDialog("کاربر مسدود شد");
        // While a blocks b, the backend answers b's messages to a with "block".
        assertEquals("block", post("sendmessage", "sender", b.id, "reciever", a.id, "message", "hello?"));
        // The same button toggles, so a second press unblocks b.
        chat.findViewById(R.id.block_button).performClick();
        waitForDialog("کاربر از بلاک خارج شد");

        post("blockuserchat", "sender", b.id, "user", a.id);
        field.setText("still there?");
        chat.findViewById(R.id.sendmessage_button).performClick();
        // Once b has blocked a, a's send is refused with a dialog.
        waitForDialog("این کاربر شما را مسدود کرده است");
    }

    @Test
    public void aUserBlockedByThreeIsToldAndTheChatCloses() {
        User a = signInNew("shunned");
        for (int i = 0; i < 3; i++) {
            // Each block comes from a different new user, giving three distinct blockers.
            post("blockuserchat", "sender", newUser("shunner").id, "user", a.id);
        }
        ChatActivity chat = chat("23");
        waitForDialog("به دلیل بلاک شدن زیاد نمیتوانید وارد چت شوید");
        // The chat shows a dialog about too many blocks and then closes.
        waitFor(chat::isFinishing);
    }
}
