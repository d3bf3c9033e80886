/*
 * Wraps the AdBuddiz interstitial SDK for one activity at a time. Creating an instance registers
 * the publisher key, starts ad caching and installs a delegate that reports every SDK callback to
 * Tracking. Clicks are also stored through AdvertisingTimestamps, and showInterstitialIfPossible
 * consults those timestamps before showing an ad.
 */
package com.zallano.features.advertising;

import android.app.Activity;

import com.zallano.features.Tracking;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class AdBuddizAdvertising {

    private static AdBuddizAdvertising INSTANCE;

    private final Activity activity;

    /**
     * This is not synchronized. A call from another activity, such as one created again after
     * rotation, replaces the instance and its delegate, so ads and clicks go through the current activity.
     */
    public static AdBuddizAdvertising getInstance(Activity activity) {
        if (INSTANCE == null || INSTANCE.activity != activity) {
            INSTANCE = new AdBuddizAdvertising(activity);
        }
        return INSTANCE;
    }

    /**
     * Each new instance repeats the SDK setup and replaces the SDK-wide delegate. The new delegate
     * captures this activity, which is then used to write the click timestamp.
     */
    private AdBuddizAdvertising(final Activity activity) {
        this.activity = activity;

        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(activity);
        AdBuddiz.setDelegate(new AdBuddizDelegate() {
            public void didCacheAd() {
                Tracking.reportEvent(Tracking.EventType.ADBUDDIZ_INTERSTITIAL_LOADED);
            }

            public void didShowAd() {
                Tracking.reportEvent(Tracking.EventType.ADBUDDIZ_INTERSTITIAL_SHOWN);
            }

            public void didFailToShowAd(AdBuddizError error) {
                Tracking.reportEvent(Tracking.EventType.ADBUDDIZ_INTERSTITIAL_ERROR);
            }

            public void didClick() {
                Tracking.reportEvent(Tracking.EventType.ADBUDDIZ_INTERSTITIAL_CLICKED);
                // Storing the click time blocks both interstitials and banners for the click
                // limit, which defaults to one day, because both frequency checks read this
                // timestamp.
                AdvertisingTimestamps.saveLastAdClickTimestamp(activity);
            }

            public void didHideAd() {
                Tracking.reportEvent(Tracking.EventType.ADBUDDIZ_INTERSTITIAL_CLOSED);
            }
        });
    }

    /**
     * All three conditions must hold: an ad is cached, enough time has passed since the last
     * display and the last click, and the trial period since install is over. Because the trial
     * check runs last, the install time is read or created only when the first two checks pass.
     */
    public void showInterstitialIfPossible() {
        if (AdBuddiz.isReadyToShowAd(activity)
                && AdvertisingTimestamps.isInterstitialFrequencyLimitExceeded(activity)
                && AdvertisingTimestamps.isInterstitialTrialPeriodExpired(activity)) {
            AdBuddiz.showAd(activity);
            // The delivery time is saved right after showAd is called, so the next check measures
            // the five-minute default from this moment, even if the SDK later reports that it
            // failed to show the ad.
            AdvertisingTimestamps.saveLastInterstitialDeliveryTime(activity, System.currentTimeMillis());
        }
    }
}
