/*
 * Hosts the app's main screen: a five-page ViewPager tied to a bottom navigation bar, a
 * toolbar-driven side drawer whose items switch pages or open other screens, a floating button for
 * new posts, and swipe-to-refresh that restarts the activity. onCreate reads the stored user id
 * from shared preferences and hands it to one Server instance for the block check, the visit
 * report and both unread badge counts, then wires the views in a fixed order. Page indices and
 * bottom-bar item indices run in opposite directions, and onPageSelected keeps the checked bar
 * item in step with the visible page. Leaving by back or by logout sends the user to the launcher
 * home screen and finishes this activity.
 */
package pi.idin.org.hashtag;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.util.Locale;

import pi.idin.org.hashtag.adapter.ViewPagerAdapter;
import pi.idin.org.hashtag.data.billingstatic;
import pi.idin.org.hashtag.fragment.AlertFragment;
import pi.idin.org.hashtag.fragment.DoctorsFragment;
import pi.idin.org.hashtag.fragment.FriendsFragment;
import pi.idin.org.hashtag.fragment.HomeFragment;
import pi.idin.org.hashtag.fragment.PatientreportFragment;
import pi.idin.org.hashtag.helper.A;
import pi.idin.org.hashtag.helper.DialogShow;
import pi.idin.org.hashtag.helper.Server;
import pi.idin.org.hashtag.helper.billing;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Drawer item taps reach onNavigationItemSelected because onCreate registers this activity as the
 * NavigationView's listener.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private ActionBarDrawerToggle drawerToggle;
    private HomeFragment homefragment;
    private FriendsFragment friendsfragment;
    private AlertFragment alertfragment;
    private DoctorsFragment doctorsfragment;
    private PatientreportFragment patientreportfragment;
    private DrawerLayout drawer;
    private SwipeRefreshLayout swipe;
    private Toolbar toolbar;
    /**
     * Shared by onCreate, which reads the user id, and logout, which clears every stored value.
     */
    private SharedPreferences prefs;
    private ViewPager viewPager;
    private FloatingActionButton fab;
    private BottomNavigationViewEx bottomNavigationView;
    /**
     * Holds the literal string "NULL" when no id is stored; it is sent to the server calls and
     * opens the user's own profile.
     */
    private String userid;
    /**
     * Bar item the page listener checked last, so the next page change can uncheck it; null until
     * the first page is selected.
     */
    MenuItem prevMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        userid = prefs.getString("userID", "NULL");
        // The same instance is reused for both badge counters at the end of onCreate.
        Server sv = new Server(this, this);
        sv.checkuserblock(userid);
        sv.sendvisit(userid);
        // The bottom bar must be set up before the pager, because setting the pager's current item
        // can fire onPageSelected, which reads bottomNavigationView.
        initializeUI();
        initializeBottomnavigationview();
        initializeviewpager();
        initializeapp();
        // toolbar and drawer must both be assigned before setupDrawerToggle, which reads the two
        // fields.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        drawerToggle = setupDrawerToggle();
        drawer.addDrawerListener(drawerToggle);
        // Posting defers syncState until after the drawer's layout pass, so the indicator matches
        // the drawer's restored open or closed state.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // Replaces the toggle's own navigation click: this button opens and closes the drawer on
        // the right edge.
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

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Both counters send userid, which is already set at the top of onCreate.
        initializebadgecounter(navigationView, sv);
        initializechatbadgcounter(navigationView, sv);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // The static helper is disposed and then nulled, so later code sees null rather than a
            // disposed helper.
            if (billing.mHelper != null) {
                billing.mHelper.dispose();
            }
            billing.mHelper = null;
            // A CLEAR_TOP home intent brings up the launcher, and finish removes this activity
            // from the stack.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.up_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The drawer toggle gets the first chance; if it consumes the item, the switch is skipped
        // and true is returned.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                // Respond to the action bar's Up/Home button
                case android.R.id.home:
                    drawer.openDrawer(Gravity.START);
                    break;
                case R.id.action_search:
                    Intent myIntent = new Intent(MainActivity.this,
                            ActivitySearch.class);
                    myIntent.putExtra("name", "search");
                    try {
                        startActivity(myIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.action_refresh:
                    Intent myIntent2 = new Intent(MainActivity.this,
                            UsersActivity.class);
                    try {
                        startActivity(myIntent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This item opens the user list but still lets the superclass decide the
                    // return value.
                    result = super.onOptionsItemSelected(item);
                    break;
                case R.id.action_check_updates:

                    Intent i = new Intent(MainActivity.this, ProfileActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("userid", "23");
                    startActivity(i);
                    break;
                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return result;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_camera) {
            // With five pages, index 5 is clamped by ViewPager to the last page, 4, which holds
            // HomeFragment.
            viewPager.setCurrentItem(5);

        } else if (id == R.id.nav_gallery) {
            // Page 1 is AlertFragment; nav_manage below selects page 0, DoctorsFragment.
            viewPager.setCurrentItem(1);

        } else if (id == R.id.nav_email) {
            Intent i = new Intent(MainActivity.this, Mainchat.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        } else if (id == R.id.nav_manage) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.nav_share || id == R.id.nav_send) {

        } else if (id == R.id.nav_buy) {
            Intent i = new Intent(MainActivity.this, ActivityGoldenAcount.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else if (id == R.id.nav_about) {
            DialogShow ds = new DialogShow();
            // Shows an about dialog with support contact details and a check icon.
            ds.show(this, "درباره ما", "ایمیل: support@app.example\n" + "تلگرام : https://social.example/app_support", R.drawable.checked);

        } else if (id == R.id.nav_logout) {
            // commit writes synchronously, so userID and every other stored value are gone before
            // the activity leaves; a later start of this screen then reads "NULL".
            prefs.edit().clear().commit();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_not) {
            Intent i = new Intent(MainActivity.this, ActivityActions.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else if (id == R.id.nav_home) {
            Intent i = new Intent(MainActivity.this, ProfileActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("userid", userid);
            startActivity(i);
        } else if (id == R.id.nav_update) {

            String appPackageName = getPackageName(); // package name of the app
            try {
                // setPackage limits resolution to the store app; when it isn't installed,
                // startActivity throws ActivityNotFoundException and a short toast is shown
                // instead.
                Intent bazaarIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + appPackageName));
                bazaarIntent.setPackage("com.farsitel.bazaar");
                bazaarIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(bazaarIntent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(getApplicationContext(), "خطا در اتصال به بازار", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after every item, including those that have already finished the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void initializeUI() {

        Configuration configuration = getResources().getConfiguration();
        final Locale locale;

        // On API 17 and up, the layout direction is taken from an English locale, so
        // left-to-right, and pushed into the resources' configuration.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            locale = new Locale("en");
            configuration.setLayoutDirection(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        fab = findViewById(R.id.fab);

        // On API 20 and below, the fab gets fixed 100x100 pixel params, is centred at the parent's
        // bottom and has a -20 bottom margin, so it overlaps that edge.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
            params.setMargins(0, 0, 0, -20);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            fab.setLayoutParams(params);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SendpostActivity.class);
                MainActivity.this.startActivity(i);
            }
        });
        swipe = findViewById(R.id.swipe_page);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing relaunches this activity with its own intent, so onCreate reruns the
                // server calls and rebuilds every page.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
    }

    private void initializeBottomnavigationview() {
        // Looks up the same fab view that initializeUI already found.
        fab = findViewById(R.id.fab);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.enableAnimation(false);
        bottomNavigationView.setTextVisibility(true);
        bottomNavigationView.setIconVisibility(true);
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setTextSize(13);
        bottomNavigationView.enableItemShiftingMode(true);
        bottomNavigationView.enableShiftingMode(false);

        // 61 dp is converted to pixels for the item height.
        bottomNavigationView.setItemHeight(BottomNavigationViewEx.dp2px(this, 61));

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Tabs map to pages: contacts 3, doctors 0, alert 1, home 4; no tab selects page
                // 2.
                switch (item.getItemId()) {
                    case R.id.action_contacts:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.action_doctors:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.action_alert:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.action_home:
                        viewPager.setCurrentItem(4);
                        break;
                }
                // Returning false keeps the bar from marking the tapped item itself;
                // onPageSelected checks it once the page changes.
                return false;
            }
        });

    }

    private void initializeviewpager() {

        viewPager = findViewById(R.id.viewpager);
        // A limit of 6 is more than the five pages, so every fragment stays alive while swiping.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    // Before any page has been selected, bar item 4 is unchecked instead.
                    bottomNavigationView.getMenu().getItem(4).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + position);
                // Pages run in reverse order to the bottom navigation items
                bottomNavigationView.getMenu().getItem(4 - position).setChecked(true);
                // For example, position 1 (AlertFragment) checks bar item 3, which is kept here so
                // the next change can uncheck it.
                prevMenuItem = bottomNavigationView.getMenu().getItem(4 - position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        setupViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Pages take their add order: 0 doctors, 1 alert, 2 patient report, 3 friends, 4 home.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        homefragment = new HomeFragment();
        friendsfragment = new FriendsFragment();
        patientreportfragment = new PatientreportFragment();
        alertfragment = new AlertFragment();
        doctorsfragment = new DoctorsFragment();
        adapter.addFragment(doctorsfragment);
        adapter.addFragment(alertfragment);
        adapter.addFragment(patientreportfragment);
        adapter.addFragment(friendsfragment);
        adapter.addFragment(homefragment);
        viewPager.setAdapter(adapter);
        // Clamped to 4, so the screen opens on HomeFragment and onPageSelected checks bar item 0.
        viewPager.setCurrentItem(5);
    }

    private void initializeapp() {
        // The result goes to billingstatic.sethsh; Mainchat later sends billingstatic.hsh as its
        // request's "hash" parameter.
        String newhshs = A.Directoryx(A.RS, A.Sorkhe, 0);
        billingstatic.sethsh(newhshs);
        String userid = getSharedPreferences("pi.idin.org.hashtag", MODE_PRIVATE).getString("userID", "NULL");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        // The two string resources describe the open and closed states for accessibility.
        return new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }

    /**
     * The window's own decor view stands in when nothing has focus. It only supplies the token
     * passed to hideSoftInputFromWindow. Only without a token, when the hide can't take, is the
     * input toggled instead: after a hide that took, a toggle shows the keyboard again.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, take the window's decor view, just so we can grab a window token from it
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (view.getWindowToken() == null) {
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void initializebadgecounter(NavigationView nav, Server sv) {
        // The counter TextView sits inside the action view of the nav_not drawer item, and the
        // server call receives it to show the unread action count.
        TextView badgecounter = (TextView) nav.getMenu().findItem(R.id.nav_not).getActionView().
                findViewById(R.id.counter);
        sv.getunreadaction(userid,
                badgecounter);
    }

    private void initializechatbadgcounter(NavigationView nav, Server sv) {
        // Same pattern for the chat item, nav_email, using the unread message count.
        TextView badgecounter = (TextView) nav.getMenu().findItem(R.id.nav_email).getActionView().
                findViewById(R.id.counter);
        sv.getunreadmessages(userid,
                badgecounter);
    }
    public static boolean isAppAvailable(Context context, String appName)
    {
        PackageManager pckManager = context.getPackageManager();
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which yields false.
            pckManager.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
