// Stand-in for the interstitial ad SDK's listener, which no registry here serves.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {

    void didCacheAd();

    void didShowAd();

    void didFailToShowAd(AdBuddizError error);

    void didClick();

    void didHideAd();
}
