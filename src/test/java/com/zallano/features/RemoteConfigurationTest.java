package com.zallano.features;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zallano.TestBackend;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigurationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.resetApp();
    }

    @Test
    public void gettersReturnTheFetchedValues() throws Exception {
        TestBackend.fetchedRemoteConfiguration(context);
        RemoteConfiguration configuration = RemoteConfiguration.getInstance(context);
        assertEquals(TimeUnit.DAYS.toMillis(1), configuration.getInterstitialFreeTrialPeriod());
        assertEquals(TimeUnit.DAYS.toMillis(1), configuration.getBannerFreeTrialPeriod());
        assertEquals(TimeUnit.SECONDS.toMillis(60), configuration.getInterstitialDisplayFrequencyLimit());
        assertEquals(TimeUnit.DAYS.toMillis(2), configuration.getAdvertisingClickFrequencyLimit());
        assertEquals(29, configuration.getPublishedCodeVersion());
        assertEquals(TimeUnit.DAYS.toMillis(1), configuration.getUpdateDialogPeriod());
    }
}
