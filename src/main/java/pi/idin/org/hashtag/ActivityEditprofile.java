/*
 * Shows the stored profile in six editable fields and, on each press of the save view, hands the
 * fields, the preferences, the save button and its label to Server.editprofile, which sends them.
 * The preferences are opened in onCreate before init runs, because init reads them to prefill
 * every field.
 */
package pi.idin.org.hashtag;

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
 * Edits the signed-in user's profile, prefilled from the fields that Server.login stores.
 */
public class ActivityEditprofile extends AppCompatActivity {
    private EditText name, phone, email, birthday, city, description;
    private RelativeLayout savebtn;
    private TextView savetext;
    SharedPreferences prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        setTitle("ویرایش پروفایل");
        prefs = getSharedPreferences("pi.idin.org.hashtag", MODE_PRIVATE);
        init();
    }

    private void init() {
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        birthday = (EditText) findViewById(R.id.birthday);
        city = (EditText) findViewById(R.id.city);
        description = (EditText) findViewById(R.id.description);
        savebtn = (RelativeLayout) findViewById(R.id.savebtn);
        savetext = (TextView) findViewById(R.id.savetext);
        // Each field falls back to an empty string when its key has never been stored, so a
        // profile with missing values opens with blank fields.
        name.setText(prefs.getString("name", ""));
        phone.setText(prefs.getString("userPhone", ""));
        email.setText(prefs.getString("userEmail", ""));
        birthday.setText(prefs.getString("userBirthday", ""));
        city.setText(prefs.getString("userShahr", ""));
        description.setText(prefs.getString("userDescription", ""));
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Server is made on every press, bound to the application context and this
                // activity; the save button and its label go along so the call can change them.
                Server sv = new Server(getApplicationContext(), ActivityEditprofile.this);
                sv.editprofile(prefs, name, phone, email, birthday, city, description, savebtn, savetext);
            }
        });
    }
}
