/*
 * Opens the fixtures screen from the home screen's fixture button and checks its date, series and
 * team lists as they page in. scrollBothWays scrolls to the last and first rows, laying the screen
 * out so paging can ask for more, until a full round adds no rows. The first case uses the shared
 * stub server and also checks that a recreate keeps the series list. The second runs its own
 * HttpServer with broken entries, a slow page and failures on first asking. It switches
 * ApiUrls.baseUrl between the two servers and restores it in finally.
 */
package com.ZalvoTix.CricketLiveLine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.FixtureModule.Activity.FixturesActivity;
import com.ZalvoTix.CricketLiveLine.FixtureModule.Activity.TeamMatchesActivity;
import com.ZalvoTix.CricketLiveLine.activity.Detail_Pager_Activity;
import com.ZalvoTix.CricketLiveLine.activity.LiveActivity;
import com.sun.net.httpserver.HttpServer;
import com.taldalio.CricketLiveLine.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

public class FixturesTest extends AppTestBase {
    /** Scrolls the list to its end and back to its top until the pages stop coming, and returns the row count. */
    static int scrollBothWays(Activity screen, RecyclerView list) {
        // -1 can never equal a row count, so the loop always runs at least once.
        int rows = -1;
        while (rows != list.getAdapter().getItemCount()) {
            rows = list.getAdapter().getItemCount();
            // Each round goes to the last row and then back to row 0, so both ends of the list are
            // reached.
            for (int end : new int[] {rows - 1, 0}) {
                list.scrollToPosition(end);
                // Each end gets 600 ms. Every check of the condition lays the screen out again,
                // and the condition turns true only after the settle time.
                long settle = System.currentTimeMillis() + 600;
                TestHost.waitFor("a page", () -> {
                    layout(screen);
                    return System.currentTimeMillis() > settle;
                });
            }
        }
        // Example: if the list grows from 10 to 18 rows in the first round and stays at 18 in the
        // second, the loop ends and returns 18.
        return rows;
    }

