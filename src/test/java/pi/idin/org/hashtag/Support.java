package pi.idin.org.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: the backend stand-in, users, sign-in and waiting for answers. */
final class Support {
    static final String PREFS = "pi.idin.org.hashtag";

    static final class User {
        final String id, name;

        User(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Starts the backend stand-in once for the whole JVM, outside Robolectric's class loader. */
    static void startBackend() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("backend.Backend").getMethod("ensureRunning").invoke(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts straight to the backend stand-in, for a test's preconditions. */
    static String post(String endpoint, String... keyValues) {
        startBackend();
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/hashtagajax/" + endpoint).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A connection to the backend stand-in's in-memory database, through the system class loader that runs the backend. */
    private static Connection backendDb() throws Exception {
        Driver h2 = (Driver) ClassLoader.getSystemClassLoader().loadClass("org.h2.Driver").getDeclaredConstructor().newInstance();
        return h2.connect("jdbc:h2:mem:hashtag;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE", new Properties());
    }

    /** Runs parameterised SQL on the backend stand-in's database, for data that no endpoint writes. */
    static void backendSql(String sql, Object... args) {
        startBackend();
        try (Connection c = backendDb(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the steps while the backend's database holds every query, as a slow server would; the answers come after. */
    static void whileBackendWaits(Runnable steps) {
        startBackend();
        try (Connection c = backendDb()) {
            c.createStatement().execute("SET EXCLUSIVE 1");
            try {
                steps.run();
            } finally {
                c.createStatement().execute("SET EXCLUSIVE 0");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the steps while a backend table is renamed away, so each request that reads it fails with a server error. */
    static void whileTableIsGone(String table, Runnable steps) {
        backendSql("ALTER TABLE " + table + " RENAME TO " + table + "_gone");
        try {
            steps.run();
        } finally {
            backendSql("ALTER TABLE " + table + "_gone RENAME TO " + table);
        }
    }

    /** Registers a new account whose name starts with the given one (password "pw"). */
    static User newUser(String name) {
        String loginName = name + UUID.randomUUID().toString().substring(0, 6);
        post("registerusers", "username", loginName, "password", "pw", "phone", "0912");
        return new User(post("loginusers", "username", loginName, "password", "pw").split("#")[2], loginName);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static User signIn(User u) {
        prefs().edit().clear().putString("userID", u.id).putString("userName", u.name).commit();
        return u;
    }

    static User signInNew(String name) {
        startBackend();
        return signIn(newUser(name));
    }

    /** Runs the main looper, in real time too, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lays the list out tall enough to hold every row, and returns the rows. */
    static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(rv)) {
            out.add(((TextView) row.findViewById(id)).getText().toString().trim());
        }
        return out;
    }

    /** The row whose view with that id shows the text. */
    static View row(RecyclerView rv, int id, String text) {
        for (View row : rows(rv)) {
            if (((TextView) row.findViewById(id)).getText().toString().trim().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Binds a plain user's row, as a reused holder, to an admin's entry: the admin icon must show again. */
    static void assertReusedRowShowsAdminIcon(RecyclerView rv, View plainRow, int adminPosition) {
        RecyclerView.ViewHolder reused = rv.getChildViewHolder(plainRow);
        rv.getAdapter().bindViewHolder(reused, adminPosition);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.isadmin_icon).getVisibility());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    static void waitForDialog(String message) {
        waitFor(() -> dialogMessage().contains(message));
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first started activity of that type still queued, passing over the others; null if none. */
    private static Intent pollStarted(Class<? extends Activity> expected) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }

    static Intent nextStarted(Class<? extends Activity> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = pollStarted(expected);
        assertNotNull("no " + expected.getSimpleName() + " started", next);
        return next;
    }

    static Intent waitForStarted(Class<? extends Activity> expected) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = pollStarted(expected)) != null);
        return found[0];
    }
}
