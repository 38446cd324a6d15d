package com.ZalvoTix.CricketLiveLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.activity.LiveActivity;
import com.ZalvoTix.CricketLiveLine.activity.SubscriptionActivity;
import com.android.vending.billing.PlayStore;
import com.taldalio.CricketLiveLine.AppPreferences;

import org.junit.Test;

public class SubscriptionTest extends AppTestBase {
    private static final String MONTHLY = "com.zalvotix.removeadmonth";

    @Test
    public void anUnpaidPurchaseKeepsTheAdsAndAPaidOneRemovesThem() throws Exception {
        LiveActivity home = home();
        AppPreferences prefs = new AppPreferences(home);
        home.findViewById(R.id.img_removeAd).performClick();
        SubscriptionActivity store = next(home, SubscriptionActivity.class);
        store.findViewById(R.id.subscribe_button).performClick();
        // PlayStore posts the purchase result to the main looper, so it arrives only when the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The purchase was not made.", view(store, R.id.subscription_status, TextView.class).getText().toString());
        assertEquals("0", prefs.getString(prefs.removeAdKey, ""));
        assertFalse(store.isFinishing());

        PlayStore.setSubscribedForTest(MONTHLY, true);
        try {
            store.findViewById(R.id.subscribe_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(store.isFinishing());
            assertEquals(MONTHLY, prefs.getString(prefs.productIdKey, ""));
            assertFalse(prefs.getString(prefs.expireDateKey, "").isEmpty());
            LiveActivity adFree = home();
            assertEquals("1", prefs.getString(prefs.removeAdKey, ""));
            assertEquals(View.GONE, adFree.findViewById(R.id.adView).getVisibility());
        } finally {
            // The paid set is static, so the product is unmarked even when an assert fails,
            // keeping later cases unpaid.
            PlayStore.setSubscribedForTest(MONTHLY, false);
        }
    }
}
