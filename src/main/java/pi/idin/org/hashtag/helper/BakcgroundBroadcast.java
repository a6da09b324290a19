package pi.idin.org.hashtag.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class BakcgroundBroadcast extends BroadcastReceiver {

    public static String BROADCAST_ACTION = "org.idin.app.ACTION_BACKGROUND";
    public static String CATEGORY = "org.idin.app.CATEGORY_BACKGROUND";
    public static Long onrecievetime;
    @Override
    public void onReceive(Context context, Intent intent ) {

        onrecievetime = System.currentTimeMillis();
        Intent it1 = new Intent(context, MyService.class);
        it1.setData(Uri.parse("http://www.app-host.example"));

        // From Android 8.0 an app in the background may start a service only as a foreground one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(it1);
        else
            context.startService(it1);
    }

    public void setAlarm( Context context ) {

        Log.d("Carbon", "Alrm SET !!");
        // Build the Intent used by the AlarmManager to connect to our BroadcastReceiver
        Intent intent = new Intent( context, BakcgroundBroadcast.class );
        final PendingIntent pendingIntent = PendingIntent.getBroadcast( context, 192837, intent, PendingIntent.FLAG_UPDATE_CURRENT );

        // First trigger at minute 1 of the current hour
        final Calendar updatetime = Calendar.getInstance();
        updatetime.set(Calendar.MINUTE, 1);
        // Repeat roughly every 10 minutes
        final AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
        am.setInexactRepeating(AlarmManager.RTC, updatetime.getTimeInMillis(), 10 * 60 * 1000, pendingIntent);
    }

}
