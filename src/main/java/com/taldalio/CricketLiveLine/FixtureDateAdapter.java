/*
 * Shows date-wise fixtures as loading, month-header and match rows, chosen per item from its
 * flags. Match rows load both team flags through Picasso. On click, a match row opens
 * Detail_Pager_Activity with the match key, names, flags and status as extras. The list is held by
 * reference, so the caller's changes appear after a notify call.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel.FixtureMatchData;
import com.ZalvoTix.CricketLiveLine.R;
import com.ZalvoTix.CricketLiveLine.activity.Detail_Pager_Activity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the date-wise fixtures: view type 0 is a loading row, 1 a month header and 2 a match.
 */
public class FixtureDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same list object the caller passed in; positions index straight into it.
     */
    private ArrayList<FixtureMatchData> items;
    private boolean showAds;

    public FixtureDateAdapter(ArrayList<FixtureMatchData> items, boolean showAds) {
        this.items = items;
        this.showAds = showAds;
    }

    /**
     * Loading row, shared by the three fixture adapters.
     */
    static class LoadingHolder extends RecyclerView.ViewHolder {
        LoadingHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fixture_loading_item, parent, false));
        }
    }

    /**
     * Month header row, shared with SeriesAdapter.
     */
    static class MonthHolder extends RecyclerView.ViewHolder {
        TextView monthName;

        MonthHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fixture_month_item, parent, false));
            monthName = (TextView) itemView.findViewById(R.id.month_name);
        }
    }

    /**
     * Looks up every child view once, so rebinding only sets text and images.
     */
    class MatchHolder extends RecyclerView.ViewHolder {
        TextView team1Name, team2Name, matchNumber, matchType, matchVenue, matchDate, matchTime, matchResult;
        ImageView team1Flag, team2Flag;

        MatchHolder(View view) {
            super(view);
            team1Name = (TextView) view.findViewById(R.id.team1_name);
            team2Name = (TextView) view.findViewById(R.id.team2_name);
            matchNumber = (TextView) view.findViewById(R.id.match_number);
            matchType = (TextView) view.findViewById(R.id.match_type);
            matchVenue = (TextView) view.findViewById(R.id.match_venue);
            matchDate = (TextView) view.findViewById(R.id.match_date);
            matchTime = (TextView) view.findViewById(R.id.match_time);
            matchResult = (TextView) view.findViewById(R.id.match_result);
            team1Flag = (ImageView) view.findViewById(R.id.team1_flag);
            team2Flag = (ImageView) view.findViewById(R.id.team2_flag);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FixtureMatchData item = items.get(position);
        // isLoad is checked first, so an item flagged both load and date shows as a loading row:
        // load=false with date=true gives 1, and both false gives 2.
        return item.isLoad() ? 0 : item.isDate() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Loading rows carry no data, so onBindViewHolder has nothing to set for type 0.
        if (viewType == 0) return new LoadingHolder(parent);
        if (viewType == 1) return new MonthHolder(parent);
        return new MatchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fixture_match_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FixtureMatchData match = items.get(position);
        int viewType = getItemViewType(position);
        // Month headers take their label from getDate_time, the same field shown as the time on
        // match rows.
        if (viewType == 1) {
            ((MonthHolder) holder).monthName.setText(match.getDate_time());
        } else if (viewType == 2) {
            MatchHolder matchHolder = (MatchHolder) holder;
            Context context = holder.itemView.getContext();
            matchHolder.team1Name.setText(match.getTeam1());
            matchHolder.team2Name.setText(match.getTeam2());
            // The icon drawable stands in while a flag loads and when it fails or the URL is
            // empty.
            Picasso.with(context).load(match.getTeam1_flag()).placeholder(R.drawable.icon).error(R.drawable.icon).into(matchHolder.team1Flag);
            Picasso.with(context).load(match.getTeam2_flag()).placeholder(R.drawable.icon).error(R.drawable.icon).into(matchHolder.team2Flag);
            matchHolder.matchNumber.setText(match.getMatch_number());
            matchHolder.matchType.setText(match.getType());
            matchHolder.matchVenue.setText(match.getVenue());
            matchHolder.matchDate.setText(match.getMatch_date());
            matchHolder.matchTime.setText(match.getDate_time());
            matchHolder.matchResult.setText(match.getResult());
            // The listener is set again on every bind, so a recycled row always opens its current
            // match.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), Detail_Pager_Activity.class);
                    // These extra keys match the argument keys ScorecardFragment.withMatchData
                    // uses.
                    intent.putExtra("key", match.getF_key());
                    intent.putExtra("team1", match.getT1_short_name());
                    intent.putExtra("team2", match.getT2_short_name());
                    intent.putExtra("team1_full", match.getTeam1());
                    intent.putExtra("team2_full", match.getTeam2());
                    intent.putExtra("flag1", match.getTeam1_flag());
                    intent.putExtra("flag2", match.getTeam2_flag());
                    intent.putExtra("status", match.getStatus());
                    // Ads are always switched off for the opened screen.
                    intent.putExtra("adsVisibility", false);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
