/*
 * Shows one team's fixtures as a list that pages in both directions, with optional banner and
 * interstitial ads. onCreate reads the team id and name from the intent and decides on ads from
 * the stored remove-ads preference. It then wires a scroll listener that calls loadMatches with
 * the page after the highest loaded offset or the page before the lowest one. loadMatches lets
 * only one request run at a time and shows a placeholder row at the edge being loaded. Its
 * response swaps that placeholder for month headers and match rows in the shared matches list.
 */
package com.ZalvoTix.CricketLiveLine.FixtureModule.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel.FixtureMatchData;
import com.ZalvoTix.CricketLiveLine.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.CricketLiveLine.ApiConstants;
import com.taldalio.CricketLiveLine.ApiUrls;
import android.support.v7.app.AppCompatActivity;
import com.taldalio.CricketLiveLine.FixtureDateAdapter;
import com.taldalio.CricketLiveLine.AppPreferences;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.taldalio.CricketLiveLine.ApiRequest;
import com.taldalio.CricketLiveLine.RequestPriority;
import com.taldalio.CricketLiveLine.ApiError;
import com.taldalio.CricketLiveLine.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMatchesActivity extends AppCompatActivity {
    RecyclerView matchesRecyclerView;
    FixtureDateAdapter adapter;
    RequestQueue requestQueue;
    /**
     * Position of the placeholder row for the request in flight; the response removes it and
     * inserts new rows from here. Only one request runs at a time, so this always belongs to that
     * single page.
     */
    int insertIndex = 0;
    /**
     * Offsets whose response has been applied, plus the sentinels -100000 and 100000 once a
     * direction returns no matches; the scroll listener derives the next offset from its min and
     * max.
     */
    ArrayList<Integer> loadedOffsets = new ArrayList<>();
    /**
     * Offsets requested but not yet answered; loadMatches refuses to start while this holds any
     * entry.
     */
    ArrayList<Integer> pendingOffsets = new ArrayList<>();
    String teamId = "";
    /**
     * Rows in display order, handed to the adapter: placeholder rows, month header rows and match
     * rows.
     */
    ArrayList<FixtureMatchData> matches = new ArrayList<FixtureMatchData>();
    boolean showAds;
    AdView adView;
    private InterstitialAd  interstitialAd;
    private AppPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_matches);

        Bundle bundle = getIntent().getExtras();
        teamId += bundle.getString("id");
        TextView team = (TextView) findViewById(R.id.team_name_in_team_matches_bar);
        team.setText(bundle.getString("team"));

        requestQueue = Volley.newRequestQueue(this);

        showAds=getIntent().getExtras().getBoolean("adsVisibility");
        // JUST TO REMOVE ADS
        prefs = new AppPreferences(this);

        // Ads, including the interstitial used by onBackPressed, are on only when the stored
        // remove-ads value is exactly "0"; any other value turns them off.
        if(prefs.getString(prefs.removeAdKey,"").equals("0"))
        {
            initInterstitialAd();
            showAds=true;
        }
        else
        {
            showAds=false;
        }
        adView=(AdView)findViewById(R.id.banner);

        if(!showAds)
        {
            adView.setVisibility(View.GONE);
        }
        else if(showAds)
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        }

        matchesRecyclerView = (RecyclerView) findViewById(R.id.team_matches_recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(TeamMatchesActivity.this);
        matchesRecyclerView.setLayoutManager(layoutManager);
        // matches is passed to the adapter, and each later change to it is paired with an adapter
        // notify call.
        adapter = new FixtureDateAdapter(matches, showAds);
        matchesRecyclerView.setAdapter(adapter);
        matchesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Within three rows of the end, request the page after the highest loaded offset.
                // With nothing loaded yet, Collections.max throws and offset 0 is requested
                // instead.
                if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 3) {
                    try {
                        loadMatches(Collections.max(loadedOffsets) + 1);
                        //Fire a call to load more data
                    } catch (NoSuchElementException e) {
                        loadMatches(0);
                    }
                }
                // Near the top, request the page before the lowest loaded offset. For example,
                // after only page 0 has loaded, this asks for -1.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() < 3) {
                    //Fire a call to load more data
                    try {
                        loadMatches(Collections.min(loadedOffsets) - 1);
                    } catch (NoSuchElementException e) {
                        loadMatches(0);
                    }
                }
            }
        });
        loadMatches(0);

    }

    /**
     * Starts the fetch for one page: 0 is the first page, positive offsets add rows below and
     * negative ones add rows above. Calls that cannot run are dropped rather than queued, so later
     * scroll events simply try again.
     */
    public void loadMatches(final int offset) {
        // Only one page is loaded at a time, and each offset only once
        if (offset > 99999 || offset < -99999 || loadedOffsets.contains(offset) || pendingOffsets.contains(offset) || pendingOffsets.size() >= 1) {
            // Sentinel-derived offsets end here. Once 100000 is stored, max + 1 is 100001, which
            // is above 99999, so paging downward stops for good.
            return;
        }
        // Marked pending before the request goes out, so another scroll event cannot start a
        // second page.
        pendingOffsets.add(offset);
        // Offset 0 and positive pages put the placeholder at the bottom; negative pages put it at
        // row 0, which pushes the existing rows down.
        if (offset >= 0) {
            matches.add(new FixtureMatchData());
            adapter.notifyItemInserted(matches.size() - 1);
            insertIndex = matches.size() - 1;
        } else {
            matches.add(0, new FixtureMatchData());
            adapter.notifyItemInserted(0);
            insertIndex = 0;
        }

        // PREFERENCES
        SharedPreferences pref = getSharedPreferences("GCM", Context.MODE_PRIVATE);
        // The push token saved in the GCM preferences is sent as a header, falling back to an
        // empty token when none is stored.
        String token = pref.getString(ApiConstants.GCM_TOKEN_KEY,"");
        ApiRequest.create(ApiUrls.buildUrl("/team_matches")).addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE).addParam("id", teamId).addParam("page", String.valueOf(offset)).addHeader(ApiConstants.TOKEN_PARAM, token).
                setPriority(RequestPriority.MEDIUM).build().execute(new ResponseListener() {
            @Override
            public void onResponse(JSONObject resultData) {
                // Only the first page (offset 0) looks for a match to scroll to. Other pages start
                // as if one were already found, so they never trigger the jump.
                boolean gotActive = offset != 0;
                // Removes the placeholder this request added. It still sits at insertIndex because
                // no other request could change the list in the meantime.
                if (matches != null && matches.size() > insertIndex) {

                    matches.remove(insertIndex);
                    adapter.notifyItemRemoved(insertIndex);
                }
                // New rows go in at the placeholder's old position, so a negative page lands above
                // the existing rows and a positive one below them.
                int currentPos = insertIndex;
                int jumpToPosition = 0;
                int jumpToFlag = 0;
                int count = 0;
                try {
                    // Expected shape: Fixtures maps each month to an object, which maps each date
                    // to an array of match objects.
                    JSONObject fixtures = resultData.getJSONObject("Fixtures");
                    Iterator keys = fixtures.keys();
                    while (keys.hasNext()) {
                        String month = (String) keys.next();
                        JSONObject monthDates = null;
                        try {
                            monthDates = fixtures.getJSONObject(month);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A month whose value is not an object is skipped without a header.
                            continue;
                        }
                        // A month with no dates gets no header row.
                        if (monthDates.length() > 0) {
                            matches.add(currentPos, new FixtureMatchData(month));
                            currentPos++;
                        }
                        try {
                            Iterator dateKeys = monthDates.keys();
                            while (dateKeys.hasNext()) {
                                String date = (String) dateKeys.next();
                                JSONArray matchArray = monthDates.getJSONArray(date);
                                for (int i = 0; i < matchArray.length(); i++) {
                                    JSONObject matchJson = matchArray.getJSONObject(i);
                                    // Each listed key is read with getString. A missing key
                                    // throws, and the catch below abandons the rest of that month
                                    // while keeping the rows already added.
                                    matches.add(currentPos, new FixtureMatchData(matchJson.getString("match_number"),
                                            matchJson.getString("t20"), matchJson.getString("result"),
                                            matchJson.getString("status"),
                                            matchJson.getString("test"), matchJson.getString("odi"), date, matchJson.getString("international"),
                                            matchJson.getString("league"), matchJson.getString("venue"), matchJson.getString("women"),
                                            matchJson.getString("domestic"), matchJson.getString("id"), matchJson.getString("men"),
                                            matchJson.getString("date_time"), matchJson.getString("team1"), matchJson.getString("team2"),
                                            matchJson.getString("team1_flag"), matchJson.getString("team2_flag"), matchJson.getString("f_key"),
                                            matchJson.getString("t1_short_name"), matchJson.getString("t2_short_name")
                                            ));
                                    currentPos++;
                                    // count includes only match rows, not headers, so a page with
                                    // months but no matches still counts as empty.
                                    count += 1;
                                    if (!gotActive && matches.get(currentPos - 1).getStatus().trim().equals("1")) {
                                        // Targets the row just above that match so the preceding
                                        // header or match stays in view. For example, a header at
                                        // 0 and the active match at 1 leave currentPos at 2,
                                        // giving position 0.
                                        jumpToPosition = currentPos - 2;
                                        jumpToFlag = 1;
                                        gotActive = true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Nothing more in this direction: mark the end so no further pages are requested
                    if (count == 0) {
                        // Offset 0 adds no sentinel, so after an empty first page the listener can
                        // still try 1 and -1.
                        if (offset < 0) {
                            loadedOffsets.add(-100000);
                        }
                        if (offset > 0) {
                            loadedOffsets.add(100000);
                        }
                    }
                    // Recorded only after the response has been parsed, so a failed page can be
                    // requested again.
                    loadedOffsets.add(offset);
                    pendingOffsets.remove(Integer.valueOf(offset));
                    // A single range notify covers every inserted header and match: currentPos -
                    // insertIndex rows, starting where the placeholder was.
                    adapter.notifyItemRangeInserted(insertIndex, currentPos - insertIndex);

                    if (jumpToFlag == 1) {
                        LinearLayoutManager manager = ((LinearLayoutManager) matchesRecyclerView.getLayoutManager());
                        // Puts the row just above the active match at the top of the screen.
                        manager.scrollToPositionWithOffset(jumpToPosition, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Without a Fixtures object no rows were inserted. The offset is released but
                    // not marked loaded, so a later scroll can retry it.
                    pendingOffsets.remove(Integer.valueOf(offset));
                }
            }

            @Override
            public void onError(ApiError error) {
                Log.e("Error", error + "");
                // The placeholder goes and the offset is no longer pending, so the next scroll asks again.
                if (matches.size() > insertIndex) {
                    matches.remove(insertIndex);
                    adapter.notifyItemRemoved(insertIndex);
                }
                pendingOffsets.remove(Integer.valueOf(offset));
            }
        });

    }


    /**
     * Passes to onBackPressed so this button gets the same interstitial handling as the system
     * back key.
     */
    public void back_button(View view) {
        onBackPressed();
    }

    /**
     * With ads on and the interstitial loaded, back shows the ad instead of leaving, and the
     * activity ends later from onAdClosed. Otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if(prefs.getString(prefs.removeAdKey,"").equals("0"))
        {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            } else {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }

    }

    /**
     * Creates the interstitial and starts loading it during onCreate so it can be ready when back
     * is pressed; of its listener callbacks, only onAdClosed does anything.
     */
    public void initInterstitialAd() {

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.madiation_full_ad));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Finishes the back navigation that showing the ad took the place of.
                finish();
            }
        });
    }
}