    /**
     * Opens the fixtures screen as a user would: taps the home screen's fixture image, then runs
     * the intent that tap started through setup.
     */
    private ActivityController<FixturesActivity> fixtures() throws Exception {
        LiveActivity home = home();
        home.findViewById(R.id.img_fixture).performClick();
        return Robolectric.buildActivity(FixturesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void dateSeriesAndTeamTabsPageTheirListsAndKeepThemAcrossARestart() throws Exception {
        LiveActivity home = home();
        home.findViewById(R.id.img_fixture).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Only create and start run here, so page 0 can arrive before postCreate, resume and
        // visible below.
        ActivityController<FixturesActivity> controller = Robolectric.buildActivity(FixturesActivity.class, intent).create().start();
        FixturesActivity fixtures = controller.get();
        RecyclerView list = view(fixtures, R.id.fixtures_recycler_view, RecyclerView.class);
        // Page 0 comes before the screen's first frame, as on a fast connection.
        TestHost.waitFor("page 0", () -> list.getAdapter().getItemCount() >= 10);
        controller.postCreate(null).resume().visible();
        layout(fixtures);
        // The row after the first visible one is read, because that is where the India vs Pakistan
        // match is expected.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        View live = list.getLayoutManager().findViewByPosition(first + 1);
        assertEquals("India", text(live, R.id.team1_name));
        assertEquals("Pakistan", text(live, R.id.team2_name));
        // The date pages together end at 18 rows once paging stops.
        assertEquals(18, scrollBothWays(fixtures, list));
        // After the scroll back to the top, child 0 is the April 2025 header and child 1 is a T20
        // match under it.
        assertEquals("April 2025", text(list.getChildAt(0), R.id.month_name));
        View match = list.getChildAt(1);
        assertEquals("T20", text(match, R.id.match_type));
        match.performClick();
        assertEquals(Detail_Pager_Activity.class.getName(), shadowOf(fixtures).getNextStartedActivity().getComponent().getClassName());

        fixtures.findViewById(R.id.series_wise_button).performClick();
        TestHost.waitFor("series page 0", () -> list.getAdapter().getItemCount() >= 5);
        assertEquals(11, scrollBothWays(fixtures, list));

        // recreate destroys the activity and creates a new one. The new instance must show the 11
        // series rows again without any scrolling.
        FixturesActivity restored = controller.recreate().get();
        RecyclerView restoredList = view(restored, R.id.fixtures_recycler_view, RecyclerView.class);
        TestHost.waitFor("the restored list", () -> restoredList.getAdapter() != null && restoredList.getAdapter().getItemCount() == 11);

        restored.findViewById(R.id.team_wise_button).performClick();
        TestHost.waitFor("the teams", () -> restoredList.getAdapter().getItemCount() == 8);
        layout(restored);
        assertEquals("India", text(restoredList.getChildAt(0), R.id.team_name));
        // Tapping India's row starts TeamMatchesActivity, and next builds that screen from the
        // started intent.
        restoredList.getChildAt(0).performClick();
        TeamMatchesActivity india = next(restored, TeamMatchesActivity.class);
        RecyclerView matches = view(india, R.id.team_matches_recyclerview, RecyclerView.class);
        TestHost.waitFor("India's page 0", () -> matches.getAdapter().getItemCount() >= 4);
        // India's matches page out to 7 rows in all, with the May 2025 header at the top.
        assertEquals(7, scrollBothWays(india, matches));
        assertEquals("May 2025", text(matches.getChildAt(0), R.id.month_name));
    }

    @Test
    public void brokenEntriesFailedPagesAndAnswersAfterAPauseLeaveTheRowsRightAndPagingOpen() throws Exception {
        // The match at index 8 of the stub data's matches.json is the template. The copy without a
        // venue below is the broken entry.
        JSONObject match = new JSONArray(new String(Files.readAllBytes(new File(TestHost.data, "matches.json").toPath()), "UTF-8")).getJSONObject(8);
        JSONObject broken = new JSONObject(match.toString());
        broken.remove("venue");
        // Page 0 has a match without a venue and a month that is an empty list instead of an
        // object. Date page 1 answers slowly the first time; every other page fails once and is
        // then empty.
        String months = "\"April 2025\": {\"Saturday, 12 April 2025\": [" + match + ", " + broken + "]}, \"March 2025\": [], \"May 2025\": {\"Sunday, 18 May 2025\": [" + match + "]}";
        String series = "\"May 2025\": [{\"id\": \"7\", \"series_name\": \"Pakistan tour of India\", \"time_period\": \"May\"}]";
        // Records each path plus request body, so the server can tell the first asking of a form
        // from a repeat.
        Set<String> asked = Collections.synchronizedSet(new HashSet<>());
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer odd = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A cached pool lets the slow answer sleep without holding up other requests.
        odd.setExecutor(Executors.newCachedThreadPool());
        odd.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            boolean first = asked.add(exchange.getRequestURI().getPath() + form);
            // Only the first date request for page 1 is slow. A repeat of the same form is
            // answered at once.
            boolean slow = form.contains("wise=date") && form.endsWith("page=1") && first;
            // Page 0 gets the series or month text according to wise. Date page 1 gets one June
            // match. Every other page gets an empty Fixtures object.
            String fixtures = form.endsWith("page=0") ? (form.contains("wise=series") ? series : months)
                    : form.contains("wise=date") && form.endsWith("page=1") ? "\"June 2025\": {\"Sunday, 8 June 2025\": [" + match + "]}" : "";
            try {
                if (slow) Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = ("{\"Fixtures\": {" + fixtures + "}}").getBytes("UTF-8");
            // An empty answer is sent as 500 the first time its form is seen and as 200
            // afterwards. So each such page fails once and then comes back empty.
            exchange.sendResponseHeaders(fixtures.isEmpty() && first ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.start();
        // The shared stub server's URL, put back in finally so later cases still reach it.
        String running = ApiUrls.baseUrl;
        try {
            LiveActivity home = home();
            // Switched after home(), so the home screen still loads from the stub server and only
            // the fixtures screen talks to this one.
            ApiUrls.baseUrl = "http://localhost:" + odd.getAddress().getPort();
            home.findViewById(R.id.img_fixture).performClick();
            ActivityController<FixturesActivity> controller = Robolectric.buildActivity(FixturesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            FixturesActivity fixtures = controller.get();
            RecyclerView list = view(fixtures, R.id.fixtures_recycler_view, RecyclerView.class);
            TestHost.waitFor("page 0", () -> list.getAdapter().getItemCount() >= 4);
            // Waits 300 ms before requiring exactly 4 rows, so a row added late would be caught
            // and not missed.
            Thread.sleep(300);
            TestHost.waitFor("no page on its way", () -> list.getAdapter().getItemCount() == 4);
            list.scrollToPosition(3);
            layout(fixtures);
            // Tapping the date tab while scrolled to row 3 starts the request for page 1. The
            // assertion expects 5 rows while that slow answer is still on its way.
            fixtures.findViewById(R.id.date_wise_button).performClick();
            assertEquals("page 1 is on its way", 5, list.getAdapter().getItemCount());
            // The pause and resume happen while page 1 sleeps for 1000 ms. The 1500 ms sleep
            // outlasts it, so the answer lands after the screen has come back.
            controller.pause().stop().start().resume();
            Thread.sleep(1500);
            // With the June page in, the list ends at 6 rows. Later pages fail once and then come
            // back empty, so they add nothing.
            assertEquals(6, scrollBothWays(fixtures, list));
            fixtures.findViewById(R.id.series_wise_button).performClick();
            TestHost.waitFor("series page 0", () -> list.getAdapter().getItemCount() >= 2);
            // Series page 0 holds the one May 2025 series, and the later pages are empty, so the
            // list stays at 2 rows.
            assertEquals(2, scrollBothWays(fixtures, list));

            // The teams load from the stub server, which gives 8, so there is a first row to tap.
            ApiUrls.baseUrl = running;
            fixtures.findViewById(R.id.team_wise_button).performClick();
            TestHost.waitFor("the teams", () -> list.getAdapter().getItemCount() == 8);
            layout(fixtures);
            // Switched back before the tap, so TeamMatchesActivity asks this server. Its page 0
            // answer yields 4 rows and its later pages add none.
            ApiUrls.baseUrl = "http://localhost:" + odd.getAddress().getPort();
            list.getChildAt(0).performClick();
            TeamMatchesActivity india = next(fixtures, TeamMatchesActivity.class);
            RecyclerView rows = view(india, R.id.team_matches_recyclerview, RecyclerView.class);
            TestHost.waitFor("India's page 0", () -> rows.getAdapter().getItemCount() >= 4);
            assertEquals(4, scrollBothWays(india, rows));
        } finally {
            ApiUrls.baseUrl = running;
            // stop(0) shuts the server down without waiting for open exchanges to finish.
            odd.stop(0);
        }
    }
}
