/*
 * Robolectric tests for the golden account screen, its purchase flow, and the drawer and
 * pull-to-refresh behaviour shared by the main and profile screens. gold builds the account screen
 * and waits until it has shown the current plan. drawerOpensClosesAndOpensScreens and
 * pullToRefreshReopens are written against any Activity with the same view ids, so one test can
 * run them on the main screen and another on a profile. A paid purchase is simulated by putting a
 * PaidIabHelper into the static billing.mHelper, then clearing it again.
 */
package pi.idin.org.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pi.idin.org.hashtag.FeedTest.main;
import static pi.idin.org.hashtag.FeedTest.page;
import static pi.idin.org.hashtag.Support.*;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pi.idin.org.hashtag.fragment.DoctorsFragment;
import pi.idin.org.hashtag.helper.billing;

@RunWith(RobolectricTestRunner.class)
public class GoldAndDrawerTest {

    @Before
    public void backend() {
        startBackend();
    }

    static ActivityGoldenAcount gold() {
        ActivityGoldenAcount g = Robolectric.buildActivity(ActivityGoldenAcount.class).setup().get();
        // The current-plan text stays empty until the backend's answer arrives. Waiting for it
        // lets callers read a filled-in label.
        waitFor(() -> !text(g.getWindow().getDecorView(), R.id.current).isEmpty());
        return g;
    }

    @Test
    public void goldenAccountShowsThePlanAndBuysNothingUnpaid() {
        User a = signInNew("buyer");
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // The fab on the doctors page is the way into the golden account screen.
        page(main(), DoctorsFragment.class).findViewById(R.id.fab).performClick();
        nextStarted(ActivityGoldenAcount.class);
        ActivityGoldenAcount g = gold();
        assertEquals("اکانت فعلی شما: اکانت معمولی", text(g.getWindow().getDecorView(), R.id.current));
        for (int id : new int[]{R.id.gold, R.id.silver, R.id.bronze}) {
            // None of these plan clicks is paid for, so the backend must still report no plan.
            g.findViewById(id).performClick();
        }
        // A waitFor that succeeds at once still runs whatever work is queued, so any request made
        // by the clicks lands before the check.
        waitFor(() -> true);
        assertEquals("[]", post("checkcurrentpremium", "userid", a.id));

        post("setpremium", "userid", a.id, "type", "silver");
        // Either 29 or 30 remaining days is accepted, depending on how the backend rounds the days
        // left in the month-long plan.
        assertTrue(text(gold().getWindow().getDecorView(), R.id.current).matches("اکانت فعلی شما: یک ماهه روزی 3 پست\nزمان باقیمانده:(29|30)روز "));
    }

    @Test
    public void aPaidPurchaseSetsThePlan() {
        User a = signInNew("payer");
        billing.mHelper = new PaidIabHelper(RuntimeEnvironment.getApplication());
        ActivityGoldenAcount g = gold();
        g.findViewById(R.id.gold).performClick();
        waitForDialog("پرداخت شما انجام شد و می توانید روزانه  5 پست ویژه ارسال کنید");
        // The gold purchase is stored on the backend as plan type 3.
        waitFor(() -> post("checkcurrentpremium", "userid", a.id).contains("\"type\":\"3\""));
        assertTrue(text(gold().getWindow().getDecorView(), R.id.current).startsWith("اکانت فعلی شما: یک ماهه روزی 5 پست"));
        // With the gold plan, the backend accepts a premium post even with an empty date.
        assertEquals("true", post("sendpost", "post", "gold", "userid", a.id, "date", "", "premium", "true"));
        billing.mHelper = null;
    }

    /** Runs the drawer's slide (Robolectric draws no frames) until it is open or closed at the right edge. */
    static void settle(DrawerLayout drawer, boolean open) {
        waitFor(() -> {
            // Each computeScroll call moves the drawer's slide one step forward. Repeating it
            // inside waitFor carries the slide to its end.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT) == open;
        });
    }

    static void drawerOpensClosesAndOpensScreens(Activity screen) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ImageButton icon = null;
        // The last ImageButton among the toolbar's children is taken as the drawer toggle. The
        // assertNotNull below fails if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                icon = (ImageButton) toolbar.getChildAt(i);
            }
        }
        assertNotNull(icon);
        icon.performClick();
        settle(drawer, true);
        icon.performClick();
        settle(drawer, false);

        icon.performClick();
        settle(drawer, true);
        // Back, with the drawer open, only closes the drawer and does not finish the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(drawer, false);
        assertFalse(screen.isFinishing());

        NavigationView nav = screen.findViewById(R.id.nav_view);
        icon.performClick();
        settle(drawer, true);
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        waitForDialog("ایمیل");
        // Choosing an item closes the drawer, even when the item only shows a dialog.
        settle(drawer, false);
        // no store app is installed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.nav_update, 0);
        // Checking is switched off again so that the drawer items below can start their screens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals("خطا در اتصال به بازار", ShadowToast.getTextOfLatestToast());
        Object[][] opens = {{R.id.nav_home, ProfileActivity.class}, {R.id.nav_email, Mainchat.class},
                {R.id.nav_not, ActivityActions.class}, {R.id.nav_buy, ActivityGoldenAcount.class}};
        for (Object[] item : opens) {
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) item[1];
            nextStarted(type);
        }
    }

    static void pullToRefreshReopens(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_page);
        // SwipeRefreshLayout has no public way to fire its listener, so the private field is read
        // by reflection and onRefresh is called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(screen.isFinishing());
        // The refresh finishes the screen and starts it again with the very intent it was opened
        // with.
        assertEquals(screen.getIntent(), nextStarted(screen.getClass()));
    }

    @Test
    public void mainDrawerAndPullToRefresh() throws Exception {
        signInNew("drawer");
        drawerOpensClosesAndOpensScreens(main());
        // pullToRefreshReopens finishes its screen, so it gets a fresh main screen.
        pullToRefreshReopens(main());
    }

    @Test
    public void profileDrawerAndPullToRefresh() throws Exception {
        User a = signInNew("pdrawer");
        drawerOpensClosesAndOpensScreens(PeopleTest.profile(a.id));
        pullToRefreshReopens(PeopleTest.profile(a.id));
    }

    @Test
    public void dashboardOpens() {
        Activity dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        assertNotNull(dashboard.findViewById(android.R.id.content));
        assertFalse(dashboard.isFinishing());
    }
}
