/*
 * Shows cricket fixtures in one RecyclerView under three tabs (by date, by series, by team) and
 * swaps among three adapters that wrap three lists kept for the fragment's life. Date and series
 * data come page by page from the same fixtures endpoint. Each load puts a placeholder row at the
 * end (page ≥ 0) or the front (page < 0). The response replaces that row with a header row per key
 * followed by its items, then widens the min/max page bounds that block repeat requests. Scrolling
 * near either end, or a check after each response, asks for the next page outward, with one
 * loading flag per list, while the team list comes in one request. A pause counter drops answers
 * to requests made before the last pause, and bounds, flags and lists are saved to and restored
 * from the instance state.
 */
package com.taldalio.CricketLiveLine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.support.v4.app.Fragment;

import com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel.FixtureMatchData;
import com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel.SeriesDetails;
import com.ZalvoTix.CricketLiveLine.FixtureModule.DataModel.TeamsFixtures;
import com.ZalvoTix.CricketLiveLine.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixturesFragment extends Fragment {
    Button dateButton, seriesButton, teamButton;
    RecyclerView recyclerView;
    /**
     * Selected tab: 0 by date, 1 by series, 2 by team. The scroll listener, both paging checks and
     * clickCurrentTab all branch on it.
     */
    int currentTab = 0;
    SeriesAdapter seriesAdapter;
    TeamsAdapter teamAdapter;
    FixtureDateAdapter dateAdapter;
    /**
     * Index of the placeholder row of the date request in flight. The response removes the row
     * there and inserts new rows from that same index, so it is the end of dateList for forward
     * pages and 0 for backward ones.
     */
    int dateInsertPos = 0;
    /**
     * Set while a date request is outstanding, so further loadDatePage calls return early. It is
     * cleared on response, on error and in onPause.
     */
    boolean loadingDate = false;
    /**
     * Becomes true after the first parsed date response. From then on the date tab runs
     * checkDatePaging instead of asking for page 0 again.
     */
    boolean dateStartLoaded = false;
    boolean showAds;
    ArrayList<FixtureMatchData> dateList = new ArrayList<>();
    /**
     * A page is requested only when it is at or below the min bound or at or above the max bound.
     * Both start at 0, so page 0 passes first. After page 0 yields matches, min is -1 and max is
     * 1, and page 0 is refused. A page that yields nothing moves its bound to ±100000, outside the
     * ±99999 range the load methods accept, which ends paging in that direction.
     */
    int maxDateNext = 0, maxSeriesNext = 0, minDateNext = 0, minSeriesNext = 0, seriesInsertPos = 0;
    ArrayList<SeriesDetails> seriesList = new ArrayList<>();
    boolean loadingSeries = false, seriesStartLoaded = false;
    ArrayList<TeamsFixtures> teamsList = new ArrayList<>();
    /**
     * Once true, selecting the team tab no longer requests the team list.
     */
    boolean teamsLoaded = false;
    /**
     * Sent as the type parameter of every fixtures request.
     */
    String fixtureType = null;
    /**
     * Last visibility hint; onStart and onStop act on the tab only while it is true.
     */
    boolean userVisible;
    private AppPreferences prefs;
    /**
     * Read once in onCreate and used by the date requests; the series and team requests read the
     * same preference again themselves.
     */
    private String gcmToken;
    // Counts pauses, so an answer to a request made before the last pause is dropped.
    int pauses = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Defaults to "all", but when arguments exist their "type" value replaces it, which leaves
        // null if that key is absent.
        fixtureType = "all";
        if (bundle != null) {
            fixtureType = bundle.getString("type");
            showAds = bundle.getBoolean("adsVisibility");
        }
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GCM", getActivity().MODE_PRIVATE);
        gcmToken = sharedPreferences.getString(ApiConstants.GCM_TOKEN_KEY, "");
        prefs = new AppPreferences(getActivity());
        // The stored preference decides showAds whatever the argument said: true only when it
        // equals "0", so an absent value (default "") gives false.
        if (prefs.getString(prefs.removeAdKey, "").equals("0")) {
            showAds = true;
        } else {
            showAds = false;
        }
        // The adapters wrap the field lists directly, so every add or remove on a list must be
        // followed by a notify call on its adapter.
        seriesAdapter = new SeriesAdapter(seriesList, showAds);
        dateAdapter = new FixtureDateAdapter(dateList, showAds);
        teamAdapter = new TeamsAdapter(teamsList, showAds);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-selects the current tab when started while visible, which also starts or continues
        // loading for that tab.
        if (userVisible) clickCurrentTab();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (userVisible) onFragmentHidden();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Acting only once resumed means the buttons set in onCreateView are in place before
        // clickCurrentTab uses them.
        if (!isResumed()) {
            return;
        }
        if (userVisible) {
            clickCurrentTab();
        } else {
            onFragmentHidden();
        }
    }

    /**
     * Replays a click on the selected tab's button so its listener restyles the buttons, attaches
     * the right adapter and loads data.
     */
    public void clickCurrentTab() {
        if (currentTab == 0)
            dateButton.callOnClick();
        else if (currentTab == 1) {
            seriesButton.callOnClick();
        } else if (currentTab == 2) {
            teamButton.callOnClick();
        }
    }

    /**
     * Requests one page of fixtures by date and splices its rows into dateList. Pages outside
     * ±99999, pages between the bounds and calls made while a request runs are ignored.
     */
    public void loadDatePage(final int page) {
        if (page > 99999 || page < -99999) return;
        if (minDateNext >= page || page >= maxDateNext) {
            if (!loadingDate) {
                loadingDate = true;
                final int pausesAtStart = pauses;
                // The placeholder marks loading on the side being extended. Its index is kept so
                // the response can remove it and insert the new rows in its place.
                if (page >= 0) {
                    dateList.add(new FixtureMatchData());
                    dateAdapter.notifyItemInserted(dateList.size() - 1);
                    dateInsertPos = dateList.size() - 1;
                } else {
                    dateList.add(0, new FixtureMatchData());
                    dateAdapter.notifyItemInserted(0);
                    dateInsertPos = 0;
                }
                // The page number goes as a query parameter and the token read in onCreate as a
                // header.
                ApiRequest.create(ApiUrls.buildUrl("/fixtures")).addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE).
                        addParam("wise", "date").addParam("type", fixtureType).addParam("page", String.valueOf(page)).addHeader(ApiConstants.TOKEN_PARAM, gcmToken).setPriority(RequestPriority.MEDIUM).build().execute(new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Answers to requests made before the latest onPause are dropped, since
                        // onPause already cleared loadingDate and removed placeholders.
                        if (pausesAtStart != pauses) return;

                        Log.e("responsel", "" + response);
                        // only the first page looks for a live match to scroll to
                        boolean scrollTargetFound = (page != 0);
                        // Removing the placeholder first lets the new rows start at dateInsertPos;
                        // the size check skips the removal if the list no longer reaches that
                        // index.
                        if (dateList != null && dateList.size() > dateInsertPos) {
                            dateList.remove(dateInsertPos);
                            dateAdapter.notifyItemRemoved(dateInsertPos);
                        }
                        int currentPos = dateInsertPos;
                        int scrollPosition = 0;
                        boolean shouldScroll = false;
                        try {
                            JSONObject fixtures = response.getJSONObject("Fixtures");
                            // Each top-level key gives a header row when its object is non-empty,
                            // then one row per match from every array under it, all inserted in
                            // order from dateInsertPos.
                            Iterator<String> iterator = fixtures.keys();
                            boolean resultAdded = false;
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = fixtures.getJSONObject(key);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }

                                if (jsonObject.length() > 0) {
                                    try {
                                        dateList.add(currentPos, new FixtureMatchData(key));
                                        currentPos++;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    Iterator<String> dateKeys = jsonObject.keys();
                                    while (dateKeys.hasNext()) {
                                        String dateKey = dateKeys.next();
                                        JSONArray dayMatches = jsonObject.getJSONArray(dateKey);
                                        for (int i = 0; i < dayMatches.length(); i++) {
                                            JSONObject match = dayMatches.getJSONObject(i);
                                            // The inner key dateKey is stored on each match row
                                            // built from its array.
                                            dateList.add(currentPos, new FixtureMatchData(match.getString("match_number"), match.getString("t20"), match.getString("result"), match.getString("status"), match.getString("test"), match.getString("odi"), dateKey, match.getString("international"), match.getString("league"), match.getString("venue"), match.getString("women"), match.getString("domestic"), match.getString("id"), match.getString("men"), match.getString("date_time"), match.getString("team1"), match.getString("team2"), match.getString("team1_flag"), match.getString("team2_flag"), match.getString("f_key"), match.getString("t1_short_name"), match.getString("t2_short_name")));
                                            currentPos++;
                                            resultAdded = true;
                                            // On page 0 the first match with status "1" sets the
                                            // scroll target one row above it. With a header at
                                            // index 0 and that match at 1, currentPos is 2 and
                                            // scrollPosition 0, so the header stays in view.
                                            if (!scrollTargetFound && dateList.get(currentPos - 1).getStatus().trim().equals("1")) {
                                                scrollTargetFound = true;
                                                scrollPosition = currentPos - 2;
                                                shouldScroll = true;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // a malformed entry skips the rest of this key
                                }
                            }

                            // A page with matches moves the bound on its side one past it (page 2
                            // sets maxDateNext to 3), and page 0 moves both. An empty page closes
                            // its direction, and an empty page 0 closes both. That also stops
                            // checkDatePaging from asking for page 0 again while the list stays
                            // empty.
                            if (resultAdded) {
                                if (page >= 0) maxDateNext = page + 1;
                                if (page <= 0) minDateNext = page - 1;
                            } else {
                                if (page > 0) {
                                    maxDateNext = 100000;
                                } else if (page == 0) {
                                    minDateNext = -100000;
                                    maxDateNext = 100000;
                                } else {
                                    minDateNext = -100000;
                                }
                            }
                            dateStartLoaded = true;
                            // loadingDate is cleared before checkDatePaging so the check can start
                            // the next request at once.
                            loadingDate = false;
                            // One range notification covers every row added from dateInsertPos;
                            // the placeholder removal was notified on its own above.
                            dateAdapter.notifyItemRangeInserted(dateInsertPos, currentPos - dateInsertPos);
                            if (shouldScroll && recyclerView != null && recyclerView.getLayoutManager() != null) {
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
                            }
                            // Keeps loading while the rows do not yet reach past a visible edge,
                            // since no scroll event would come to ask for more.
                            checkDatePaging();
                        } catch (JSONException e) {
                            // If "Fixtures" is missing or not an object, the placeholder is
                            // already gone and no rows or bounds change; only the flag is reset.
                            e.printStackTrace();
                            loadingDate = false;
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        Log.e("Error", "" + error);
                        if (pausesAtStart != pauses) return;
                        // The placeholder goes and the next scroll may ask for this page again.
                        if (dateList.size() > dateInsertPos) {
                            dateList.remove(dateInsertPos);
                            dateAdapter.notifyItemRemoved(dateInsertPos);
                        }
                        loadingDate = false;
                    }
                });

            }
        }
    }


    /**
     * Decides whether another date page is needed. An empty list restarts at page 0. Otherwise,
     * and only while the date tab shows, a fully visible last row asks for maxDateNext, and
     * failing that a fully visible first row asks for minDateNext.
     */
    private void checkDatePaging() {
        if (dateList.size() == 0) {
            loadDatePage(0);
        } else {
            if (recyclerView != null && recyclerView.getLayoutManager() != null && currentTab == 0) {
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= dateList.size() - 1) {
                    loadDatePage(maxDateNext);
                } else if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    loadDatePage(minDateNext);
                }
            }
        }
    }

    /**
     * The insert positions are stored under the keys "dateAddAfter" and "seriesAddAfter", which
     * onViewStateRestored reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("minSeriesNext", minSeriesNext);
        outState.putInt("maxSeriesNext", maxSeriesNext);
        outState.putInt("minDateNext", minDateNext);
        outState.putInt("maxDateNext", maxDateNext);
        outState.putBoolean("dateStartLoaded", dateStartLoaded);
        outState.putBoolean("seriesStartLoaded", seriesStartLoaded);
        outState.putInt("dateAddAfter", dateInsertPos);
        outState.putInt("seriesAddAfter", seriesInsertPos);
        outState.putInt("currentFragment", currentTab);
        outState.putParcelableArrayList("series", seriesList);
        outState.putParcelableArrayList("date", dateList);
        outState.putParcelableArrayList("teams", teamsList);
        outState.putBoolean("teamsLoaded", teamsLoaded);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The "minSeriesNext" key marks a bundle written by onSaveInstanceState; without it
        // nothing is restored.
        if (savedInstanceState != null && savedInstanceState.containsKey("minSeriesNext")) {
            currentTab = savedInstanceState.getInt("currentFragment");
            minSeriesNext = savedInstanceState.getInt("minSeriesNext");
            maxSeriesNext = savedInstanceState.getInt("maxSeriesNext");
            minDateNext = savedInstanceState.getInt("minDateNext");
            maxDateNext = savedInstanceState.getInt("maxDateNext");
            dateStartLoaded = savedInstanceState.getBoolean("dateStartLoaded", false);
            seriesStartLoaded = savedInstanceState.getBoolean("seriesStartLoaded", false);
            dateInsertPos = savedInstanceState.getInt("dateAddAfter");
            seriesInsertPos = savedInstanceState.getInt("seriesAddAfter");
            teamsLoaded = savedInstanceState.getBoolean("teamsLoaded", false);
            // A saved list replaces the current one only when the current one is empty or null, so
            // a fragment that kept its lists keeps them. Loading rows at either end are stripped,
            // and a new adapter is built because the list object changed. The tab listeners
            // compare the RecyclerView's adapter with these fields, so the next tab click attaches
            // the new one.
            if (seriesList == null || seriesList.size() == 0) {
                seriesList = savedInstanceState.getParcelableArrayList("series");
                if (seriesList != null && seriesList.size() != 0 && seriesList.get(seriesList.size() - 1).isLoading()) {
                    seriesList.remove(seriesList.size() - 1);
                }
                if (seriesList != null && seriesList.size() != 0 && seriesList.get(0).isLoading()) {
                    seriesList.remove(0);
                }
                seriesAdapter = new SeriesAdapter(seriesList, showAds);
            }
            if (dateList == null || dateList.size() == 0) {
                dateList = savedInstanceState.getParcelableArrayList("date");
                if (dateList != null && dateList.size() != 0 && dateList.get(dateList.size() - 1).isLoad()) {
                    dateList.remove(dateList.size() - 1);
                }
                if (dateList != null && dateList.size() != 0 && dateList.get(0).isLoad()) {
                    dateList.remove(0);
                }
                dateAdapter = new FixtureDateAdapter(dateList, showAds);
            }
            if (teamsList == null || teamsList.size() == 0) {
                teamsList = savedInstanceState.getParcelableArrayList("teams");
                if (teamsList != null && teamsList.size() != 0 && teamsList.get(teamsList.size() - 1).isLoad()) {
                    teamsList.remove(teamsList.size() - 1);
                }
                if (teamsList != null && teamsList.size() != 0 && teamsList.get(0).isLoad()) {
                    teamsList.remove(0);
                }
                teamAdapter = new TeamsAdapter(teamsList, showAds);
            }
        }
    }

    /**
     * Pages series the same way loadDatePage pages dates: same bounds, ±99999 range,
     * single-request flag and placeholder at the end or front.
     */
    public void loadSeriesPage(final int page) {

        if (page > 99999 || page < -99999) return;
        if (minSeriesNext >= page || page >= maxSeriesNext) {
            if (!loadingSeries) {
                loadingSeries = true;
                final int pausesAtStart = pauses;

                if (page >= 0) {
                    seriesList.add(new SeriesDetails());
                    seriesAdapter.notifyItemInserted(seriesList.size() - 1);
                    seriesInsertPos = seriesList.size() - 1;
                } else {
                    seriesList.add(0, new SeriesDetails());
                    seriesAdapter.notifyItemInserted(0);
                    seriesInsertPos = 0;
                }
                // The token is read again from the "GCM" preferences rather than from the field
                // set in onCreate.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GCM", getActivity().MODE_PRIVATE);
                String token = sharedPreferences.getString(ApiConstants.GCM_TOKEN_KEY, "");
                ApiRequest.create(ApiUrls.buildUrl("/fixtures")).addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE).addParam("wise", "series").addParam("type", fixtureType).addParam("page", String.valueOf(page))
                        .addHeader(ApiConstants.TOKEN_PARAM, token).setPriority(RequestPriority.MEDIUM).build().execute(new ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (pausesAtStart != pauses) return;
                        if (seriesList != null && seriesList.size() > seriesInsertPos) {
                            seriesList.remove(seriesInsertPos);
                            seriesAdapter.notifyItemRemoved(seriesInsertPos);
                        }
                        int currentPos = seriesInsertPos;
                        try {
                            JSONObject fixtures = response.getJSONObject("Fixtures");
                            Iterator<String> iterator = fixtures.keys();
                            boolean resultAdded = false;
                            // Each key whose value is a non-empty array gives a header row, then
                            // one row per series in it. A key with an empty array or a non-array
                            // value adds nothing.
                            while (iterator.hasNext()) {

                                String key = iterator.next();
                                try {
                                    JSONArray seriesArray = fixtures.getJSONArray(key);
                                    if (seriesArray.length() > 0) {
                                        try {
                                            seriesList.add(currentPos, new SeriesDetails(key));
                                            currentPos++;
                                            for (int i = 0; i < seriesArray.length(); i++) {
                                                JSONObject series = seriesArray.getJSONObject(i);
                                                seriesList.add(currentPos, new SeriesDetails(series.getString("id"), series.getString("series_name"), series.getString("time_period")));
                                                resultAdded = true;
                                                currentPos++;

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } catch (JSONException e) {
                                    continue;
                                }
                            }
                            // Bounds move as for date pages. For example, series page -1 with
                            // results sets minSeriesNext to -2, and an empty page -1 sets it to
                            // -100000.
                            if (resultAdded) {
                                if (page >= 0) maxSeriesNext = page + 1;
                                if (page <= 0) minSeriesNext = page - 1;
                            } else {
                                if (page > 0) {
                                    maxSeriesNext = 100000;
                                } else if (page == 0) {
                                    minSeriesNext = -100000;
                                    maxSeriesNext = 100000;
                                } else {
                                    minSeriesNext = -100000;
                                }
                            }
                            loadingSeries = false;
                            // Unlike the date path, seriesStartLoaded is set only after
                            // checkSeriesPaging runs.
                            seriesAdapter.notifyItemRangeInserted(seriesInsertPos, currentPos - seriesInsertPos);
                            checkSeriesPaging();
                            seriesStartLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingSeries = false;
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        Log.e("Error", "" + error);
                        if (pausesAtStart != pauses) return;
                        if (seriesList.size() > seriesInsertPos) {
                            seriesList.remove(seriesInsertPos);
                            seriesAdapter.notifyItemRemoved(seriesInsertPos);
                        }
                        loadingSeries = false;
                    }
                });
            }
        }
    }

    /**
     * Both edge checks here are separate ifs. When the first starts a request, loadingSeries makes
     * the second return at once; when the bounds refuse the first, the second can still load.
     */
    private void checkSeriesPaging() {
        if (seriesList.size() == 0) {
            loadSeriesPage(0);
        } else {
            if (recyclerView != null && recyclerView.getLayoutManager() != null && currentTab == 1) {
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= seriesList.size() - 1) {
                    loadSeriesPage(maxSeriesNext);
                }
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    loadSeriesPage(minSeriesNext);
                }
            }
        }
    }

    /**
     * Requests the whole team list in one call; page is only passed along as a parameter. It keeps
     * no loading flag and no pause check, so every call sends a request, and the team tab avoids
     * repeats only through teamsLoaded.
     */
    public void loadTeamsPage(final int page) {
        teamsList.add(new TeamsFixtures());
        teamAdapter.notifyItemInserted(0);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("GCM", getActivity().MODE_PRIVATE);
        String token = sharedPreferences.getString(ApiConstants.GCM_TOKEN_KEY, "");
        ApiRequest.create(ApiUrls.buildUrl("/fixtures")).addParam(ApiConstants.API_KEY_NAME, ApiConstants.API_KEY_VALUE).addParam("wise", "teams").addParam("type", fixtureType).addParam("page", String.valueOf(page))
                .addHeader(ApiConstants.TOKEN_PARAM, token).setPriority(RequestPriority.MEDIUM).build().execute(new ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Clearing the list also drops the placeholder appended above, so
                    // notifyDataSetChanged is used instead of per-row notifications.
                    teamsList.clear();
                    JSONArray fixtures = response.getJSONArray("Fixtures");
                    for (int i = 0; i < fixtures.length(); i++) {
                        try {
                            JSONObject object = fixtures.getJSONObject(i);
                            // An entry lacking any of the three fields is skipped, and the rest
                            // still load.
                            teamsList.add(new TeamsFixtures(object.getString("team_name"), object.getString("flag"), object.getString("id")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Set even when the array is empty, so an empty list is not requested again
                    // from the tab.
                    teamsLoaded = true;
                    teamAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // If "Fixtures" is missing or not an array, the list has already been cleared
                    // and teamsLoaded stays false, so the next tab click asks again.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiError error) {
                Log.e("Error", "" + error);
            }
        });
    }

    /**
     * Builds the view with the date tab styled as selected and the date adapter attached; the
     * listeners set here drive all loading for the date and series tabs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fixture, container, false);
        dateButton = (Button) view.findViewById(R.id.date_wise_button);
        seriesButton = (Button) view.findViewById(R.id.series_wise_button);
        teamButton = (Button) view.findViewById(R.id.team_wise_button);
        dateButton.setBackgroundResource(R.drawable.roundbutton_date_white);
        dateButton.setTextColor(getResources().getColor(R.color.black));


        recyclerView = (RecyclerView) view.findViewById(R.id.fixtures_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapters were built in onCreate, so a recreated view shows rows already loaded.
        recyclerView.setAdapter(dateAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Near the end: with 20 items and row 17 last visible, 20 <= 20 and the next page
                // outward is requested.
                if (layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 3) {
                    if (currentTab == 0)
                        try {
                            loadDatePage(maxDateNext);
                        } catch (NoSuchElementException e) {
                            loadDatePage(0);
                        }
                    else if (currentTab == 1)
                        try {
                            loadSeriesPage(maxSeriesNext);
                        } catch (NoSuchElementException e) {
                            loadSeriesPage(0);
                        }
                    else {
                        if (currentTab == 2) {
                            //already loaded
                        }
                    }
                }
                // A first fully visible row below index 3 asks for the previous page. This can
                // fire on the same scroll as the check above; when that one started a request, the
                // loading flag makes this call return early.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() < 3) {
                    if (currentTab == 0)
                        try {
                            loadDatePage(minDateNext);
                        } catch (NoSuchElementException e) {
                            loadDatePage(0);
                        }
                    else if (currentTab == 1)
                        try {
                            loadSeriesPage(minSeriesNext);
                        } catch (NoSuchElementException e) {
                            loadSeriesPage(0);
                        }
                    else {
                        if (currentTab == 2) {
                            //already loaded
                        }
                    }
                }
            }
        });
        seriesButton.setOnClickListener(new SeriesTabListener());
        teamButton.setOnClickListener(new TeamTabListener());
        // Restyles the three buttons and attaches the date adapter only if another one is showing.
        // It then starts at page 0, or, once a first page has arrived, checks whether more is
        // needed.
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                seriesButton.setTextColor(getResources().getColor(R.color.white));
                teamButton.setTextColor(getResources().getColor(R.color.white));
                dateButton.setTextColor(getResources().getColor(R.color.black));
                dateButton.setBackgroundResource(R.drawable.roundbutton_date_white);
                teamButton.setBackgroundResource(R.drawable.roundbutton_team);
                seriesButton.setBackgroundResource(R.drawable.roundbutton_series);
                if (recyclerView.getAdapter() != dateAdapter) recyclerView.setAdapter(dateAdapter);
                currentTab = 0;
                if (dateStartLoaded) checkDatePaging();
                else loadDatePage(0);
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A request still running is dropped once the fragment pauses: its answer is ignored, and
        // the flags are cleared so paging can start again on return.
        pauses++;
        loadingDate = false;
        loadingSeries = false;
        // Placeholders sit at the front for backward pages and at the end for forward ones, and
        // the team placeholder is appended at the end, so both ends of every list are checked.
        if (dateList.size() > 0 && dateList.get(0).isLoad()) {
            dateList.remove(0);
        }
        if (dateList.size() > 0 && dateList.get(dateList.size() - 1).isLoad()) {
            dateList.remove(dateList.size() - 1);
        }
        if (seriesList.size() > 0 && seriesList.get(0).isLoading()) {
            seriesList.remove(0);
        }
        if (seriesList.size() > 0 && seriesList.get(seriesList.size() - 1).isLoading()) {
            seriesList.remove(seriesList.size() - 1);
        }
        if (teamsList.size() > 0 && teamsList.get(0).isLoad()) {
            teamsList.remove(0);
        }
        if (teamsList.size() > 0 && teamsList.get(teamsList.size() - 1).isLoad()) {
            teamsList.remove(teamsList.size() - 1);
        }
        // Full refreshes follow because rows may have left either end of any list.
        seriesAdapter.notifyDataSetChanged();
        dateAdapter.notifyDataSetChanged();
        teamAdapter.notifyDataSetChanged();
    }

    private void onFragmentHidden() {

    }

    /**
     * Selects the team tab and asks for the team list only until one response has loaded it.
     * loadTeamsPage does not read currentTab, so setting it after the call changes nothing.
     */
    class TeamTabListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            teamButton.setBackgroundResource(R.drawable.roundbutton_team_white);
            seriesButton.setTextColor(getResources().getColor(R.color.white));
            teamButton.setTextColor(getResources().getColor(R.color.black));
            dateButton.setTextColor(getResources().getColor(R.color.white));
            dateButton.setBackgroundResource(R.drawable.roundbutton_date);
            seriesButton.setBackgroundResource(R.drawable.roundbutton_series);
            if (recyclerView.getAdapter() != teamAdapter) recyclerView.setAdapter(teamAdapter);
            if (!teamsLoaded) loadTeamsPage(0);
            currentTab = 2;
        }
    }

    /**
     * Selects the series tab. currentTab is set before checkSeriesPaging because that check acts
     * only while it equals 1.
     */
    class SeriesTabListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            seriesButton.setBackgroundResource(R.drawable.roundbutton_series_white);
            teamButton.setBackgroundResource(R.drawable.roundbutton_team);
            dateButton.setBackgroundResource(R.drawable.roundbutton_date);
            seriesButton.setTextColor(getResources().getColor(R.color.black));
            teamButton.setTextColor(getResources().getColor(R.color.white));
            dateButton.setTextColor(getResources().getColor(R.color.white));
            if (recyclerView.getAdapter() != seriesAdapter) recyclerView.setAdapter(seriesAdapter);
            currentTab = 1;
            if (seriesStartLoaded) checkSeriesPaging();
            else loadSeriesPage(0);
        }
    }

}
