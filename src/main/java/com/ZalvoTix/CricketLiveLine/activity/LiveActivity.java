/*
 * Builds the home screen: a swipeable pager of live matches, a list of series fixtures and a news
 * feed with native ads mixed in, plus buttons that open fixtures, rankings and the subscription
 * screen. onCreate sets the ad state from the store subscription check and saves it under
 * removeAdKey. Every later ad decision reads that saved value back. Live matches and fixtures come
 * from the REST API, with the stored push token as a header, and articles come from a feed task;
 * each fills only its own view and progress bar. A Firebase listener on the LiveTV node keeps the
 * static live TV fields current until onDestroy removes it.
 */
package com.ZalvoTix.CricketLiveLine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ZalvoTix.CricketLiveLine.FixtureModule.Activity.FixturesActivity;
import com.ZalvoTix.CricketLiveLine.R;
import com.ZalvoTix.CricketLiveLine.RankingModule.RankingsActivity;
import com.ZalvoTix.CricketLiveLine.model.LiveLineListModel;
import com.ZalvoTix.CricketLiveLine.model.LiveTV;
import com.android.vending.billing.PlayStore;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.CricketLiveLine.ApiError;
import com.taldalio.CricketLiveLine.ApiConstants;
import com.taldalio.CricketLiveLine.ApiUrls;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.taldalio.CricketLiveLine.ArticleItem;
import com.taldalio.CricketLiveLine.ArticleFetchTask;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import com.taldalio.CricketLiveLine.SeriesListAdapter;
import com.taldalio.CricketLiveLine.SeriesModel;
import com.taldalio.CricketLiveLine.DatabaseHelper;
import com.taldalio.CricketLiveLine.AppPreferences;
import com.taldalio.CricketLiveLine.NetworkUtil;
import com.taldalio.CricketLiveLine.LiveMatchCache;
import com.taldalio.CricketLiveLine.FeedAdapter;
import com.taldalio.CricketLiveLine.MatchAdapter;
import com.taldalio.CricketLiveLine.ApiRequest;
import com.taldalio.CricketLiveLine.RequestPriority;
import com.taldalio.CricketLiveLine.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity itself is the ValueEventListener on the LiveTV node, so onDestroy can pass this to
 * removeEventListener and detach exactly what was added.
 */
public class LiveActivity extends AppCompatActivity implements ValueEventListener {
    /**
     * Kept so onDestroy can detach the listener. It stays null when the device was offline at
     * start, and the null check in onDestroy relies on that.
     */
    private DatabaseReference liveTvRef;
    private String articleFeedUrl = "https://crickettimes.com/category/blog/feed/";
    /**
     * Collects series from every group of the fixtures response. Nothing in this class clears it,
     * so each load appends.
     */
    private ArrayList<SeriesModel> seriesItems = new ArrayList<>();
    private RecyclerView seriesList;
    private RecyclerView articleList;
    /**
     * Mixed list that FeedAdapter renders: article items first, then native Ad objects inserted at
     * chosen positions as they finish loading.
     */
    private List<Object> feedItems = new ArrayList<>();
    private FeedAdapter articleAdapter;
    private ViewPager scoresPager;
    private MatchAdapter scoresAdapter;
    private String gcmToken;
    private TabLayout tabLayout;
    private ProgressBar liveProgress;
    private ProgressBar fixturesProgress;
    private ProgressBar articlesProgress;
    /**
     * These static fields are written only by onDataChange. liveTvStatus is "0" until a snapshot
     * arrives, and loadLiveTv forces it back to "0" when offline.
     */
    public static String liveUrl;
    public static String liveStreamUrl;
    public static String liveTvStatus = "0";
    /**
     * Index in LiveMatchCache.matches of the page the score pager opens on, set by
     * parseLiveMatches.
     */
    private int liveIndex = 0;
    private ImageView liveLineImage;
    private ImageView fixtureImage;
    private ImageView rankingImage;
    private ImageView removeAdImage;
    private static final String placeholderKey = null;

    // Ads
    private InterstitialAd interstitialAd;
    private AppPreferences prefs;

    // Services
    private DatabaseHelper databaseHelper;
    private AppPreferences sessionPrefs;
    private DatabaseReference databaseRoot;

    // 0 opens fixtures, 1 opens rankings once the interstitial is closed
    private int pendingTarget = 0;

    private String removeAdProductId = "com.zalvotix.removeadmonth";
    private boolean adsDisabled = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // It has to be requested before setContentView, or the call throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_fragement);

        // Defaults to an empty string when no token is stored; even then it is sent as the token
        // header in both API calls.
        gcmToken = getSharedPreferences("GCM", Context.MODE_PRIVATE).getString(ApiConstants.GCM_TOKEN_KEY, "");

