/*
 * Turns a mixed list of SeriesDetails into RecyclerView rows, choosing a loading, month-header or
 * series layout for each item. getItemViewType picks the type from the item's loading and month
 * flags. onCreateViewHolder builds holders borrowed from FixtureDateAdapter and SeriesListAdapter.
 * onBindViewHolder works out the type again and fills only month and series rows.
 */
package com.taldalio.CricketLiveLine;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel.SeriesDetails;
import com.ZalvoTix.CricketLiveLine.R;

import java.util.ArrayList;

/**
 * Rows of the series-wise fixtures: view type 0 is a loading row, 1 a month header and 2 a series.
 */
public class SeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SeriesDetails> items;
    private boolean showAds;

    public SeriesAdapter(ArrayList<SeriesDetails> items, boolean showAds) {
        this.items = items;
        this.showAds = showAds;
    }

    @Override
    public int getItemViewType(int position) {
        SeriesDetails item = items.get(position);
        // Loading wins over month: an item with both flags set gets type 0, and an item with
        // neither flag gets type 2.
        return item.isLoading() ? 0 : item.isMonth() ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) return new FixtureDateAdapter.LoadingHolder(parent);
        if (viewType == 1) return new FixtureDateAdapter.MonthHolder(parent);
        return new SeriesListAdapter.SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeriesDetails item = items.get(position);
        // Working out the type again from the same item keeps the casts below in step with the
        // holder that onCreateViewHolder built for it. Loading rows fall through both branches and
        // get no binding.
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            ((FixtureDateAdapter.MonthHolder) holder).monthName.setText(item.getMonth());
        } else if (viewType == 2) {
            ((SeriesListAdapter.SeriesViewHolder) holder).nameView.setText(item.getSeriesName());
            ((SeriesListAdapter.SeriesViewHolder) holder).timePeriodView.setText(item.getTimePeriod());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
