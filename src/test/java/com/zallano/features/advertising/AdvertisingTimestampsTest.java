package com.zallano.features.advertising;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zallano.TestBackend;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTimestampsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.resetApp();
        // The backend sets one-day trials, a one-minute interstitial limit and a two-day click limit.
        TestBackend.fetchedRemoteConfiguration(context);
    }

    @Test
    public void adsWaitForTheTrialAndAfterAClick() {
        assertFalse(AdvertisingTimestamps.isInterstitialTrialPeriodExpired(context));
        assertFalse(AdvertisingTimestamps.isBannerTrialPeriodExpired(context));
        context.getSharedPreferences("ANALYTICS_PERSISTENCE_NAME", Context.MODE_PRIVATE).edit()
                .putLong("INSTALL_TIME_KEY", daysAgo(2)).commit();
        assertTrue(AdvertisingTimestamps.isInterstitialTrialPeriodExpired(context));
        assertTrue(AdvertisingTimestamps.isBannerTrialPeriodExpired(context));

        AdvertisingTimestamps.saveLastAdClickTimestamp(context);
        assertFalse(AdvertisingTimestamps.isBannerFrequencyLimitExceeded(context));
        assertFalse(AdvertisingTimestamps.isInterstitialFrequencyLimitExceeded(context));
        context.getSharedPreferences("ADVERTISING_PERSISTENCE_NAME", Context.MODE_PRIVATE).edit()
                .putLong("LAST_AD_CLICK_TIME_KEY", daysAgo(3)).commit();
        assertTrue(AdvertisingTimestamps.isBannerFrequencyLimitExceeded(context));
        assertTrue(AdvertisingTimestamps.isInterstitialFrequencyLimitExceeded(context));
    }

    @Test
    public void interstitialsKeepTheirDisplayLimit() {
        AdvertisingTimestamps.saveLastInterstitialDeliveryTime(context, System.currentTimeMillis());
        assertFalse(AdvertisingTimestamps.isInterstitialFrequencyLimitExceeded(context));
        assertTrue(AdvertisingTimestamps.isBannerFrequencyLimitExceeded(context));
        AdvertisingTimestamps.saveLastInterstitialDeliveryTime(context, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(2));
        assertTrue(AdvertisingTimestamps.isInterstitialFrequencyLimitExceeded(context));
    }

    private static long daysAgo(int days) {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }
}
