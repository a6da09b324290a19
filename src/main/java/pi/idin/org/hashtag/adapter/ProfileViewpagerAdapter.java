package pi.idin.org.hashtag.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The profile's two tabs: the user's posts, then the premium posts.
 */
public class ProfileViewpagerAdapter extends ViewPagerAdapter {
    private static final String[] TITLES = {"پست ها", "پست های ویژه"};

    public ProfileViewpagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
