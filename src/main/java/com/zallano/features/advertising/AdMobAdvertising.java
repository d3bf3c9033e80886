/*
 * Loads AdMob banners into a caller's AdView, but only outside the free-trial period and once
 * enough time has passed since the last ad click. The view is kept hidden until an ad has loaded.
 * Opening the ad records a click timestamp that blocks later banners and interstitials.
 */
package com.zallano.features.advertising;

import android.content.Context;
import android.view.View;

import com.zallano.features.Tracking;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdMobAdvertising {

    private static AdMobAdvertising INSTANCE;

    private final Context context;

    /**
     * The application context is stored, so the singleton ignores which activity calls it and
     * holds no reference to it.
     */
    public static AdMobAdvertising getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AdMobAdvertising(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private AdMobAdvertising(final Context context) {
        this.context = context;
    }

    public void showBannerIfPossible(final AdView adView) {
        // The view is hidden first, so it stays gone both when the checks fail and when loading
        // never succeeds. It is made visible only in onAdLoaded.
        adView.setVisibility(View.GONE);
        if (AdvertisingTimestamps.isBannerFrequencyLimitExceeded(context) &&
                AdvertisingTimestamps.isBannerTrialPeriodExpired(context)) {
            // The listener is attached before loadAd so that the load and open callbacks are
            // received. A loaded ad is reported as both loaded and shown.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Tracking.reportEvent(Tracking.EventType.BANNER_LOADED);
                    Tracking.reportEvent(Tracking.EventType.BANNER_SHOWN);
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    Tracking.reportEvent(Tracking.EventType.BANNER_CLICKED);
                    AdvertisingTimestamps.saveLastAdClickTimestamp(context);
                    super.onAdOpened();
                }
            });
            // Every request is built with the male gender targeting flag.
            final AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).build();
            adView.loadAd(adRequest);
        }
    }
}
