/*
 * Shows a single team-ranking fragment in a frame layout, passing the intent extras straight
 * through as its arguments. A stored preference decides whether a banner and a full-screen ad are
 * shown. Back presses show the interstitial when it has loaded, and closing it finishes the
 * activity.
 */
package com.ZalvoTix.CricketLiveLine.RankingModule;

import android.os.Bundle;
import android.view.View;

import com.ZalvoTix.CricketLiveLine.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.CricketLiveLine.AppPreferences;
import android.support.v7.app.AppCompatActivity;
import com.taldalio.CricketLiveLine.TeamRankingFragment;

public class WomensTeamRanking extends AppCompatActivity
{

    String category;
    String gender;
    String type;
    String play;
    // Full Screen Ads
    private InterstitialAd interstitialAd;
    // Removeads
    private AppPreferences prefs;


    boolean adsVisibility = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras()!=null)
        {
            category=getIntent().getExtras().getString("category");
            gender=getIntent().getExtras().getString("gender");
            type=getIntent().getExtras().getString("type");
            play=getIntent().getExtras().getString("play");
            adsVisibility = getIntent().getExtras().getBoolean("adsVisibility");
        }


        setContentView(R.layout.activity_womens_team_ranking);
        prefs = new AppPreferences(this);

        // The type extra is passed on as received, so this screen shows only the ranking the
        // caller asked for, with no pager.
        TeamRankingFragment rankingFragment = new TeamRankingFragment();
        Bundle bundleWomens = new Bundle();
        bundleWomens.putString("category",category);
        bundleWomens.putString("gender",gender);
        bundleWomens.putString("type",type);
        bundleWomens.putString("play",play);
        // The bundle is built before the preference check below. It therefore carries
        // adsVisibility from the extras (false if the key is missing, true if there were no
        // extras), not the preference-based value.
        bundleWomens.putBoolean("adsVisibility",adsVisibility);
        rankingFragment.setArguments(bundleWomens);

        // replace swaps out whatever occupies frame_layout; commit schedules the change rather
        // than running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, rankingFragment).commit();

        // Ads
        AdView mAdView = (AdView) this.findViewById(R.id.banner);
        // "0" starts loading the interstitial and turns ads on; any other value, including "" for
        // a missing key, turns them off.
        if(prefs.getString(prefs.removeAdKey,"").equals("0")){
            loadInterstitialAd();
            adsVisibility = true;
        }else{
            adsVisibility = false;
        }

        // The second test is the complement of the first, so the banner is either loaded or
        // hidden.
        if (adsVisibility){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else if (!adsVisibility){
            mAdView.setVisibility(View.GONE);
        }
    }


    public void back_button(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // If ads are on and the interstitial has loaded, the press only shows it; onAdClosed then
        // finishes the activity.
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

    // Our Ad Listener
    public void loadInterstitialAd() {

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
                // Closing the ad finishes this screen.
                finish();
            }
        });

    }
}
