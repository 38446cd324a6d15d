/*
 * Shows one match in three swipeable tabs: Match Info, Live Match and Scorecard. Each tab's
 * fragment gets the same match fields, read from the launching intent's extras, and the match
 * status picks which tab opens first. Ads run only while the removeAdKey preference equals "0". In
 * that case an interstitial is loaded in onCreate and shown on exit, and closing it preloads
 * another ad and finishes the activity. Every exit path clears the static
 * LiveMatchFragment.handler, and back presses first check the static LiveMatchFragment.liveLayout
 * to decide whether to ask for confirmation.
 */
package com.ZalvoTix.CricketLiveLine.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.taldalio.CricketLiveLine.AppPreferences;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import com.taldalio.CricketLiveLine.LiveMatchFragment;
import com.taldalio.CricketLiveLine.MatchInfoFragment;
import com.taldalio.CricketLiveLine.ScorecardFragment;

import java.util.ArrayList;
import java.util.List;

public class Detail_Pager_Activity  extends AppCompatActivity{

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String key;
    private String team1;
    private String team2;
    private String team1Full;
    private String team2Full;
    private String flag1;
    private String flag2;
    private String status;
    private boolean adsVisibility;
    private InterstitialAd interstitialAd;
    private AppPreferences prefs;
    private AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pager);

        AdSettings.addTestDevice("FACEBOOK_TEST_DEVICE_ID_PLACEHOLDER");

        prefs = new AppPreferences(this);

        // Only the exact value "0" enables ads. A missing key yields "", which skips the load and
        // leaves interstitialAd null.
        if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
            loadInterstitialAd();
        }

        // getExtras() must be non-null. The "status" extra must also be present, because it is
        // compared with equals below.
        key = getIntent().getExtras().getString("key");
        team1 = getIntent().getExtras().getString("team1");
        team2 = getIntent().getExtras().getString("team2");
        team1Full = getIntent().getExtras().getString("team1_full");
        team2Full = getIntent().getExtras().getString("team2_full");
        flag1 = getIntent().getExtras().getString("flag1");
        flag2 = getIntent().getExtras().getString("flag2");
        status = getIntent().getExtras().getString("status");
        adsVisibility = getIntent().getExtras().getBoolean("adsVisibility");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager so the tab strip takes its labels from
        // getPageTitle.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The status maps to a tab index in the order the fragments were added: "2" opens
        // Scorecard (index 2), "1" opens Live Match (index 1), and any other value opens Match
        // Info (index 0).
        if (status.equals("2")) {
            viewPager.setCurrentItem(2);
        } else if(status.equals("1")){
            viewPager.setCurrentItem(1);
        }else{
            viewPager.setCurrentItem(0);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of these addFragment calls fixes the tab indices that the status check in
        // onCreate relies on.
        adapter.addFragment(new MatchInfoFragment().withMatchData(key, team1, team2, team1Full, team2Full, flag1, flag2, status), "Match Info");
        adapter.addFragment(new LiveMatchFragment().withMatchData(key, team1, team2, team1Full, team2Full, flag1, flag2, status), "Live Match");
        adapter.addFragment(new ScorecardFragment().withMatchData(key, team1, team2, team1Full, team2Full, flag1, flag2, status), "Scorecard");
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through onBackPressed, so it gets the same confirmation
        // dialog and ad handling as the back key.
        onBackPressed();
        return true;
    }


    /**
     * Holds two parallel lists, filled together by addFragment, so the page and the title at index
     * i belong together. Fragments are created up front, and getItem returns those same instances.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> pages = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        public void addFragment(Fragment fragment, String title) {
            pages.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public void loadInterstitialAd() {

        // Each call creates a fresh InterstitialAd and replaces the previous one; onAdClosed
        // relies on this to preload the next ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.madiation_full_ad));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ADMOB_TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        interstitialAd.loadAd(adRequest);
        // Only onAdClosed acts; loading failures are ignored, so isLoaded simply stays false and
        // the exit paths fall back to closing directly.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Showing the ad defers closing until the user dismisses it. This callback then
                // clears every pending message on the shared handler and finishes the activity.
                loadInterstitialAd();
                LiveMatchFragment.handler.removeCallbacksAndMessages(null);
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This check runs before any ad logic, so while the live layout is visible, back always
        // asks for confirmation first.
        if(LiveMatchFragment.liveLayout.getVisibility() == View.VISIBLE){
            showExitDialog();
        }else if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
            // If the ad has not finished loading, the activity exits at once instead of waiting
            // for it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            } else {
                super.onBackPressed();
                // removeCallbacksAndMessages(null) drops everything queued on the static handler,
                // so nothing posted by the live tab runs after leaving.
                LiveMatchFragment.handler.removeCallbacksAndMessages(null);

            }

        } else {
            super.onBackPressed();
            LiveMatchFragment.handler.removeCallbacksAndMessages(null);

        }
    }

    /**
     * Builds the exit confirmation dialog. OK either shows the interstitial, whose close callback
     * finishes the activity, or finishes directly. Cancel only closes the dialog.
     */
    public void  showExitDialog(){
        final Dialog dialog = new Dialog(Detail_Pager_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.exit_toasty);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Clears the blur-behind flag so the activity stays unblurred behind the centred dialog.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        dialogWindow.setAttributes(lp);
        // Stretches the dialog to full screen width, with height fitted to its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.txt_exit_cancel);
        TextView okButton = (TextView) dialog.findViewById(R.id.txt_exit_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the ad is shown or the activity finishes, so it
                // does not stay attached to the window.
                dialog.dismiss();

                // the interstitial is only created when ads are enabled
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }else{
                    LiveMatchFragment.handler.removeCallbacksAndMessages(null);
                    finish();
                }

            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();

        // The container belongs to the dialog's layout, and every time the dialog opens, a new
        // rectangle AdView is added to it. With ads disabled, the container is hidden instead.
        LinearLayout adContainer = (LinearLayout) dialog.findViewById(R.id.banner_container);

        if (prefs.getString(prefs.removeAdKey,"").equals("0")) {
            //add facebook banner ads
            adView = new AdView(Detail_Pager_Activity.this, getResources().getString(R.string.facebook_rectangle), AdSize.RECTANGLE_HEIGHT_250);
            // Add the ad view to the dialog layout
            adContainer.addView(adView);
            // Request an ad
            adView.loadAd();
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }


}
