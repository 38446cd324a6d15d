/*
 * Shows a live scorecard from the Firebase node for one match key. The listener is attached on
 * resume and removed on pause. Each snapshot is flattened into MatchInfo rows in the list the
 * adapter shares, then the list, empty view and loader are refreshed.
 */
package com.taldalio.CricketLiveLine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.support.v4.app.Fragment;

import com.ZalvoTix.CricketLiveLine.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;

/**
 * Shows the scorecard of one match: per innings a title row, then one key/value row per entry.
 */
public class ScorecardFragment extends Fragment implements ValueEventListener {
    private ArrayList<MatchInfo> rows = new ArrayList<>();
    private MatchInfoAdapter adapter;
    private ProgressBar loader;
    private LinearLayout emptyView;
    private String matchKey = "";
    private DatabaseReference scorecardFeed;

    /**
     * Builds and returns a new fragment; the instance it is called on stays unchanged.
     */
    public ScorecardFragment withMatchData(String key, String team1, String team2, String team1Full, String team2Full, String flag1, String flag2, String status) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("team1", team1);
        args.putString("team2", team2);
        args.putString("team1_full", team1Full);
        args.putString("team2_full", team2Full);
        args.putString("flag1", flag1);
        args.putString("flag2", flag2);
        args.putString("status", status);
        ScorecardFragment fragment = new ScorecardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_matchinfo, container, false);
        if (getArguments() != null) {
            // getString gives null when the "key" argument is absent, which onResume checks for.
            matchKey = getArguments().getString("key");
        }
        AppPreferences preferences = new AppPreferences(getActivity());
        // Firebase must be initialized before FirebaseDatabase.getInstance is used in onResume.
        FirebaseApp.initializeApp(getActivity());
        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        // Ads load only when the stored value is exactly "0"; a missing value or "1" hides the
        // banner.
        if (preferences.getString(preferences.removeAdKey, "").equals("0")) {
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
        RecyclerView scoreList = (RecyclerView) rootView.findViewById(R.id.rv_history);
        scoreList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps this same rows list, so rows can be cleared and refilled and then
        // notified without a new adapter.
        adapter = new MatchInfoAdapter(getActivity(), rows);
        scoreList.setAdapter(adapter);
        loader = (ProgressBar) rootView.findViewById(R.id.progress_HistoryLoader);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_oops);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty or missing key means no listener is attached, so the loader stays visible.
        if (matchKey != null && !matchKey.equals("")) {
            // A new reference is made on each resume, and the one from the latest resume is
            // removed in onPause.
            scorecardFeed = FirebaseDatabase.getInstance().getReference("SD_Multiple_Scorecard/" + matchKey);
            scorecardFeed.addValueEventListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scorecardFeed != null) scorecardFeed.removeEventListener(this);
    }

    @Override
    public void onDataChange(DataSnapshot response) {
        // Rows are rebuilt on every answer, so a changed node replaces them.
        rows.clear();
        // A snapshot of {"Innings 1": {"Runs": 150, "Wickets": 3}} becomes a title row ("Innings
        // 1", "") followed by rows ("Runs", "150") and ("Wickets", "3").
        for (DataSnapshot innings : response.getChildren()) {
            rows.add(row(innings.getKey(), ""));
            for (DataSnapshot entry : innings.getChildren()) {
                // String.valueOf turns numbers into text and a null value into "null".
                rows.add(row(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view shows when the node has no children at all.
        emptyView.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
        // The loader is hidden after the first answer, even when that answer is empty.
        loader.setVisibility(View.GONE);
    }

    /**
     * Packs one key and value into a MatchInfo; title rows use "" as the value.
     */
    private MatchInfo row(String key, String value) {
        MatchInfo info = new MatchInfo();
        info.setKey(key);
        info.setValue(value);
        return info;
    }

    @Override
    public void onCancelled(DatabaseError error) {

    }
}
