/*
 * Shows one user's profile. onCreate reads the target user's id or handle from the intent extras
 * and the signed-in id from shared preferences, binds the views and posts a profile request; its
 * success handler fills the header, picture and follow or edit button, then builds the two-page
 * ViewPager. Follow and unfollow change the button and follower count at once, and change them
 * back when the request fails or the reply lacks "true". A right-edge navigation drawer with
 * unread badges leads to other screens. The request callbacks and click handlers share userid,
 * curr and isfriend.
 */
package pi.idin.org.hashtag;

import android.animation.AnimatorSet;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ImageViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pi.idin.org.hashtag.adapter.ProfileViewpagerAdapter;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.data.users;
import pi.idin.org.hashtag.fragment.ProfileponeFragment;
import pi.idin.org.hashtag.fragment.ProfilepthreFragment;
import pi.idin.org.hashtag.fragment.ProfileptwoFragment;
import pi.idin.org.hashtag.helper.DialogShow;
import pi.idin.org.hashtag.helper.Server;

/**
 * Implements the navigation listener so that clicks on drawer items arrive at
 * onNavigationItemSelected below.
 */
public class ProfileActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /*Components*/
    ImageView profile_image;
    private ImageView plus_button;
    TextView profilename, username, profiledes, profilecity;
    private RelativeLayout add_friend_btn;
    private TextView add_friend_txt;
    /**
     * isfriend holds which look the follow button has now. toggleaddfriend flips it, so callers
     * preset it to the opposite of the state they want to end in.
     */
    private boolean isfriend = false, ispin = false;
    /**
     * blackdesk is the overlay shown while the profile loads. maincontent stays invisible until a
     * successful response swaps the two.
     */
    private RelativeLayout blackdesk;
    private ScrollView maincontent;
    /**
     * spkreport is the spinner shown in place of the report icon while a report is sent. Both
     * views go to Server.reportuser.
     */
    private SpinKitView spk, spkreport;
    ImageView reportfriend;
    private RelativeLayout pin_friend_button;
    private ImageView pinfriend_image;
    private TextView pin_friend_txt;
    private SwipeRefreshLayout swipe;
    private RelativeLayout reportuser;
    private TextView followerstxt;
    private TextView followingstext;
    private RelativeLayout followers_container;
    private RelativeLayout followings_container;
    private TextView postcounttext;

    private JSONObject jsonObject;
    private JSONArray jsonArray;
    /**
     * curr holds the last profile parsed. followuser and unfollowuser change its follower count,
     * so they rely on a load that has already succeeded.
     */
    private users curr;

    //data
    private String userid;
    /**
     * Optional handle from the extras. It is sent without "@" and lets a profile be opened by
     * handle when the id is unknown.
     */
    private String usernamestring;
    private String postid;
    /**
     * Id of the signed-in user, or "NULL" when none is saved. Comparing it with userid decides
     * whether this is the user's own profile.
     */
    private String myid;

    SharedPreferences prefs;
    /*nav bar*/
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;

    /*ViewPager properties*/
    private AnimatorSet animatorSet;
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR2 = new OvershootInterpolator(4);
    ViewPager viewPager;
    ProfileptwoFragment ptwo;
    ProfileponeFragment pone;
    ProfilepthreFragment pthree;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        // The same preferences file holds the signed-in id and is wiped on logout.
        prefs = getSharedPreferences("pi.idin.org.hashtag", MODE_PRIVATE);
        myid = prefs.getString("userID", "NULL");
        // One Server instance is shared by the two badge initialisers at the end of onCreate.
        Server sv = new Server(ProfileActivity.this, ProfileActivity.this);

        Bundle extras = getIntent().getExtras();

        // With no extras, userid and usernamestring both stay null when the profile request is
        // built.
        if (extras != null) {
            userid = extras.getString("userid");
            usernamestring = extras.getString("username");
        }


        // Order matters: the pager and the views must be bound before sendrequestprofile, because
        // its callbacks write to them and call setupViewPager(viewPager).
        initializeviewpager();
        initcomponent();
        sendrequestprofile();


        /*Init navbar*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = setupDrawerToggle();
        drawer.addDrawerListener(drawerToggle);

        // Posting syncState defers it until the current setup pass ends, so the toggle reads the
        // drawer's settled state.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // This replaces the toggle's default click. The drawer opens and closes on the right edge.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Both badges show counts for myid, not for the profile being viewed.
        initializebadgecounter(navigationView, sv);
        initializechatbadgcounter(navigationView, sv);
    }


    private void initializeviewpager() {
        viewPager = (ViewPager) findViewById(R.id.profile_viewpager);
        // Keeps up to three pages on each side alive. With the two pages added later, neither is
        // destroyed on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs only after the profile loads, so userid already holds the server's id when it is passed
     * to both page fragments. The TabLayout then makes one tab per adapter page, in the order they
     * were added.
     */
    private void setupViewPager(ViewPager viewPager) {
        ProfileViewpagerAdapter adapter = new ProfileViewpagerAdapter(getSupportFragmentManager());
        pone = new ProfileponeFragment(userid);
        pthree = new ProfilepthreFragment(userid);
        adapter.addFragment(pone);
        adapter.addFragment(pthree);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initcomponent() {
        setTitle("صفحه پروفایل");
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_page);
        // A pull-to-refresh restarts the whole activity instead of refreshing views in place.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reopen();
            }
        });
        profile_image = (ImageView) findViewById(R.id.profile_image);
        plus_button = (ImageView) findViewById(R.id.plus_button);
        add_friend_btn = (RelativeLayout) findViewById(R.id.add_friend_button);
        add_friend_txt = (TextView) findViewById(R.id.add_friend_text);
        profilename = (TextView) findViewById(R.id.profile_name);
        username = (TextView) findViewById(R.id.user_name);
        profiledes = (TextView) findViewById(R.id.profile_des);
        profilecity = (TextView) findViewById(R.id.profile_loc);
        blackdesk = (RelativeLayout) findViewById(R.id.blackdesk);
        maincontent = (ScrollView) findViewById(R.id.mainview);
        spk = (SpinKitView) findViewById(R.id.spin_kit);
        spkreport = (SpinKitView) findViewById(R.id.spin_kitsend);
        reportfriend = (ImageView) findViewById(R.id.report_friend_image);
        pin_friend_button = (RelativeLayout) findViewById(R.id.pin_friend_button);
        pinfriend_image = (ImageView) findViewById(R.id.pin_friend_image);
        pin_friend_txt = (TextView) findViewById(R.id.pin_friend_text);
        reportuser = (RelativeLayout) findViewById(R.id.reportuser);
        followerstxt = (TextView) findViewById(R.id.followers_text);
        followingstext = (TextView) findViewById(R.id.followings_text);
        followers_container = (RelativeLayout) findViewById(R.id.followers_container);
        followings_container = (RelativeLayout) findViewById(R.id.followings_container);
        postcounttext = (TextView) findViewById(R.id.postcount_text);

        // Starting state for the report control: icon visible, spinner hidden. A click on
        // reportuser swaps them.
        spkreport.setVisibility(View.GONE);
        reportfriend.setVisibility(View.VISIBLE);
        // Shows a default picture until the profile response loads the real one. On error or while
        // loading, the local user drawable appears.
        Picasso.with(ProfileActivity.this).load("https://s3.amazonaws.com/pu-mgr/default/a0RG000000pCh0AMAS/573b7fede4b0aaac16bd5236.jpg").error(R.drawable.user)
                .placeholder(R.drawable.user).into(profile_image);

        //open chat with user
        pin_friend_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat with this profile's userid as the "ID" extra.
                Intent i = new Intent(ProfileActivity.this, ChatActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("ID", userid);
                startActivity(i);
            }
        });
        //report user
        reportuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report icon is hidden behind the spinner before the request starts. Both
                // views go to reportuser so it can change them back.
                spkreport.setVisibility(View.VISIBLE);
                reportfriend.setVisibility(View.GONE);
                Server sv = new Server(ProfileActivity.this, ProfileActivity.this);
                sv.reportuser(prefs, userid, spkreport, reportfriend);
            }
        });

        // The followers and followings lists receive the profile's userid as "target". If starting
        // them fails, the error is printed and the tap does nothing.
        followers_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent2 = new Intent(ProfileActivity.this, UserFollowersActivity.class);
                myIntent2.putExtra("target", userid);
                try {
                    startActivity(myIntent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        followings_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent2 = new Intent(ProfileActivity.this, UserFollowingActivity.class);
                myIntent2.putExtra("target", userid);
                try {
                    startActivity(myIntent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Pull-to-refresh and a saved profile edit restart the activity with the same intent, so the
    // original userid and username extras are reused and the saved values show.
    private void reopen() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the page. The only activity started for a result here is the
        // profile editor, with request code 0.
        if (resultCode == RESULT_OK) {
            reopen();
        }
    }

    /*Nav bar methods*/
    // Back closes an open drawer before it leaves the screen, as on MainActivity.
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Ties the drawer to the toolbar and supplies the open and close descriptions.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }

    /**
     * Switches the follow button between its two looks. If isfriend is false, the filled active
     * background, white text and white tint are applied and isfriend becomes true. Otherwise the
     * outlined background and orange text and tint come back and isfriend becomes false. For
     * example, followuser sets isfriend to false first, so the call leaves it true with the
     * following look.
     */
    private void toggleaddfriend(ImageView x, TextView tx, RelativeLayout cnt) {
        myanimation(x);
        if (!isfriend) {
            //اگر دوست نبود
            tx.setText("حذف از دوستان");
            tx.setTextColor(Color.parseColor("#ffffff"));
            cnt.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.edittext_radius_active));

            ImageViewCompat.setImageTintList(x,
                    ColorStateList.valueOf(Color.parseColor("#ffffff")));
            isfriend = true;
        } else {

            tx.setText("اضافه به دوستان");
            tx.setTextColor(Color.parseColor("#FB8C00"));
            cnt.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.edittext_radius));

            ImageViewCompat.setImageTintList(x,
                    ColorStateList.valueOf(Color.parseColor("#FB8C00")));
            isfriend = false;
        }

    }

    /**
     * Turns the icon half a turn about its centre over 400 ms at a steady speed. The end state is
     * not kept, so the icon snaps back afterwards.
     */
    private void myanimation(ImageView x) {
        RotateAnimation rotate = new RotateAnimation(
                0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setDuration(400);
        rotate.setInterpolator(new LinearInterpolator());

        x.startAnimation(rotate);

    }


    //    دریافت اطلاعات شخصی لازم برای نمایش در صفحه پروفال
    private void sendrequestprofile() {
        // The overlay stays up and the content stays hidden until onSuccess swaps them. onFailure
        // closes the screen instead.
        blackdesk.setVisibility(View.VISIBLE);
        maincontent.setVisibility(View.INVISIBLE);
        AsyncHttpClient as = new AsyncHttpClient();
        // postarray collects each parsed profile but is local, so only curr outlives the callback.
        final ArrayList<users> postarray = new ArrayList<>();
        RequestParams rp = new RequestParams();
        // Each request in this class sends the shared hash value along with the ids.
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", userid);
        // The handle is sent only when present, with every "@" removed; for example "@someone"
        // becomes "someone".
        if (usernamestring != null)
            rp.put("username", usernamestring.replace("@", ""));
        rp.put("myid",myid);
        new DialogShow();
        // The response handler is created on the main thread, so its callbacks run there and can
        // change views directly.
        as.post(getApplicationContext(), getApplicationContext().getString(R.string.baseURl) + "hashtagajax/getuserprofile", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The profile can't be shown: say so and leave the screen rather than keep the
                // overlay up.
                Toast.makeText(getApplicationContext(), "خطا در دریافت اطلاعات پروفایل", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    // Only the last object in the array ends up in curr. An empty array leaves
                    // curr as it was (null on first load), so the setText calls below throw. The
                    // catch then handles it as a failed request.
                    jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // getString throws if any of these keys is missing. The exception reaches
                        // the catch below and ends in onFailure.
                        curr = new users(jsonObject.getString("userID"),
                                jsonObject.getString("loginName"),
                                jsonObject.getString("name"),
                                jsonObject.getString("userPhone"),
                                jsonObject.getString("userEmail"),
                                jsonObject.getString("userBirthday"),
                                jsonObject.getString("userShahr"),
                                jsonObject.getString("image"),
                                jsonObject.getString("userDescription"),
                                jsonObject.getString("followerscount"),
                                jsonObject.getString("followingscount"),
                                jsonObject.getString("pcounts"),
                                jsonObject.getString("isfollow")

                        );
                        postarray.add(
                                curr
                        );
                    }
                    //اطلاعات پروفایل
                    profilename.setText(curr.userName);
                    username.setText(curr.name);
                    profilecity.setText(curr.userShahr);
                    profiledes.setText(curr.userDes);
                    followerstxt.setText(curr.followers + " نفر");
                    followingstext.setText(curr.followings + " نفر");
                    postcounttext.setText(curr.postcounts);

                    // Replaces userid with the server's id. A profile opened only by handle gets
                    // its id here, before the own-profile check, the follow requests and the pages
                    // use it.
                    userid = curr.userID;
                    //نمایش عکس پروفایل
                    Picasso.with(getApplicationContext()).load(getString(R.string.baseURl) + "/uploads/" + curr.image)
                            .resize(200, 200)
                            .placeholder(R.drawable.user)
                            .error(R.drawable.user)
                            .into(profile_image);
                    //دکمه اضافه به دوستان
                    if (curr.isfollow.equals("1") && !myid.equals(userid)) {
                        isfriend = false;
                        toggleaddfriend(plus_button, add_friend_txt, add_friend_btn);
                    }

                    blackdesk.setVisibility(View.INVISIBLE);
                    maincontent.setVisibility(View.VISIBLE);
                    // Own profile: the button becomes an edit button, and chat and report are
                    // hidden. The editor is started for a result so that saving reloads this page
                    // through onActivityResult.
                    if (myid.equals(userid)) {
                        add_friend_txt.setText("ویرایش پروفایل");
                        add_friend_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(ProfileActivity.this, ActivityEditprofile.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivityForResult(i, 0);
                            }
                        });
                        pin_friend_button.setVisibility(View.GONE);
                        reportuser.setVisibility(View.GONE);
                    } else {
                        // Another user's profile: the action is chosen from isfriend at the time
                        // of the click, so each tap alternates between follow and unfollow.
                        add_friend_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (!isfriend) {
                                    followuser();

                                } else {
                                    unfollowuser();
                                }

                            }
                        });
                    }

                    setupViewPager(viewPager);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and view errors both go to onFailure, which shows a toast and
                    // closes the screen.
                    onFailure(statusCode, headers, responseString, e);
                }

            }
        });
    }

    //در خواست اضافه شدن شخص نقطه
    public void followuser() {
        // Updates the screen before the server replies. Presetting false makes the toggle show the
        // following look, and the count goes up by one through curr.
        isfriend = false;
        toggleaddfriend(plus_button, add_friend_txt, add_friend_btn);
        curr.addfollowers();
        followerstxt.setText(Integer.valueOf(curr.followers)+"نفر");
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        // userid carries the signed-in user who follows; objectid carries the profile being
        // followed.
        rp.put("userid", myid);
        rp.put("objectid", userid);
        as.post(getApplicationContext(), getString(R.string.baseURl) + "hashtagajax/followuser", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a network failure, presetting to true makes the toggle go back to the
                // not-following state, and the optimistic count is taken back.
                isfriend = true;
                toggleaddfriend(plus_button, add_friend_txt, add_friend_btn);
                curr.negfollowers();
                followerstxt.setText(Integer.valueOf(curr.followers)+"نفر");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // This is a substring match, so any body containing "true" counts as success.
                // Otherwise the button and the count are reverted and the counter text is redrawn.
                if (!responseString.contains("true")) {
                    isfriend = true;
                    toggleaddfriend(plus_button, add_friend_txt, add_friend_btn);
                    curr.negfollowers();
                    followerstxt.setText(Integer.valueOf(curr.followers)+"نفر");
                }

            }
        });
    }

    //در خواست حذف شخص نقطه
    public void unfollowuser() {
        // Mirror of followuser. Presetting true makes the toggle show the not-following look, and
        // the count goes down by one.
        isfriend = true;
        toggleaddfriend(plus_button, add_friend_txt, add_friend_btn);
        curr.negfollowers();
        followerstxt.setText(Integer.valueOf(curr.followers)+"نفر");
        AsyncHttpClient as = new AsyncHttpClient();
        RequestParams rp = new RequestParams();
        rp.put("hash", billingstatic.hsh);
        rp.put("userid", myid);
        rp.put("objectid", userid);
        as.post(getApplicationContext(), getString(R.string.baseURl) + "hashtagajax/unfollowuser", rp, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure, presetting false makes the toggle go back to the following look, and
                // the follower removed in advance is added back.
                isfriend = false;
                toggleaddfriend(plus_button, add_friend_txt, add_friend_btn);
                curr.addfollowers();
                followerstxt.setText(Integer.valueOf(curr.followers)+"نفر");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The same substring test as in followuser. Any other body undoes the unfollow on
                // screen.
                if (!responseString.contains("true")) {
                    isfriend = false;
                    toggleaddfriend(plus_button, add_friend_txt, add_friend_btn);
                    curr.addfollowers();
                    followerstxt.setText(Integer.valueOf(curr.followers)+"نفر");
                }
            }
        });
    }

    /*init unread notification and message*/
    private void initializebadgecounter(NavigationView nav, Server sv) {
        // This requires the notifications menu item to have an action view containing
        // R.id.counter. A missing action view throws here. The counts are the signed-in user's.
        TextView badgecounter = (TextView) nav.getMenu().findItem(R.id.nav_not).getActionView().findViewById(R.id.counter);
        sv.getunreadaction(myid, badgecounter);
    }

    private void initializechatbadgcounter(NavigationView nav, Server sv) {
        // Same pattern as the notification badge, using the chat item's action view and the unread
        // message count for myid.
        TextView badgecounter = (TextView) nav.getMenu().findItem(R.id.nav_email).getActionView().findViewById(R.id.counter);
        sv.getunreadmessages(myid, badgecounter);
    }

    /*item selection on nav bar*/
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Each branch starts another screen or acts on the app, then the drawer is closed.
        // Returning true marks the tapped item as selected.
        int id = item.getItemId();

        // The camera, manage and gallery items all lead to MainActivity.
        if (id == R.id.nav_camera || id == R.id.nav_manage) {
            Intent i = new Intent(ProfileActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (id == R.id.nav_gallery) {

            Intent i = new Intent(ProfileActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);


        } else if (id == R.id.nav_email) {
            Intent i = new Intent(ProfileActivity.this, Mainchat.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (id == R.id.nav_share) {

        } else if (id == R.id.nav_send) {

        } else if (id == R.id.nav_buy) {

            Intent i = new Intent(ProfileActivity.this, ActivityGoldenAcount.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (id == R.id.nav_about) {
            DialogShow dp = new DialogShow();
            dp.show(ProfileActivity.this, "درباره ما", "ایمیل: contact@mail.example\nتلگرام : https://t.me/example_channel", R.drawable.checked);

        } else if (id == R.id.nav_logout) {
            // commit writes the cleared preferences at once, so the signed-in id is gone before
            // the home screen opens and this activity finishes.
            prefs.edit().clear().commit();

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_not) {
            Intent i = new Intent(ProfileActivity.this, ActivityActions.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (id == R.id.nav_home) {
            // This opens the signed-in user's own profile, as MainActivity does.
            Intent i = new Intent(ProfileActivity.this, ProfileActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("userid", myid);
            startActivity(i);
        } else if (id == R.id.nav_update) {
            // Opens the store page for this app's package name. If no installed app handles that
            // link, a toast is shown instead of a crash.
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {

                Toast.makeText(getApplicationContext(), "خطا در اتصال به بازار", Toast.LENGTH_SHORT).show();
            }

        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
