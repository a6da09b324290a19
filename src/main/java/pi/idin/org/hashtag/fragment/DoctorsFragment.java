/*
 * Does the same post-list setup as the other feed fragments, passing 4 to
 * Server.getLatestpostspage, and adds a floating action button. onCreateView inflates
 * fragment_doctors, reads the shared preferences and runs initializelist. That method wires the
 * RecyclerView, layout manager, list, adapter and nodata view into Server, then attaches the
 * button's click handler, which starts ActivityGoldenAcount.
 */
package pi.idin.org.hashtag.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import pi.idin.org.hashtag.ActivityGoldenAcount;
import pi.idin.org.hashtag.R;
import pi.idin.org.hashtag.adapter.Mainfragment_list_adapter;
import pi.idin.org.hashtag.data.posts;
import pi.idin.org.hashtag.helper.Server;

public class DoctorsFragment extends Fragment {
    private View mview;
    private LinearLayoutManager llm;
    SharedPreferences prefs;
    RelativeLayout nodata;
    private Mainfragment_list_adapter adapter;
    private RecyclerView rv;
    private ArrayList<posts> list;
    FloatingActionButton fab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_doctors, container, false);

        prefs = getActivity().getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        initializelist(mview);
        return mview;
    }

    private void initializelist(View mview) {
        // fragment_doctors must contain this id; otherwise findViewById returns null and
        // setOnClickListener below throws.
        fab = (FloatingActionButton) mview.findViewById(R.id.fab);
        rv = (RecyclerView) mview.findViewById(R.id.selected_posts_list);
        llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list = new ArrayList<>();
        nodata = (RelativeLayout) mview.findViewById(R.id.nodata_container);
        adapter = new Mainfragment_list_adapter(getContext(), list, new ArrayList<>(), getActivity());

        Server sv = new Server(getActivity(), getActivity());
        sv.getLatestpostspage(prefs,4, rv, llm, list, adapter,nodata);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ActivityGoldenAcount.class);
                // setFlags replaces every existing flag on the intent with
                // FLAG_ACTIVITY_CLEAR_TASK alone, instead of adding to them as addFlags would.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(i);
            }
        });
    }
}
