package com.ZalvoTix.CricketLiveLine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.RankingModule.MensTeamRanking;
import com.ZalvoTix.CricketLiveLine.RankingModule.PlayerRankings;
import com.ZalvoTix.CricketLiveLine.RankingModule.RankingsActivity;
import com.ZalvoTix.CricketLiveLine.RankingModule.WomensTeamRanking;
import com.ZalvoTix.CricketLiveLine.activity.LiveActivity;

import org.junit.Test;

import java.lang.reflect.Field;

public class RankingsTest extends AppTestBase {
    private RankingsActivity rankings() throws Exception {
        LiveActivity home = home();
        home.findViewById(R.id.img_ranking).performClick();
        return next(home, RankingsActivity.class);
    }

    private static ListView list(Activity screen, int id, int rows) {
        ListView list = view(screen, id, ListView.class);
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
        tabs.getTabAt(2).select();
        assertEquals(2, view(men, R.id.mens_team_ranking_pager, ViewPager.class).getCurrentItem());
        view(men, R.id.mens_team_ranking_pager, ViewPager.class).setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());

        rankings.findViewById(R.id.womens_team_ranking).performClick();
        list(next(rankings, WomensTeamRanking.class), R.id.mens_testteam_ranking_list, 6);
    }

    @Test
    public void playerRankingsSwitchPlayAndLoadMoreAtTheEnd() throws Exception {
        RankingsActivity rankings = rankings();
        rankings.findViewById(R.id.mens_player_ranking).performClick();
        PlayerRankings men = next(rankings, PlayerRankings.class);
        assertEquals(3, view(men, R.id.player_ranking_tab_layout, TabLayout.class).getTabCount());
        ListView batting = list(men, R.id.player_ranking_list, 10);
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(batting);
        scroll.onScroll(batting, 4, 6, 10);
        scroll.onScrollStateChanged(batting, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list(men, R.id.player_ranking_list, 14);
        men.findViewById(R.id.bowling_btn).performClick();
        list(men, R.id.player_ranking_list, 5);

        rankings.findViewById(R.id.womens_player_ranking).performClick();
        PlayerRankings women = next(rankings, PlayerRankings.class);
        assertEquals(2, view(women, R.id.player_ranking_tab_layout, TabLayout.class).getTabCount());
        assertEquals("Women's Player Rankings", view(women, R.id.heading_player_ranking, TextView.class).getText().toString());
        assertEquals("BATSWOMAN", view(women, R.id.batting_btn, TextView.class).getText().toString());
        list(women, R.id.player_ranking_list, 4);
    }
}
