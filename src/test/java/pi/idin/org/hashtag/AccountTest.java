/*
 * Drives the account screens through Robolectric against the backend that startBackend prepares
 * before each test: registration, sign-in, password reset, sign-out and a blocked account. Each
 * test clicks the real views and waits for the dialog or toast text the app shows. It then checks
 * the result both in the preferences and by posting to the backend directly.
 * pressWhileTheServerFails is shared by three tests to prove that a failed request re-enables the
 * button and restores its label.
 */
package pi.idin.org.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pi.idin.org.hashtag.Support.*;

import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void backend() {
        startBackend();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Presses the button while the server fails: the user is told, and the button can be pressed again with its own label. */
    private static void pressWhileTheServerFails(android.app.Activity a, int button, int label, String text) {
        // The click happens inside whileTableIsGone("users"), where the connection-error toast is
        // expected; the checks after it expect the button usable and showing text again.
        whileTableIsGone("users", () -> {
            a.findViewById(button).performClick();
            waitForToast("خطا در ارتباط با سرور");
        });
        assertTrue(a.findViewById(button).isEnabled());
        assertEquals(text, ((TextView) a.findViewById(label)).getText().toString());
    }

    @Test
    public void registerFromTheLoginLink() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_link).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, nextStarted(RegisterActivity.class)).setup().get();

        reg.findViewById(R.id.regbtn).performClick();
        waitForDialog("فیلد های خالی را پر کنید");

        // A fresh name per run keeps the duplicate-name check from rejecting it, while "hashtag"
        // is used below as a name that already exists.
        String name = "reg" + System.nanoTime();
        type(reg, R.id.username, name);
        type(reg, R.id.password, "pw1");
        type(reg, R.id.repassword, "pw2");
        reg.findViewById(R.id.regbtn).performClick();
        waitForDialog("رمز عبور مجدد همخوانی ندارد");

        // Each step changes one input and keeps the others, so the password stays pw1 from here
        // on.
        type(reg, R.id.username, "hashtag");
        type(reg, R.id.repassword, "pw1");
        reg.findViewById(R.id.regbtn).performClick();
        waitForDialog("نام کاربری تکراری است");

        // A name containing # is rejected, and the backend's "false" reply ends up appended to the
        // toast text.
        type(reg, R.id.username, name + "#x");
        reg.findViewById(R.id.regbtn).performClick();
        waitForToast("ثبت نام با خطا روبرو شدfalse");

        type(reg, R.id.username, name);
        pressWhileTheServerFails(reg, R.id.regbtn, R.id.regbtntxt, "ثبت نام");
        reg.findViewById(R.id.regbtn).performClick();
        waitForDialog("ثبت نام انجام شد");
        nextStarted(LoginActivity.class);
        // The new account is checked on the backend itself: a login with the chosen password must
        // answer a text ending in #true.
        assertTrue(post("loginusers", "username", name, "password", "pw1").endsWith("#true"));
    }

    @Test
    public void signInStoresTheAccountAndOpensMain() {
        User u = newUser("login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, u.name);
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.loginbtn).performClick();
        waitForDialog("رمز عبور و یا نام کاربری اشتباه است");
        assertEquals("ورود", ((TextView) login.findViewById(R.id.logintext)).getText().toString());

        // The correct password is first tried while the server fails, then again with the server
        // answering.
        type(login, R.id.password, "pw");
        pressWhileTheServerFails(login, R.id.loginbtn, R.id.logintext, "ورود");
        login.findViewById(R.id.loginbtn).performClick();
        waitForStarted(MainActivity.class);
        assertEquals(u.id, prefs().getString("userID", null));
        assertEquals(u.name, prefs().getString("userName", null));
        assertEquals("0912", prefs().getString("userPhone", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordFromTheLoginLink() {
        User u = newUser("forget");
        // The reset needs an email on the account, so one is set through the backend before the
        // screen opens.
        post("editprofile", "userid", u.id, "name", "", "phone", "", "email", u.name + "@mail.example", "birthday", "", "city", "", "description", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_link).performClick();
        ForgetpasswordActivity forget = Robolectric.buildActivity(ForgetpasswordActivity.class, nextStarted(ForgetpasswordActivity.class)).setup().get();

        forget.findViewById(R.id.loginbtn).performClick();
        waitForDialog("بازنشانی رمز عبور بدون ایمیل امکان پذیر نیست");

        // A wrong email with a real user name must fail with a dialog and restore the button
        // label.
        type(forget, R.id.usernametxt, "nobody@mail.example");
        type(forget, R.id.loginnametext, u.name);
        forget.findViewById(R.id.loginbtn).performClick();
        waitForDialog("خطا در بازنشانی رمز عبور");
        assertEquals("بازنشانی رمز عبور", ((TextView) forget.findViewById(R.id.logintext)).getText().toString());

        type(forget, R.id.usernametxt, u.name + "@mail.example");
        pressWhileTheServerFails(forget, R.id.loginbtn, R.id.logintext, "بازنشانی رمز عبور");
        forget.findViewById(R.id.loginbtn).performClick();
        waitForDialog("بازنشانی رمز عبور انجام شد");
        nextStarted(LoginActivity.class);
        // After the reset the old password no longer signs in.
        assertEquals("false", post("loginusers", "username", u.name, "password", "pw"));
    }

    @Test
    public void signOutClearsTheAccount() {
        signInNew("logout");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Signing out from the drawer must remove userID, which ActivitySplash checks, and finish
        // the main screen.
        assertFalse(prefs().contains("userID"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void blockedAccountIsToldAndTheAppExits() throws Exception {
        User u = signInNew("blocked");
        // Three reports come from three new users; the test then expects MainActivity to treat the
        // account as blocked.
        for (int i = 0; i < 3; i++) {
            assertEquals("true", post("reportuser", "sender", newUser("reporter").id, "user", u.id));
        }
        final boolean[] exited = new boolean[1];
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager records the call and throws instead;
        // checkPermission is overridden empty so every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("the test JVM stays");
            }
        });
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitForDialog("اکانت شما مسدود شده است");
            waitFor(() -> exited[0]);
        } finally {
            // Restored in finally so later tests run without the recording manager.
            System.setSecurityManager(before);
        }
    }
}
