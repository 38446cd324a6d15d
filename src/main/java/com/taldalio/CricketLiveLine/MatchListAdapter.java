/*
 * Feeds a RecyclerView from one list that mixes match entries (LiveMatchModel) and Facebook
 * Audience Network native ads. getItemViewType picks type 0 for a match and 1 for an ad.
 * onCreateViewHolder inflates the matching layout into a MatchViewHolder or an AdViewHolder, and
 * onBindViewHolder casts the item at the same position to fill it. The list is the caller's own
 * object, so the caller changes it and then tells the adapter through the usual notify calls.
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

public class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Holds the caller's list itself, not a copy; it must contain only LiveMatchModel and NativeAd
     * objects, since binding casts each item according to its view type.
     */
    private List<Object> items;
    private Context context;

    public MatchListAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // These view types match the numbers returned by getItemViewType; any other type gets no
        // holder.
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.custom_upcoming_layout, parent, false);
            return new MatchViewHolder(view);
        } else if (viewType == 1) {
            View view = layoutInflater.inflate(R.layout.background_ad_item, parent, false);
            return new AdViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) { // MatchViewHolder
            MatchViewHolder matchHolder = (MatchViewHolder) holder;
            LiveMatchModel model = (LiveMatchModel) items.get(position);
            // Joins name and related name with a bare comma, so "3rd T20" and "Asia Cup" show as
            // "3rd T20,Asia Cup"; short team names are upper-cased, so "ind" shows as "IND".
            matchHolder.title.setText(model.getName() + "," + model.getRelated_name());
            matchHolder.teamAName.setText(model.getTeam_a_short_name().toUpperCase());
            matchHolder.teamBName.setText(model.getTeam_b_short_name().toUpperCase());
            matchHolder.startDateView.setText(model.getStart_date());
            matchHolder.venueView.setText(model.getVenue());
            // Both fields are hidden on every bind, so a recycled row never keeps them visible.
            matchHolder.oversB.setVisibility(View.GONE);
            matchHolder.matchResult.setVisibility(View.GONE);
            // The image loads only when a URL is present. The icon drawable shows while it loads,
            // if it fails and when there is no URL.
            if (model.getImage_a() != null && !model.getImage_a().equals("")) {
                Picasso.with(context)
                        .load(model.getImage_a())
                        .placeholder(R.drawable.icon)
                        .error(R.drawable.icon)
                        .into(matchHolder.flagA);
            } else {
                // Loading a null path still goes through Picasso, which cancels any pending
                // request for this view and sets the placeholder, so a recycled row does not keep
                // the previous match's flag.
                Picasso.with(context).load((String) null).placeholder(R.drawable.icon).into(matchHolder.flagA);
            }
            if (model.getImage_b() != null && !model.getImage_b().equals("")) {
                Picasso.with(context)
                        .load(model.getImage_b())
                        .placeholder(R.drawable.icon)
                        .error(R.drawable.icon)
                        .into(matchHolder.flagB);
            } else {
                Picasso.with(context).load((String) null).placeholder(R.drawable.icon).into(matchHolder.flagB);
            }
        } else if (viewType == 1) { // AdViewHolder
            AdViewHolder adHolder = (AdViewHolder) holder;
            NativeAd nativeAd = (NativeAd) items.get(position);
            AdIconView adIconView = adHolder.adIcon;
            TextView adTitle = adHolder.adTitle;
            TextView adSocialContext = adHolder.adSocialContext;
            TextView adBody = adHolder.adBody;
            Button adCallToAction = adHolder.adCallToAction;
            LinearLayout adChoicesContainer = adHolder.adChoicesContainer;
            MediaView adMediaView = adHolder.adMediaView;
            TextView sponsoredLabel = adHolder.sponsoredLabel;
            adTitle.setText(nativeAd.getAdvertiserName());
            adSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            adCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
            adBody.setText(nativeAd.getAdBodyText());
            // A new NativeAdLayout is made on each bind and used only to build the AdOptionsView.
            NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
            adChoicesContainer.removeAllViews();
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
            // Clearing right before adding keeps a recycled row from collecting one AdOptionsView
            // per bind.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView);
            // Only these five views respond to clicks; the icon view is passed to
            // registerViewForInteraction for display but is left out of the clickable list.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adCallToAction);
            clickableViews.add(adMediaView);
            clickableViews.add(adTitle);
            clickableViews.add(adBody);
            clickableViews.add(adSocialContext);
            // The whole row root is registered with the ad, which is why AdViewHolder keeps
            // rootView.
            nativeAd.registerViewForInteraction(adHolder.rootView, adMediaView, adIconView, clickableViews);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ads are recognised through the Ad interface, but binding casts them to NativeAd, so
        // every ad item must be a NativeAd; an item of neither kind gets -1.
        Object item = items.get(position);
        if (item instanceof LiveMatchModel) {
            return 0;
        }
        if (item instanceof Ad) {
            return 1;
        }
        return -1;
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder {
        TextView title, teamAName, teamBName, startDateView, venueView, oversB, matchResult;
        ImageView flagA, flagB;

        public MatchViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_titel);
            teamAName = (TextView) itemView.findViewById(R.id.tv_country_name_1);
            teamBName = (TextView) itemView.findViewById(R.id.tv_country_name_2);
            // The layout ids don't follow the field names: the start date goes into
            // tv_matchovers_a and the venue into tv_matchteam_b.
            startDateView = (TextView) itemView.findViewById(R.id.tv_matchovers_a);
            venueView = (TextView) itemView.findViewById(R.id.tv_matchteam_b);
            oversB = (TextView) itemView.findViewById(R.id.tv_matchovers_b);
            matchResult = (TextView) itemView.findViewById(R.id.tv_matchwon);
            flagA = (ImageView) itemView.findViewById(R.id.iv_country_flag_1);
            flagB = (ImageView) itemView.findViewById(R.id.iv_country_flag_2);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder can register the full row with the native ad.
         */
        View rootView;
        TextView adTitle;
        AdIconView adIcon;
        TextView adSocialContext;
        Button adCallToAction;
        LinearLayout adChoicesContainer;
        MediaView adMediaView;
        TextView sponsoredLabel;
        TextView adBody;

        AdViewHolder(View view) {
            super(view);
            this.rootView = view;
            adIcon = (AdIconView) view.findViewById(R.id.native_ad_icon);
            adTitle = (TextView) view.findViewById(R.id.native_ad_title);
            adSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
            adCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);
            adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            adMediaView = (MediaView) view.findViewById(R.id.native_ad_media);
            sponsoredLabel = (TextView) view.findViewById(R.id.native_ad_sponsored_label);
            adBody = (TextView) view.findViewById(R.id.native_ad_body);

        }
    }
}
