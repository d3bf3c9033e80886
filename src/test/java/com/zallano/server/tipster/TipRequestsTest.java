package com.zallano.server.tipster;

import static com.zallano.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zallano.TestBackend;
import com.zallano.model.Date;
import com.zallano.model.Tip;
import com.zallano.model.Tipster;
import com.zallano.server.ZallaNoServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipRequestsTest {

    private final List<String> replies = new ArrayList<>();
    private ZallaNoServer server;
    private final Date tomorrow = Date.getDateRelativeToCurrentDate(1);

    @Before
    public void setUp() throws Exception {
        TestBackend.resetApp();
        server = new ZallaNoServer();
        NewTipRequest.getInstance().addListener(new NewTipRequest.NewTipRequestListener() {
            public void onNewTipSubmitted() {
                replies.add("submitted");
            }

            public void onNewTipError() {
                replies.add("error");
            }
        });
    }

    @Test
    public void newTipIsStoredForAnAccountOnly() throws Exception {
        server.sendCreateAccountRequest("Eve", "eve.tips@example.com", "eve-pass");
        post("eve.tips@example.com");
        post("nobody@example.com");
        assertEquals(Arrays.asList("submitted", "error"), replies);

        List<Tip> tips = server.getTipsterData("eve.tips@example.com", tomorrow);
        assertEquals(1, tips.size());
        assertEquals("Porto", tips.get(0).getHomeTeam());
        assertEquals(1.5, tips.get(0).getBetOdd(), 0);
    }

    @Test
    public void validatedTipLeavesTheOpenListAndCountsInTheRanking() throws Exception {
        server.sendCreateAccountRequest("Finn", "finn.tips@example.com", "finn-pass");
        post("finn.tips@example.com");
        Tipster finn = server.sendLogInRequest("finn.tips@example.com", "finn-pass");
        List<Tip> open = server.getUnvalidatedTipsterData(finn.getId());
        assertEquals(1, open.size());

        final boolean[] updated = {false};
        UpdateTipRequest.getInstance().addListener(() -> updated[0] = true);
        UpdateTipRequest.getInstance().submit(open.get(0).getId(), "2", "1", true);
        waitUntil(() -> updated[0]);

        assertTrue(server.getUnvalidatedTipsterData(finn.getId()).isEmpty());
        Tipster ranked = server.getRankedTipsters().stream()
                .filter(tipster -> tipster.getId() == finn.getId()).findFirst().get();
        assertEquals(100.0, ranked.getTotalPoints(), 0);
        assertEquals(1, ranked.getSessionValidatedPosts());
    }

    private void post(String author) throws InterruptedException {
        int before = replies.size();
        NewTipRequest.getInstance().submit("SOCCER", "Primeira Liga", "Porto", "Benfica", tomorrow.getYear(),
                tomorrow.getMonth(), tomorrow.getDay(), "Porto to win", "1.5", author);
        waitUntil(() -> replies.size() == before + 1);
    }
}
