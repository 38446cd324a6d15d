/*
 * Shows a list of key/value facts for one match, read live from Firebase Realtime Database under a
 * path built from the match key. The key comes in through the arguments bundle that withMatchData
 * builds and is read in onCreateView. onResume then attaches this fragment as a value listener and
 * onPause detaches it, so updates arrive only while the screen is in front. Each update in
 * onDataChange rebuilds the shared LiveMatchCache.matchInfoList and hands it to a new
 * MatchInfoAdapter, or shows the empty layout. A banner ad loads at view creation only when the
 * stored preference allows it.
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
import android.widget.TextView;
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

import java.util.Iterator;

/**
 * The fragment is its own listener, so the same object is added in onResume and removed in
 * onPause; removal works only because this exact instance is passed both times.
 */
public class MatchInfoFragment extends Fragment implements ValueEventListener {
    private DatabaseReference databaseRoot;
    private MatchInfoAdapter matchInfoAdapter;
    private RecyclerView matchInfoView;
    private ProgressBar loader;
    private LinearLayout emptyView;
    private DatabaseReference matchInfoFeed;
    /**
     * Starts as empty text so that, without arguments, onResume attaches no listener.
     */
    private String matchKey = "";
    private TextView watchNowView;
    private String title = "";
    private String subtitle = "";
    private AppPreferences preferences;

    /**
     * Builds and returns a fresh fragment rather than changing this one, so callers must use the
     * returned instance; of the values it stores, only "key" drives the data feed here.
     */
    public MatchInfoFragment withMatchData(String key, String team1, String team2, String team1full, String team2full, String flag1, String flag2, String status) {

        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("team1", team1);
        args.putString("team2", team2);
        args.putString("team1_full", team1full);
        args.putString("team2_full", team2full);
        args.putString("flag1", flag1);
        args.putString("flag2", flag2);
        args.putString("status", status);
        MatchInfoFragment fragment = new MatchInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_matchinfo, container, false);

        if (getArguments() != null) {
            matchKey = getArguments().getString("key");
            title = getArguments().getString("title");
        }
        // Must be set before loadBannerAd runs, since that method reads it to decide whether to
        // show the ad.
        preferences = new AppPreferences(getActivity());
        FirebaseApp.initializeApp(getActivity());
        databaseRoot = FirebaseDatabase.getInstance().getReference();
        loadBannerAd(rootView);
        matchInfoView = (RecyclerView) rootView.findViewById(R.id.rv_history);
        loader = (ProgressBar) rootView.findViewById(R.id.progress_HistoryLoader);
        matchInfoView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_oops);
        watchNowView = (TextView) rootView.findViewById(R.id.watch_now);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the feed when the key is null or empty, for example when no arguments were given.
        if (matchKey != null && !matchKey.equals("")) {
            // For example, key "abc" gives the path "SD_Multiple_MatchInfo/abc". Each resume
            // creates a new request and registers this fragment on it, and each pause removes it.
            matchInfoFeed = FirebaseDatabase.getInstance().getReference("SD_Multiple_MatchInfo/" + matchKey);
            matchInfoFeed.addValueEventListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null until the first resume with a key; after that it points at the most recent feed, so
        // the listener added there is the one removed.
        if (matchInfoFeed != null) matchInfoFeed.removeEventListener(this);
    }

    @Override
    public void onDataChange(DataSnapshot response) {
        // The list is a static shared cache, cleared first so each update replaces the earlier
        // entries instead of appending to them.
        LiveMatchCache.matchInfoList.clear();
        try {
            // every child group holds key/value entries of the match info
            Iterator<DataSnapshot> iterator = response.getChildren().iterator();
            while (iterator.hasNext()) {
                DataSnapshot group = iterator.next();
                // Flattens two levels: for example, groups holding 2 and 3 entries give 5
                // MatchInfo rows, in snapshot order. String.valueOf turns a null value into the
                // text "null" and a number into its decimal text.
                for (DataSnapshot entry : group.getChildren()) {
                    MatchInfo info = new MatchInfo();
                    info.setKey(entry.getKey());
                    info.setValue(String.valueOf(entry.getValue()));
                    LiveMatchCache.matchInfoList.add(info);
                }
            }
            if (LiveMatchCache.matchInfoList.size() > 0) {
                // A new adapter is created on every update, over the same shared list.
                matchInfoAdapter = new MatchInfoAdapter(getActivity(), LiveMatchCache.matchInfoList);
                matchInfoView.setAdapter(matchInfoAdapter);
                matchInfoAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            loader.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadBannerAd(View rootView) {
        AdView adView = (AdView) rootView.findViewById(R.id.adView);
        // The ad loads only when the value stored under removeAdKey is exactly "0"; any other
        // value, or none (read back as ""), hides the ad view.
        if (preferences.getString(preferences.removeAdKey, "").equals("0")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCancelled(DatabaseError error) {

    }

}
