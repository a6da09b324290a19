/*
 * Shows one profile's posts. The profile id reaches onCreateView through the fragment's arguments.
 * initializelist then builds a vertical layout manager, an empty list and an adapter on that list.
 * It passes them, with the RecyclerView, the preferences, the value 1 and the id, to
 * Server.getLatestprofileposts.
 */
package pi.idin.org.hashtag.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.adapter.Mainfragment_list_adapter;
import pi.idin.org.hashtag.data.posts;
import pi.idin.org.hashtag.helper.Server;

public class ProfileponeFragment extends Fragment {
    private View mview;
    private LinearLayoutManager llm;
    SharedPreferences prefs;
    private Mainfragment_list_adapter adapter;
    private RecyclerView rv;
    private ArrayList<posts> list;
    String profileid;

    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public ProfileponeFragment() {
    }

    /**
     * profileid is kept in the arguments too. When Android recreates the fragment it uses the
     * empty constructor and hands the arguments back, and onCreateView reads profileid from them.
     */
    @SuppressLint("ValidFragment")
    public ProfileponeFragment(String profileid) {
        this.profileid = profileid;
        Bundle args = new Bundle();
        args.putString("profileid", profileid);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_p1, container, false);

        prefs = getActivity().getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        // Overwrites the field from the arguments. If the fragment was made with the empty
        // constructor and no arguments were set, getArguments() returns null and this line throws.
        profileid = getArguments().getString("profileid");
        initializelist(mview);
        return mview;
    }

    private void initializelist(View mview) {
        rv = (RecyclerView) mview.findViewById(R.id.selected_posts_list);
        llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list = new ArrayList<>();
        // The adapter wraps list, the same object that Server receives below.
        adapter = new Mainfragment_list_adapter(getContext(), list, new ArrayList<>(), getActivity());

        Server sv = new Server(getActivity(), getActivity());
        // Unlike the feed fragments, no nodata view is passed. profileid goes through as it is.
        sv.getLatestprofileposts(prefs, 1, rv, llm, list, adapter, profileid);
    }
}
