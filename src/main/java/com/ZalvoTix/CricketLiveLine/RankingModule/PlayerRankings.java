/*
 * Shows player rankings in a pager whose pages depend on gender: "men" gives three pages (TEST,
 * ODI, T20), and any other value gives two (ODI, T20). onCreate reads the extras, sets
 * adsVisibility from the stored preference and shows or hides the banner. It then builds the
 * adapter and tabs and picks the heading and start page from gender and type. Every adapter
 * decision reads the gender field, so gender must be set before setAdapter. If the interstitial
 * has loaded, a back press shows it, and closing the ad finishes the activity.
 */
package com.ZalvoTix.CricketLiveLine.RankingModule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.CricketLiveLine.AppPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import com.taldalio.CricketLiveLine.PlayerRankingFragment;

public class PlayerRankings extends AppCompatActivity {

    PlayerPagerAdapter pagerAdapter;
    ViewPager pager;
    String type;
    String category;
    String gender;
    String play;
    // Full Screen Ads
    private InterstitialAd interstitialAd;
    // Removeads
    private AppPreferences prefs;

    boolean adsVisibility = true;
    String defaultAdsFlag = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read without a null check, so this screen expects category, gender, type,
        // play and adsVisibility in the starting intent. gender and type are later called with
        // equals, so both must be present.
        category =getIntent().getExtras().getString("category");
        gender =getIntent().getExtras().getString("gender");
        type = getIntent().getExtras().getString("type");
        play = getIntent().getExtras().getString("play");
        // Overwritten just below by the preference test.
        adsVisibility = getIntent().getExtras().getBoolean("adsVisibility");


        setContentView(R.layout.activity_player_rankings);
        prefs = new AppPreferences(this);
        TextView headingPlayerRankings;
        TabLayout tabLayout;

        headingPlayerRankings = (TextView)findViewById(R.id.heading_player_ranking);
        tabLayout = (TabLayout) findViewById(R.id.player_ranking_tab_layout);
        pager = (ViewPager)findViewById(R.id.player_ranking_pager);
        // "0" means ads stay on: the interstitial starts loading and adsVisibility becomes true.
        // Any other value, including the "" returned for a missing key, turns ads off.
        if(prefs.getString(prefs.removeAdKey,"").equals("0")){
            loadInterstitialAd();
            adsVisibility = true;
        }else{
            adsVisibility = false;
        }

        // Ads
        AdView mAdView = (AdView) this.findViewById(R.id.banner);

        // Relies on adsVisibility as just set from preferences. The second test is the exact
        // complement of the first, so exactly one branch runs.
        if (!adsVisibility){
            mAdView.setVisibility(View.GONE);
        }else if (adsVisibility){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }




