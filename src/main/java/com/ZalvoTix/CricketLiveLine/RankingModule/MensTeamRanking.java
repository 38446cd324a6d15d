/*
 * Shows team rankings in a three-page pager (TEST, ODI, T20) linked to a tab bar, and shows a
 * banner and a full-screen ad only when a stored preference allows them. onCreate reads the intent
 * extras and sets adsVisibility from preferences. It then builds three fragments once, lets the
 * adapter hand each its arguments, and opens the page matching the requested type. Back presses go
 * through onBackPressed, which shows the interstitial if it has loaded; closing that ad finishes
 * the activity, so leaving the screen waits on the ad.
 */
package com.ZalvoTix.CricketLiveLine.RankingModule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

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
import com.taldalio.CricketLiveLine.TeamRankingFragment;

public class MensTeamRanking extends AppCompatActivity
{

    /**
     * Created once in onCreate and returned again by the adapter, so each page keeps the same
     * fragment object.
     */
    TeamRankingFragment testFragment;
    TeamRankingFragment odiFragment;
    TeamRankingFragment t20Fragment;
    TeamPagerAdapter pagerAdapter;
    ViewPager pager;
    ImageButton backButton;
    String type;
    String category;
    String play;
    String gender;


    // Google AdMob
    private InterstitialAd interstitialAd;
    // Removeads
    private AppPreferences prefs;
    /**
     * Starts true, but onCreate overwrites it in both branches of the preference check, so the
     * value from the extras does not outlast onCreate.
     */
    boolean adsVisibility = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras the four strings stay null, and the adapter passes those nulls on to the
        // fragments.
        if (getIntent().getExtras()!=null){
            category =getIntent().getExtras().getString("category");
            gender =getIntent().getExtras().getString("gender");
            type = getIntent().getExtras().getString("type");
            play = getIntent().getExtras().getString("play");
            // A missing key reads as false, but the preference check below replaces this value
            // anyway.
            adsVisibility = getIntent().getExtras().getBoolean("adsVisibility");
        }


        setContentView(R.layout.activity_mens_team_ranking);

        // RemoveAds: "0" means ads are still shown
        prefs = new AppPreferences(MensTeamRanking.this);
        // "0" starts loading the interstitial now so it can be ready by the time the user goes
        // back. An absent key yields "", which takes the no-ads branch.
        if(prefs.getString(prefs.removeAdKey,"").equals("0")){
            loadInterstitialAd();
            adsVisibility = true;
        }else{
            adsVisibility = false;
        }

        testFragment = new TeamRankingFragment();
        odiFragment = new TeamRankingFragment();
        t20Fragment = new TeamRankingFragment();
        backButton = (ImageButton)findViewById(R.id.backstack_ranking);
        pager = (ViewPager)findViewById(R.id.mens_team_ranking_pager);
        // The adapter reads category, gender, play and adsVisibility whenever it builds a page, so
        // these fields must be set before the pager asks for its first fragment.
        pagerAdapter = new TeamPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.mens_team_ranking_tab_layout);
        // One tab per adapter page, titled by getPageTitle, so tab index i matches pager page i.
        for(int i=0;i<pagerAdapter.getCount();i++){
            tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(i)));
        }

        // This listener and TabSelectedListener keep the two in step in both directions: swiping
        // moves the tab indicator, and tapping a tab moves the pager.
        pager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabSelectedListener());

        // Any value other than "test", "odi" or "t20", or none, leaves the pager on page 0.
        if ("test".equals(type)){
            pager.setCurrentItem(0);
        }else if ("odi".equals(type)){
            pager.setCurrentItem(1);
        }else if ("t20".equals(type)){
            pager.setCurrentItem(2);
        }

        // Ads
        AdView mAdView = (AdView) this.findViewById(R.id.banner);

        // Repeats the same preference test as above. With "0" the banner loads; otherwise it is
        // removed from the layout with GONE.
        if(prefs.getString(prefs.removeAdKey,"").equals("0")){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Routes the on-screen back control through onBackPressed, so it gets the same ad handling as
     * the system back key.
     */
    public void back_button(View view){
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // With ads on and the interstitial loaded, the press only shows the ad and does not leave;
        // the screen closes later from onAdClosed. If the ad has not loaded yet, the activity
        // leaves at once.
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

    class TeamPagerAdapter extends FragmentPagerAdapter {

        public TeamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each call builds a fresh Bundle holding the shared extras plus a fixed type ("test",
            // "odi" or "t20") and sets it on the stored fragment. FragmentPagerAdapter calls
            // getItem only when that page's fragment is not already held by the fragment manager.
            switch (position){
                // Test Fragment
                case 0:
                    Bundle bundleTest = new Bundle();
                    bundleTest.putString("category",category);
                    bundleTest.putString("gender",gender);
                    bundleTest.putString("type","test");
                    bundleTest.putString("play",play);
                    bundleTest.putBoolean("adsVisibility",adsVisibility);
                    testFragment.setArguments(bundleTest);

                    return testFragment;

                    //OdI Fragment
                case 1:
                    Bundle bundleOdi = new Bundle();
                    bundleOdi.putString("category",category);
                    bundleOdi.putString("gender",gender);
                    bundleOdi.putString("type","odi");
                    bundleOdi.putString("play",play);
                    bundleOdi.putBoolean("adsVisibility",adsVisibility);
                    odiFragment.setArguments(bundleOdi);
                    return odiFragment;

                // T20 Fragment
                case 2:
                    Bundle bundleT20 = new Bundle();
                    bundleT20.putString("category",category);
                    bundleT20.putString("gender",gender);
                    bundleT20.putString("type","t20");
                    bundleT20.putString("play",play);
                    bundleT20.putBoolean("adsVisibility",adsVisibility);
                    t20Fragment.setArguments(bundleT20);
                    return t20Fragment;
            }

            // getCount limits positions to 0..2, so this null is reached only for other positions.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "TEST";
                case 1:
                    return "ODI";
                case 2:
                    return "T20";
            }
            return null;
        }
    }




    // Our Ad Listener
    public void loadInterstitialAd() {

        // The ad unit id comes from a string resource.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.madiation_full_ad));

        AdRequest request = new AdRequest.Builder().build();
        // Loading starts before the listener is attached. Only onAdClosed acts; the other
        // callbacks are empty.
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

            // Closing the full screen ad also closes this screen
            @Override
            public void onAdClosed() {
                finish();
            }
        });

    }

}
