package com.zallano.features;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallano.TestBackend;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.resetApp();
    }

    @Test
    public void feedbackIsAskedOnTheFourthCallOnly() {
        boolean[] asked = new boolean[6];
        for (int call = 0; call < asked.length; call++) {
            asked[call] = Dialogs.shouldAskForFeedback(context);
        }
        assertArrayEquals(new boolean[]{false, false, false, true, false, false}, asked);
    }

    @Test
    public void updateDialogOnlyForAHigherVersionAndOncePerPeriod() throws Exception {
        SharedPreferences configuration = TestBackend.fetchedRemoteConfiguration(context);
        assertFalse(Dialogs.shouldShowUpdateDialog(context));

        configuration.edit().putInt("PUBLISHED_CODE_VERSION_KEY", 30).commit();
        assertTrue(Dialogs.shouldShowUpdateDialog(context));
        Dialogs.onUpdateDialogShown(context);
        assertFalse(Dialogs.shouldShowUpdateDialog(context));

        context.getSharedPreferences("DIALOGS_SHARED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putLong("UPDATE_DIALOG_TIMESTAMP_KEY", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
        assertTrue(Dialogs.shouldShowUpdateDialog(context));
    }
}
