package com.zallano.server.authentication;

import static com.zallano.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;

import com.zallano.TestBackend;
import com.zallano.model.Tipster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.resetApp();
    }

    @Test
    public void onlyTheRightPasswordLogsIn() throws Exception {
        List<Boolean> updates = new ArrayList<>();
        Authentication authentication = Authentication.getInstance();
        authentication.addAuthenticationListener(updates::add);

        authentication.logIn("alice@example.com", "wrong");
        waitUntil(() -> updates.size() == 1);
        authentication.logIn("alice@example.com", "alice-pass");
        waitUntil(() -> updates.size() == 2);

        assertEquals(Arrays.asList(false, true), updates);
        Tipster tipster = authentication.getAuthenticatedTipster();
        assertEquals(1, tipster.getId());
        assertEquals("Alice Martin", tipster.getDisplayName());
        assertEquals("alice@example.com", tipster.getEmail());
    }
}
