/*
 * Shows fragment_patientreport and turns one layout, sendpostbuttonfrag, into a button that starts
 * SendpostActivity. Unlike the other fragments here, it makes no Server call and builds no list or
 * adapter. initializelist only attaches the click handler.
 */
package pi.idin.org.hashtag.fragment;

import android.content.Context;
import android.content.Intent;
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
import pi.idin.org.hashtag.SendpostActivity;
import pi.idin.org.hashtag.adapter.Mainfragment_list_adapter;
import pi.idin.org.hashtag.data.posts;

public class PatientreportFragment extends Fragment {
    private View mview;
    private LinearLayoutManager llm;
    SharedPreferences prefs;
    private Mainfragment_list_adapter adapter;
    private RecyclerView rv;
    private ArrayList<posts> list;
    RelativeLayout sendpostfrag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_patientreport, container, false);

        prefs = getActivity().getSharedPreferences("pi.idin.org.hashtag", Context.MODE_PRIVATE);
        initializelist(mview);
        return mview;
    }

    private void initializelist(View mview) {
        // findViewById returns null if the layout lacks this id, and the next line would then
        // throw NullPointerException.
        sendpostfrag = (RelativeLayout) mview.findViewById(R.id.sendpostbuttonfrag);
        sendpostfrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain intent with no flags, so SendpostActivity opens on top of the current task
                // and pressing back returns here.
                Intent i = new Intent(getActivity(), SendpostActivity.class);
                getActivity().startActivity(i);
            }
        });


    }
}
