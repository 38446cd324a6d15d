/*
 * Starts the app as a launcher tap would and records what its first screen shows. start points
 * ApiUrls.baseUrl at the stub server serving stubs/data, then builds the activity named by the
 * package's launch intent. It points that activity's feed before setup runs the lifecycle, then
 * lets six seconds pass so network answers can arrive. Finally it lays the decor view out at the
 * configured screen size, prints every visible non-empty text in tree order and draws the view
 * into a PNG.
 */
package com.ZalvoTix.CricketLiveLine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.taldalio.CricketLiveLine.ApiUrls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, run as Android would: the stub server with stubs/data, then the manifest's launcher activity under
 * Robolectric; once it has loaded, prints the texts on the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStart {
    /**
     * Test mode for SoLoader is set once for the class, before the test builds any activity.
     */
    @BeforeClass
    public static void host() {
        SoLoader.setInTestMode();
    }

    @Test
    public void start() throws Exception {
        ApiUrls.baseUrl = TestHost.start(new File("stubs/data"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Activity home = controller.get();
        // pointFeed gets the activity after it is built but before setup, so it takes effect
        // before onCreate runs.
        TestHost.pointFeed(home);
        controller.setup();
        long end = System.currentTimeMillis() + 6000;
        // A fixed wait, not a real condition: the condition only turns true once 6000 ms have
        // passed.
        TestHost.waitFor("the screen to load", () -> System.currentTimeMillis() > end);
        View root = home.getWindow().getDecorView();
        android.util.DisplayMetrics screen = home.getResources().getDisplayMetrics();
        // The decor view is measured exactly at the display's pixel size. With xhdpi, which is 2
        // pixels per dp, 411x891 dp gives 822x1782 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so text under a
        // hidden parent is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
