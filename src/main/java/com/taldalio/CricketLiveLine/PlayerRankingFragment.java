/*
 * Shows a paged list of player ratings under three tabs, batting, bowling and all-rounder, each
 * keeping its own list, page number and loading flag at index 0, 1 or 2. onCreateView reads the
 * fragment arguments, picks the starting tab from "play" and loads its first page. Each load
 * method posts a /rankings request and appends the returned rows to its own tab's list. The scroll
 * listener asks for the next page of the selected tab when the list comes to rest at its end, and
 * a tab click resets that tab to page 1. The adapter always draws the list of selectedTab.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.ZalvoTix.CricketLiveLine.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerRankingFragment extends Fragment implements  View.OnClickListener{

	ListView rankingList;
	PlayerRankingAdapter adapter;
	String category, gender, type, play;
	Button battingButton, bowlingButton, allrounderButton;
	ProgressBar progressBar;
	/**
	 * Per tab: true while a page requested by scrolling is in flight; it blocks another scroll
	 * load of that tab and tells the callbacks to undo the page increment on failure.
	 */
	boolean[] pageLoading = new boolean[3];
	boolean showAds = false;
	/**
	 * 0 batting, 1 bowling, 2 all-rounder; it also indexes entries and pageLoading.
	 */
	int selectedTab ;
	/**
	 * Page last requested for each tab, starting at 1.
	 */
	int allrounderPage = 1, battingPage = 1, bowlingPage = 1;
	private AppPreferences appPreferences;

	RequestQueue rankingLoader, secondaryLoader, tertiaryLoader;

	/**
	 * Read from the "GCM" preferences, empty if absent, and sent as a header on every ranking
	 * request.
	 */
	private String authToken;
	/**
	 * One list per tab, holding every row fetched so far for that tab across pages.
	 */
	ArrayList<PlayerEntry>[] entries = new ArrayList[3];

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_player_ranking, container,
				false);

		// The arguments bundle must be present, and gender and play must be non-null, since equals
		// is called on them below.
		category = getArguments().getString("category");
		gender = getArguments().getString("gender");
		type = getArguments().getString("type");
		play = getArguments().getString("play");
		showAds = getArguments().getBoolean("adsVisibility");

		appPreferences = new AppPreferences(getActivity());
		SharedPreferences sharedPref = getActivity().getSharedPreferences(
				"GCM", Context.MODE_PRIVATE);
		authToken = sharedPref
				.getString(ApiConstants.GCM_TOKEN_KEY, "");

		battingButton = (Button) v.findViewById(R.id.batting_btn);
		bowlingButton = (Button) v.findViewById(R.id.bowling_btn);
		allrounderButton = (Button) v.findViewById(R.id.allrounder_btn);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		AdView adView=(AdView)v.findViewById(R.id.banner_palyerRankings);
		String removeAdValue = appPreferences.getString(appPreferences.removeAdKey, "");
		// The stored RemoveAd value overrides the adsVisibility argument: ads show only when it is
		// exactly "0", and the empty default hides them.
		if(removeAdValue.equals("0")){
			showAds=true;
		}else {
			showAds=false;
		}
		if(!showAds){
			adView.setVisibility(View.GONE);
		}else if(showAds){
			AdRequest adRequest=new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		if (gender.equals("women")) {
			battingButton.setText("BATSWOMAN");
		} else {
			battingButton.setText("BATSMAN");
		}

		// A play value matching none of the three leaves selectedTab at its default 0, so batting
		// loads with no button highlighted.
		if (play.equals("batting")) {
			battingButton.setBackgroundResource(R.drawable.roundbutton_date_white);
			battingButton.setTextColor(getResources().getColor(R.color.black));
			selectedTab=0;
		} else if (play.equals("bowling")) {
			bowlingButton.setBackgroundResource(R.drawable.roundbutton_series_white);
			bowlingButton.setTextColor(getResources().getColor(R.color.black));
			selectedTab=1;
		} else if (play.equals("allrounder")) {
			allrounderButton
					.setBackgroundResource(R.drawable.roundbutton_team_white);
			allrounderButton.setTextColor(getResources().getColor(R.color.black));
			selectedTab=2;
		}

		// The lists must exist before the adapter is set, because getCount reads
		// entries[selectedTab].
		entries[0] = new ArrayList<PlayerEntry>();
		entries[1] = new ArrayList<PlayerEntry>();
		entries[2] = new ArrayList<PlayerEntry>();

		pageLoading[0] = false;
		pageLoading[1] = false;
		pageLoading[2] = false;

		secondaryLoader = Volley.newRequestQueue(getActivity());
		tertiaryLoader = Volley.newRequestQueue(getActivity());

		rankingLoader = Volley.newRequestQueue(getActivity());

		rankingList = (ListView) v.findViewById(R.id.player_ranking_list);

		adapter = new PlayerRankingAdapter(getActivity());
		rankingList.setAdapter(adapter);

		rankingList.setOnScrollListener(new RankingScrollListener());

		// The first page loads with pageLoading false, so if it fails the page stays 1 rather than
		// dropping to 0.
		if (selectedTab==0){
			loadBatting();
		} else if (selectedTab==1){
			loadBowling();
		} else if (selectedTab==2){
			loadAllrounder();
		}
		battingButton.setOnClickListener(this);
		bowlingButton.setOnClickListener(this);
		allrounderButton.setOnClickListener(this);

		return v;
	}

	/**
	 * Requests page battingPage of the batting ranking and appends its rows to entries[0];
	 * loadBowling and loadAllrounder repeat this shape for indexes 1 and 2.
	 */
	private void loadBatting() {

		progressBar.setVisibility(View.VISIBLE);
		ApiRequest.create(ApiUrls.buildUrl("/rankings"))
				.addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE)
				.addParam("category", category)
				.addParam("gender", gender)
				.addParam("type", type)
				.addParam("play", "batting")
				.addParam("page", String.valueOf(battingPage))
				.addHeader(ApiConstants.TOKEN_PARAM, authToken)
				.setPriority(RequestPriority.MEDIUM)
				.build()
				.execute(new ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONArray array = response.getJSONArray("Rankings");

					int length = array.length();
					if (length > 0) {

						for (int i = 0; i < length; i++) {
							// A row missing any of the four fields throws here and is skipped; the
							// rest of the page is still added.
							try {
								JSONObject obj = array.getJSONObject(i);

								entries[0].add(new PlayerEntry(obj.getString("name"),
										obj.getString("team"), obj.getString("rating"), obj.getString("flag")));

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Only a non-empty page clears the flag; if page 3 comes back empty,
						// battingPage stays 3 with the flag set, and scrolling loads nothing more
						// for this tab until it is chosen again from another tab and its first
						// page returns rows.
						pageLoading[0] = false;
						adapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
					}
					// Also hides the spinner when the page was empty and the block above was
					// skipped.
					progressBar.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					// Reached when the response has no Rankings array; a scroll-triggered page is
					// rolled back, e.g. from 3 to 2, so the next scroll requests page 3 again.
					if (pageLoading[0]) battingPage--;
					pageLoading[0] = false;
				}
			}

			@Override
			public void onError(ApiError error) {
				Log.e("Error", "" + error);
				progressBar.setVisibility(View.GONE);
				// A failed later page is asked for again on the next scroll to the end.
				if (pageLoading[0]) battingPage--;
				pageLoading[0] = false;
			}
		});
	}

	/**
	 * Same flow as loadBatting for the bowling tab, using entries[1], pageLoading[1] and
	 * bowlingPage.
	 */
	private void loadBowling() {
		progressBar.setVisibility(View.VISIBLE);
		ApiRequest.create(ApiUrls.buildUrl("/rankings"))
				.addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE)
				.addParam("category", category)
				.addParam("gender", gender)
				.addParam("type", type)
				.addParam("play", "bowling")
				.addParam("page", String.valueOf(bowlingPage))
				.addHeader(ApiConstants.TOKEN_PARAM, authToken)
				.setPriority(RequestPriority.MEDIUM)
				.build()
				.execute(new ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONArray array = response.getJSONArray("Rankings");

					int length = array.length();
					if (length > 0) {

						for (int i = 0; i < length; i++) {
							try {
								JSONObject obj = array.getJSONObject(i);

								entries[1].add(new PlayerEntry(obj.getString("name"),
										obj.getString("team"), obj.getString("rating"), obj.getString("flag")));

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// As for batting, an empty page leaves pageLoading[1] set and stops
						// further scroll loads of this tab.
						pageLoading[1] = false;
						adapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
					}
					progressBar.setVisibility(View.GONE);


				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					// A missing Rankings array undoes the increment made by a scroll load.
					if (pageLoading[1]) bowlingPage--;
					pageLoading[1] = false;
				}
			}

			@Override
			public void onError(ApiError error) {
				Log.e("Error", "" + error);
				progressBar.setVisibility(View.GONE);
				// A failed later page is asked for again on the next scroll to the end.
				if (pageLoading[1]) bowlingPage--;
				pageLoading[1] = false;
			}
		});
	}

	/**
	 * Same flow as loadBatting for the all-rounder tab, using index 2 and allrounderPage.
	 */
	private void loadAllrounder() {
		progressBar.setVisibility(View.VISIBLE);
		ApiRequest.create(ApiUrls.buildUrl("/rankings"))
				.addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE)
				.addParam("category", category)
				.addParam("gender", gender)
				.addParam("type", type)
				.addParam("play", "allrounder")
				.addParam("page", String.valueOf(allrounderPage))
				.addHeader(ApiConstants.TOKEN_PARAM, authToken)
				.setPriority(RequestPriority.MEDIUM)
				.build()
				.execute(new ResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONArray array = response.getJSONArray("Rankings");

					int length = array.length();
					if (length > 0) {

						for (int i = 0; i < length; i++) {
							try {
								JSONObject obj = array.getJSONObject(i);

								entries[2].add(new PlayerEntry(obj.getString("name"),
										obj.getString("team"), obj.getString("rating"), obj.getString("flag")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						pageLoading[2] = false;
						adapter.notifyDataSetChanged();
						progressBar.setVisibility(View.GONE);
					}
					progressBar.setVisibility(View.GONE);

				} catch (JSONException e) {
					e.printStackTrace();
					progressBar.setVisibility(View.GONE);
					if (pageLoading[2]) allrounderPage--;
					pageLoading[2] = false;
				}
			}

			@Override
			public void onError(ApiError error) {
				Log.e("Error", "" + error);
				progressBar.setVisibility(View.GONE);
				// A failed later page is asked for again on the next scroll to the end.
				if (pageLoading[2]) allrounderPage--;
				pageLoading[2] = false;
			}
		});
	}

	/**
	 * Records the list position in onScroll but checks for more pages only when the scroll state
	 * changes, so a load starts when the user stops at the end rather than on every scroll frame.
	 */
	class RankingScrollListener implements AbsListView.OnScrollListener {

		private int firstVisible, visibleCount, totalCount;
		private int scrollState;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.scrollState = scrollState;
			checkLoadMore();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.firstVisible = firstVisibleItem;
			this.totalCount = totalItemCount;
			this.visibleCount = visibleItemCount;

		}

		// loads the next page of the selected tab once the list rests at its end
		public void checkLoadMore() {
			// The last row is visible when the rows from the first visible one to the end all fit
			// on screen, e.g. 20 total, first visible 12 and 8 visible give 20 - 12 = 8; while all
			// three fields still hold 0 the test also passes.
			if (totalCount - firstVisible == visibleCount
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The flag is set and the page raised before the request, so a second idle event
				// cannot start the same page again.
				if (!pageLoading[0] && selectedTab == 0) {
					pageLoading[0] = true;
					battingPage++;
					loadBatting();
				} else if (!pageLoading[1] && selectedTab == 1) {
					pageLoading[1] = true;
					bowlingPage++;
					loadBowling();
				} else if (!pageLoading[2] && selectedTab == 2) {
					pageLoading[2] = true;
					allrounderPage++;
					loadAllrounder();
				}
			}
		}

	}

	/**
	 * One ranking row as received; rating stays a string and flag is an image URI or blank.
	 */
	class PlayerEntry {
		String name, team, rating, flag;

		public PlayerEntry(String name, String team, String rating, String flag) {

			this.name = name;
			this.team = team;
			this.rating = rating;
			this.flag = flag;
		}

	}

	/**
	 * Draws entries[selectedTab] directly, so a tab switch or a replaced list shows on the next
	 * notifyDataSetChanged.
	 */
	class PlayerRankingAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public PlayerRankingAdapter(Context context) {
			this.context = context;
			if (this.context != null)
				inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
				return entries[selectedTab].size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		String positionText;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// New rows inflate the layout and keep their views in a ViewHolder tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.player_ranking_list_item, parent, false);
				holder = new ViewHolder();
				holder.container = (LinearLayout) convertView.findViewById(R.id.item_container);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.ratingView = (TextView) convertView
						.findViewById(R.id.item_rating);
				holder.teamView = (TextView) convertView
						.findViewById(R.id.item_team);
				holder.positionView = (TextView) convertView
						.findViewById(R.id.item_position);
				holder.flagImage = (SimpleDraweeView) convertView
						.findViewById(R.id.item_flag);

				convertView.setTag(holder);

			} else
				holder = (ViewHolder) convertView.getTag();

			// The rank shown is the 1-based position, e.g. position 0 shows "1".
			positionText = "" + (position + 1);

				holder.nameView.setText(entries[selectedTab].get(position).name);
				holder.ratingView.setText(entries[selectedTab].get(position).rating);
				holder.teamView.setText(entries[selectedTab].get(position).team);
				// A blank flag string sets no image.
				if (!entries[selectedTab].get(position).flag.trim().equals(""))
					holder.flagImage
							.setImageURI(entries[selectedTab].get(position).flag);

			holder.positionView.setText(positionText);

			// Row 0 gets its own background, other even positions a tint and odd ones none, e.g. 2
			// and 4 are tinted, 1 and 3 transparent.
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
			public TextView nameView, ratingView, positionView, teamView;
			public SimpleDraweeView flagImage;
		}

	}

	@Override
	public void onClick(View v) {
		// Each case restyles the three buttons, resets the chosen tab to page 1 with a fresh list,
		// empties the view at once through notifyDataSetChanged, then loads the first page.
		switch (v.getId()) {
		case R.id.batting_btn:
			// Tapping the tab already shown while its next page is loading is ignored; tapping it
			// at any other time reloads from page 1.
			if (selectedTab == 0 && pageLoading[0])
				return;
			battingButton
					.setBackgroundResource(R.drawable.roundbutton_date_white);
			battingButton.setTextColor(getResources().getColor(R.color.black));
			bowlingButton.setBackgroundResource(R.drawable.roundbutton_series);
			bowlingButton.setTextColor(getResources().getColor(R.color.white));
			allrounderButton.setBackgroundResource(R.drawable.roundbutton_team);
			allrounderButton.setTextColor(getResources().getColor(R.color.white));
			selectedTab = 0;
			// pageLoading[0] is not cleared here, so a flag left set by an empty page keeps scroll
			// loading off until this reload returns rows.
			battingPage = 1;
			entries[0] = new ArrayList<PlayerEntry>();
			adapter.notifyDataSetChanged();

			loadBatting();

			break;
		case R.id.bowling_btn:
			if (selectedTab == 1 && pageLoading[1])
				return;
			bowlingButton.setBackgroundResource(R.drawable.roundbutton_series_white);
			bowlingButton.setTextColor(getResources().getColor(R.color.black));

			battingButton.setBackgroundResource(R.drawable.roundbutton_date);
			battingButton.setTextColor(getResources().getColor(R.color.white));

			allrounderButton.setBackgroundResource(R.drawable.roundbutton_team);
			allrounderButton.setTextColor(getResources().getColor(R.color.white));

			selectedTab = 1;
			bowlingPage = 1;
			entries[1] = new ArrayList<PlayerEntry>();
			adapter.notifyDataSetChanged();

			loadBowling();

			break;

		case R.id.allrounder_btn:
			if (selectedTab == 2 && pageLoading[2])
				return;
			allrounderButton.setBackgroundResource(R.drawable.roundbutton_team_white);
			allrounderButton.setTextColor(getResources().getColor(R.color.black));

			battingButton.setBackgroundResource(R.drawable.roundbutton_date);
			battingButton.setTextColor(getResources().getColor(R.color.white));

			bowlingButton.setBackgroundResource(R.drawable.roundbutton_series);
			bowlingButton.setTextColor(getResources().getColor(R.color.white));

			selectedTab = 2;
			allrounderPage = 1;
			entries[2] = new ArrayList<PlayerEntry>();
			adapter.notifyDataSetChanged();
			loadAllrounder();

			break;
		}

	}

}
