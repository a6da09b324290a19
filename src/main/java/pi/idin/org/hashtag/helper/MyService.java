/*
 * Polls the server for new admin notices, unread activity and unread messages, and posts a system
 * notification for each kind that has something new. Each start runs onHandleIntent on the
 * IntentService worker thread. It builds the three endpoint URLs and then calls checkadminnot,
 * checkusernot and checkusermessage in that order, passing them one SyncHttpClient and one
 * RequestParams, so parameters put by an earlier check are still present in later ones. The last
 * admin notice shown is stored under "lastnot" in the app's private preferences so the next run
 * can skip it. From Android 8.0, onCreate first moves the service to the foreground.
 */
package pi.idin.org.hashtag.helper;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pi.idin.org.hashtag.ActivitySplash;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.notification;

public class MyService extends IntentService {
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    ListView listview;
    View layoutbar;
    Context cont;
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> id = new ArrayList<String>();
    ArrayList<String> description = new ArrayList<String>();
    ArrayList<String> price = new ArrayList<String>();
    String connectionurl;
    String connectionurldownloadimage;
    String usernoturl;
    String usermessageurl;
    String retrivesongurl ;


    /**
     * Counts admin notices whose identifier differs from the stored one; the admin notification is
     * posted only when this is above zero.
     */
    int counter = 0;
    /**
     * Kept notices in response order; the last one supplies the text, link and identifier for the
     * admin notification.
     */
    ArrayList<notification> notes = new ArrayList<>();

    /**
     * Sends serial and hash and expects a JSON array of notices, skipping only the entry whose
     * identifier equals name exactly; with stored 7 and a response of 5, 6, 7, entries 5 and 6 are
     * kept and 6, the last kept, is shown and recorded.
     */
    public void checkadminnot(final String name, final SharedPreferences prefs, SyncHttpClient sp, RequestParams rp) {
        rp.put("serial", Build.SERIAL);
        rp.put("hash", billingstatic.hsh);
        sp.post(this.getApplicationContext(), this.connectionurl, rp, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        String NID = jsonObject.getString("");
                        if (!name.equals(NID)) {
                            counter++;
                            notes.add(new notification(jsonObject.getString(""), jsonObject.getString("text"), jsonObject.getString("date"),jsonObject.getString("link")));
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MyService.this.getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                // This runs even after a JSON error, so entries parsed before the bad one can
                // still be shown.
                if(counter > 0)
                {

                    String _url= notes.get(notes.size() - 1).link;
                    if (!_url.startsWith("http://") && !_url.startsWith("https://"))
                        _url = "http://" + _url;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, browserIntent, 0);
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationManager mNotificationManager;
                    String CHANNEL_ID = "my_channel_01";
                    CharSequence name = "hashtagchannel";
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    NotificationChannel mChannel = null;
                    // Channels exist only from Android 8.0; below that mChannel stays null, and
                    // the same version check guards createNotificationChannel, so the null is
                    // never passed on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                    }


                    Notification notification2 = new NotificationCompat.Builder(getBaseContext())
                            .setSmallIcon(R.drawable.hashtagicon)
                            .setContentTitle("پیام از هشتگ")
                            .setContentIntent(contentIntent)
                            .setContentText(String.valueOf(notes.get(notes.size() - 1).text))
                            .setChannelId(CHANNEL_ID)
                            .build();
                    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotificationManager.createNotificationChannel(mChannel);
                    }
                    // Each kind has its own ID (1 for the foreground status, 2 admin, 3 activity,
                    // 4 messages), so a newer notification replaces the previous one of the same
                    // kind instead of stacking.
                    mNotificationManager.notify(2,notification2);

                    // Recording the shown notice lets the next run skip it; apply writes the
                    // change in the background.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("lastnot", notes.get(notes.size() - 1).ID);
                    editor.apply();
                }
            }

            // Failures are ignored and lastnot stays unchanged, so the same notices are fetched
            // again on the next run.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
    /**
     * Adds userid to the shared params, using the literal NULL when no user is stored, and expects
     * the body to be a plain integer count of unread activity.
     */
    public void checkusernot(final String name, final SharedPreferences prefs, SyncHttpClient sp, RequestParams rp) {
        String userid = prefs.getString("userID", "NULL");
        rp.put("serial", Build.SERIAL);
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid );

