/*
 * Shows the first row of LiveResultAdapter and of MatchListAdapter in a bare activity. It checks
 * the texts bound from one LiveMatchModel, and that a row bound again drops an old flag. firstRow
 * hosts the adapter in a RecyclerView and lays it out so row 0 exists. It then waits until the
 * first flag holds a drawable other than the icon placeholder.
 */
package com.ZalvoTix.CricketLiveLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoTix.CricketLiveLine.model.LiveMatchModel;
import com.taldalio.CricketLiveLine.ApiUrls;
import com.taldalio.CricketLiveLine.LiveResultAdapter;
import com.taldalio.CricketLiveLine.MatchListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ListAdaptersTest extends AppTestBase {
    private View firstRow(RecyclerView.Adapter<?> adapter) {
        // Each call builds a new plain Activity, so rows from the two adapters never share a list.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        layout(host);
        View row = list.getChildAt(0);
        ImageView flag = row.findViewById(R.id.iv_country_flag_1);
        // The flag must hold a drawable not created from the icon resource, meaning something
        // other than the placeholder has been set.
        TestHost.waitFor("the flag", () -> flag.getDrawable() != null && shadowOf(flag.getDrawable()).getCreatedFromResId() != R.drawable.icon);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void resultAndUpcomingRowsShowTheirMatch() throws Exception {
        List<Object> matches = new ArrayList<>();
        // The flag URLs point at the stub server's flags path, so the image loads can succeed.
        matches.add(new LiveMatchModel("India vs Pakistan", "3rd T20I", "ind", "pak", "India won by 5 wickets",
                ApiUrls.baseUrl + "/flags/ind.png", ApiUrls.baseUrl + "/flags/pak.png", "18 May 2025", "Eden Gardens"));
        LiveResultAdapter results = new LiveResultAdapter(RuntimeEnvironment.getApplication(), matches);
        View result = firstRow(results);
        // The title joins the name and the match number with a comma and no space. The short name
        // ind is shown upper-cased.
        assertEquals("India vs Pakistan,3rd T20I", text(result, R.id.tv_titel));
        assertEquals("IND", text(result, R.id.tv_country_name_1));
        assertEquals("India won by 5 wickets", text(result, R.id.tv_matchwon));
        // The row, reused for a match with no flag, shows the icon and not India's flag.
        Object india = matches.set(0, new LiveMatchModel("Nepal vs Oman", "1st T20I", "nep", "oma", "Nepal won by 9 runs", "", null, "20 May 2025", "Kirtipur"));
        // Binding position 0 into the existing holder acts like a recycle. The Nepal match has an
        // empty first flag URL and a null second one, and flag 1 must fall back to the icon.
        results.bindViewHolder(((RecyclerView) result.getParent()).getChildViewHolder(result), 0);
        ImageView flag = result.findViewById(R.id.iv_country_flag_1);
        assertEquals(R.drawable.icon, shadowOf(flag.getDrawable()).getCreatedFromResId());
        // India's match is put back, so the upcoming adapter is given the original data.
        matches.set(0, india);
        View upcoming = firstRow(new MatchListAdapter(RuntimeEnvironment.getApplication(), matches));
        assertEquals("PAK", text(upcoming, R.id.tv_country_name_2));
        assertEquals("18 May 2025", text(upcoming, R.id.tv_matchovers_a));
        assertEquals("Eden Gardens", text(upcoming, R.id.tv_matchteam_b));
        // Upcoming rows show the date and the venue, and the result text is not visible.
        assertNotEquals(View.VISIBLE, upcoming.findViewById(R.id.tv_matchwon).getVisibility());
    }
}
