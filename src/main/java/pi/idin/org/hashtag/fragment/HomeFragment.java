/*
 * Sets up the home post list from fragment_home. Unlike the other feed fragments, it calls
 * Server.getLatestposts rather than getLatestpostspage. It passes 1 along with the preferences,
 * RecyclerView, vertical layout manager, an empty list, its adapter and the nodata layout. The
 * fragment itself loads nothing.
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

public class HomeFragment extends Fragment {
    private View mview;
    private LinearLayoutManager llm;
    private RecyclerView rv;
    SharedPreferences prefs;
    private ArrayList<posts> list;
    private Mainfragment_list_adapter adapter;
    RelativeLayout nodata;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_home, container, false);

        // Must be assigned before initializelist runs, because prefs is passed on to Server;
        // swapping the two calls would hand Server null.
        prefs = getActivity().getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        initializelist(mview);
        return mview;
    }

    private void initializelist(View mview) {
        rv = (RecyclerView) mview.findViewById(R.id.selected_posts_list);
        llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list = new ArrayList<>();
        nodata = (RelativeLayout) mview.findViewById(R.id.nodata_container);
        adapter = new Mainfragment_list_adapter(getContext(), list, new ArrayList<>(), getActivity());

        Server sv = new Server(getActivity(), getActivity());
        sv.getLatestposts(prefs,1, rv, llm, list, adapter,nodata);
    }

}
