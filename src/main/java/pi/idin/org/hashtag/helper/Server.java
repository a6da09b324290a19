/*
 * Wraps every HTTP call the app makes to its backend and writes each reply straight into the
 * caller's widgets, lists and preferences. Each public method follows the same shape: read the
 * current user id from SharedPreferences where needed, build a RequestParams that always carries
 * billingstatic.hsh under "hash", post it to a path under the baseURl string resource, and react
 * in a TextHttpResponseHandler. Success is mostly detected by substring checks on the plain-text
 * reply, while list endpoints return a JSON array that is turned into posts, comments, userlist or
 * actions objects and appended to the caller's list before the adapter is notified. Buttons and
 * spinners passed in are put back into their idle state in every reply branch, so the caller may
 * disable them before the call. The Activity given to the constructor is the one that later shows
 * toasts and dialogs, is finished, or receives a result.
 */
package pi.idin.org.hashtag.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pi.idin.org.hashtag.LoginActivity;
import pi.idin.org.hashtag.MainActivity;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.adapter.Actionadapter;
import pi.idin.org.hashtag.adapter.Mainfragment_list_adapter;
import pi.idin.org.hashtag.adapter.MentionUsersAdapter;
import pi.idin.org.hashtag.adapter.UsersAdapter;
import pi.idin.org.hashtag.adapter.comments_list_adapter;
import pi.idin.org.hashtag.data.actions;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.comments;
import pi.idin.org.hashtag.data.posts;
import pi.idin.org.hashtag.data.userlist;

/**
 * One instance is bound to one Context and one Activity. The Activity must stay alive until
 * replies arrive, because callbacks show dialogs on it and finish it.
 */
public class Server {
    /**
     * Used to read string resources such as baseURl and as the context for requests and started
     * activities.
     */
    private Context ctx;
    /**
     * Used for toasts and dialogs, setResult and finish. It is also passed to
     * MainActivity.hideKeyboard.
     */
    private Activity ctxact;
    /**
     * Shared client that only sendvisit uses; the other request methods build a fresh
     * AsyncHttpClient per call.
     */
    private AsyncHttpClient as = new AsyncHttpClient();
    private SyncHttpClient shttp = new SyncHttpClient();
    /**
     * Shared parameter set that sendvisit fills. Because it lives on the instance, repeated calls
     * put the same keys again, and each put replaces the earlier value for that key.
     */
    private RequestParams rp = new RequestParams();
    private DialogShow dsh;
    private String City = "", neighbour = "", road = "";
    private ArrayList<String> mapaddress;
    private posts mpost;
    /**
     * Scratch JSON holders that several callbacks overwrite when a reply is parsed. They keep only
     * the last parsed array and element, and no method reads them after its own loop.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObject;

    /**
     * The connectivity check runs once, at construction, and later calls do not repeat it. The
     * requests are still sent without a connection, and their onFailure branches handle the
     * result.
     */
    public Server(Context mctx, Activity ctxact) {
        ctx = mctx;
        this.ctxact = ctxact;
        // When NetworkCheck.isConnect reports no connection, the dialog opens right away on
        // ctxact, so ctxact must be able to show a window at this point.
        if (!NetworkCheck.isConnect(ctx)) {
            dialogNoInternet();
        }
        // dsh is created after the connectivity dialog, which does not use it. Every later
        // dsh.show call relies on this assignment having run.
        dsh= new DialogShow();
    }

    /**
     * Builds and shows a one-button alert on ctxact. The button only dismisses the dialog; it does
     * not retry anything or close the activity.
     */
    public void dialogNoInternet() {
        AlertDialog.Builder builder;
        // Lollipop (API 21) and later get the platform Material alert theme. Older releases use
        // the support library's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ctxact, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(ctxact);
        }
        // The builder calls are chained, and show() both creates the dialog and displays it, so
        // nothing needs to keep a reference to it.
        builder.setTitle("عدم دسترسی به اینترنت")
                .setPositiveButton("اوکی", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage("لطفا برای استفاده از برنامه اینترنت خود را روشن کنید")
                .setIcon(R.drawable.checked)
                .show();
    }

