/*
 * Decides when interstitials and banners may be shown by comparing elapsed time with the limits
 * from RemoteConfiguration. Two timestamps, the last ad click and the last interstitial delivery,
 * are kept in private preferences by the save methods that the ad classes call. The trial checks
 * measure from Analytics' install time. Each check returns true when showing is allowed.
 */
package com.zallano.features.advertising;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallano.features.Analytics;
import com.zallano.features.RemoteConfiguration;

public class AdvertisingTimestamps {

    private static final String ADVERTISING_PERSISTENCE_NAME = "ADVERTISING_PERSISTENCE_NAME";
    private static final String LAST_AD_CLICK_TIME_KEY = "LAST_AD_CLICK_TIME_KEY";
    private static final String LAST_INTERSTITIAL_DELIVERY_TIME_KEY = "LAST_INTERSTITIAL_DELIVERY_TIME_KEY";

    /**
     * Both gaps must exceed their limits. For example, with the defaults of five minutes and one
     * day, a delivery six minutes ago and no stored click give 360,000 > 300,000 and a very large
     * click gap, so the result is true. A click one hour ago would make it false.
     */
    public static boolean isInterstitialFrequencyLimitExceeded(Context context) {
        final long lastAdDeliveryTime = getLastInterstitialDeliveryTime(context);
        final long lastAdClickTime = getLastAdClickTimestamp(context);
        final long currentTime = System.currentTimeMillis();
        final boolean deliveryLimitExceeded = (currentTime - lastAdDeliveryTime) > RemoteConfiguration.getInstance(context)
                .getInterstitialDisplayFrequencyLimit();
        final boolean clickLimitExceeded = (currentTime - lastAdClickTime) > RemoteConfiguration.getInstance(context)
                .getAdvertisingClickFrequencyLimit();
        return deliveryLimitExceeded && clickLimitExceeded;
    }

    /**
     * Banners depend only on the click limit, with no display-frequency limit.
     */
    public static boolean isBannerFrequencyLimitExceeded(Context context) {
        final long lastAdClickTime = getLastAdClickTimestamp(context);
        final long currentTime = System.currentTimeMillis();
        return (currentTime - lastAdClickTime) > RemoteConfiguration.getInstance(context).getAdvertisingClickFrequencyLimit();
    }

    /**
     * The very first call also stores the install time through Analytics, so the elapsed time
     * starts near zero. The result stays false for the trial period, which defaults to three days,
     * from that first request.
     */
    public static boolean isInterstitialTrialPeriodExpired(Context context) {
        final long installTimestamp = Analytics.requestInstallTimestamp(context);
        final long currentTime = System.currentTimeMillis();
        return (currentTime - installTimestamp) > RemoteConfiguration.getInstance(context).getInterstitialFreeTrialPeriod();
    }

    public static boolean isBannerTrialPeriodExpired(Context context) {
        final long installTimestamp = Analytics.requestInstallTimestamp(context);
        final long currentTime = System.currentTimeMillis();
        return (currentTime - installTimestamp) > RemoteConfiguration.getInstance(context).getBannerFreeTrialPeriod();
    }

    public static void saveLastInterstitialDeliveryTime(Context context, long lastAdDeliveryTime) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ADVERTISING_PERSISTENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putLong(LAST_INTERSTITIAL_DELIVERY_TIME_KEY, lastAdDeliveryTime);
        sharedPrefsEditor.commit();
    }

    public static void saveLastAdClickTimestamp(Context context) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ADVERTISING_PERSISTENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putLong(LAST_AD_CLICK_TIME_KEY, System.currentTimeMillis());
        sharedPrefsEditor.commit();
    }

    /**
     * A missing click time defaults to 0, so the elapsed time is about the whole current epoch
     * time, and any normal limit counts as exceeded.
     */
    private static long getLastAdClickTimestamp(Context context) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ADVERTISING_PERSISTENCE_NAME, Context.MODE_PRIVATE);
        return sharedPrefs.getLong(LAST_AD_CLICK_TIME_KEY, 0);
    }

    /**
     * As with clicks, a missing delivery time of 0 lets the first interstitial pass the
     * delivery-frequency check.
     */
    private static long getLastInterstitialDeliveryTime(Context context) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ADVERTISING_PERSISTENCE_NAME, Context.MODE_PRIVATE);
        return sharedPrefs.getLong(LAST_INTERSTITIAL_DELIVERY_TIME_KEY, 0);
    }
}
