package com.zallano.server.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallano.model.BetStatus;
import com.zallano.model.Tip;

import java.util.List;
import java.util.zip.DataFormatException;

import org.junit.Test;

public class ZallaNoParserTest {

    private final ZallaNoParser parser = new ZallaNoParser();

    @Test
    public void optionalTipFieldsStayEmpty() throws Exception {
        List<Tip> tips = parser.parseTips("[{\"id\":4,\"year\":2026,\"month\":12,\"day\":12,\"home_team\":\"Lakers\","
                + "\"away_team\":\"Celtics\",\"bet_status\":\"\",\"bet_short_description\":\"Under 210.5\"},"
                + "{\"id\":5,\"year\":2026,\"month\":12,\"day\":13,\"league\":\"NHL\",\"home_team\":\"Rangers\","
                + "\"away_team\":\"Bruins\",\"bet_status\":\"won\",\"bet_short_description\":\"Rangers\","
                + "\"bet_odd\":2.3,\"full_time_result_home\":3,\"full_time_result_away\":0}]");

        Tip open = tips.get(0);
        assertNull(open.getLeague());
        assertNull(open.getBetOdd());
        assertNull(open.getBetStatus());
        assertEquals(-1, open.getFullTimeScore().getHome());
        assertEquals(-1, open.getFullTimeScore().getAway());
        assertFalse(open.getFullTimeScore().isValid());

        Tip settled = tips.get(1);
        assertEquals("NHL", settled.getLeague());
        assertEquals(2.3, settled.getBetOdd(), 0);
        assertEquals(BetStatus.WON, settled.getBetStatus());
        assertTrue(settled.getFullTimeScore().isValid());
        assertEquals(3, settled.getFullTimeScore().getHome());
        assertEquals(13, settled.getDate().getDay());
    }

    @Test(expected = DataFormatException.class)
    public void oneBadTipFailsTheWholeList() throws Exception {
        parser.parseTips("[{\"id\":1,\"year\":2026,\"month\":1,\"day\":1,\"home_team\":\"A\",\"away_team\":\"B\","
                + "\"bet_status\":\"\",\"bet_short_description\":\"X\"},{\"id\":2,\"year\":2026}]");
    }

    @Test
    public void daysAndSecondsBecomeMilliseconds() throws Exception {
        String details = "{\"interstitial_trial_period_in_days\":30,\"banner_trial_period_in_days\":3,"
                + "\"interstitial_display_frequency_limit_in_seconds\":30,\"advertising_click_frequency_limit_in_days\":2}";
        assertEquals(2592000000L, parser.parseInterstitialAdvertisingDetails(details));
        assertEquals(259200000L, parser.parseBannerAdvertisingDetails(details));
        assertEquals(30000L, parser.parseInterstitialDisplayFrequencyLimit(details));
        assertEquals(172800000L, parser.parseAdvertisingClickFrequencyLimit(details));
    }
}