        AdSettings.addTestDevice("bb5dfcd3-5edd-4e4d-b326-dd06996d12f7");
        prefs = new AppPreferences(getApplicationContext());
        // The store decides removeAdKey on every start: "1" while the remove-ads subscription is
        // paid, "0" otherwise.
        adsDisabled = PlayStore.isSubscribed(this, removeAdProductId);
        prefs.setString(prefs.removeAdKey, adsDisabled ? "1" : "0");

        initServices();
        // Must come after the removeAdKey write above, because loadBannerAd reads that key back to
        // decide whether to load or hide the banner.
        loadBannerAd();

        // interstitialAd is created only on this branch, which is why both click listeners test
        // the same key before touching it.
        if (prefs.getString(prefs.removeAdKey, "").equals("0"))
            loadInterstitialAd();

        setupClickListeners();

        liveProgress = (ProgressBar) findViewById(R.id.progressBar1);
        fixturesProgress = (ProgressBar) findViewById(R.id.progressBar2);
        articlesProgress = (ProgressBar) findViewById(R.id.progressBar3);
        scoresPager = (ViewPager) findViewById(R.id.scores_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        scoresPager.setOffscreenPageLimit(1);
        // The second argument makes the tabs refresh when the pager's adapter changes, so dots
        // appear once parseLiveMatches sets the adapter.
        tabLayout.setupWithViewPager(scoresPager, true);

        seriesList = (RecyclerView) findViewById(R.id.list_series);
        LinearLayoutManager seriesLayoutManager = new LinearLayoutManager(LiveActivity.this, LinearLayoutManager.VERTICAL, false);
        seriesList.setLayoutManager(seriesLayoutManager);
        seriesList.setNestedScrollingEnabled(false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(seriesList.getContext(), DividerItemDecoration.VERTICAL);
        seriesList.addItemDecoration(itemDecoration);

        articleList = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager articleLayoutManager = new LinearLayoutManager(LiveActivity.this, LinearLayoutManager.VERTICAL, false);
        articleList.setLayoutManager(articleLayoutManager);
        articleList.setNestedScrollingEnabled(false);

        // Each load updates only its own views and progress bar, so they do not depend on one
        // another's results.
        fetchLiveMatches(gcmToken);
        loadFixtures();
        loadArticles();
    }


    private void initServices() {
        databaseHelper     = new DatabaseHelper(this);
        sessionPrefs  = new AppPreferences(this);
        // checkAdKey records that first-run setup has happened, so shareDialogClickKey is reset to
        // "0" only on the first run.
        if (!sessionPrefs.getBoolean(sessionPrefs.checkAdKey, false)) {
            sessionPrefs.setBoolean(sessionPrefs.checkAdKey, true);
            sessionPrefs.setString(sessionPrefs.shareDialogClickKey, "0");
        }
        // Firebase must be initialized before the getInstance calls below and in loadLiveTv.
        FirebaseApp.initializeApp(this);
        databaseRoot = FirebaseDatabase.getInstance().getReference();
        loadLiveTv();
    }


    private void loadLiveTv() {
        // When offline, the status is forced to "0" and no listener is attached, so
        // onDataChange does not run on this visit.
        if (!NetworkUtil.isConnected(this)) {
            liveTvStatus = "0";
            return;
        }
        // addValueEventListener delivers the node's current value once, then every later change,
        // until onDestroy removes it.
        liveTvRef = FirebaseDatabase.getInstance().getReference("LiveTV");
        liveTvRef.addValueEventListener(this);
    }


    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // The whole LiveTV node maps onto the model. Both URL fields take getLiveUrl, and the
        // share count is saved to preferences.
        LiveTV liveTv = snapshot.getValue(LiveTV.class);
        liveTvStatus = liveTv.getLiveTvStatus();
        liveUrl = liveTv.getLiveUrl();
        liveStreamUrl = liveTv.getLiveUrl();
        sessionPrefs.setString(sessionPrefs.shareDialogKey, liveTv.getShare_Count());
    }

