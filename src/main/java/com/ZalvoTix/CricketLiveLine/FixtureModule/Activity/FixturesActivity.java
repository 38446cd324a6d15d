/*
 * Hosts the fixtures list by placing one FixturesFragment in R.id.fixtures_container, configured
 * to show all fixtures. The ads flag given in the launching intent is passed on to the fragment.
 * The header text and back button are set up first, then the fragment is added or recovered. In
 * both cases it is then marked visible so that it starts loading.
 */
package com.ZalvoTix.CricketLiveLine.FixtureModule.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;
import android.support.v7.app.AppCompatActivity;
import com.taldalio.CricketLiveLine.FixturesFragment;

public class FixturesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixtures);
        ((TextView) findViewById(R.id.tv_header)).setText("Fixtures");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        FixturesFragment fragment;
        // On a fresh start the fragment is created and added; after recreation the fragment
        // manager has already restored it, so adding another would stack a second copy.
        if (savedInstanceState == null) {
            fragment = new FixturesFragment();
            Bundle args = new Bundle();
            args.putString("type", "all");
            // Defaults to false when the launching intent carries no "adsVisibility" extra.
            args.putBoolean("adsVisibility", getIntent().getBooleanExtra("adsVisibility", false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fixtures_container, fragment).commit();
        } else {
            // The restored fragment is looked up by its container so that the visibility hint
            // below reaches the instance actually shown.
            fragment = (FixturesFragment) getSupportFragmentManager().findFragmentById(R.id.fixtures_container);
        }
        // FixturesFragment loads only once it is told it is visible, as a pager would tell it.
        fragment.setUserVisibleHint(true);
    }
}
