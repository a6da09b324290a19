/*
 * Launches whatever activity the manifest marks as launcher and checks that it sets up the shared
 * billing helper and schedules an alarm. It then checks where that activity sends the user: to
 * login when no user ID is saved, to the main screen when one is.
 */
package pi.idin.org.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.helper.billing;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The launcher class is taken from the package's launch intent instead of being named in
        // the test.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertNotNull(billing.mHelper);
        // One helper object is shared: the static field and billingstatic.retiab() must return the
        // same instance.
        assertSame(billing.mHelper, billingstatic.retiab());
        assertNotNull(shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        // The caller compares this intent's class name to decide which screen the launcher chose.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherOpensLoginWithoutUserAndMainWithOne() throws Exception {
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());

        // Same preferences file the app reads; a saved userID makes the next launch skip login.
        RuntimeEnvironment.getApplication().getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE)
                .edit().putString("userID", "23").commit();
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }
}
