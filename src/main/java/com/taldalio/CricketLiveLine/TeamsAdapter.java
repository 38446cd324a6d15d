/*
 * Lists TeamsFixtures items as either a loading row or a tappable team row with a name and a flag.
 * getItemViewType reads each item's load flag. onCreateViewHolder picks FixtureDateAdapter's
 * loading holder or the inner TeamHolder. onBindViewHolder fills only team rows: it loads the flag
 * image with Picasso and sets a tap that opens TeamMatchesActivity for that team.
 */
package com.taldalio.CricketLiveLine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.FixtureModule.Activity.TeamMatchesActivity;
import com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel.TeamsFixtures;
import com.ZalvoTix.CricketLiveLine.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the team-wise fixtures: view type 0 is a loading row and 1 a team.
 */
public class TeamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<TeamsFixtures> items;
    private boolean showAds;

    public TeamsAdapter(ArrayList<TeamsFixtures> items, boolean showAds) {
        this.items = items;
        this.showAds = showAds;
    }

    /**
     * An inner, non-static class, so it can only be created through an adapter instance, as
     * onCreateViewHolder does.
     */
    class TeamHolder extends RecyclerView.ViewHolder {
        TextView teamName;
        ImageView teamFlag;

        TeamHolder(View view) {
            super(view);
            teamName = (TextView) view.findViewById(R.id.team_name);
            teamFlag = (ImageView) view.findViewById(R.id.team_flag);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isLoad() ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) return new FixtureDateAdapter.LoadingHolder(parent);
        return new TeamHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind. Returning early also keeps the TeamHolder cast below
        // from ever meeting a loading holder.
        if (getItemViewType(position) != 1) return;
        final TeamsFixtures team = items.get(position);
        TeamHolder teamHolder = (TeamHolder) holder;
        teamHolder.teamName.setText(team.getTeamName());
        // The icon drawable shows while the flag loads, and it stays if the load fails.
        Picasso.with(holder.itemView.getContext()).load(team.getFlag()).placeholder(R.drawable.icon).error(R.drawable.icon).into(teamHolder.teamFlag);
        // A new listener is set on every bind, so a recycled row opens the team it now shows. team
        // is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TeamMatchesActivity.class);
                // TeamMatchesActivity gets the team's id and name under the keys "id" and "team".
                // adsVisibility is always passed as false from here.
                intent.putExtra("id", team.getId());
                intent.putExtra("team", team.getTeamName());
                intent.putExtra("adsVisibility", false);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
