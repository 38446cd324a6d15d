/*
 * Shows a RecyclerView list that mixes LiveMatchModel match results with Facebook native ads.
 * getItemViewType classifies each element as 0 for a match or 1 for an Ad. onCreateViewHolder
 * inflates the result card or the ad layout, and onBindViewHolder casts the element back and fills
 * the matching holder. Result cards show the match title, the team short names in upper case, the
 * result text and both team flags loaded with Picasso. The items list given to the constructor is
 * the single source for the count, the type and the content.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;
import com.ZalvoTix.CricketLiveLine.model.LiveMatchModel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LiveResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<LiveMatchModel> matches = null;
    private Context context;
    /**
     * Elements must be LiveMatchModel or NativeAd instances; binding casts each one by the type
     * that getItemViewType reports.
     */
    private List<Object> items;
    private String tag = getClass().getSimpleName();

    /**
     * Caches the ad layout's subviews so that a recycled ad row is not searched again.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        TextView bodyView;
        AdIconView adIconView;
        TextView titleView;
        TextView socialContextView;
        Button callToActionButton;
        View adView;
        TextView sponsoredLabelView;
        LinearLayout adChoicesContainer;
        MediaView mediaView;

        AdViewHolder(View view) {
            super(view);
            this.adView = view;
            this.adIconView = (AdIconView) view.findViewById(R.id.native_ad_icon);
            this.titleView = (TextView) view.findViewById(R.id.native_ad_title);
            this.socialContextView = (TextView) view.findViewById(R.id.native_ad_social_context);
            this.callToActionButton = (Button) view.findViewById(R.id.native_ad_call_to_action);
            this.adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            this.mediaView = (MediaView) view.findViewById(R.id.native_ad_media);
            this.sponsoredLabelView = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
            this.bodyView = (TextView) view.findViewById(R.id.native_ad_body);
        }
    }

    /**
     * The context is kept for Picasso loads and for building ad option views.
     */
    public LiveResultAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // 0 builds a ResultViewHolder over the result card, and 1 builds an AdViewHolder over the
        // ad layout.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.custom_reult_layout, parent, false);
            return new ResultViewHolder(view);
        } else if (viewType != 1) {
            return null;
        } else {
            view = inflater.inflate(R.layout.background_ad_item, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read from the element itself, so the cast below matches the holder that was
        // inflated for this position.
        if (getItemViewType(position) == 0) {
            ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
            LiveMatchModel match = (LiveMatchModel) items.get(position);
            // Joins with a bare comma and no space: a name of "Final" and a related name of
            // "Tri-Series" show as "Final,Tri-Series".
            resultViewHolder.titleView.setText(match.getName() + "," + match.getRelated_name());
            // Short names must be non-null because toUpperCase is called on them; "ind" shows as
            // "IND".
            resultViewHolder.teamOneView.setText(match.getTeam_a_short_name().toUpperCase());
            resultViewHolder.teamTwoView.setText(match.getTeam_b_short_name().toUpperCase());
            resultViewHolder.resultView.setText(match.getResult());
            // With a null or empty URL no load runs, and the view shows the icon instead of the
            // flag that a recycled row last had.
            if (!(match.getImage_a() == null || match.getImage_a().equals(""))) {
                // With a URL, the icon shows while the flag loads and also replaces a flag that
                // fails to load.
                Picasso.with(context).load(match.getImage_a()).placeholder(R.drawable.icon).error(R.drawable.icon).into(resultViewHolder.flagOneView);
            } else {
                Picasso.with(context).load((String) null).placeholder(R.drawable.icon).into(resultViewHolder.flagOneView);
            }
            // Same rule as the first flag with the test written the other way: only a non-null,
            // non-empty URL starts a load.
            if (match.getImage_b() != null && !match.getImage_b().equals("")) {
                Picasso.with(context).load(match.getImage_b()).placeholder(R.drawable.icon).error(R.drawable.icon).into(resultViewHolder.flagTwoView);
            } else {
                Picasso.with(context).load((String) null).placeholder(R.drawable.icon).into(resultViewHolder.flagTwoView);
            }
        } else if (getItemViewType(position) == 1) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Every Ad element has to be a NativeAd, given this cast.
            NativeAd nativeAd = (NativeAd) items.get(position);
            AdIconView adIconView = adViewHolder.adIconView;
            TextView titleView = adViewHolder.titleView;
            TextView socialContextView = adViewHolder.socialContextView;
            TextView bodyView = adViewHolder.bodyView;
            Button callToActionButton = adViewHolder.callToActionButton;
            LinearLayout adChoicesContainer = adViewHolder.adChoicesContainer;
            MediaView mediaView = adViewHolder.mediaView;
            TextView sponsoredLabelView = adViewHolder.sponsoredLabelView;
            titleView.setText(nativeAd.getAdvertiserName());
            socialContextView.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE, so a missing call to action keeps its layout space.
            callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToActionButton.setText(nativeAd.getAdCallToAction());
            sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
            bodyView.setText(nativeAd.getAdBodyText());
            // This NativeAdLayout is created only to build the AdOptionsView for this bind.
            NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
            // Emptying the container drops the options view left over from the ad that this
            // recycled row showed before.
            adChoicesContainer.removeAllViews();
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView);
            // Taps on these five views count as ad clicks; the sponsored label is left out.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(callToActionButton);
            clickableViews.add(mediaView);
            clickableViews.add(titleView);
            clickableViews.add(bodyView);
            clickableViews.add(socialContextView);
            // Ties the ad to this row's root view, media view and icon, so the library tracks its
            // display and handles taps on the listed views.
            nativeAd.registerViewForInteraction(adViewHolder.adView, mediaView, adIconView, clickableViews);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // LiveMatchModel gives 0, any Ad gives 1, and anything else gives -1.
        Object obj = items.get(position);
        if (obj instanceof LiveMatchModel) {
            return 0;
        }
        return obj instanceof Ad ? 1 : -1;
    }

    /**
     * Holds the result card's title, the two team names, the result text and the two flag images.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView teamOneView;
        TextView teamTwoView;
        TextView resultView;
        ImageView flagOneView;
        ImageView flagTwoView;

        public ResultViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_titel);
            teamOneView = (TextView) view.findViewById(R.id.tv_country_name_1);
            teamTwoView = (TextView) view.findViewById(R.id.tv_country_name_2);
            resultView = (TextView) view.findViewById(R.id.tv_matchwon);
            flagOneView = (ImageView) view.findViewById(R.id.iv_country_flag_1);
            flagTwoView = (ImageView) view.findViewById(R.id.iv_country_flag_2);
        }
    }
}
