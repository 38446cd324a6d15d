/*
 * Drives the match detail screen through the app. Each case opens the home screen, clicks a match
 * card in its scores pager and runs the detail activity that the click starts. It then finds
 * LiveMatchFragment, MatchInfoFragment and ScorecardFragment in that activity's fragment manager
 * and reads their views. The data comes from the folder in TestHost.data, which the stub server
 * serves and the realtime database is pointed at, so cases that rewrite database.json put the
 * original text back in finally for the cases after them. Waits go through TestHost.waitFor, which
 * runs the main looper in 25 ms steps for up to 20 seconds of real time while answers arrive from
 * background threads; the video layout, web view and Live TV status are static and shared by every
 * case.
 */
package com.ZalvoTix.CricketLiveLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.activity.Detail_Pager_Activity;
import com.ZalvoTix.CricketLiveLine.activity.LiveActivity;
import com.taldalio.CricketLiveLine.AesCipher;
import com.taldalio.CricketLiveLine.ApiUrls;
import com.taldalio.CricketLiveLine.DatabaseHelper;
import com.taldalio.CricketLiveLine.LiveMatchFragment;
import com.taldalio.CricketLiveLine.MatchInfoFragment;
import com.taldalio.CricketLiveLine.ScorecardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class MatchDetailTest extends AppTestBase {
    /** Taps the home pager's match at the given page and opens its detail screen. */
    private Detail_Pager_Activity open(int page) throws Exception {
        LiveActivity home = home();
        ViewPager pager = view(home, R.id.scores_pager, ViewPager.class);
        ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.linearLayout2).performClick();
        return next(home, Detail_Pager_Activity.class);
    }

    /** As open, keeping the detail screen's controller so a case can pause, resume or destroy it. */
    private ActivityController<Detail_Pager_Activity> held(int page) throws Exception {
        LiveActivity home = home();
        ViewPager pager = view(home, R.id.scores_pager, ViewPager.class);
        ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.linearLayout2).performClick();
        // Builds the activity from the intent the click started instead of letting it launch, so
        // the case keeps the ActivityController; setup runs it through create, start and resume.
        return Robolectric.buildActivity(Detail_Pager_Activity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static <F extends Fragment> F tab(Detail_Pager_Activity detail, Class<F> type) {
        // Returns the first attached fragment of that type and fails the case, naming the type,
        // when the pager has not attached one.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String value(RecyclerView rows, int row) {
        // getChildAt counts only rows the RecyclerView has laid out, so callers run layout on the
        // activity first and row is a position among those children.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void tabsOpenOnTheMatchStatusAndBackAsksWhileTheVideoShows() throws Exception {
        Detail_Pager_Activity live = open(1);
        TabLayout tabs = view(live, R.id.tabs, TabLayout.class);
        // The live match opens with three tabs, the Scorecard last, and starts on index 1, the
        // middle one.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Scorecard", tabs.getTabAt(2).getText().toString());
        assertEquals(1, view(live, R.id.viewpager, ViewPager.class).getCurrentItem());
        // With the static video layout shown by hand, back must ask through the exit dialog
        // instead of finishing at once.
        LiveMatchFragment.liveLayout.setVisibility(View.VISIBLE);
        live.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(live.isFinishing());
        // The screen finishes only after the dialog's OK button is tapped.
        exit.findViewById(R.id.txt_exit_ok).performClick();
        assertTrue(live.isFinishing());
        // The match on page 0 opens on index 2, the Scorecard tab, so the starting tab depends on
        // the match.
        assertEquals(2, view(open(0), R.id.viewpager, ViewPager.class).getCurrentItem());
    }

    @Test
    public void matchInfoAndScorecardShowTheirNodesOrTheEmptyView() throws Exception {
        Detail_Pager_Activity detail = open(1);
        MatchInfoFragment info = tab(detail, MatchInfoFragment.class);
        ScorecardFragment scorecard = tab(detail, ScorecardFragment.class);
        RecyclerView infoRows = info.getView().findViewById(R.id.rv_history);
        RecyclerView cardRows = scorecard.getView().findViewById(R.id.rv_history);
        // Each adapter is set only once its node arrives, so the counts wait for both.
        TestHost.waitFor("both tabs", () -> infoRows.getAdapter() != null && cardRows.getAdapter() != null);
        assertEquals(8, infoRows.getAdapter().getItemCount());
        assertEquals(9, cardRows.getAdapter().getItemCount());
        // layout gives the RecyclerViews their children, so rows can be read by position.
        layout(detail);
        assertEquals("Toss", ((TextView) infoRows.getChildAt(4).findViewById(R.id.tv_key)).getText().toString());
        // The scorecard's first row is the innings heading, and row 1 holds a batsman's runs with
        // balls in brackets.
        assertEquals("Pakistan 168/7 (20)", ((TextView) cardRows.getChildAt(0).findViewById(R.id.tv_key)).getText().toString());
        assertEquals("64 (45)", ((TextView) cardRows.getChildAt(1).findViewById(R.id.tv_value)).getText().toString());

        Detail_Pager_Activity notStarted = open(3);
        // Moving to the last tab and idling attaches the scorecard fragment before tab looks for
        // it.
        view(notStarted, R.id.viewpager, ViewPager.class).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ScorecardFragment upcoming = tab(notStarted, ScorecardFragment.class);
        TestHost.waitFor("the empty view", () -> upcoming.getView().findViewById(R.id.ll_oops).getVisibility() == View.VISIBLE);
    }

    @Test
    public void liveLineShowsTheNodeAndFollowsItsChanges() throws Exception {
        LiveMatchFragment line = tab(open(1), LiveMatchFragment.class);
        // The runs text changing to the served score is the signal that the match node has filled
        // the line.
        TestHost.waitFor("the live line", () -> text(line, R.id.runs).equals("142/3"));
        assertEquals("15.2", text(line, R.id.overs));
        // This matches 142 runs over 15.2 overs, that is 142 / (15 + 2/6) = 142 / 15.33 = 9.26.
        assertEquals("9.26", text(line, R.id.crr));
        assertEquals("Rohan Mehra", text(line, R.id.strikerName));
        assertEquals("Bilal Siddiq", text(line, R.id.bowlername));
        assertEquals("45", text(line, R.id.marketValueTeamA));
        assertEquals("27", text(line, R.id.runneeded));
        // The third recent ball is a wicket, shown as W on the red ball drawable; the fifth uses
        // the green one.
        assertEquals("W", text(line, R.id.txtBall3));
        View wicket = line.getView().findViewById(R.id.txtBall3);
        assertEquals(R.drawable.ic_ball_red, shadowOf(wicket.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_ball_green, shadowOf(line.getView().findViewById(R.id.txtBall5).getBackground()).getCreatedFromResId());
        TestHost.waitFor("the message", () -> text(line, R.id.msg).startsWith("Live line"));

        // database.json in the served folder is the realtime tree, so rewriting it changes what
        // the app's listeners receive.
        File tree = new File(TestHost.data, "database.json");
        String before = new String(Files.readAllBytes(tree.toPath()), "UTF-8");
        try {
            Files.write(tree.toPath(), before.replace("\"142/3\"", "\"146/3\"").getBytes("UTF-8"));
            TestHost.waitFor("the changed score", () -> text(line, R.id.runs).equals("146/3"));
        } finally {
            // The original text is written back even when the wait times out, since the folder is
            // shared with later cases.
            Files.write(tree.toPath(), before.getBytes("UTF-8"));
        }
    }

    @Test
    public void aScoreWithoutWicketsStillUpdatesTheLineAndAMissingMessageClearsIt() throws Exception {
        LiveMatchFragment line = tab(open(1), LiveMatchFragment.class);
        // The score and the message are both loaded before the edit, so what follows are real
        // changes.
        TestHost.waitFor("the live line", () -> text(line, R.id.runs).equals("142/3") && text(line, R.id.msg).startsWith("Live line"));
        File tree = new File(TestHost.data, "database.json");
        String before = new String(Files.readAllBytes(tree.toPath()), "UTF-8");
        try {
            // The score becomes "0" with no wickets part and the striker is renamed. The
            // replaceAll removes each line's text from its "msg" key to the end of that line, so
            // the nodes carry no message.
            Files.write(tree.toPath(), before.replace("\"142/3\"", "\"0\"").replace("\"Rohan Mehra\"", "\"Kabir Sethi\"")
                    .replaceAll("\"msg\": .*", "").getBytes("UTF-8"));
            // The new striker name shows that the edited node has arrived; the score from the same
            // node is then read directly.
            TestHost.waitFor("the new striker", () -> text(line, R.id.strikerName).equals("Kabir Sethi"));
            assertEquals("0", text(line, R.id.runs));
            TestHost.waitFor("the cleared message", () -> text(line, R.id.msg).isEmpty());
        } finally {
            Files.write(tree.toPath(), before.getBytes("UTF-8"));
        }
    }

    @Test
    public void aPausedDetailScreenKeepsItsTextsAndFollowsTheNodesAgainOnResume() throws Exception {
        ActivityController<Detail_Pager_Activity> controller = held(1);
        Detail_Pager_Activity detail = controller.get();
        LiveMatchFragment line = tab(detail, LiveMatchFragment.class);
        RecyclerView infoRows = tab(detail, MatchInfoFragment.class).getView().findViewById(R.id.rv_history);
        RecyclerView cardRows = tab(detail, ScorecardFragment.class).getView().findViewById(R.id.rv_history);
        TestHost.waitFor("all tabs", () -> text(line, R.id.runs).equals("142/3") && infoRows.getAdapter() != null && cardRows.getAdapter() != null);
        File tree = new File(TestHost.data, "database.json");
        String before = new String(Files.readAllBytes(tree.toPath()), "UTF-8");
        try {
            // Pausing before the write means the changes land while the screen is paused.
            controller.pause();
            Files.write(tree.toPath(), before.replace("\"142/3\"", "\"146/3\"").replace("India won the toss", "Pakistan won the toss")
                    .replace("\"64 (45)\"", "\"70 (47)\"").getBytes("UTF-8"));
            // About four seconds of real time (16 × 250 ms) pass with the looper idled, so the
            // asserts that follow run after several polls of the changed data.
            TestHost.polls();
            layout(detail);
            // The old texts remain in all three tabs, which shows that no tab follows the nodes
            // while paused.
            assertEquals("142/3", text(line, R.id.runs));
            assertEquals("India won the toss and chose to bowl", value(infoRows, 4));
            assertEquals("64 (45)", value(cardRows, 1));
            // After resume, every tab must reach the new values; layout runs inside the wait
            // because the rows are read by position.
            controller.resume();
            TestHost.waitFor("the new values", () -> {
                layout(detail);
                return text(line, R.id.runs).equals("146/3") && value(infoRows, 4).startsWith("Pakistan") && value(cardRows, 1).equals("70 (47)");
            });
        } finally {
            Files.write(tree.toPath(), before.getBytes("UTF-8"));
        }
    }

    @Test
    public void aDestroyedDetailScreenNeverShowsTheWatchDialog() throws Exception {
        ActivityController<Detail_Pager_Activity> controller = held(1);
        TestHost.waitFor("Live TV", () -> "1".equals(LiveActivity.liveTvStatus));
        controller.pause().stop().destroy();
        // Three minutes of looper time run after destroy, the same span after which the next case
        // finds the watch dialog open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void watchDialogShowsTheStreamAndAMissingStreamAsksForANewUrlCachedEncrypted() throws Exception {
        Detail_Pager_Activity detail = open(1);
        TestHost.waitFor("Live TV", () -> "1".equals(LiveActivity.liveTvStatus));
        // Advancing the looper clock three minutes brings up the watch dialog, whose txtRateNow
        // button shows the video layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtRateNow).performClick();
        assertEquals(View.VISIBLE, LiveMatchFragment.liveLayout.getVisibility());

        // The web view's JavaScript interface is found by its name, and its processHTML method is
        // called through reflection, as page script would call it, with a 404 page as the HTML.
        Object page = shadowOf(LiveMatchFragment.webView).getJavascriptInterface("HTMLOUT");
        java.lang.reflect.Method processHtml = page.getClass().getDeclaredMethod("processHTML", String.class);
        processHtml.setAccessible(true);
        processHtml.invoke(page, "<h1>404 Not Found</h1>");
        // The page first loaded the same address, so the stored answer shows that the new one came.
        DatabaseHelper cache = new DatabaseHelper(detail);
        // The wait ends only when the Live_data table has a row and the web view's last load is
        // the new address.
        TestHost.waitFor("the new stream", () -> DatabaseUtils.queryNumEntries(cache.getReadableDatabase(), "Live_data") > 0
                && shadowOf(LiveMatchFragment.webView).getLastLoadedUrl().equals("http://livestream.example/live/1"));
        Cursor row = cache.getReadableDatabase().rawQuery("SELECT show_data FROM Live_data", null);
        assertTrue(row.moveToFirst());
        String stored = row.getString(0);
        // The stored text does not hold the address in clear; decrypting it with AesCipher and the
        // key from ApiUrls.getKey gives it back.
        assertFalse(stored.contains("livestream"));
        assertTrue(AesCipher.decrypt(stored.getBytes(), ApiUrls.getKey(detail)).contains("livestream.example"));
    }

    @Test
    public void aLostConnectionShowsAToastAndHidesTheVideo() throws Exception {
        Detail_Pager_Activity detail = open(1);
        LiveMatchFragment.liveLayout.setVisibility(View.VISIBLE);
        ConnectivityManager connectivity = detail.getSystemService(ConnectivityManager.class);
        // A null active network plus the connectivity broadcast makes the screen's receiver see no
        // connection, which must show the toast and set the video to GONE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        detail.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.waitFor("the toast", () -> "Please Connect Internet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, LiveMatchFragment.liveLayout.getVisibility());
    }
}
