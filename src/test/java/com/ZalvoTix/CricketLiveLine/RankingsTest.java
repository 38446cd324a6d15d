/*
 * Opens the rankings menu from the home screen's ranking button and each ranking screen from that
 * menu, then checks the tabs and the list rows filled from the rankings data the stub server
 * serves. The list helper is the common wait: it runs the looper until a ListView has an adapter
 * holding exactly the expected number of rows. Each count therefore also tells which data set is
 * on screen. The case that edits rankings.json restores it in finally so later cases read the
 * original file.
 */
package com.ZalvoTix.CricketLiveLine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.RankingModule.MensTeamRanking;
import com.ZalvoTix.CricketLiveLine.RankingModule.PlayerRankings;
import com.ZalvoTix.CricketLiveLine.RankingModule.RankingsActivity;
import com.ZalvoTix.CricketLiveLine.RankingModule.WomensTeamRanking;
import com.ZalvoTix.CricketLiveLine.activity.LiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

public class RankingsTest extends AppTestBase {
    private RankingsActivity rankings() throws Exception {
        LiveActivity home = home();
        home.findViewById(R.id.img_ranking).performClick();
        return next(home, RankingsActivity.class);
    }

    private static ListView list(Activity screen, int id, int rows) {
        ListView list = view(screen, id, ListView.class);
        // The count must match exactly: a list that stops short, or grows past rows, times out
        // after 20 seconds.
        TestHost.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void teamRankingsShowTheirTabsAndLists() throws Exception {
        RankingsActivity rankings = rankings();
        rankings.findViewById(R.id.mens_team_ranking).performClick();
        MensTeamRanking men = next(rankings, MensTeamRanking.class);
        TabLayout tabs = view(men, R.id.mens_team_ranking_tab_layout, TabLayout.class);
        assertEquals(3, tabs.getTabCount());
        assertEquals("T20", tabs.getTabAt(2).getText().toString());
        list(men, R.id.mens_testteam_ranking_list, 8);
        // Selecting a tab moves the pager and moving the pager selects the tab, so both directions
        // are checked.
        tabs.getTabAt(2).select();
        assertEquals(2, view(men, R.id.mens_team_ranking_pager, ViewPager.class).getCurrentItem());
        view(men, R.id.mens_team_ranking_pager, ViewPager.class).setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());

        rankings.findViewById(R.id.womens_team_ranking).performClick();
        // The women's screen reuses the men's test list id and shows 6 rows.
        list(next(rankings, WomensTeamRanking.class), R.id.mens_testteam_ranking_list, 6);
    }

    @Test
    public void teamRankingsOpenWithoutExtrasAndShowRowsMissingAField() throws Exception {
        // The activity is started with a bare intent that has no extras; it must open and leave
        // the pager on the first page.
        MensTeamRanking plain = Robolectric.buildActivity(MensTeamRanking.class,
                new Intent(RuntimeEnvironment.getApplication(), MensTeamRanking.class)).setup().get();
        assertEquals(0, view(plain, R.id.mens_team_ranking_pager, ViewPager.class).getCurrentItem());

        File file = new File(TestHost.data, "rankings.json");
        String original = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        try {
            // Removing the rflag field from the row with 34 matches leaves that team without a
            // flag, yet the row must still show its name.
            Files.write(file.toPath(), original.replace("\"matches\": \"34\", \"rflag\": \"{base}/flags/ind.png\"", "\"matches\": \"34\"").getBytes("UTF-8"));
            RankingsActivity rankings = rankings();
            rankings.findViewById(R.id.mens_team_ranking).performClick();
            MensTeamRanking men = next(rankings, MensTeamRanking.class);
            ListView list = list(men, R.id.mens_testteam_ranking_list, 8);
            // layout gives the ListView its children, so row 1 can be read.
            layout(men);
            assertEquals("India", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        } finally {
            Files.write(file.toPath(), original.getBytes("UTF-8"));
        }
    }

    @Test
    public void playerRankingsScrollRightAfterATabTap() throws Exception {
        RankingsActivity rankings = rankings();
        rankings.findViewById(R.id.mens_player_ranking).performClick();
        PlayerRankings men = next(rankings, PlayerRankings.class);
        ListView list = list(men, R.id.player_ranking_list, 10);
        men.findViewById(R.id.bowling_btn).performClick();
        long now = SystemClock.uptimeMillis();
        // Each pair is an action and a y position at x 100: down at 250, moves to 200 and 20, up
        // at 20. This is a 230-pixel upward drag right after the bowling tap.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}})
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        // After the drag the list must hold exactly the bowling tab's 5 rows.
        list(men, R.id.player_ranking_list, 5);
    }

    @Test
    public void playerRankingsSwitchPlayAndLoadMoreAtTheEnd() throws Exception {
        RankingsActivity rankings = rankings();
        rankings.findViewById(R.id.mens_player_ranking).performClick();
        PlayerRankings men = next(rankings, PlayerRankings.class);
        assertEquals(3, view(men, R.id.player_ranking_tab_layout, TabLayout.class).getTabCount());
        ListView batting = list(men, R.id.player_ranking_list, 10);
        // The list's own scroll listener is read from AbsListView's private field and called
        // directly, so the end is reached without a real fling.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(batting);
        // First visible 4 plus 6 visible equals the 10 items, so the last row is on screen; the
        // idle state then loads more, growing the list to 14.
        scroll.onScroll(batting, 4, 6, 10);
        scroll.onScrollStateChanged(batting, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list(men, R.id.player_ranking_list, 14);
        men.findViewById(R.id.bowling_btn).performClick();
        list(men, R.id.player_ranking_list, 5);

        rankings.findViewById(R.id.womens_player_ranking).performClick();
        PlayerRankings women = next(rankings, PlayerRankings.class);
        // The women's screen has two tabs, its own heading, a BATSWOMAN label and 4 rows.
        assertEquals(2, view(women, R.id.player_ranking_tab_layout, TabLayout.class).getTabCount());
        assertEquals("Women's Player Rankings", view(women, R.id.heading_player_ranking, TextView.class).getText().toString());
        assertEquals("BATSWOMAN", view(women, R.id.batting_btn, TextView.class).getText().toString());
        list(women, R.id.player_ranking_list, 4);
    }
}