    /**
     * Posts device details for userID to the visit endpoint through the shared client and shared
     * params. The reply only decides whether a welcome toast appears.
     */
    public void sendvisit(String userID) {
        // Unlike the per-call RequestParams elsewhere, these puts go into the instance field rp,
        // so a second sendvisit on the same instance overwrites the same keys rather than adding
        // new ones.
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userID);
        // Sends whatever Utils.getIPAddress(true) returns as the "ip" field.
        rp.put("ip", Utils.getIPAddress(true));
        rp.put("phonemodel", Build.MODEL);
        rp.put("phoneserial", Build.SERIAL);
        // SDK_INT is put as an int, and RequestParams sends it as its string form, for example 26
        // becomes "26".
        rp.put("androidversion", Build.VERSION.SDK_INT);
        rp.put("brand", Build.BRAND);
        // Posted asynchronously, so sendvisit returns before the server replies.
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/insertvisit", rp, new TextHttpResponseHandler() {
            // Network failures are ignored here: no toast is shown and nothing is retried.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // This check uses equals, not contains, so the toast appears only when the reply
                // is exactly "true"; a reply such as "true\n" shows nothing.
                if (responseString.equals("true")) {
                    Toast.makeText(ctxact, "به هشتگ خوش آمدید", Toast.LENGTH_LONG).show();
                }
            }


        });
    }

    /**
     * Loads the heart_on drawable from resources, scales its bitmap to 100 by 100 pixels and wraps
     * it in a new BitmapDrawable tied to ctx's resources.
     */
    private Drawable resizeicon(Bitmap icon) {
        int height = 100;
        int width = 100;
        // The cast assumes heart_on is a bitmap resource. A vector or shape drawable would throw
        // ClassCastException here.
        BitmapDrawable bitmapdraw = (BitmapDrawable) ctx.getResources().getDrawable(R.drawable.heart_on);
        Bitmap b = bitmapdraw.getBitmap();
        // The last argument, false, turns off bilinear filtering, so the scaled icon uses
        // nearest-neighbour sampling.
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
        Drawable d = new BitmapDrawable(ctx.getResources(), smallMarker);
        return d;
    }

    //----------Login
    public void login(Context ctx, EditText usernametxt, EditText passwordtxt, RelativeLayout submitbtn, TextView submitbtntxt, SharedPreferences prefs) {
        // The button is switched to its busy label and disabled before the request. Each reply
        // branch below restores it, so a failed or rejected login leaves the form usable again.
        submitbtntxt.setText("در حال پردازش");
        submitbtn.setEnabled(false);
        // A local client with a 20 000 ms timeout; it shadows the shared field, so sendvisit's
        // client settings are not affected.
        AsyncHttpClient as = new AsyncHttpClient();
        as.setTimeout(20000);
        RequestParams params = new RequestParams();
        // Username and password are sent as typed. No empty-field check is made here, unlike
        // register.
        params.put("username", usernametxt.getText().toString());
        params.put("password", passwordtxt.getText().toString());
        params.put("hash", billingstatic.hsh);
        String sendurl = ctx.getString(R.string.baseURl) + "hashtagajax/loginusers";
        // The ctx parameter shadows the field of the same name, so the URL, the request context
        // and the MainActivity intent below all use the caller's context.
        as.post(ctx, sendurl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any transport failure or non-2xx status lands here. A toast is shown and the
                // button is restored, but nothing is stored.
                Toast.makeText(ctxact, "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show();
                submitbtn.setEnabled(true);
                submitbtntxt.setText("ورود");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // contains is used, so a reply with "true" anywhere in it counts as success and is
                // then split into fields.
                if (responseString.contains("true")) {
                    // The reply is read as '#'-separated fields. For example,
                    // "n#u#17#0#p#e#b#c#m#i#d" stores n as name, u as userName and 17 as userID.
                    // At least 11 fields are needed: fewer makes the index lookups below throw
                    // ArrayIndexOutOfBoundsException.
                    String[] separated = responseString.split("#");
                    // Each line opens its own editor and applies it separately. The eleven writes
                    // are therefore independent asynchronous commits, not one atomic update.
                    prefs.edit().putString("userID", separated[2]).apply();
                    prefs.edit().putString("userName", separated[1]).apply();
                    prefs.edit().putString("userCharge", separated[3]).apply();
                    prefs.edit().putString("name", separated[0]).apply();
                    prefs.edit().putString("userPhone", separated[4]).apply();
                    prefs.edit().putString("userEmail", separated[5]).apply();
                    prefs.edit().putString("userBirthday", separated[6]).apply();
                    prefs.edit().putString("userShahr", separated[7]).apply();
                    prefs.edit().putString("userMoarefCode", separated[8]).apply();
                    prefs.edit().putString("image", separated[9]).apply();
                    prefs.edit().putString("userDescription", separated[10]).apply();

                    // The button is restored even on success, because the activity is finished
                    // right after and could otherwise be resumed in a disabled state.
                    submitbtn.setEnabled(true);
                    submitbtntxt.setText("ورود");
                    Intent myIntent = new Intent(ctx, MainActivity.class);
                    myIntent.putExtra("key", "");//Optional parameters
                    // FLAG_ACTIVITY_NEW_TASK lets the start work when ctx is not an Activity
                    // context.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(myIntent);

                    // The login screen is finished so Back from MainActivity does not return to
                    // it.
                    ctxact.finish();
                } else {
                    // Any successful HTTP reply without "true" is treated as wrong credentials and
                    // shown in a DialogShow dialog.
                    dsh.show(ctxact, "ویرایش کاربری", "رمز عبور و یا نام کاربری اشتباه است", R.drawable.checked);
                    submitbtn.setEnabled(true);
                    submitbtntxt.setText("ورود");

                }
            }

        });
    }

    //----------Register
    public void register(Context ctx, EditText usernametxt, EditText passwordtxt, EditText repasswordtxt, EditText phone, RelativeLayout submitbtn, TextView submitbtntxt, SharedPreferences prefs) {
        // The button is disabled first and then re-enabled in every exit path below, including the
        // two local validation failures that never send a request.
        submitbtn.setEnabled(false);
        submitbtntxt.setText("در حال پردازش");
        AsyncHttpClient as = new AsyncHttpClient();
        as.setTimeout(20000);
        // Only username and password are checked for emptiness. The phone field may be empty and
        // is still sent.
        if (usernametxt.getText().toString().equals("") || passwordtxt.getText().toString().equals("")) {
            dsh.show(ctxact, "ثبت نام", "فیلد های خالی را پر کنید", R.drawable.checked);
            submitbtn.setEnabled(true);
            submitbtntxt.setText("ثبت نام");

        } else {
            // The password and its repeat must match exactly, case and spaces included; otherwise
            // no request is made.
            if (passwordtxt.getText().toString().equals(repasswordtxt.getText().toString())) {
                RequestParams params = new RequestParams();
                params.put("hash", billingstatic.hsh);
                params.put("username", usernametxt.getText().toString());
                params.put("password", passwordtxt.getText().toString());
                params.put("phone", phone.getText().toString());
                String sendurl = ctx.getString(R.string.baseURl) + "hashtagajax/registerusers";
                // The ctx parameter shadows the field here too, so the LoginActivity intent uses
                // the caller's context.
                as.post(ctx, sendurl, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(ctxact, "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show();
                        submitbtn.setEnabled(true);
                        submitbtntxt.setText("ثبت نام");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // "true" is tested before "repeat", so a reply containing both counts as
                        // success.
                        if (responseString.contains("true")) {
                            submitbtn.setEnabled(true);
                            submitbtntxt.setText("ثبت نام");
                            dsh.show(ctxact, "ثبت نام", "ثبت نام انجام شد. با نام کاربری و رمز عبور خود وارد شوید", R.drawable.checked);

                            // After a successful registration the user is sent to LoginActivity
                            // rather than signed in, and no preferences are written.
                            Intent myIntent = new Intent(ctx, LoginActivity.class);
                            myIntent.putExtra("key", "");//Optional parameters
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(myIntent);
                            ctxact.finish();
                        } else if (responseString.contains("repeat")) {
                            dsh.show(ctxact, "ثبت نام", "نام کاربری تکراری است لطفا یک نام کاربری دیگر انتخاب کنید", R.drawable.checked);

                            submitbtn.setEnabled(true);
                            submitbtntxt.setText("ثبت نام");
                        } else {
                            // Any other reply is appended verbatim to the toast text, so the
                            // server's message is shown to the user.
                            Toast.makeText(ctxact, "ثبت نام با خطا روبرو شد" + responseString, Toast.LENGTH_SHORT).show();
                            submitbtn.setEnabled(true);
                            submitbtntxt.setText("ثبت نام");
                        }


                    }


                });
            } else {
                // Mismatched passwords only show a dialog and restore the button; nothing is sent.
                dsh.show(ctxact, "ثبت نام", "رمز عبور مجدد همخوانی ندارد", R.drawable.checked);

                submitbtn.setEnabled(true);
                submitbtntxt.setText("ثبت نام");
            }
        }
    }

    //----------Forget Password
    public void forgetpassword(EditText usernametxt, EditText loginnametext, RelativeLayout submitbtn, TextView submitbtntxt) {
        // usernametxt holds the e-mail address here (it is sent as "email"). The e-mail is checked
        // first, so when both fields are empty only the e-mail message appears.
        if (usernametxt.getText().toString().equals("")) {
            dsh.show(ctxact, "بازنشانی رمز عبور", "بازنشانی رمز عبور بدون ایمیل امکان پذیر نیست", R.drawable.checked);

        } else if (loginnametext.getText().toString().equals("")) {
            // Reached only when the e-mail is filled but the login name is empty.
            dsh.show(ctxact, "بازنشانی رمز عبور", "حتما باید فیلد نام کاربری را وارد نمایید", R.drawable.checked);

        } else {
            // The button is disabled only after both checks pass, so the validation branches above
            // leave its state as it was.
            submitbtn.setEnabled(false);
            submitbtntxt.setText("در حال پردازش");
            AsyncHttpClient as = new AsyncHttpClient();
            as.setTimeout(20000);
            RequestParams params = new RequestParams();
            params.put("hash", billingstatic.hsh);
            // The login name and e-mail go to the server together. The server decides whether they
            // belong to the same account.
            params.put("loginname", loginnametext.getText().toString());
            params.put("email", usernametxt.getText().toString());
            String sendurl = ctx.getString(R.string.baseURl) + "hashtagajax/forgetpassword";
            as.post(ctx, sendurl, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(ctxact, "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show();
                    submitbtn.setEnabled(true);
                    submitbtntxt.setText("بازنشانی رمز عبور");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // On a reply containing "true" the dialog is shown and LoginActivity is
                    // started in the same step.
                    if (responseString.contains("true")) {
                        submitbtn.setEnabled(true);
                        submitbtntxt.setText("بازنشانی رمز عبور");

                        dsh.show(ctxact, "بازنشانی رمز عبور", "بازنشانی رمز عبور انجام شد.لطفا ایمیل خود را چک کنید، اگر در ایمیل موجود نبود، حتما پوشه اسپم ایمیل را نیز چک کنید", R.drawable.checked);

                        // ctxact is finished right after the dialog is shown on it, so the message
                        // may vanish with the activity.
                        Intent myIntent = new Intent(ctx, LoginActivity.class);
                        myIntent.putExtra("key", "");//Optional parameters
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(myIntent);
                        ctxact.finish();
                    } else {
                        // The raw server reply is appended to the dialog message.
                        dsh.show(ctxact, "بازنشانی رمز عبور", "خطا در بازنشانی رمز عبور" + responseString, R.drawable.checked);

                        submitbtn.setEnabled(true);
                        submitbtntxt.setText("بازنشانی رمز عبور");
                    }
                }
            });
        }
    }

    //----------Edit Profile
    public void editprofile(SharedPreferences prefs, EditText name, EditText phone, EditText email, EditText birthday, EditText city, EditText description, RelativeLayout submitbtn, TextView submitbtntxt) {
        // Sends the six edited profile fields for the stored user id. Only on a confirmed save
        // does it copy them into preferences and finish the activity with RESULT_OK.
        submitbtn.setEnabled(false);
        submitbtntxt.setText("در حال پردازش");
        AsyncHttpClient as = new AsyncHttpClient();
        as.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("hash", billingstatic.hsh);
        // Without a stored userID, the literal string "NULL" is sent as the id.
        params.put("userid", prefs.getString("userID", "NULL"));
        params.put("name", name.getText().toString());
        params.put("phone", phone.getText().toString());
        params.put("email", email.getText().toString());
        params.put("birthday", birthday.getText().toString());
        params.put("city", city.getText().toString());
        params.put("description", description.getText().toString());
        String sendurl = ctx.getString(R.string.baseURl) + "hashtagajax/editprofile";
        as.post(ctx, sendurl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the button is restored silently; no message is shown and the edited
                // fields remain for another try.
                submitbtn.setEnabled(true);
                submitbtntxt.setText("ذخیره");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                submitbtn.setEnabled(true);
                submitbtntxt.setText("ذخیره");
                // Preferences are updated from the same EditTexts that were sent, read again at
                // reply time. Edits made while the request was in flight are saved locally but
                // were not sent.
                if (responseString.contains("true")) {
                    // Unlike login, these writes share a single editor, so one apply commits all
                    // six keys together.
                    prefs.edit().putString("name", name.getText().toString())
                            .putString("userPhone", phone.getText().toString())
                            .putString("userEmail", email.getText().toString())
                            .putString("userBirthday", birthday.getText().toString())
                            .putString("userShahr", city.getText().toString())
                            .putString("userDescription", description.getText().toString()).apply();
                    Toast.makeText(ctxact, "پروفایل ذخیره شد", Toast.LENGTH_LONG).show();
                    // RESULT_OK tells the activity that started this one that the profile changed,
                    // so it can refresh.
                    ctxact.setResult(Activity.RESULT_OK);
                    ctxact.finish();
                } else {
                    dsh.show(ctxact, "ویرایش پروفایل", "خطا در ذخیره پروفایل", R.drawable.checked);
                }
            }
        });
    }

    //----------Get Latest Posts
    public void getLatestposts(SharedPreferences prefs, int page, RecyclerView rv, LinearLayoutManager llm, ArrayList<posts> list, Mainfragment_list_adapter adapter, RelativeLayout nodata) {
        // Fetches one page of the feed and appends it to list, which is owned by the caller. The
        // list is not cleared here, so callers reset it themselves when they want a fresh first
        // page.
        String userid = prefs.getString("userID", "NULL");
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("page", page);
        rp.put("userid", userid);
        ArrayList<posts> allist = new ArrayList<>();

        // The page number is posted as given; this method does not track which pages were already
        // loaded.
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getlatestposts", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network failure shows the empty-state view, the same as an empty or unreadable
                // reply.
                nodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The whole reply must be a JSON array; an "error" string or an object throws
                    // JSONException and goes to the catch below.
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Feed items carry the post id under "pid", while the search and profile
                        // methods read "id". getString throws if a key is missing, which aborts
                        // the loop and leaves the rows added so far in the list.
                        list.add(new posts(jsonObject.getString("loginName"), jsonObject.getString("userShahr"), jsonObject.getString("insertdate"), jsonObject.getString("content"), jsonObject.getString("flscount"), jsonObject.getString("fcscount"), jsonObject.getString("image"), jsonObject.getString("like"), jsonObject.getString("userID"), jsonObject.getString("pid"), jsonObject.getString("userRole")));
                    }
                    // An empty array shows the empty-state view. A non-empty page does not hide it
                    // again, so a caller reusing the screen must reset it.
                    if (jsonArray.length() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    // notifyDataSetChanged comes first; setAdapter and setLayoutManager are then
                    // applied on every successful page, which reattaches the same adapter and
                    // layout manager each time.
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    // After a parse error, notifyDataSetChanged is skipped, so rows added before
                    // the error are in the list but not yet drawn.
                    e.printStackTrace();
                    nodata.setVisibility(View.VISIBLE);
                }
            }


        });
    }

    //----------Get Latest Posts
    public void getLatestpostspage(SharedPreferences prefs, int page, RecyclerView rv, LinearLayoutManager llm, ArrayList<posts> list, Mainfragment_list_adapter adapter, RelativeLayout nodata) {
        // Same as getLatestposts but posts to getlatestpostspage and leaves the empty-state view
        // untouched on network failure, which suits loading further pages under rows already
        // shown.
        String userid = prefs.getString("userID", "NULL");
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("page", page);
        rp.put("userid", userid);
        ArrayList<posts> allist = new ArrayList<>();

        // Failures are ignored, so a lost follow-up page just leaves the list as it was.
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getlatestpostspage", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Parsing is identical to getLatestposts, including the "pid" key for the post
                    // id.
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        list.add(new posts(jsonObject.getString("loginName"), jsonObject.getString("userShahr"), jsonObject.getString("insertdate"), jsonObject.getString("content"), jsonObject.getString("flscount"), jsonObject.getString("fcscount"), jsonObject.getString("image"), jsonObject.getString("like"), jsonObject.getString("userID"), jsonObject.getString("pid"), jsonObject.getString("userRole")));
                    }
                    if (jsonArray.length() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    e.printStackTrace();
                    nodata.setVisibility(View.VISIBLE);
                }
            }


        });
    }

    //----------get Searched Posts
    public void getsearchedposts(SharedPreferences prefs, RecyclerView rv, LinearLayoutManager llm, ArrayList<posts> list, Mainfragment_list_adapter adapter, String searchbody) {
        // Runs a text search over posts for searchbody and appends the matches to list. Empty
        // results and parse errors are reported with toasts instead of an empty-state view.
        String userid = prefs.getString("userID", "NULL");
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        // The search text is sent as given; empty or blank text is not filtered here.
        rp.put("search", searchbody);
        ArrayList<posts> allist = new ArrayList<>();

        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getsearchedposts", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Search results carry the post id under "id", not "pid" as in the feed.
                        list.add(new posts(jsonObject.getString("loginName"), jsonObject.getString("userShahr"), jsonObject.getString("insertdate"), jsonObject.getString("content"), jsonObject.getString("flscount"), jsonObject.getString("fcscount"), jsonObject.getString("image"), jsonObject.getString("like"), jsonObject.getString("userID"), jsonObject.getString("id"), jsonObject.getString("userRole")));
                    }
                    if (jsonArray.length() == 0) {
                        // A toast is the only signal for no matches; the adapter is still attached
                        // below, so earlier rows stay visible if the caller did not clear the
                        // list.
                        Toast.makeText(ctxact, "هیچ مطلبی یافت نشد", Toast.LENGTH_LONG).show();
                    }
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ctxact, "خطا در جستجو", Toast.LENGTH_LONG).show();
                    // On a parse error the adapter is attached without notifyDataSetChanged, so
                    // the RecyclerView shows whatever the list held when it was attached.
                    rv.setAdapter(adapter);
                }
            }


        });
    }

    //----------get Searched User
    public void getsearcheduser(SharedPreferences prefs, String loginname, RecyclerView rv, LinearLayoutManager llm, ArrayList<userlist> allist, UsersAdapter adapter, String searchbody) {
        // Searches users by login name and appends them as userlist rows. The search term sent is
        // the loginname argument.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        // The term goes under "loginname". The searchbody argument is not put into this request.
        rp.put("loginname", loginname);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/searchuser", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    // A local jsonArray shadows the field, so user searches do not touch the
                    // shared scratch array.
                    JSONArray jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        // Each user row needs all seven keys; the last one, "followed", is passed
                        // through as a string for the adapter to interpret.
                        allist.add(new userlist(oneObject.getString("loginName"), oneObject.getString("userID"), oneObject.getString("userDescription"), oneObject.getString("userRegisterdate"), oneObject.getString("image"), oneObject.getString("userRole"), oneObject.getString("followed")));
                    }
                    if (jsonArray.length() == 0) {
                        Toast.makeText(ctxact, "کاربری یافت نشد", Toast.LENGTH_LONG).show();
                    }
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ctxact, "خطا در جستجو", Toast.LENGTH_LONG).show();
                    rv.setAdapter(adapter);
                }
            }


        });
    }

    //----------get Recommended Users
    public void getrecomendeduser(SharedPreferences prefs, RecyclerView rv, LinearLayoutManager llm, ArrayList<userlist> allist, UsersAdapter adapter, String searchbody) {
        // Loads recommended users for the current user into allist. No search term is sent even
        // though the signature takes one.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        // Network failures are ignored, and a parse error only prints a stack trace, so the list
        // stays as it was in both cases.
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getrecuser", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    JSONArray jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        allist.add(new userlist(oneObject.getString("loginName"), oneObject.getString("userID"), oneObject.getString("userDescription"), oneObject.getString("userRegisterdate"), oneObject.getString("image"), oneObject.getString("userRole"), oneObject.getString("followed")));
                    }
                    if (jsonArray.length() == 0) {
                        Toast.makeText(ctxact, "کاربری یافت نشد", Toast.LENGTH_LONG).show();
                    }
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    // Unlike getsearcheduser, no toast and no setAdapter call happen here on a
                    // parse error.
                    e.printStackTrace();
                }
            }


        });
    }

    //----------get Followed Users
    public void getfollowedusers(SharedPreferences prefs, RecyclerView rv, LinearLayoutManager llm, ArrayList<userlist> allist, UsersAdapter adapter, String target) {
        // Lists the users related to target through the getfolloweduser endpoint, with the current
        // user's id sent as "myid" so each row's "followed" value can be computed for the viewer.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        // Two ids travel together: "myid" is the signed-in user from preferences and "userid" is
        // the profile being viewed.
        rp.put("myid", userid);
        rp.put("userid", target);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getfolloweduser", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    JSONArray jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        allist.add(new userlist(oneObject.getString("loginName"), oneObject.getString("userID"), oneObject.getString("userDescription"), oneObject.getString("userRegisterdate"), oneObject.getString("image"), oneObject.getString("userRole"), oneObject.getString("followed")));
                    }
                    if (jsonArray.length() == 0) {
                        Toast.makeText(ctxact, "کاربری یافت نشد", Toast.LENGTH_LONG).show();
                    }
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //----------get Following Users
    public void getfollowingusers(SharedPreferences prefs, RecyclerView rv, LinearLayoutManager llm, ArrayList<userlist> allist, UsersAdapter adapter, String target) {
        // Mirror of getfollowedusers for the getfollowinguser endpoint, with the same two ids.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        // Only the put order differs from getfollowedusers; RequestParams sends keys by name, so
        // the order has no effect.
        rp.put("userid", target);
        rp.put("myid", userid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getfollowinguser", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    JSONArray jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        allist.add(new userlist(oneObject.getString("loginName"), oneObject.getString("userID"), oneObject.getString("userDescription"), oneObject.getString("userRegisterdate"), oneObject.getString("image"), oneObject.getString("userRole"), oneObject.getString("followed")));
                    }
                    if (jsonArray.length() == 0) {
                        Toast.makeText(ctxact, "کاربری یافت نشد", Toast.LENGTH_LONG).show();
                    }
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //----------get mention user
    public void getmentionuser(SharedPreferences prefs, RecyclerView rv, LinearLayoutManager llm, ArrayList<userlist> allist, MentionUsersAdapter adapter, String searchbody, RelativeLayout mentionlist_container) {
        // Looks up users whose name matches searchbody for @-mention suggestions and reveals
        // mentionlist_container when any are found.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        // The partial name goes under "username", unlike the user search, which uses "loginname".
        rp.put("username", searchbody);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getuserwithname", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    JSONArray jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject oneObject = jsonArray.getJSONObject(i);
                        // Mentions need no description or registration date, so those two userlist
                        // fields are filled with empty strings.
                        allist.add(new userlist(oneObject.getString("loginName"), oneObject.getString("userID"), "", "", oneObject.getString("image"), oneObject.getString("userRole"), oneObject.getString("followed")));
                    }
                    // The container is only ever made visible here. An empty result does not hide
                    // a container that an earlier lookup opened, so the caller handles hiding.
                    if (jsonArray.length() != 0) {
                        mentionlist_container.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //----------Get Latest Profile Posts
    public void getLatestprofileposts(SharedPreferences prefs, int page, RecyclerView rv, LinearLayoutManager llm, ArrayList<posts> list, Mainfragment_list_adapter adapter, String profileid) {
        // Loads one page of posts written by profileid, viewed by the current user, and appends
        // them to list.
        String userid = prefs.getString("userID", "NULL");
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("page", page);
        rp.put("userid", userid);
        // "userid" is the viewer and "profileid" is the owner of the profile, so the server can
        // compute per-viewer fields such as "like".
        rp.put("profileid", profileid);
        ArrayList<posts> allist = new ArrayList<>();

        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getlatestprofileposts", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        list.add(new posts(jsonObject.getString("loginName"), jsonObject.getString("userShahr"), jsonObject.getString("insertdate"), jsonObject.getString("content"), jsonObject.getString("flscount"), jsonObject.getString("fcscount"), jsonObject.getString("image"), jsonObject.getString("like"), jsonObject.getString("userID"), jsonObject.getString("id"), jsonObject.getString("userRole")));
                    }

                    // No empty-state handling exists here; an empty array only notifies the
                    // adapter.
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //----------Get Latest premium Posts
    public void getpremiumprofileposts(SharedPreferences prefs, int page, RecyclerView rv, LinearLayoutManager llm, ArrayList<posts> list, Mainfragment_list_adapter adapter, String profileid) {
        // Loads the premium posts of profileid into list through a separate endpoint.
        String userid = prefs.getString("userID", "NULL");
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        // The page field is sent as the constant string "4" whatever value the page argument has.
        rp.put("page", "4");
        rp.put("userid", userid);
        rp.put("profileid", profileid);
        ArrayList<posts> allist = new ArrayList<>();

        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getpremiumprofileposts", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Rows are parsed with the same keys as profile posts, including "id" for
                        // the post id.
                        list.add(new posts(jsonObject.getString("loginName"), jsonObject.getString("userShahr"), jsonObject.getString("insertdate"), jsonObject.getString("content"), jsonObject.getString("flscount"), jsonObject.getString("fcscount"), jsonObject.getString("image"), jsonObject.getString("like"), jsonObject.getString("userID"), jsonObject.getString("id"), jsonObject.getString("userRole")));
                    }

                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //----------get comments
    public void getcomments(String postid, comments_list_adapter adapter, RecyclerView rv, ArrayList<comments> list, LinearLayoutManager llm, RelativeLayout nodata) {
        // Loads every comment of postid into list and scrolls to the newest one at the end.
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("postid", postid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getcomments", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows the empty-state view, the same as an empty or unreadable
                // reply.
                nodata.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // Each comment takes eleven keys. "target" and "repname" hold the reply
                        // information consumed by the adapter.
                        list.add(new comments(jsonObject.getString("userName"), jsonObject.getString("sdislikes"), jsonObject.getString("date"), jsonObject.getString("commentContent"), jsonObject.getString("slikes"), jsonObject.getString("image"), jsonObject.getString("commentID"), jsonObject.getString("userID"), jsonObject.getString("userRole"), jsonObject.getString("target"), jsonObject.getString("repname")));
                    }
                    if (jsonArray.length() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    rv.setAdapter(adapter);
                    rv.setLayoutManager(llm);
                    // list.size() - 1 is the last row, for example 12 comments scroll to position
                    // 11. This counts any rows the list already held, not just the ones from this
                    // reply.
                    rv.scrollToPosition(list.size() - 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    nodata.setVisibility(View.VISIBLE);
                }
            }


        });

    }

    //----------send comments
    public void sendcomment(int commentlistsize, EditText comment_text_edit, SharedPreferences prefs, String comment, String postid, ImageView sendbutton, SpinKitView spk, comments_list_adapter adapter, RecyclerView rv, ArrayList<comments> list, LinearLayoutManager llm, RelativeLayout nodata) {
        // Posts a new comment for postid by the current user. The reply is a JSON array of comment
        // rows, which is appended to list so the new comment appears without reloading.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("postid", postid);
        rp.put("userid", userid);
        // comment is the text to send; comment_text_edit is only cleared after success, so a
        // failed send keeps the typed text.
        rp.put("comment", comment);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/sendcomment", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the send button comes back and the spinner is hidden, so the caller
                // is expected to have swapped them before calling.
                sendbutton.setVisibility(View.VISIBLE);
                spk.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any reply containing "false" is a rejection; the typed text stays in the field.
                if (responseString.contains("false")) {
                    sendbutton.setVisibility(View.VISIBLE);
                    spk.setVisibility(View.INVISIBLE);
                } else {
                    try {
                        jsonArray = new JSONArray(responseString);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            list.add(new comments(jsonObject.getString("userName"), jsonObject.getString("sdislikes"), jsonObject.getString("date"), jsonObject.getString("commentContent"), jsonObject.getString("slikes"), jsonObject.getString("image"), jsonObject.getString("commentID"), jsonObject.getString("userID"), jsonObject.getString("userRole"), jsonObject.getString("target"), jsonObject.getString("repname")));
                        }
                        // A successful send hides the empty-state view, which may have been shown
                        // when the post had no comments.
                        nodata.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        rv.setAdapter(adapter);
                        rv.setLayoutManager(llm);
                        // The scroll target comes from commentlistsize, supplied by the caller,
                        // not from list.size(). For example, a caller passing 5 scrolls to
                        // position 4.
                        rv.scrollToPosition(commentlistsize - 1);
                        sendbutton.setVisibility(View.VISIBLE);
                        spk.setVisibility(View.INVISIBLE);
                        // Focus is cleared before the text is reset, and the keyboard is hidden
                        // through MainActivity.hideKeyboard on ctxact, so the input returns to its
                        // idle state.
                        comment_text_edit.clearFocus();
                        comment_text_edit.setText("");
                        MainActivity.hideKeyboard(ctxact);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendbutton.setVisibility(View.VISIBLE);
                        spk.setVisibility(View.INVISIBLE);
                    }
                }
            }


        });
    }

    //----------send comment reply
    public void sendcommentreply(int commentlistsize, EditText comment_text_edit, SharedPreferences prefs, String comment, String postid, ImageView sendbutton, SpinKitView spk, comments_list_adapter adapter, RecyclerView rv, ArrayList<comments> list, LinearLayoutManager llm, RelativeLayout nodata, String repid) {
        // Same flow as sendcomment but posts to sendcommentrep and carries repid, the id of the
        // comment being answered.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("postid", postid);
        rp.put("userid", userid);
        // repid is sent as given. This method does not check that it belongs to postid.
        rp.put("repid", repid);
        rp.put("comment", comment);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/sendcommentrep", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendbutton.setVisibility(View.VISIBLE);
                spk.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply is handled exactly as in sendcomment: "false" means rejected,
                // otherwise a JSON array of rows to append.
                if (responseString.contains("false")) {
                    sendbutton.setVisibility(View.VISIBLE);
                    spk.setVisibility(View.INVISIBLE);
                } else {
                    try {
                        jsonArray = new JSONArray(responseString);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            list.add(new comments(jsonObject.getString("userName"), jsonObject.getString("sdislikes"), jsonObject.getString("date"), jsonObject.getString("commentContent"), jsonObject.getString("slikes"), jsonObject.getString("image"), jsonObject.getString("commentID"), jsonObject.getString("userID"), jsonObject.getString("userRole"), jsonObject.getString("target"), jsonObject.getString("repname")));
                        }
                        nodata.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        rv.setAdapter(adapter);
                        rv.setLayoutManager(llm);
                        rv.scrollToPosition(commentlistsize - 1);
                        sendbutton.setVisibility(View.VISIBLE);
                        spk.setVisibility(View.INVISIBLE);
                        comment_text_edit.clearFocus();
                        comment_text_edit.setText("");
                        MainActivity.hideKeyboard(ctxact);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendbutton.setVisibility(View.VISIBLE);
                        spk.setVisibility(View.INVISIBLE);
                    }
                }
            }


        });
    }

    //----------delete comment
    public void deletecomment(String commentid, Activity act, List<comments> list, int position, comments_list_adapter adapter) {
        // Asks the server to delete commentid and, once it agrees, removes the row at position
        // from list.
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("commentid", commentid);
        // The act parameter is not used in this method; toasts go through ctxact.
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/deletecomments", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply containing "false" is shown to the user verbatim in a toast and the list
                // is left unchanged.
                if (responseString.contains("false")) {
                    Toast.makeText(ctxact, responseString, Toast.LENGTH_LONG).show();
                } else {
                    // position is read when the reply arrives, so it must still point at the same
                    // comment then. If rows were added or removed in between, a different row is
                    // removed, or IndexOutOfBoundsException is thrown.
                    list.remove(position);
                    adapter.notifyDataSetChanged();

                }
            }


        });
    }

    //----------delete post
    public void deletepost(String postid, Activity act, List<posts> list, int position, Mainfragment_list_adapter adapter) {
        // Post counterpart of deletecomment: deletes postid on the server, then removes
        // list[position] and refreshes the adapter.
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        // The post id goes under "id", while other post calls use "postid".
        rp.put("id", postid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/deletepost", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString.contains("false")) {
                    Toast.makeText(ctxact, responseString, Toast.LENGTH_LONG).show();
                } else {
                    list.remove(position);
                    adapter.notifyDataSetChanged();

                }
            }


        });
    }

    //----------send post
    public void sendpost(SpinKitView spk, ImageView sendbutton, SharedPreferences prefs, String post, String date, String premium) {
        // Publishes a new post by the current user and finishes ctxact once the server accepts it.
        // premium is passed through to the server, which may refuse it for account or quota
        // reasons.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("post", post);
        rp.put("userid", userid);
        rp.put("date", date);
        // premium and date are sent as strings chosen by the caller; no format is checked here.
        rp.put("premium", premium);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/sendpost", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendbutton.setVisibility(View.VISIBLE);
                spk.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Branch order matters because every test is contains: "true" is checked first,
                // then "nopremium", then "limitout", so a reply containing more than one marker
                // takes the earliest matching branch.
                if (responseString.contains("true")) {
                    try {
                        Toast.makeText(ctxact, "پست با موفقت ارسال شد", Toast.LENGTH_LONG).show();
                        // On success the composing activity is closed. The spinner is left as it
                        // is because the screen is going away.
                        ctxact.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendbutton.setVisibility(View.VISIBLE);
                        spk.setVisibility(View.INVISIBLE);
                    }
                } else if (responseString.contains("nopremium")) {
                    // A fresh DialogShow is used here, while the "limitout" branch below uses the
                    // dsh field; both call showvipacount.
                    DialogShow dialogShow=new DialogShow();
                    dialogShow.showvipacount(ctxact,"نیاز به اکانت طلایی","اکانت شما طلایی نیست و برای ارسال پست ویژه باید اکانت طلایی خریداری کنید",R.drawable.checked);

                    sendbutton.setVisibility(View.VISIBLE);
                    spk.setVisibility(View.INVISIBLE);
                } else if (responseString.contains("limitout")) {
                    // Shown when the server reports that the daily premium-post allowance is used
                    // up.
                    dsh.showvipacount(ctxact,"نیاز به اکانت طلایی","شما بیشتر از حد مجاز در روز پست ویژه ارسال کرده اید، برای ارسال پست بیشتر به صفحه خرید اکانت طلایی بروید",R.drawable.checked);
                    sendbutton.setVisibility(View.VISIBLE);
                    spk.setVisibility(View.INVISIBLE);

                } else {
                    // Any other reply silently restores the send button so the user can try again.
                    sendbutton.setVisibility(View.VISIBLE);
                    spk.setVisibility(View.INVISIBLE);
                }
            }


        });
    }

    //----------update post
    public void update(SpinKitView spk, ImageView sendbutton, SharedPreferences prefs, String post, String date, String postid) {
        // Replaces the text of an existing post postid with post for the current user and closes
        // ctxact on success.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("post", post);
        rp.put("userid", userid);
        rp.put("date", date);
        // postid names the post to change; the server, not this code, decides whether the current
        // user may edit it.
        rp.put("postid", postid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/updatepost", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendbutton.setVisibility(View.VISIBLE);
                spk.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any reply without "true" restores the controls without a message.
                if (responseString.contains("true")) {
                    try {
                        Toast.makeText(ctxact, "ویرایش پست با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                        ctxact.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendbutton.setVisibility(View.VISIBLE);
                        spk.setVisibility(View.INVISIBLE);
                    }
                } else {
                    sendbutton.setVisibility(View.VISIBLE);
                    spk.setVisibility(View.INVISIBLE);
                }
            }


        });
    }

    //----------User Report
    public void reportuser(SharedPreferences prefs, String targetuser, SpinKitView spk, ImageView reportfriend) {
        // Reports targetuser on behalf of the current user. Every outcome hides spk and shows the
        // reportfriend button again.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        // The reporter goes under "sender" and the reported user under "user".
        rp.put("hash", billingstatic.hsh);
        rp.put("sender", userid);
        rp.put("user", targetuser);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/reportuser", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The spinner uses GONE here, while reportpost uses INVISIBLE; the caller's layout
                // determines whether that shifts other views.
                spk.setVisibility(View.GONE);
                reportfriend.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString.contains("true")) {
                    try {
                        dsh.show(ctxact, "گزارش کاربر", "کاربر گزارش شد. ممنون از همکاری شما", R.drawable.checked);
                        spk.setVisibility(View.GONE);
                        reportfriend.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        spk.setVisibility(View.GONE);
                        reportfriend.setVisibility(View.VISIBLE);
                    }
                } else if (responseString.contains("resend")) {
                    // "resend" means this user was already reported by the same sender; only a
                    // toast is shown.
                    Toast.makeText(ctxact, "برای هر کاربر تنها یک بار می توانید گزارش ارسال کنید", Toast.LENGTH_LONG).show();
                    spk.setVisibility(View.GONE);
                    reportfriend.setVisibility(View.VISIBLE);
                } else {
                    spk.setVisibility(View.GONE);
                    reportfriend.setVisibility(View.VISIBLE);
                }
            }


        });
    }

    //----------Block User Chat
    public void blockuserhat(SharedPreferences prefs, String targetuser, SpinKitView spk, ImageView reportfriend) {
        // Toggles blocking of chat messages from targetuser for the current user. The server reply
        // tells which way it went, blocked ("true") or unblocked ("unblock").
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("sender", userid);
        rp.put("user", targetuser);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/blockuserchat", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                spk.setVisibility(View.GONE);
                reportfriend.setVisibility(View.VISIBLE);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // "true" is tested before "unblock", so a reply containing both words is treated
                // as blocked.
                if (responseString.contains("true")) {
                    try {
                        // Both the block and unblock outcomes reuse the report dialog title.
                        dsh.show(ctxact, "گزارش کاربر", "کاربر مسدود شد و از این پس دیگر نمی تواند برای شما پیام ارسال کند", R.drawable.checked);
                        spk.setVisibility(View.GONE);
                        reportfriend.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        spk.setVisibility(View.GONE);
                        reportfriend.setVisibility(View.VISIBLE);
                    }
                } else if (responseString.contains("unblock")) {
                    dsh.show(ctxact, "گزارش کاربر", "کاربر از بلاک خارج شد و از این پس می تواند برای شما پیام ارسال کند", R.drawable.checked);
                    spk.setVisibility(View.GONE);
                    reportfriend.setVisibility(View.VISIBLE);
                } else {
                    spk.setVisibility(View.GONE);
                    reportfriend.setVisibility(View.VISIBLE);
                }
            }


        });
    }

    //----------Post Report
    public void reportpost(SharedPreferences prefs, String targetpost, ImageView reportfriend, SpinKitView spk) {
        // Reports the post targetpost. The flow matches reportuser, but with INVISIBLE for the
        // spinner and a dialog rather than a toast for repeats.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("sender", userid);
        // The post id is sent under "user", the same key reportuser uses for a user id.
        rp.put("user", targetpost);
        // A local DialogShow shadows the dsh field inside this method's callbacks.
        DialogShow dsh = new DialogShow();
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/reportpost", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                spk.setVisibility(View.INVISIBLE);
                reportfriend.setVisibility(View.VISIBLE);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString.contains("true")) {
                    try {
                        dsh.show(ctxact, "گزارش پست", "پست گزارش شد. ممنون از همکاری شما", R.drawable.checked);
                        spk.setVisibility(View.INVISIBLE);
                        reportfriend.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        spk.setVisibility(View.INVISIBLE);
                        reportfriend.setVisibility(View.VISIBLE);
                    }
                } else if (responseString.contains("resend")) {
                    dsh.show(ctxact, "گزارش پست", "برای هر پست تنها یک بار می توانید گزارش ارسال کنید", R.drawable.checked);
                    spk.setVisibility(View.INVISIBLE);
                    reportfriend.setVisibility(View.VISIBLE);
                } else {
                    spk.setVisibility(View.INVISIBLE);
                    reportfriend.setVisibility(View.VISIBLE);
                }
            }


        });
    }

    //----------Check User Block
    public void checkuserblock(String userid) {
        // Asks whether userid is blocked. If so, it shows a notice, waits five seconds, sends the
        // user to the home screen and ends the process.
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/checkuserblocked", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the raw reply body is toasted; it can be null, for example when no
                // response arrived.
                String Error = responseString;
                Toast.makeText(ctxact, Error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any reply containing "true" triggers the shutdown path below; other replies do
                // nothing.
                if (responseString.contains("true")) {
                    DialogShow dialogShow = new DialogShow();
                    dialogShow.show(ctxact, "اطلاعیه", "اکانت شما مسدود شده است. لطفا با پشتیبانی برنامه تماس بگیرید", R.drawable.checked);
                    // The task runs on the Timer's own background thread, not the UI thread, five
                    // seconds after scheduling.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Starting the home intent before finishing moves the user to the
                            // launcher, so the app does not appear to just vanish.
                            ctxact.startActivity(intent);
                            ctxact.finish();
                            // System.exit(0) ends the whole process, which also stops the Timer
                            // thread that would otherwise keep running.
                            System.exit(0);
                        }
                    };

                    // The 5000 ms delay gives the user time to read the notice before the app
                    // closes.
                    new Timer().schedule(task, 5000);

                }
            }


        });
    }

    //----------get Actions
    public void getactions(SharedPreferences prefs, RecyclerView rv, LinearLayoutManager llm, ArrayList<actions> allist, Actionadapter adapter, String offset) {
        // Loads one batch of activity entries for the current user, starting at offset, and
        // appends them to allist.
        AsyncHttpClient as = new AsyncHttpClient();
        String userid = prefs.getString("userID", "NULL");
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        rp.put("offset", offset);
        // A toast with the raw offset value is shown on every call, before the request is sent.
        Toast.makeText(ctx, offset, Toast.LENGTH_LONG).show();
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getallact", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the raw reply body is toasted, which may be null.
                String Error = responseString;
                Toast.makeText(ctxact, Error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // The third actions field is filled with an empty string; the other six
                        // come from the reply keys.
                        allist.add(new actions(jsonObject.getString("username"), jsonObject.getString("id"), "", jsonObject.getString("date"), jsonObject.getString("userimage"), jsonObject.getString("type"), jsonObject.getString("counts")));
                    }
                    adapter.notifyDataSetChanged();
                    // Only the first batch (offset "0") attaches the adapter and layout manager;
                    // later batches rely on notifyDataSetChanged to grow the existing list. offset
                    // must parse as an integer, since Integer.valueOf throws NumberFormatException
                    // otherwise.
                    if (Integer.valueOf(offset) == 0) {
                        rv.setAdapter(adapter);
                        rv.setLayoutManager(llm);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSON error message is shown to the user in a toast.
                    Toast.makeText(ctxact, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }


        });
    }

    //----------get unread action
    public void getunreadaction(String userid, TextView badgecounter) {
        // Fetches the unread activity count for userid and writes it into badgecounter.
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getunreadact", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any reply without "false" is put into the badge verbatim, so the server is
                // expected to send the bare count, for example "3". A "false" reply leaves the
                // previous badge text.
                if (!responseString.contains("false")) {
                    badgecounter.setText(responseString);
                }
            }


        });
    }

    //----------get unread message
    public void getunreadmessages(String userid, TextView badgecounter) {
        // Same as getunreadaction but for unread chat messages, from the getunreadmessage
        // endpoint.
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/getunreadmessage", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The badge keeps its old text when the reply contains "false" or the request
                // fails.
                if (!responseString.contains("false")) {
                    badgecounter.setText(responseString);
                }
            }


        });
    }

    //----------setaction read
    public void setallactionread(String userid) {
        // Tells the server to mark all activity entries of userid as read. Nothing local changes,
        // so callers reset the badge themselves.
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/readallact", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply is checked but no branch acts on it, so success and failure look the
                // same to the caller.
                if (responseString.contains("false")) {
                }
            }


        });
    }

    //----------check block status
    public void checkchatblockedall(String userid) {
        // Asks whether userid has been blocked by too many users in chat. If so, it shows a notice
        // and closes ctxact after four seconds.
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        as.post(ctx, ctx.getString(R.string.baseURl) + "hashtagajax/checkchatblockcount", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only a reply containing "block" acts; anything else lets the chat open normally.
                if (responseString.contains("block")) {
                    dsh.show(ctxact, "مسدود", "به دلیل بلاک شدن زیاد نمیتوانید وارد چت شوید", R.drawable.checked);
                    // The timer is final so the task can cancel it from inside run.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // finish runs on the Timer thread, not the UI thread.
                            ctxact.finish();
                            // Cancelling ends the Timer's background thread after this single run;
                            // without it the non-daemon thread would stay alive idle.
                            timer.cancel();
                        }
                    };

                    // The 4000 ms delay keeps the dialog on screen before the activity closes.
                    timer.schedule(task, 4000);
                }
            }


        });
    }

    //----------send Like
    public void sendlike(String userid, String postid) {
    }

    /**
     * Spins the given view half a turn around its own centre in 400 ms at constant speed.
     */
    private void myanimation(ImageView x) {
        // The two RELATIVE_TO_SELF, 0.5f pairs put the pivot at 50% of the view's width and
        // height, which is its centre.
        RotateAnimation rotate = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // With no fill-after set, the view snaps back to its original angle when the 400 ms
        // animation ends.
        rotate.setDuration(400);
        rotate.setInterpolator(new LinearInterpolator());
        x.startAnimation(rotate);
    }


}
