/*
 * Shows one page of team rankings: onCreateView reads optional arguments, sets up the banner and
 * calls loadRankings, whose response fills five parallel arrays indexed by row. showList then sets
 * a new TeamRankingAdapter over those arrays, which takes the row count and flags from the
 * fragment's fields and the other columns from the references it was given.
 */
package com.taldalio.CricketLiveLine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.ZalvoTix.CricketLiveLine.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRankingFragment extends Fragment {

	ListView listView;
	/**
	 * Never reassigned in this class, so only the first page is requested.
	 */
	String page = "1";
	String[] names;
	String[] matches;
	String[] points;
	String[] ratings;
	String[] rflags;
	/**
	 * play keeps "batting" only when there are no arguments; with arguments, a missing key sets it
	 * to null.
	 */
	String category, gender, type, play = "batting";
	ProgressBar progressBar;
	private AppPreferences appPreferences;
	boolean hasAds=true;

	private String authToken;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_team_ranking, container,
				false);
		// Arguments are optional here; without them category and gender stay null.
		if (getArguments() != null){
			category = getArguments().getString("category");
			gender = getArguments().getString("gender");
			type = getArguments().getString("type");
			play = getArguments().getString("play");
			hasAds = getArguments().getBoolean("adsVisibility");
		}
		appPreferences = new AppPreferences(getActivity());
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				"GCM", Context.MODE_PRIVATE);
		authToken = sharedPref
				.getString(ApiConstants.GCM_TOKEN_KEY, "");

		listView = (ListView) v.findViewById(R.id.mens_testteam_ranking_list);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		String removeAdValue = appPreferences.getString(appPreferences.removeAdKey, "");
		// The stored RemoveAd value decides ads, overriding the adsVisibility argument; only "0"
		// shows them.
		if(removeAdValue.equals("0")){
			hasAds=true;
		}else {
			hasAds=false;
		}
		AdView adView = (AdView) v.findViewById(R.id.banner_teamRankings);
		if(hasAds){
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}else if(!hasAds){
			adView.setVisibility(View.GONE);
		}

		loadRankings();
		return v;
	}

	public void loadRankings() {
		// Null type and play are sent as empty strings; category and gender are passed as they
		// are.
		if(type==null){
			type="";
		}
		if(play==null){
			play="";
		}
		ApiRequest.create(ApiUrls.buildUrl("/rankings"))
				.addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE)
				.addParam("category", category)
				.addParam("gender", gender)
				.addParam("type", type)
				.addParam("play", play)
				.addParam("page", page)
				.addHeader(ApiConstants.TOKEN_PARAM, authToken)
				.setPriority(RequestPriority.MEDIUM)
				.build()
				.execute(new ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONArray array = response.getJSONArray("Rankings");

					int length = array.length();
					// An empty list leaves the arrays and adapter as they were, so the previous
					// rows, or none the first time, stay shown.
					if (length > 0) {
						// All five arrays are replaced with the response length, so index i is the
						// same team across them.
						names = new String[length];
						ratings = new String[length];
						points = new String[length];
						matches = new String[length];
						rflags = new String[length];

						for (int i = 0; i < length; i++) {
							try {
								JSONObject obj = array.getJSONObject(i);
								// A missing field reads as "", so the row still shows and has no flag.
								names[i] = obj.optString("name");
								ratings[i] = obj.optString("rating");
								points[i] = obj.optString("points");
								matches[i] = obj.optString("matches");
								rflags[i] = obj.optString("rflag");

							} catch (JSONException e) {
								// A row that is not an object throws before any assignment,
								// leaving null at index i in all five arrays.
								e.printStackTrace();
							}
						}
						showList();
						progressBar.setVisibility(View.GONE);
					}
					progressBar.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(ApiError error) {
				Log.e("Error", "" + error);
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	private void showList() {

		// The response can arrive after the fragment has left its activity; then no adapter is
		// set.
		if (getActivity() != null) {
			listView.setAdapter(new TeamRankingAdapter(getActivity(), names,
					matches, points, ratings));
		}
	}

	/**
	 * Counts rows by the fragment's names and reads flags from the fragment's rflags, while the
	 * other columns come from the arrays passed in; showList passes the same arrays, so they
	 * agree.
	 */
	class TeamRankingAdapter extends BaseAdapter {

		String positionText;
		LayoutInflater inflater = null;
		Context context;
		String[] names;
		String[] matches;
		String[] points;
		String[] ratings;

		public TeamRankingAdapter(Context context, String[] names,
				String[] matches, String[] points, String[] ratings) {
			this.context = context;
			this.names = names;
			this.matches = matches;
			this.points = points;
			this.ratings = ratings;
			// The context must be non-null; showList builds the adapter only after checking
			// getActivity().
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return TeamRankingFragment.this.names.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.team_ranking_list_item, parent, false);
				holder = new ViewHolder();
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.container);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.ratingView = (TextView) convertView
						.findViewById(R.id.item_rating);
				holder.positionView = (TextView) convertView
						.findViewById(R.id.item_position);
				holder.pointsView = (TextView) convertView
						.findViewById(R.id.item_points);
				holder.matchesView = (TextView) convertView
						.findViewById(R.id.item_matches);
				holder.flagImage = (SimpleDraweeView) convertView.findViewById(R.id.item_flag);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Rank is position + 1, e.g. position 0 shows "1".
			positionText = "" + (position + 1);
			holder.nameView.setText(names[position]);
			holder.matchesView.setText(matches[position]);
			holder.pointsView.setText(points[position]);
			holder.ratingView.setText(ratings[position]);
			holder.positionView.setText(positionText);

			// Only a non-blank flag is loaded as an image URI.
			if(!rflags[position].trim().equals(""))
				holder.flagImage.setImageURI(rflags[position]);

			// Row 0 gets its own background, other even rows a tint and odd rows none.
			if (position == 0) {

				holder.container
						.setBackground(getResources().getDrawable(
								R.drawable.ranking_first_row_bg));
			} else if (position % 2 == 0)
				holder.container.setBackgroundColor(getResources().getColor(
						R.color.colorPrimary_50));
			else
				holder.container.setBackgroundColor(Color.TRANSPARENT);

			return convertView;

		}

		public class ViewHolder {
			public LinearLayout container;
			public TextView nameView, ratingView, positionView, pointsView,
					matchesView;
			public SimpleDraweeView flagImage;

		}

	}
}
