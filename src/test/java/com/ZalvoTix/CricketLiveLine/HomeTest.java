/*
 * Checks the home screen that AppTestBase.home() opens against the stub server: the live pager,
 * the series and news lists, the Live TV values from the database node, where each button leads,
 * and what shows when the server cannot be reached. Some checks read LiveActivity's static fields
 * and stored preferences, which a home screen left open by an earlier case can also write. The
 * destroy case therefore checks only its own write.
 */
package com.ZalvoTix.CricketLiveLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.FixtureModule.Activity.FixturesActivity;
import com.ZalvoTix.CricketLiveLine.RankingModule.RankingsActivity;
import com.ZalvoTix.CricketLiveLine.activity.Detail_Pager_Activity;
import com.ZalvoTix.CricketLiveLine.activity.FeedActivity;
import com.ZalvoTix.CricketLiveLine.activity.LiveActivity;
import com.ZalvoTix.CricketLiveLine.activity.SubscriptionActivity;
import com.taldalio.CricketLiveLine.AppPreferences;
import com.taldalio.CricketLiveLine.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class HomeTest extends AppTestBase {
    @Test
    public void livePagerOpensOnTheOrderZeroMatchAndATapOpensIt() throws Exception {
        LiveActivity home = home();
        ViewPager pager = view(home, R.id.scores_pager, ViewPager.class);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager opens on item 1, the order-zero match. Item 0 holds a finished match with the
        // text Result.
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem builds the page directly, so its texts can be read without scrolling the
        // pager.
        View page = (View) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("India vs Pakistan, 3rd T20I", ((TextView) page.findViewById(R.id.tv_titel)).getText().toString());
        assertEquals("Live", ((TextView) page.findViewById(R.id.tv_matchwon)).getText().toString());
        View result = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("Result", ((TextView) result.findViewById(R.id.tv_matchwon)).getText().toString());
        // The tap goes to linearLayout2 inside the page, and the detail screen it starts must
        // carry the match key.
        page.findViewById(R.id.linearLayout2).performClick();
        Detail_Pager_Activity detail = next(home, Detail_Pager_Activity.class);
        assertEquals("ind-pak-0518", detail.getIntent().getStringExtra("key"));
    }

    @Test
    public void seriesAndNewsListShowTheServersDataAndAnArticleOpens() throws Exception {
        LiveActivity home = home();
        RecyclerView series = view(home, R.id.list_series, RecyclerView.class);
        RecyclerView news = view(home, R.id.list, RecyclerView.class);
        // home() waits only for the pager's adapter, so the adapters of these two lists are waited
        // for here.
        TestHost.waitFor("series and news", () -> series.getAdapter() != null && news.getAdapter() != null);
        assertEquals(4, series.getAdapter().getItemCount());
        assertEquals(5, news.getAdapter().getItemCount());
        // Rows exist only after layout, so children are read after this call. Child 1 of the
        // series list holds the series name checked.
        layout(home);
        assertEquals("Pakistan tour of India 2025", ((TextView) series.getChildAt(1).findViewById(R.id.series_name)).getText().toString());
        View article = news.getChildAt(0);
        assertEquals("18 May 2025", ((TextView) article.findViewById(R.id.pubDate)).getText().toString());
        assertEquals("India, T20I", ((TextView) article.findViewById(R.id.categories)).getText().toString());
        // Tapping an article starts FeedActivity, whose header must show that article's headline.
        article.performClick();
        FeedActivity feed = next(home, FeedActivity.class);
        assertEquals("Mehra and Tiwari steer India's chase in Kolkata", view(feed, R.id.tv_header, TextView.class).getText().toString());
    }

    @Test
    public void liveTvStatusComesFromTheDatabaseNode() throws Exception {
        LiveActivity home = home();
        // liveTvStatus and liveUrl are static fields on LiveActivity, so the wait is on their
        // values and not on this activity.
        TestHost.waitFor("Live TV", () -> "1".equals(LiveActivity.liveTvStatus));
        assertEquals("http://livestream.example/live/1", LiveActivity.liveUrl);
        AppPreferences prefs = new AppPreferences(home);
        // The share count from the database node is kept in preferences under shareDialogKey as
        // the string 3.
        assertEquals("3", prefs.getString(prefs.shareDialogKey, ""));
    }

    @Test
    public void aDestroyedHomeScreenStopsFollowingTheLiveTvNode() throws Exception {
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class);
        TestHost.pointFeed(controller.get());
        AppPreferences prefs = new AppPreferences(controller.setup().get());
        // Waits for this home's own write of the share count before pausing, stopping and
        // destroying it.
        TestHost.waitFor("Live TV", () -> "3".equals(prefs.getString(prefs.shareDialogKey, "")));
        controller.pause().stop().destroy();
        // database.json in the stub data folder is the node's source. It is edited in place and
        // written back in finally, so later cases see 3 again.
        File tree = new File(TestHost.data, "database.json");
        String before = new String(Files.readAllBytes(tree.toPath()), "UTF-8");
        try {
            // LiveActivity's statics are shared with the homes earlier cases left open, so this home's own write is checked.
            Files.write(tree.toPath(), before.replace("\"share_Count\": \"3\"", "\"share_Count\": \"5\"").getBytes("UTF-8"));
            // After the server's polling, the stored share count must still be 3, because the
            // destroyed home no longer takes the node's new value of 5.
            TestHost.polls();
            assertEquals("3", prefs.getString(prefs.shareDialogKey, ""));
        } finally {
            Files.write(tree.toPath(), before.getBytes("UTF-8"));
        }
    }

    @Test
    public void buttonsOpenTheirScreensWhileAdsAreOnAndNoneFills() throws Exception {
        LiveActivity home = home();
        AppPreferences prefs = new AppPreferences(home);
        // With removeAdKey at 0 the ad view is visible, and each button below must still start its
        // screen.
        assertEquals("0", prefs.getString(prefs.removeAdKey, ""));
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        home.findViewById(R.id.img_fixture).performClick();
        assertEquals(FixturesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_ranking).performClick();
        assertEquals(RankingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.img_removeAd).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The live-line button starts LiveActivity again and finishes the current home.
        home.findViewById(R.id.img_liveline).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void withTheServerDownNewsShowsItsErrorAndTheListsKeepLoading() throws Exception {
        String running = ApiUrls.baseUrl;
        // Nothing is expected to listen on localhost port 9, so every request made by the screen
        // fails.
        ApiUrls.baseUrl = "http://localhost:9";
        try {
            ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class);
            TestHost.pointFeed(controller.get());
            LiveActivity home = controller.setup().get();
            // The news request fails with this toast, while the progress bar stays visible and the
            // pager never gets an adapter.
            TestHost.waitFor("the news error", () -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, home.findViewById(R.id.progressBar1).getVisibility());
            assertEquals(null, view(home, R.id.scores_pager, ViewPager.class).getAdapter());
        } finally {
            ApiUrls.baseUrl = running;
        }
    }
}