    /**
     * A cancelled listener is ignored, so the static fields keep whatever the last snapshot set.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
    }


    // Click Listeners

    private void setupClickListeners() {
        fixtureImage = (ImageView) findViewById(R.id.img_fixture);
        rankingImage = (ImageView) findViewById(R.id.img_ranking);
        removeAdImage = (ImageView) findViewById(R.id.img_removeAd);
        liveLineImage = (ImageView) findViewById(R.id.img_liveline);

        // Live Line button - restart current Activity
        liveLineImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a new instance and finishing this one reruns onCreate, so every list
                // and the ad state reload; the old instance's onDestroy detaches its listener.
                Intent i = new Intent(LiveActivity.this, LiveActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Fixtures button
        fixtureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ads on, the target is stored and the interstitial shown, and onAdClosed
                // opens the screen afterwards. If no ad has loaded yet, fixtures opens at once
                // without one.
                if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
                    pendingTarget = 0;
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(new Intent(LiveActivity.this, FixturesActivity.class).putExtra("adsVisibility", false));
                    }
                } else {
                    startActivity(new Intent(LiveActivity.this, FixturesActivity.class).putExtra("adsVisibility", false));
                }
            }
        });

        // Rankings button
        rankingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as fixtures, but pendingTarget 1 makes onAdClosed open rankings
                // instead.
                if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
                    pendingTarget = 1;
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        startActivity(new Intent(LiveActivity.this, RankingsActivity.class).putExtra("adsVisibility", false));
                    }
                } else {
                    startActivity(new Intent(LiveActivity.this, RankingsActivity.class).putExtra("adsVisibility", false));
                }
            }
        });

        // Remove Ad button
        removeAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LiveActivity.this, SubscriptionActivity.class));
            }
        });
    }


    // Articles/News

    public void loadArticles() {
        ArticleFetchTask articleFetchTask = new ArticleFetchTask();
        articleFetchTask.execute(articleFeedUrl);

        // The list, the ads and the adapter are built only inside this callback, after the feed
        // task reports its items.
        articleFetchTask.setCallback(new ArticleFetchTask.ArticleCallback() {
            @Override
            public void onArticlesLoaded(ArrayList<ArticleItem> items) {
                // Appends without clearing, so feedItems holds every article this instance has
                // received.
                feedItems.addAll(items);

                // Ad to every 5th article - but only if ads are enabled
                if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
                    // Requests one native ad for each nonzero multiple of 5 up to the current
                    // size. For example, 12 articles give loop positions 0 to 12 and ad requests
                    // for 5 and 10. The ads arrive later and are inserted at those positions.
                    for (int pos = 0; pos <= feedItems.size(); pos++) {
                        if (pos % 5 == 0 && pos != 0) {
                            loadNativeAd(pos);
                        }
                    }
                }

                // A new adapter is bound over the same feedItems list, so native ads that load
                // later only need a notify in onAdLoaded.
                articleAdapter = new FeedAdapter(feedItems, LiveActivity.this);
                articleList.setAdapter(articleAdapter);
                articleAdapter.notifyDataSetChanged();
                articlesProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // The toast and the progress bar change are posted to the UI thread, since views
                // may only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        articlesProgress.setVisibility(View.GONE);
                        Toast.makeText(LiveActivity.this, "Unable to load data.", Toast.LENGTH_LONG).show();
                        Log.i("Unable to load ", "articles");
                    }
                });
            }
        });
    }


    // Fixtures/Series

    private void loadFixtures() {
        // Requests page 0 of all fixtures grouped by series. The response's Fixtures object maps
        // each group key to an array of series.
        ApiRequest.create(ApiUrls.buildUrl("/fixtures"))
                .addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE)
                .addParam("wise", "series")
                .addParam("type", "all")
                .addParam("page", String.valueOf(0))
                .addHeader(ApiConstants.TOKEN_PARAM, gcmToken)
                .setPriority(RequestPriority.MEDIUM)
                .build()
                .execute(new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If Fixtures is missing, the outer catch ends parsing and hides the
                            // progress bar.
                            JSONObject fixtures = response.getJSONObject("Fixtures");
                            Iterator<String> keys = fixtures.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                try {
                                    // A key whose value is not an array throws here and is
                                    // skipped; the remaining keys are still read.
                                    JSONArray seriesArray = fixtures.getJSONArray(key);
                                    if (seriesArray.length() > 0) {
                                        try {
                                            for (int i = 0; i < seriesArray.length(); i++) {
                                                JSONObject seriesJson = seriesArray.getJSONObject(i);
                                                SeriesModel series = new SeriesModel();
                                                series.setId(seriesJson.getString("id"));
                                                series.setSeriesName(seriesJson.getString("series_name"));
                                                series.setTimePeriod(seriesJson.getString("time_period"));
                                                seriesItems.add(series);
                                            }
                                            // The adapter is rebound after each non-empty group
                                            // with everything collected so far, so the list grows
                                            // group by group; the progress bar is hidden on the
                                            // first such group.
                                            seriesList.setAdapter(new SeriesListAdapter(seriesItems, LiveActivity.this));
                                            fixturesProgress.setVisibility(View.GONE);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException innerEx) {
                                    // skip key
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fixturesProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        Log.e("Error", "" + error);
                        fixturesProgress.setVisibility(View.GONE);
                    }
                });
    }


    // Live Matches

    private void fetchLiveMatches(String gcmToken) {
        // When offline, only a toast is shown; liveProgress stays visible because only
        // parseLiveMatches hides it.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(LiveActivity.this, "Please Connect Internet", Toast.LENGTH_SHORT).show();
        } else {
            requestLiveMatches(gcmToken);
        }
    }

    public void requestLiveMatches(String token) {
        ApiRequest.create(ApiUrls.buildUrl("/livematches"))
                .addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE)
                .addHeader(ApiConstants.TOKEN_PARAM, token)
                .setPriority(RequestPriority.MEDIUM)
                .build()
                .execute(new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response is dropped without parsing, so the pager stays empty.
                        if (response != null) {
                            parseLiveMatches(response);
                        }
                    }
                    @Override
                    public void onError(ApiError error) {
                        Log.e("Error", "" + error);
                    }
                });
    }

    private void parseLiveMatches(JSONObject response) {
        try {
            JSONObject responseState = response.getJSONObject("ResponseState");
            // error is compared as the string "false". Any other value leaves the cache, pager and
            // progress bar untouched.
            if (responseState.getString("error").equals("false")) {
                JSONObject liveMatchesObj = response.getJSONObject("LiveMatches");
                // LiveMatchCache.matches is a shared static list, and the pager adapter is built
                // over it. Clearing it first keeps matches from an earlier parse out of this one.
                LiveMatchCache.matches.clear();
                // counter rises only after a match is fully read and added, so it always equals
                // the next match's index in the cache list.
                int counter = 0;
                Iterator<?> keys = liveMatchesObj.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        JSONObject matchJson = liveMatchesObj.getJSONObject(key);
                        LiveLineListModel model = new LiveLineListModel();
                        model.setFKey(matchJson.getString("f_key"));
                        model.setComment(matchJson.getString("comment"));
                        model.setDate(matchJson.getString("date"));
                        model.setFlag1(matchJson.getString("flag1"));
                        model.setFlag2(matchJson.getString("flag2"));
                        model.setMatchNumber(matchJson.getString("match_number"));
                        model.setOrder(matchJson.getString("order"));
                        // The last match with order 0 wins. If none has order 0, liveIndex keeps
                        // its earlier value, which is 0 on a new activity. Example: A (order 2) is
                        // stored at 0; B (order 0) at 1, so liveIndex becomes 1; C lacks f_key and
                        // is skipped; D (order 0) at 2, so liveIndex ends at 2.
                        if (matchJson.getInt("order") == 0) {
                            liveIndex = counter;
                        }
                        model.setSeriesName(matchJson.getString("series_name"));
                        model.setStatus(matchJson.getString("status"));
                        model.setT1Short(matchJson.getString("t1"));
                        model.setT2Short(matchJson.getString("t2"));
                        model.setT1Full(matchJson.getString("team1"));
                        model.setT2Full(matchJson.getString("team2"));
                        model.setTitle(matchJson.getString("title"));
                        model.setVenue(matchJson.getString("venue"));
                        LiveMatchCache.matches.add(model);
                        counter++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                liveProgress.setVisibility(View.GONE);
                scoresAdapter = new MatchAdapter(this, LiveMatchCache.matches);
                scoresPager.setAdapter(scoresAdapter);
                // Opens the pager on the match chosen above rather than on the first page.
                scoresPager.setCurrentItem(liveIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // Native Advertisements

    public void loadNativeAd(final int position) {
        // Each call makes its own NativeAd. The position was computed before any ad was inserted,
        // and each insert shifts the items after it by one.
        NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Fb", "Fb - ad - Loading error");
            }
            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    // add throws when position exceeds the list size, and the catch also covers an
                    // adapter not yet set; in either case this ad is dropped.
                    feedItems.add(position, ad);
                    articleAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // position can exceed the list size
                }
                Log.e("Fb", "Fb - ad - Loading Sucssesfully");
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaching before super stops snapshots from reaching a finished instance. liveTvRef is
        // null when loadLiveTv returned early offline.
        if (liveTvRef != null) liveTvRef.removeEventListener(this);
        super.onDestroy();
    }

    // Banner Ad

    private void loadBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // When the saved key is not "0", the banner is hidden instead of requested.
        if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    // Interstitial Ad

    public void loadInterstitialAd() {
        // Each call replaces the field with a new ad object, so isLoaded in the click listeners
        // always refers to the most recent request.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.madiation_full_ad));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("C5A4E3C628C28DC7F26CDF3A8C5A5074").build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new ad is requested on close so the next button press can show one. The
                // pendingTarget stored by that click then picks fixtures (0) or rankings (any
                // other value).
                loadInterstitialAd();
                if(pendingTarget==0){
                    startActivity(new Intent(LiveActivity.this, FixturesActivity.class).putExtra("adsVisibility", false));
                }else{
                    startActivity(new Intent(LiveActivity.this, RankingsActivity.class).putExtra("adsVisibility", false));
                }
            }
            @Override
            public void onAdLoaded() {}
            @Override
            public void onAdFailedToLoad(int errorCode) {}
            @Override
            public void onAdLeftApplication() {}
            @Override
            public void onAdOpened() {}
        });

    }
}
