// Stand-in for the interstitial ad SDK, which no registry here serves: cacheAds makes one ad ready,
// showAd shows it as a plain dialog, whose button counts as a click, and caches the next. No ad is
// fetched.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class AdBuddiz {

    private static AdBuddizDelegate delegate;
    private static boolean adReady;

    public static void setPublisherKey(String publisherKey) {
    }

    public static void setDelegate(AdBuddizDelegate newDelegate) {
        delegate = newDelegate;
    }

    /**
     * The ad is ready at once; the delegate hears of it on the main thread, as from a real download.
     */
    public static void cacheAds(Activity activity) {
        adReady = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didCacheAd();
                }
            }
        });
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return adReady;
    }

    public static void showAd(Activity activity) {
        if (!adReady) {
            if (delegate != null) {
                delegate.didFailToShowAd(AdBuddizError.NO_MORE_AVAILABLE_ADS);
            }
            return;
        }
        adReady = false;
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (delegate != null) {
                            delegate.didClick();
                        }
                    }
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (delegate != null) {
                            delegate.didHideAd();
                        }
                    }
                })
                .show();
        if (delegate != null) {
            delegate.didShowAd();
        }
        cacheAds(activity);
    }
}
