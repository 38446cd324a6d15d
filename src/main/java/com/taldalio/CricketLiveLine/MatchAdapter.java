/*
 * Builds the pages of a ViewPager from a list that mixes LiveLineListModel matches with Facebook
 * native ads. instantiateItem inflates either a match card or a full native ad page for the
 * position, adds it to the container and returns the view itself as the page key. isViewFromObject
 * compares that key by identity, and destroyItem removes it. When the removeAdKey preference holds
 * "0", each match page that is built loads a fresh AdMob interstitial into one shared field.
 * Tapping a match's team row stores its position in pendingPosition. It then either shows the
 * loaded interstitial, whose close handler loads a new one and opens the detail screen for the
 * stored position, or opens Detail_Pager_Activity directly.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.view.PagerAdapter;

import com.ZalvoTix.CricketLiveLine.R;
import com.ZalvoTix.CricketLiveLine.activity.Detail_Pager_Activity;
import com.ZalvoTix.CricketLiveLine.model.LiveLineListModel;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MatchAdapter extends PagerAdapter {
    /**
     * One interstitial is shared by all pages; each loadInterstitial call replaces it with a new
     * instance.
     */
    private InterstitialAd interstitialAd;
    private Context context;
    private List<Object> items;
    private LayoutInflater inflater;
    /**
     * Position of the last tapped match; onAdClosed reads it to choose which match to open after
     * the ad.
     */
    private int pendingPosition;
        /**
         * Supplies the removeAdKey value that decides whether interstitials are loaded and shown.
         */
        private final AppPreferences prefs;
    public MatchAdapter(Context context, List<Object> items) {
        this.context = context;
        // The inflater is fetched once here and reused for every page.
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        prefs=new AppPreferences(context);

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Any element that is not a LiveLineListModel is treated as a NativeAd page in the else
        // branch.
        if (items.get(position) instanceof LiveLineListModel) {
            view = inflater.inflate(R.layout.custom_upcoming_layout, container, false);
            AdSettings.addTestDevice("7cd6c1f5-c6cf-49f5-b81e-856eefeb6bd4");

            // Only a stored value of exactly "0" turns interstitials on; any other stored value,
            // or none at all, leaves them off. Each match page built here starts a new load and
            // replaces the shared instance.
            if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
                loadInterstitial();
            }

            TextView titleView = (TextView) view.findViewById(R.id.tv_titel);
            TextView team1NameView = (TextView) view.findViewById(R.id.tv_country_name_1);
            TextView team2NameView = (TextView) view.findViewById(R.id.tv_country_name_2);
            TextView commentView = (TextView) view.findViewById(R.id.tv_matchovers_a);
            TextView venueView = (TextView) view.findViewById(R.id.tv_matchteam_b);
            TextView seriesNameView = (TextView) view.findViewById(R.id.tv_matchovers_b);
            TextView statusView = (TextView) view.findViewById(R.id.tv_matchwon);
            ImageView flag1View = (ImageView) view.findViewById(R.id.iv_country_flag_1);
            ImageView flag2View = (ImageView) view.findViewById(R.id.iv_country_flag_2);
            // Taps are caught on this team row, not on the whole page.
            LinearLayout teamRow = (LinearLayout) view.findViewById(R.id.linearLayout2);
            final LiveLineListModel liveMatch = (LiveLineListModel) items.get(position);
            titleView.setText(liveMatch.getTitle());
            team1NameView.setText(liveMatch.getT1Short());
            team2NameView.setText(liveMatch.getT2Short());
            commentView.setText(liveMatch.getComment());
            venueView.setText(liveMatch.getVenue());
            seriesNameView.setText(liveMatch.getSeriesName());
            // Status "2" shows Result, "1" shows Live, and any other value shows Upcoming; the
            // status must be non-null because equals is called on it.
            if (liveMatch.getStatus().equals("2")) {

                statusView.setText("Result");
            } else if (liveMatch.getStatus().equals("1")) {
                statusView.setText("Live");
            } else {

                statusView.setText("Upcoming");
            }
            // The icon shows while each flag image loads.
            Picasso.with(context).load(liveMatch.getFlag1())
                    .placeholder(R.drawable.icon)
                    .into(flag1View);
            Picasso.with(context).load(liveMatch.getFlag2())
                    .placeholder(R.drawable.icon)
                    .into(flag2View);
            teamRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored before anything else, so onAdClosed can open the match that was
                    // tapped even though the ad sits between the tap and the navigation.
                    pendingPosition=position;
                    if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
                        // If the interstitial has not finished loading, the tap does not wait for
                        // it and opens the detail screen right away.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }else {
                            Intent detailIntent = new Intent(context, Detail_Pager_Activity.class);
                            detailIntent.putExtra("key", liveMatch.getFKey());
                            detailIntent.putExtra("team1", liveMatch.getT1Short());
                            detailIntent.putExtra("team2", liveMatch.getT2Short());
                            detailIntent.putExtra("team1_full", liveMatch.getT1Full());
                            detailIntent.putExtra("team2_full", liveMatch.getT2Full());

                            detailIntent.putExtra("flag1", liveMatch.getFlag1());
                            detailIntent.putExtra("flag2", liveMatch.getFlag2());
                            detailIntent.putExtra("status", liveMatch.getStatus());
                            // adsVisibility is false here, as in the other two places that open
                            // Detail_Pager_Activity.
                            detailIntent.putExtra("adsVisibility", false);

                            context.startActivity(detailIntent);
                        }
                    }else {
                        // With interstitials off, the tap opens the detail screen with the same
                        // extras as the path above.
                        Intent detailIntent = new Intent(context, Detail_Pager_Activity.class);
                        detailIntent.putExtra("key", liveMatch.getFKey());
                        detailIntent.putExtra("team1", liveMatch.getT1Short());
                        detailIntent.putExtra("team2", liveMatch.getT2Short());
                        detailIntent.putExtra("team1_full", liveMatch.getT1Full());
                        detailIntent.putExtra("team2_full", liveMatch.getT2Full());

                        detailIntent.putExtra("flag1", liveMatch.getFlag1());
                        detailIntent.putExtra("flag2", liveMatch.getFlag2());
                        detailIntent.putExtra("status", liveMatch.getStatus());
                        detailIntent.putExtra("adsVisibility", false);

                        context.startActivity(detailIntent);
                    }

                }
            });
            container.addView(view);
            return view;

        } else {
            view = inflater.inflate(R.layout.fb_full_native_ad_layout_related, container, false);
            // This branch handles every non-match element, cast here to NativeAd.
            NativeAd nativeAd = (NativeAd) items.get(position);
            AdIconView adIconView = view.findViewById(R.id.native_ad_icon);
            TextView adTitle = view.findViewById(R.id.native_ad_title);
            TextView adSocialContext = view.findViewById(R.id.native_ad_social_context);
            TextView adBody = view.findViewById(R.id.native_ad_body);
            Button adCallToAction = view.findViewById(R.id.native_ad_call_to_action);
            LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            MediaView nativeAdMedia = view.findViewById(R.id.native_ad_media);
            TextView sponsored = view.findViewById(R.id.native_ad_sponsored_label);

            // Setting the Text
            adTitle.setText(nativeAd.getAdvertiserName());
            adSocialContext.setText(nativeAd.getAdSocialContext());
            adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adCallToAction.setText(nativeAd.getAdCallToAction());
            sponsored.setText(nativeAd.getSponsoredTranslation());
            adBody.setText(nativeAd.getAdBodyText());

            // Create a AdOptionsView
            NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
            // The container is cleared before the options view is added, so it holds only this
            // ad's options.
            adChoicesContainer.removeAllViews();
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);

            // Add the AdOptionsView
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView);

            // Register the CTA button, media, title, body and social context to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            // Taps on these five views count as ad clicks; the media and icon views are also
            // passed to the library for the ad's content.
            clickableViews.add(adCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(adTitle);
            clickableViews.add(adBody);
            clickableViews.add(adSocialContext);
            nativeAd.registerViewForInteraction(container, nativeAdMedia, adIconView, clickableViews);

            // The page attaches itself to the container before it is returned, as PagerAdapter
            // expects from instantiateItem.
            container.addView(view);
            return view;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    /**
     * Creates a new interstitial for the ad unit in the madiation_full_ad string, starts its load
     * and then sets its listener; each call drops the previous instance.
     */
    public void loadInterstitial() {

        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getString(R.string.madiation_full_ad));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("012A4D863FEDDCE7263FE3A2F7168B88").build();
        this.interstitialAd.loadAd(adRequest);
        this.interstitialAd.setAdListener(new AdListener() {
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
            public void onAdClosed() {

                MatchAdapter.this.loadInterstitial();

                Intent detailIntent = new Intent(context, Detail_Pager_Activity.class);
                // pendingPosition always points at a LiveLineListModel here, because only the
                // match row's tap handler assigns it.
                LiveLineListModel liveMatch= (LiveLineListModel) items.get(pendingPosition);
                detailIntent.putExtra("key", liveMatch.getFKey());
                detailIntent.putExtra("team1", liveMatch.getT1Short());
                detailIntent.putExtra("team2", liveMatch.getT2Short());
                detailIntent.putExtra("team1_full", liveMatch.getT1Full());
                detailIntent.putExtra("team2_full", liveMatch.getT2Full());
                detailIntent.putExtra("flag1", liveMatch.getFlag1());
                detailIntent.putExtra("flag2", liveMatch.getFlag2());
                detailIntent.putExtra("status", liveMatch.getStatus());
                detailIntent.putExtra("adsVisibility", false);
                context.startActivity(detailIntent);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

}
