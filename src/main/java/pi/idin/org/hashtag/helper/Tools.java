/*
 * Answers two Android version checks: needRequestPermission is true from API 23, where runtime
 * permissions apply, and isLolipopOrHigher is true from API 21.
 */
package pi.idin.org.hashtag.helper;

import android.os.Build;

public class Tools {
    public static boolean needRequestPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;
        else
            return false;
    }
    public static boolean isLolipopOrHigher()
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return true;
        }
        return false;
    }
}
