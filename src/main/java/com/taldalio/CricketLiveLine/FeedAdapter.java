/*
 * Shows a RecyclerView list in which article items and Facebook native ads share one list.
 * getItemViewType maps each element to type 0 for ArticleItem or 1 for Ad. onCreateViewHolder
 * inflates the row or ad layout for that type, and onBindViewHolder casts the element at the
 * position back to the matching class and fills the holder. Tapping an article row opens
 * FeedActivity with that article's title, content and description. The list given to the
 * constructor is read on every call, so it drives the count, the types and the bound content
 * alike.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;
import com.ZalvoTix.CricketLiveLine.activity.FeedActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Elements must be ArticleItem or NativeAd instances, since binding casts each one to the
     * class its view type names.
     */
    private final List<Object> items;
    private Context context;

    /**
     * Caches the ad layout's subviews so that a recycled ad row is not searched again on each
     * bind.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        TextView bodyView;
        AdIconView adIconView;
        TextView titleView;
        TextView socialContextView;
        Button callToActionButton;
        /**
         * The whole inflated ad row, later passed to registerViewForInteraction as the ad's own
         * view.
         */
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
     * Caches the article row's title, date, image and category views for reuse when the row is
     * recycled.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView pubDateView;
        ImageView imageView;
        TextView categoriesView;

        public FeedViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            pubDateView = (TextView) view.findViewById(R.id.pubDate);
            imageView = (ImageView) view.findViewById(R.id.image);
            categoriesView = (TextView) view.findViewById(R.id.categories);
        }
    }

    public FeedAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // viewType comes from getItemViewType: 0 inflates the article row and 1 inflates the
        // native ad layout.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.row, parent, false);
            return new FeedViewHolder(view);
        } else if (viewType != 1) {
            return null;
        } else {
            view = inflater.inflate(R.layout.background_ad_item, parent, false);
            return new AdViewHolder(view);
        }
    }

    /**
     * Fills an article row with its title, formatted date, image and category text and sets its
     * tap handler, or fills an ad row from the NativeAd and registers it, depending on the type at
     * the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The type and the item are both taken from position.
        int viewType = getItemViewType(position);
        // i walks the category list and tags collects the joined text; both start fresh on each
        // bind.
        int i = 0;
        String tags = "";
        if (viewType == 0) {
            FeedViewHolder feedViewHolder = (FeedViewHolder) viewHolder;
            ArticleItem article = (ArticleItem) items.get(position);
            Locale.setDefault(Locale.getDefault());
            Date pubDate = article.getPubDate();
            // The pattern gives a two-digit day, the full month name and a four-digit year in the
            // default locale; the article needs a non-null date, since format does not accept
            // null.
            String pubDateText = new SimpleDateFormat("dd MMMM yyyy").format(pubDate);
            feedViewHolder.titleView.setText(article.getTitle());
            Log.e("position", position + "  df  " + article.getImageUrl());
            // The app icon shows while Picasso loads, and the load targets this ImageView, so a
            // recycled row ends up with the current article's image.
            Picasso.with(context).load(article.getImageUrl()).placeholder(R.drawable.app_icon).into(feedViewHolder.imageView);
            feedViewHolder.pubDateView.setText(pubDateText);
            // Joins categories with ", " and no trailing separator: ["Test", "ODI"] gives "Test,
            // ODI", a single category gives just its name, and an empty or null list leaves tags
            // empty.
            if (article.getCategories() != null) {
                while (i < article.getCategories().size()) {
                    if (i == article.getCategories().size() - 1) {
                        tags = tags + article.getCategories().get(i);
                    } else {
                        tags = tags + article.getCategories().get(i) + ", ";
                    }
                    i++;
                }
            }
            // Set even when empty, so a recycled row drops the previous article's categories.
            feedViewHolder.categoriesView.setText(tags);
            // A new listener replaces the old one on each bind, and it reads the list again at the
            // bound position when tapped.
            feedViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent articleIntent = new Intent(FeedAdapter.this.context, FeedActivity.class);
                    ArticleItem item = (ArticleItem) FeedAdapter.this.items.get(position);
                    articleIntent.putExtra("title", item.getTitle());
                    articleIntent.putExtra("content", item.getContent());
                    // Extras are keyed title, content and discription, so the receiving screen has
                    // to read them under these exact strings.
                    articleIntent.putExtra("discription", item.getDescription());
                    FeedAdapter.this.context.startActivity(articleIntent);
                }
            });
        } else if (viewType == 1) {
            AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
            // Every Ad in the list has to be a NativeAd, given this cast.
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
            // This NativeAdLayout is created on each bind only to build the AdOptionsView.
            NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
            // Clearing first keeps a recycled row from holding the options view of the ad it
            // showed before.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(new AdOptionsView(context, nativeAd, nativeAdLayout));
            // Taps on these five views count as ad clicks; the sponsored label is not among them.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(callToActionButton);
            clickableViews.add(mediaView);
            clickableViews.add(titleView);
            clickableViews.add(bodyView);
            clickableViews.add(socialContextView);
            // Ties the ad to this row's root view, media view and icon view, so the library tracks
            // the ad's display and handles taps on the listed views.
            nativeAd.registerViewForInteraction(adViewHolder.adView, mediaView, adIconView, clickableViews);
        }
    }

    @Override
    public int getItemCount() {
        // Ads and articles are counted together because both live in the one list.
        return this.items.size();
    }

    /**
     * The type comes from the runtime class: ArticleItem gives 0, any Ad gives 1, and any other
     * object gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);
        if (obj instanceof ArticleItem) {
            return 0;
        }
        return obj instanceof Ad ? 1 : -1;
    }
}
