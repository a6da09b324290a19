/*
 * Builds a post list from fragment_friends. onCreateView opens the app's private preferences, and
 * initializelist creates a vertical LinearLayoutManager, an empty posts list and an adapter around
 * that list. These, together with the RecyclerView and the nodata_container layout, go to
 * Server.getLatestpostspage with 2 as the second argument. Loading and showing the data is left to
 * Server.
 */
package pi.idin.org.hashtag.fragment;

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
import android.widget.RelativeLayout;

import java.util.ArrayList;

import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.adapter.Mainfragment_list_adapter;
import pi.idin.org.hashtag.data.posts;
import pi.idin.org.hashtag.helper.Server;

public class FriendsFragment extends Fragment {
    private View mview;
    private LinearLayoutManager llm;
    SharedPreferences prefs;
    RelativeLayout nodata;
    private Mainfragment_list_adapter adapter;
    private RecyclerView rv;
    private ArrayList<posts> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_friends, container, false);

        prefs = getActivity().getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        initializelist(mview);
        return mview;
    }

    private void initializelist(View mview) {
        rv = (RecyclerView) mview.findViewById(R.id.selected_posts_list);
        // Vertical orientation is set explicitly, although it is also LinearLayoutManager's
        // default.
        llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list = new ArrayList<>();
        nodata = (RelativeLayout) mview.findViewById(R.id.nodata_container);
        // The adapter is built on list, the same object that Server receives on the next call.
        adapter = new Mainfragment_list_adapter(getContext(), list, new ArrayList<>(), getActivity());

        Server sv = new Server(getActivity(), getActivity());
        sv.getLatestpostspage(prefs,2, rv, llm, list, adapter,nodata);
    }
}
