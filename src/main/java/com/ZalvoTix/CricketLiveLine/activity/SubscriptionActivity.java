/*
 * Runs the remove-ads purchase screen. A button hands the product id to PlayStore.subscribe. Once
 * payment is confirmed, the ad flag, product id and an expiry one month ahead are saved in
 * AppPreferences.
 */
package com.ZalvoTix.CricketLiveLine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;
import com.android.vending.billing.PlayStore;
import com.taldalio.CricketLiveLine.AppPreferences;
import android.support.v7.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Offers the monthly remove-ads subscription. Only a paid answer from the store turns ads off.
 */
public class SubscriptionActivity extends AppCompatActivity {
    private String productId = "com.zalvotix.removeadmonth";
    private AppPreferences prefs;
    private TextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        prefs = new AppPreferences(this);
        ((TextView) findViewById(R.id.tv_header)).setText("Remove Ads");
        statusView = (TextView) findViewById(R.id.subscription_status);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.subscribe_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener decides the outcome: preferences change only inside its paid
                // branch.
                PlayStore.subscribe(SubscriptionActivity.this, productId, new PlayStore.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(boolean paid) {
                        // An unpaid result leaves all stored preferences as they were and keeps
                        // the screen open to show the message.
                        if (!paid) {
                            statusView.setText("The purchase was not made.");
                            return;
                        }
                        // Calendar.add clamps the day, so subscribing on the 31st gives an expiry
                        // on the last day of a shorter following month.
                        Calendar expiry = Calendar.getInstance();
                        expiry.add(Calendar.MONTH, 1);
                        // "1" is the value that makes ScorecardFragment hide its banner, since
                        // that fragment loads ads only when this key equals "0".
                        prefs.setString(prefs.removeAdKey, "1");
                        prefs.setString(prefs.productIdKey, productId);
                        // The expiry is stored as text with a two-digit day, an abbreviated month
                        // name and a four-digit year, formatted in the device's default locale.
                        prefs.setString(prefs.expireDateKey, new SimpleDateFormat("dd-MMM-yyyy").format(expiry.getTime()));
                        finish();
                    }
                });
            }
        });
    }
}
