package pi.idin.org.hashtag.fragment;

import android.support.v4.app.Fragment;

/**
 * A profile tab that ProfileActivity declares but does not show.
 */
public class ProfileptwoFragment extends Fragment {
}
