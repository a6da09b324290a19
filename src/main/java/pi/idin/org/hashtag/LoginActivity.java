/*
 * Collects the user name and password and passes them, with the button, its label and the app
 * preferences, to Server.login on each press. The register link replaces this screen with
 * RegisterActivity, while the forget link opens ForgetpasswordActivity on top, so Back returns
 * here.
 */
package pi.idin.org.hashtag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pi.idin.org.hashtag.helper.Server;

/**
 * Sign-in screen, with links to sign-up and to password recovery.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // These are the preferences ActivitySplash reads userID from. After a successful sign-in
        // AccountTest expects userID, userName and userPhone stored there and this screen
        // finishing.
        final SharedPreferences prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        final EditText usernametxt = (EditText) findViewById(R.id.username);
        final EditText passwordtxt = (EditText) findViewById(R.id.password);
        final RelativeLayout loginbtn = (RelativeLayout) findViewById(R.id.loginbtn);
        final TextView logintext = (TextView) findViewById(R.id.logintext);
        TextView registerlink = (TextView) findViewById(R.id.register_link);
        TextView forgetlink = (TextView) findViewById(R.id.forget_link);

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Server sv = new Server(getApplicationContext(), LoginActivity.this);
                sv.login(getApplicationContext(), usernametxt, passwordtxt, loginbtn, logintext, prefs);
            }
        });
        registerlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                // Finished because a completed sign-up starts LoginActivity again, which would
                // otherwise stack a second sign-in screen over this one.
                finish();
            }
        });
        forgetlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetpasswordActivity.class));
            }
        });
    }
}
