/*
 * Edits an existing post. onCreate takes userid, text and postid from the intent, and init
 * pre-fills the editor and labels today's date in the Iranian calendar through CalendarTool. The
 * send button then passes the text, that date label and postid to Server.update and shows a
 * spinner in place of the button.
 */
package pi.idin.org.hashtag;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import pi.idin.org.hashtag.helper.CalendarTool;
import pi.idin.org.hashtag.helper.Server;

public class EditpostActivity extends AppCompatActivity {
    private EditText post_text;
    private TextView postdate;
    private ImageView sendpost;
    SharedPreferences prefs;
    private SpinKitView spk;
    /**
     * Default to empty strings so the checks in init still hold when no extras arrive.
     */
    String text="",postid="";
    String userid="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendmessage);
        this.setTitle("ویرایش نوشته");
        prefs = getSharedPreferences("pi.idin.org.hashtag", MODE_PRIVATE);
        Bundle extras=getIntent().getExtras();
        if(extras!=null) {
            userid = extras.getString("userid");
            text = extras.getString("text");
            postid = extras.getString("postid");
        }
        init();

    }

    private void init() {
        post_text =(EditText)findViewById(R.id.post_content);
        // The old text is shown only when both userid and text are non-empty.
        if(!userid.equals("") && !text.equals(""))
            post_text.setText(text);
        postdate =(TextView)findViewById(R.id.post_date);
        sendpost=(ImageView)findViewById(R.id.sendmessage_button);
        spk=(SpinKitView)findViewById(R.id.spin_kitsendcomment);
        sendpost.setVisibility(View.VISIBLE);
        spk.setVisibility(View.INVISIBLE);
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Today is formatted as year-month-day joined by dashes and split into three strings.
        // Integer.valueOf parses each one, so a month of "03" becomes 3.
        String[] dateparts=df.format(c).split("-");
        CalendarTool ct=new CalendarTool(Integer.valueOf(dateparts[0]),Integer.valueOf(dateparts[1]),Integer.valueOf(dateparts[2]));

        postdate.setText(ct.getIranianDate());
sendpost.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Server sv=new Server(getApplicationContext(),EditpostActivity.this);
        // The date sent is the label's text, so the server gets the Iranian date rather than the
        // Gregorian one.
        sv.update(spk,sendpost,prefs, post_text.getText().toString(),postdate.getText().toString(),postid);
        // The button is swapped for the spinner while the update is pending.
        sendpost.setVisibility(View.INVISIBLE);
        spk.setVisibility(View.VISIBLE);

    }
});
    }
}
