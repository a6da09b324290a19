/*
 * Shows the registration form and hands the work to Server. Tapping the register area gathers the
 * username, password, repeated password and phone fields and passes them to Server.register,
 * together with the button and its label views and the preferences store. The back link and the
 * system back key both open LoginActivity and finish this screen, so the two screens replace each
 * other instead of stacking.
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

public class RegisterActivity extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        RelativeLayout registerbtn = (RelativeLayout) findViewById(R.id.regbtn) ;
        TextView regbuttontxt = (TextView) findViewById(R.id.regbtntxt);
        TextView backtologin = (TextView) findViewById(R.id.backto_loginbtn);
        registerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same preferences file name as the other screens in this package, and
                // this store is what Server.register receives.
                SharedPreferences prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
                prefs.getString("ID", "NULL");
                prefs.getString("userID", "NULL");
                prefs.getString("userName", "NULL");

                // The EditText views themselves go to Server.register, not copies of their text,
                // and they are looked up again on each tap.
                EditText usernametxt = (EditText) findViewById(R.id.username);
                EditText passwordtxt = (EditText) findViewById(R.id.password);
                EditText repasswordtxt = (EditText) findViewById(R.id.repassword);
                EditText phone = (EditText) findViewById(R.id.phone);


                Server sv = new Server(getApplicationContext(),RegisterActivity.this);
                sv.register(getApplication(),usernametxt,passwordtxt,repasswordtxt,phone,registerbtn,regbuttontxt,prefs);

            }
        });
        backtologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Back behaves like the back link, and finish keeps this screen from staying under
     * LoginActivity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

}
