/*
 * Lets the user write a post, mark it premium and send it, while the text is watched for @mentions
 * to suggest users. Each edit restarts a shared 1.5-second Timer. When it fires, the work moves to
 * the UI thread, where selectmentionuser cuts the text from an @ to the end, strips the @ signs
 * and asks Server.getmentionuser to fill the suggestion list in mentionlist_container. The timer,
 * the mention offsets and the container are static, so closementionlist and closetimer need no
 * instance, and onDestroy clears the timer and container along with the screen.
 */
package pi.idin.org.hashtag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import pi.idin.org.hashtag.adapter.MentionUsersAdapter;
import pi.idin.org.hashtag.data.userlist;
import pi.idin.org.hashtag.helper.CalendarTool;
import pi.idin.org.hashtag.helper.Server;

public class SendpostActivity extends AppCompatActivity {
    /**
     * Offset after which the next @ is searched, where 0 means search from the start. It is reset
     * in each onCreate because the static value outlives instances.
     */
    public static int iterateendofstring = 0;
    /**
     * Shared by every instance. It is cancelled and replaced on each edit, because a cancelled
     * Timer cannot schedule again.
     */
    public static Timer timer = new Timer();
    /**
     * mentionstart and mentionend are the start and end of the mention text from the last search.
     * -1 means none was found.
     */
    public static int mentionstart = -1;
    public static int mentionend = -1;
    private TextView postdate;
    private EditText post_text;
    private ImageView sendpost;
    private SpinKitView spk;
    Server sv;
    ArrayList<userlist> userlists;
    RecyclerView rv;
    MentionUsersAdapter usersAdapter;
    SharedPreferences prefs;
    LinearLayoutManager llm;
    CheckBox checkBox;

    /**
     * Sent with the post as "true" when the checkbox is ticked, otherwise as an empty string.
     */
    String premium="";
    /**
     * This is static so closementionlist can hide it. It holds the view of the most recently
     * created screen until that screen is destroyed.
     */
    public static RelativeLayout mentionlist_container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendmessage);
        setTitle("ارسال نوشته");
        sv = new Server(this,this);

        prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        iterateendofstring = 0;
        init();
    }

    // The pending lookup and the static view go with the screen, so neither outlives it.
    @Override
    protected void onDestroy() {
        closetimer();
        mentionlist_container = null;
        super.onDestroy();
    }

    private void init() {
        post_text = (EditText) findViewById(R.id.post_content);
        postdate = (TextView) findViewById(R.id.post_date);
        sendpost = (ImageView) findViewById(R.id.sendmessage_button);
        spk = (SpinKitView) findViewById(R.id.spin_kitsendcomment);
        mentionlist_container = (RelativeLayout) findViewById(R.id.mentionlist_container);

        mentionlist_container.setVisibility(View.INVISIBLE);
        sendpost.setVisibility(View.VISIBLE);
        spk.setVisibility(View.INVISIBLE);

        checkBox = (CheckBox) findViewById(R.id.checkBox);

        // Today's date is formatted as yyyy-MM-dd and split into year, month and day.
        // Integer.valueOf turns each part into a number, so "05" becomes 5 before CalendarTool
        // gets it, and its getIranianDate text is shown and later sent as the post date.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c);
        String[] dateparts = formattedDate.split("-");
        CalendarTool ct = new CalendarTool(Integer.valueOf(dateparts[0]),Integer.valueOf(dateparts[1]),Integer.valueOf(dateparts[2]));
        postdate.setText(ct.getIranianDate());


        sendpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               premium = "";
                if(checkBox.isChecked())
                    premium = "true";
                // Both the send button and the spinner go to Server.sendpost. Once the request has
                // started, the button is hidden and the spinner shown.
                Server sv = new Server(getApplicationContext(),SendpostActivity.this);
                sv.sendpost(spk,sendpost,prefs,post_text.getText().toString(),postdate.getText().toString(),premium);
                sendpost.setVisibility(View.INVISIBLE);
                spk.setVisibility(View.VISIBLE);
            }
        });
        post_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            private final long DELAY = 1500; // milliseconds

            @Override
            public void afterTextChanged(final Editable s) {
                // Each keystroke drops the pending lookup, so a search runs only after the text
                // has been left unchanged for DELAY.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // A TimerTask runs on the Timer's own thread, so the view reads
                                // and the search are posted to the UI thread.
                                SendpostActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // If the text has become shorter than the stored offset,
                                        // the offset is moved to four characters before the end.
                                        if(iterateendofstring>post_text.getText().length()) {
                                            iterateendofstring = post_text.length()-4;
                                        }
                                        selectmentionuser(s);
                                    }
                                });
                            }
                        },
                        DELAY);


            }

        });
    }

    private void selectmentionuser(Editable editable) {

        if(iterateendofstring == 0) {
            mentionstart = editable.toString().indexOf("@");
            mentionend = editable.toString().length();

        }
        else{
            mentionstart = editable.toString().indexOf("@", iterateendofstring+1);
            mentionend = editable.toString().length();

        }

        String mysearch = editable.toString();

        // Because mentionend is always the text length, only a missing @ (indexOf returning -1)
        // skips the search.
        if(mentionstart!=-1 && mentionend!=-1)
        {

        String searchtext =  mysearch.substring(mentionstart,mentionend);
        rv = (RecyclerView) findViewById(R.id.mentionlist);
        llm = new LinearLayoutManager(getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        userlists = new ArrayList<>();

        searchtext = searchtext.replace("@","");

        usersAdapter = new MentionUsersAdapter(getApplication(),userlists,SendpostActivity.this,post_text,searchtext);
        sv.getmentionuser(prefs, rv, llm, userlists, usersAdapter, searchtext, mentionlist_container);
        }

    }
    public static void closementionlist()
    {
        mentionlist_container.setVisibility(View.INVISIBLE);
    }
    public static void closetimer()
    {
        timer.cancel();
    }
}
