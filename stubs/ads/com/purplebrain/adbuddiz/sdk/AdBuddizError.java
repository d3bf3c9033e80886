// Stand-in for the interstitial ad SDK's error kinds, which no registry here serves.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
    NO_MORE_AVAILABLE_ADS
}
