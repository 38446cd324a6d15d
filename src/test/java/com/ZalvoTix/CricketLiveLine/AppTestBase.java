package com.ZalvoTix.CricketLiveLine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import com.ZalvoTix.CricketLiveLine.activity.LiveActivity;
import com.facebook.soloader.SoLoader;
import com.taldalio.CricketLiveLine.ApiUrls;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Runs the app from its launcher against the stub server, as a user reaches each screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void host() {
        SoLoader.setInTestMode();
    }

    @Before
    public void server() throws Exception {
        ApiUrls.baseUrl = TestHost.start(null);
    }

    /** The launcher screen, pointed at the stub server's feed, once its live matches have arrived. */
    protected LiveActivity home() throws Exception {
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class);
        TestHost.pointFeed(controller.get());
        LiveActivity home = controller.setup().get();
        TestHost.waitFor("live matches", () -> view(home, R.id.scores_pager, android.support.v4.view.ViewPager.class).getAdapter() != null);
        return home;
    }

    /** Starts the activity that the last action of `from` asked for, checking it is the expected screen. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <V extends View> V view(Activity activity, int id, Class<V> type) {
        return type.cast(activity.findViewById(id));
    }

    /** Measures and lays the screen out at the device's size, so lists build their rows. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }
}
