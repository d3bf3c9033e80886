package com.zallano.server.authentication;

import static com.zallano.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;

import com.zallano.TestBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistryTest {

    private final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.resetApp();
        Registry.getInstance().addRegistryListener(new Registry.RegistryListener() {
            public void onAccountCreated() {
                replies.add("created");
            }

            public void onAccountExistent() {
                replies.add("existent");
            }

            public void onAccountError() {
                replies.add("error");
            }
        });
    }

    @Test
    public void anEmailGetsOneAccount() throws Exception {
        Registry.getInstance().createAccount("Dora", "dora.registry@example.com", "dora-pass");
        waitUntil(() -> replies.size() == 1);
        Registry.getInstance().createAccount("Dora again", "dora.registry@example.com", "other");
        waitUntil(() -> replies.size() == 2);
        assertEquals(Arrays.asList("created", "existent"), replies);
    }
}
