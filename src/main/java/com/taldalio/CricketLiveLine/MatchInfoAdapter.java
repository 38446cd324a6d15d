/*
 * Lists MatchInfo entries as key and value rows in a RecyclerView, one row per entry. The
 * RecyclerView callbacks hand off to createMatchInfoViewHolder and bindMatchInfoViewHolder. These
 * inflate the row layout and copy each entry's key and value into its two text views.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;

import java.util.ArrayList;
import java.util.List;

public class MatchInfoAdapter extends RecyclerView.Adapter {
    /**
     * A copy of the entries taken when the adapter is built; later changes to the given list do
     * not reach it, and rows are drawn from matchInfos instead.
     */
    private ArrayList<MatchInfo> allMatchInfos;
    List<MatchInfo> matchInfos = null;
    private Context context;
    private String tag = getClass().getSimpleName();

    public MatchInfoAdapter(Context context, List<MatchInfo> matchInfoList) {


        // matchInfos is the given list itself, so it is what getItemCount and binding read.
        matchInfos = matchInfoList;
        allMatchInfos = new ArrayList<MatchInfo>();
        allMatchInfos.addAll(matchInfos);
        this.context=context;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a MatchInfoViewHolder because only one view type is used.
        bindMatchInfoViewHolder((MatchInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMatchInfoViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return matchInfos != null ? matchInfos.size() : 0;
    }

    public MatchInfoViewHolder createMatchInfoViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_info_item, null);
        return new MatchInfoViewHolder(rowView);
    }

    public void bindMatchInfoViewHolder(MatchInfoViewHolder holder, int position) {

        // The key goes in the first text view and the value in the second, both taken as given.
        MatchInfo matchInfo = matchInfos.get(position);
        holder.keyView.setText(matchInfo.getKey());
        holder.valueView.setText(matchInfo.getValue());


    }


    public class MatchInfoViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;

        public MatchInfoViewHolder(View view) {
            super(view);
            keyView = (TextView) view.findViewById(R.id.tv_key);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
    }


}
