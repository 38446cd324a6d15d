/*
 * Binds each SeriesModel to a series_item row by setting its name and time-period texts. The
 * holder finds those two views once, when it is created, so binding only has to set text.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;

import java.util.List;

/**
 * One series_item row per series: its name and time period. SeriesAdapter shows its series rows with the same holder.
 */
public class SeriesListAdapter extends RecyclerView.Adapter<SeriesListAdapter.SeriesViewHolder> {
    private final List<SeriesModel> items;
    private final Context context;

    public SeriesListAdapter(List<SeriesModel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's. Passing false
        // leaves attaching the row to the RecyclerView itself.
        return new SeriesViewHolder(LayoutInflater.from(context).inflate(R.layout.series_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        SeriesModel series = items.get(position);
        holder.nameView.setText(series.getSeriesName());
        holder.timePeriodView.setText(series.getTimePeriod());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static and package-private, so SeriesAdapter in the same package can create it and cast to
     * it. Both adapters read its two fields directly. If the row layout's ids change, both
     * adapters break together.
     */
    static class SeriesViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timePeriodView;

        SeriesViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.series_name);
            timePeriodView = (TextView) view.findViewById(R.id.time_period);
        }
    }
}