        sp.post(this.getApplicationContext(), usernoturl, rp, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Intent intent = new Intent(getBaseContext(), ActivitySplash.class);
                PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
                try {
                    // A non-numeric body throws NumberFormatException, which the catch below
                    // absorbs, so nothing is shown; a count of zero or less also shows nothing.
                    int cou = Integer.valueOf(responseString);
                    if (cou > 0) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        NotificationManager mNotificationManager;
                        String CHANNEL_ID = "my_channel_03";
                        CharSequence name = "hashtagchannel";
                        int importance = NotificationManager.IMPORTANCE_HIGH;

                        NotificationChannel mChannel = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                        }


                        // The text is the raw count followed by a fixed phrase, and tapping the
                        // notification opens ActivitySplash rather than a link.
                        Notification notification2 = new NotificationCompat.Builder(getBaseContext())
                                .setSmallIcon(R.drawable.hashtagicon)
                                .setContentTitle("پیام از هشتگ")
                                .setContentIntent(contentIntent)
                                .setContentText(responseString + "اعلان جدید دارید ")
                                .setChannelId(CHANNEL_ID)
                                .build();
                        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mNotificationManager.createNotificationChannel(mChannel);
                        }
                        mNotificationManager.notify(3, notification2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
    /**
     * Same flow as checkusernot, but against the unread-message endpoint; it shares channel
     * my_channel_03 with that check but posts under ID 4, so both counts can be visible at once.
     */
    public void checkusermessage(final String name, final SharedPreferences prefs, SyncHttpClient sp, RequestParams rp) {
        String userid = prefs.getString("userID", "NULL");
        rp.put("serial", Build.SERIAL);
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid );

        sp.post(this.getApplicationContext(), usermessageurl, rp, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Intent intent = new Intent(getBaseContext(), ActivitySplash.class);
                PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
                try {
                    int cou = Integer.valueOf(responseString);
                    if (cou > 0) {
                        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        NotificationManager mNotificationManager;
                        String CHANNEL_ID = "my_channel_03";
                        CharSequence name = "hashtagchannel";
                        int importance = NotificationManager.IMPORTANCE_HIGH;

                        NotificationChannel mChannel = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                        }


                        Notification notification2 = new NotificationCompat.Builder(getBaseContext())
                                .setSmallIcon(R.drawable.hashtagicon)
                                .setContentTitle("پیام از هشتگ")
                                .setContentIntent(contentIntent)
                                .setContentText(responseString + "پیام جدید دارید ")
                                .setChannelId(CHANNEL_ID)
                                .build();
                        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mNotificationManager.createNotificationChannel(mChannel);
                        }
                        mNotificationManager.notify(4, notification2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }


    /**
     * The name passed to IntentService labels its worker thread.
     */
    public MyService() {
        super("my class");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The alarm starts this with startForegroundService from Android 8.0, so it goes to the
        // foreground, quietly, for as long as the check runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service started with startForegroundService must call startForeground soon after,
            // or the system stops the app; the minimum-importance channel keeps this status
            // notification unobtrusive.
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("my_channel_02", "hashtagcheck", NotificationManager.IMPORTANCE_MIN));
            startForeground(1, new NotificationCompat.Builder(this, "my_channel_02").setSmallIcon(R.drawable.hashtagicon).setContentTitle("هشتگ").build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The endpoints are rebuilt from the baseURl string resource on every intent.
        connectionurl = getString(R.string.baseURl) + "hashtagajax/getadminnotification";
        usernoturl = getString(R.string.baseURl) + "hashtagajax/getunreadact";
        usermessageurl = getString(R.string.baseURl) + "hashtagajax/getunreadmessage";
        retrivesongurl = "http://app-host.example/public/ajax/readallrate/";


        Log.d("service", "Creating service");
        //Get data from shared prefrence
        final SharedPreferences prefs = getSharedPreferences("pi.idin.org.hashtag", MODE_PRIVATE);
        // The default applies until a first admin notice has been recorded.
        String name = prefs.getString("lastnot", "");
        // SyncHttpClient completes each request, callbacks included, before post returns, so the
        // three checks run strictly one after another on this worker thread.
        SyncHttpClient sp = new SyncHttpClient();
        RequestParams rp = new RequestParams();
        // The order matters for the shared params: only the admin check is sent without userid.
        checkadminnot(name, prefs, sp, rp);
        checkusernot(name, prefs, sp, rp);
        checkusermessage(name, prefs, sp, rp);

    }
}
