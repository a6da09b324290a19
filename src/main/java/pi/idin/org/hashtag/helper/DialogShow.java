/*
 * Builds AlertDialogs on the given activity: a one-button notice, an offer that opens
 * ActivityGoldenAcount, and two delete confirmations. The two confirmations share confirmdelete
 * and, on confirm, hand the id, list, position and adapter to Server. Each call builds and shows a
 * new dialog; nothing is kept between calls.
 */
package pi.idin.org.hashtag.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import pi.idin.org.hashtag.ActivityGoldenAcount;
import pi.idin.org.hashtag.adapter.Mainfragment_list_adapter;
import pi.idin.org.hashtag.adapter.comments_list_adapter;
import pi.idin.org.hashtag.data.comments;
import pi.idin.org.hashtag.data.posts;

/**
 * The app's message and confirm dialogs.
 */
public class DialogShow {

    /**
     * A null listener makes the button only dismiss the dialog.
     */
    public void show(Activity act, String title, String message, int icon) {
        new AlertDialog.Builder(act)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton("اوکی", null)
                .show();
    }

    // The button opens the golden account screen
    public void showvipacount(final Activity act, String title, String message, int icon) {
        new AlertDialog.Builder(act)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton("خرید اکانت طلایی", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        act.startActivity(new Intent(act, ActivityGoldenAcount.class));
                    }
                })
                .setNegativeButton("انصراف", null)
                .show();
    }

    /**
     * act shows the dialog and is Server's first argument; ctxact is both Server's second argument
     * and the activity passed to deletepost. Nothing is sent until the positive button is pressed.
     */
    public void showdeletepost(final Activity act, String title, String message, int icon, final Activity ctxact, final String postid, final List<posts> list, final int position, final Mainfragment_list_adapter adapter) {
        confirmdelete(act, title, message, icon, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new Server(act, ctxact).deletepost(postid, ctxact, list, position, adapter);
            }
        });
    }

    /**
     * Works like showdeletepost but for a comment; CommentsTest presses the positive button and
     * then sees the row gone.
     */
    public void showdelete(final Activity act, String title, String message, int icon, final Activity ctxact, final String commentid, final List<comments> list, final int position, final comments_list_adapter adapter) {
        confirmdelete(act, title, message, icon, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new Server(act, ctxact).deletecomment(commentid, ctxact, list, position, adapter);
            }
        });
    }

    /**
     * Only the positive button runs ondelete; cancelling dismisses the dialog without a request.
     */
    private void confirmdelete(Activity act, String title, String message, int icon, DialogInterface.OnClickListener ondelete) {
        new AlertDialog.Builder(act)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton("حذف", ondelete)
                .setNegativeButton("انصراف", null)
                .show();
    }
}
