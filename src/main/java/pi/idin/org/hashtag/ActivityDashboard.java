/*
 * Only inflates the activity_dashboard layout; onCreate assigns none of the image views, rotation
 * constants or media players.
 */
package pi.idin.org.hashtag;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class ActivityDashboard extends AppCompatActivity {

    ImageView m1,m2,m3,m4,m5,m6,m7,m8,m9,m10,m11,m12;
    private static final float ROTATE_FROM = 0.0f;
    /**
     * -10 × 360 gives -3600 degrees, ten full turns in the negative direction.
     */
    private static final float ROTATE_TO = -10.0f * 360.0f;
    MediaPlayer me;
    MediaPlayer me2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);


    }
}
