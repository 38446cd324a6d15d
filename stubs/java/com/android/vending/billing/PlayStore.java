// Stand-in for the Play Store's billing service: answers unpaid unless a test set a product paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

public final class PlayStore {
    private static final Set<String> paidProducts = new HashSet<>();

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    public static boolean isSubscribed(Context context, String productId) {
        return paidProducts.contains(productId);
    }

    public static void subscribe(Activity activity, String productId, PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(isSubscribed(activity, productId)));
    }

    public static void setSubscribedForTest(String productId, boolean paid) {
        if (paid) {
            paidProducts.add(productId);
        } else {
            paidProducts.remove(productId);
        }
    }
}
