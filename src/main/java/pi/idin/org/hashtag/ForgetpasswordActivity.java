/*
 * Password-recovery screen: it wraps its context for Calligraphy fonts and finds two text fields
 * and a submit layout. On each tap it hands these, with the button's label, to
 * Server.forgetpassword.
 */
package pi.idin.org.hashtag;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pi.idin.org.hashtag.helper.Server;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgetpasswordActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpass);
        SharedPreferences prefs = getSharedPreferences("pi.idin.org.hashtag", MODE_PRIVATE);
        prefs.getString("ID","NULL");
        prefs.getString("userID","NULL");
        prefs.getString("userName","NULL");

        final EditText usernametxt = (EditText) findViewById(R.id.usernametxt);
        final EditText loginnametext = (EditText) findViewById(R.id.loginnametext);
        final RelativeLayout submitbtn = (RelativeLayout) findViewById(R.id.loginbtn);
        final TextView submitbtntxt = (TextView) findViewById(R.id.logintext);

        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Server sv=new Server(getApplicationContext(),ForgetpasswordActivity.this);
                // A new Server is made on each tap; the button and its label are passed along with
                // both fields.
                sv.forgetpassword(usernametxt,loginnametext,submitbtn,submitbtntxt);
            }
        });


    }
}
