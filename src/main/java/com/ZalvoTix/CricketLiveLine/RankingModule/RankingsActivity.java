/*
 * Shows four ranking entries, each opening a ranking screen. openOnClick attaches one click
 * listener per view. Each listener starts the screen with category, gender, format and discipline
 * extras, so the target screen knows which list to show first.
 */
package com.ZalvoTix.CricketLiveLine.RankingModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.R;
import android.support.v7.app.AppCompatActivity;

public class RankingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankings);
        ((TextView) findViewById(R.id.tv_header)).setText("Rankings");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Team rankings pass null for "play"; Intent.putExtra with a null String stores the key
        // with a null value, so the receiver reads null.
        openOnClick(R.id.mens_team_ranking, MensTeamRanking.class, "team", "men", "test", null);
        openOnClick(R.id.womens_team_ranking, WomensTeamRanking.class, "team", "women", "odi", null);
        openOnClick(R.id.mens_player_ranking, PlayerRankings.class, "player", "men", "test", "batting");
        openOnClick(R.id.womens_player_ranking, PlayerRankings.class, "player", "women", "odi", "batting");
    }

    /**
     * The final parameters are captured by the anonymous listener, so each view keeps its own set
     * of extras.
     */
    private void openOnClick(int viewId, final Class<?> screen, final String category, final String gender, final String type, final String play) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "adsVisibility" is always false here, whatever the user's ad setting.
                startActivity(new Intent(RankingsActivity.this, screen).putExtra("category", category).putExtra("gender", gender)
                        .putExtra("type", type).putExtra("play", play).putExtra("adsVisibility", false));
            }
        });
    }
}