        // pager Adapter
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // The tab count follows getCount, so the men's layout gets three tabs and any other gender
        // gets two.
        for(int i=0;i<pagerAdapter.getCount();i++){
            tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(i)));
        }
        pager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());


        // Men Player Rankings
        if (gender.equals("men")){
            headingPlayerRankings.setText("Men's Player Rankings");
            if (type.equals("test")){
                pager.setCurrentItem(0);
            }else if (type.equals("odi")){
                pager.setCurrentItem(1);
            }else if (type.equals("t20")){
                pager.setCurrentItem(2);
            }
        }else if (gender.equals("women")){
            headingPlayerRankings.setText("Women's Player Rankings");
            if (type.equals("odi")){
                pager.setCurrentItem(0);
            }else if (type.equals("t20")){
                pager.setCurrentItem(1);
            }
        }

    }

    public void back_button(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With ads on and the interstitial loaded, this press only shows the ad; the activity
        // finishes in onAdClosed. Otherwise it leaves at once.
        if(prefs.getString(prefs.removeAdKey,"").equals("0")){
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }else{
                super.onBackPressed();
            }
        }else{
            super.onBackPressed();
        }
    }

    class TabSelectedListener implements TabLayout.OnTabSelectedListener {


        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            pager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }


    class PlayerPagerAdapter extends  FragmentPagerAdapter{



        public PlayerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A new PlayerRankingFragment is built on every call, each with the shared extras and its
         * own fixed type string. The else branch covers every gender other than "men", matching
         * getCount and getPageTitle.
         */
        @Override
        public Fragment getItem(int position) {
            if (gender.equals("men")) {
                switch (position) {

                    // Test Fragment
                    case 0:
                        Fragment testFragment = new PlayerRankingFragment();
                        Bundle bundleTest = new Bundle();
                        bundleTest.putString("category", category);
                        bundleTest.putString("gender", gender);
                        bundleTest.putString("type", "test");
                        bundleTest.putString("play", play);
                        bundleTest.putBoolean("adsVisibility", adsVisibility);
                        testFragment.setArguments(bundleTest);
                        return testFragment;

                    // ODI Fragment
                    case 1:
                        Fragment odiFragment = new PlayerRankingFragment();
                        Bundle bundleOdi = new Bundle();
                        bundleOdi.putString("category", category);
                        bundleOdi.putString("gender", gender);
                        bundleOdi.putString("type", "odi");
                        bundleOdi.putString("play", play);
                        bundleOdi.putBoolean("adsVisibility", adsVisibility);
                        odiFragment.setArguments(bundleOdi);
                        return odiFragment;
                    // T20Fragment
                    case 2:
                        Fragment t20Fragment = new PlayerRankingFragment();
                        Bundle bundleT20 = new Bundle();
                        bundleT20.putString("category", category);
                        bundleT20.putString("gender", gender);
                        bundleT20.putString("type", "t20");
                        bundleT20.putString("play", play);
                        bundleT20.putBoolean("adsVisibility", adsVisibility);
                        t20Fragment.setArguments(bundleT20);
                        return t20Fragment;
                }
            } else {

                // Positions for genders other than "men" are shifted by one: 0 is ODI and 1 is
                // T20.
                switch (position){
                    // ODI FRAGMENT
                    case 0:
                        Fragment  odiFragment= new PlayerRankingFragment();
                        Bundle bundleOdi = new Bundle();
                        bundleOdi.putString("category", category);
                        bundleOdi.putString("gender", gender);
                        bundleOdi.putString("type", "odi");
                        bundleOdi.putString("play", play);
                        bundleOdi.putBoolean("adsVisibility", adsVisibility);
                        odiFragment.setArguments(bundleOdi);
                        return odiFragment;

                    case 1:
                        //T20 FRAGMENT
                        Fragment t20Fragment = new PlayerRankingFragment();
                        Bundle bundleT20 = new Bundle();
                        bundleT20.putString("category", category);
                        bundleT20.putString("gender", gender);
                        bundleT20.putString("type", "t20");
                        bundleT20.putString("play", play);
                        bundleT20.putBoolean("adsVisibility", adsVisibility);
                        t20Fragment.setArguments(bundleT20);
                        return t20Fragment;
                }
            }
            // Reached only for positions outside the range getCount allows.
            return null;
        }

        @Override
        public int getCount() {
            // Must agree with getItem and getPageTitle, which use the same gender test. For
            // example, gender "women" gives 2, so only positions 0 and 1 are requested.
            if (gender.equals("men")){
                return 3;
            }else{
                return 2;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (gender.equals("men")) {
                switch (position) {

                    case 0:
                        return "TEST";
                    case 1:
                        return "ODI";
                    case 2:
                        return "T20";
                }
            }else{
                switch (position) {

                    case 0:
                        return "ODI";
                    case 1:
                        return "T20";
                }
            }
            return null;
        }
    }


    // Our Ad Listener
    public void loadInterstitialAd() {

        // The ad unit id comes from a string resource; loading starts before the listener is
        // attached.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.madiation_full_ad));

        AdRequest request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);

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
                // Closing the interstitial ends the activity, completing the back press that
                // showed it.
                finish();
            }
        });

    }
}
