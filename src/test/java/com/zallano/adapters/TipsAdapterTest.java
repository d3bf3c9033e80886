/*
 * Checks that TipsAdapter shows every part of a complete tip and hides the parts a bare tip lacks:
 * league, odd, status and final score. The bare tip is bound into the row already used for the
 * complete one, so the test also shows that hidden parts are hidden again and not left from the
 * earlier bind.
 */
package com.zallano.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.R;
import com.zallano.model.BetStatus;
import com.zallano.model.Date;
import com.zallano.model.Score;
import com.zallano.model.Tip;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipsAdapterTest {

    @Test
    public void rowsShowOnlyWhatTheTipHas() {
        // The model month is 1-based, so 12 is December.
        Date date = new Date(2026, 12, 12);
        // The second tip has no league, no odd and no status, and a -1:-1 score, which
        // Score.isValid treats as no final score.
        TipsAdapter adapter = new TipsAdapter(Arrays.asList(
                new Tip(1, date, "Premier League", "Arsenal", "Chelsea", 1.8, BetStatus.WON, "Over 2.5", new Score(2, 1)),
                new Tip(2, date, null, "Lakers", "Celtics", null, null, "Under 210.5", new Score(-1, -1))));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        View full = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, full.findViewById(R.id.internal_tip_league_layout).getVisibility());
        assertEquals("Premier League", text(full, R.id.internal_tip_league));
        assertEquals("Arsenal", text(full, R.id.internal_tip_home_team));
        // A tip with an odd shows "bet @ odd" with two decimals, so 1.8 becomes 1.80.
        assertEquals("Over 2.5 @ 1.80", text(full, R.id.internal_tip_short_description));
        ImageView status = full.findViewById(R.id.internal_tip_status_logo);
        assertEquals(View.VISIBLE, status.getVisibility());
        // Status WON shows the won drawable.
        assertEquals(R.drawable.won, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals("Full time: 2 - 1", text(full, R.id.internal_tip_final_score));

        // The second tip is bound into the first row, as a recycled row would be.
        View bare = adapter.getView(1, full, parent);
        assertEquals(View.GONE, bare.findViewById(R.id.internal_tip_league_layout).getVisibility());
        // Without an odd, only the bet type shows, with no "@" part.
        assertEquals("Under 210.5", text(bare, R.id.internal_tip_short_description));
        assertEquals(View.GONE, bare.findViewById(R.id.internal_tip_status_logo).getVisibility());
        // The -1:-1 score is invalid, so the final-score line is hidden.
        assertEquals(View.GONE, bare.findViewById(R.id.internal_tip_final_score).getVisibility());
    }

    /**
     * Reads the text of one view in the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
