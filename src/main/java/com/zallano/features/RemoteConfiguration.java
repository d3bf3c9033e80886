/*
 * Supplies advertising and update-dialog settings that are fetched from ZallaNoServer and cached
 * in private shared preferences. Creating the single instance starts one background fetch that
 * commits every value together. Each getter reads preferences on every call, so values committed
 * later show up without a restart, and until then a built-in default is returned.
 */
package com.zallano.features;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallano.server.ZallaNoServer;

import java.util.concurrent.TimeUnit;

public class RemoteConfiguration {

    /**
     * The instance is created lazily by getInstance and then kept for the life of the process, so
     * the fetch in the constructor runs once per process.
     */
    private static RemoteConfiguration INSTANCE;

    private static final String REMOTE_CONFIGURATION_PERSISTENCE_NAME = "REMOTE_CONFIGURATION_PERSISTENCE_NAME";
    private static final String INTERSTITIAL_FREE_TRIAL_PERIOD_KEY = "INTERSTITIAL_FREE_TRIAL_PERIOD_KEY";
    private static final String BANNER_FREE_TRIAL_PERIOD_KEY = "BANNER_FREE_TRIAL_PERIOD_KEY";
    private static final String INTERSTITIAL_DISPLAY_FREQUENCY_LIMIT_KEY = "INTERSTITIAL_DISPLAY_FREQUENCY_LIMIT_KEY";
    private static final String ADVERTISING_CLICK_FREQUENCY_LIMIT_KEY = "ADVERTISING_CLICK_FREQUENCY_LIMIT_KEY";
    private static final String FIRST_ADVERTISING_DIALOG_PERIOD_KEY = "FIRST_ADVERTISING_DIALOG_PERIOD_KEY";
    private static final String SECOND_ADVERTISING_DIALOG_PERIOD_KEY = "SECOND_ADVERTISING_DIALOG_PERIOD_KEY";
    private static final String PUBLISHED_CODE_VERSION_KEY = "PUBLISHED_CODE_VERSION_KEY";
    private static final String UPDATE_DIALOG_PERIOD_KEY = "UPDATE_DIALOG_PERIOD_KEY";

    private static final int DEFAULT_PUBLISHED_CODE_VERSION = 29;
    /**
     * The defaults are in milliseconds: one day is 86,400,000, three days is 259,200,000 and five
     * minutes is 300,000.
     */
    private static final long DEFAULT_UPDATE_DIALOG_PERIOD = TimeUnit.DAYS.toMillis(1);
    private static final long DEFAULT_INTERSTITIAL_FREE_TRIAL_PERIOD = TimeUnit.DAYS.toMillis(3);
    private static final long DEFAULT_BANNER_FREE_TRIAL_PERIOD = TimeUnit.DAYS.toMillis(3);
    private static final long DEFAULT_INTERSTITIAL_DISPLAY_FREQUENCY_LIMIT = TimeUnit.MINUTES.toMillis(5);
    private static final long DEFAULT_ADVERTISING_CLICK_FREQUENCY_LIMIT = TimeUnit.DAYS.toMillis(1);

    /**
     * This is the application context, so the long-lived singleton keeps no reference to the
     * activity or other context that was passed in.
     */
    private Context context;

    /**
     * The first caller's context decides which application context is stored. Later calls ignore
     * their argument and return the existing instance.
     */
    public static RemoteConfiguration getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RemoteConfiguration(context);
        }
        return INSTANCE;
    }

    private RemoteConfiguration(final Context context) {
        this.context = context.getApplicationContext();
        fetchRemoteProperties();
    }

    /**
     * All server calls finish before anything is written, and the values are committed in one
     * batch, so if any call throws, nothing is stored. In that case the getters keep returning
     * whatever was saved earlier, or the defaults. The exception is swallowed, and the fetch is
     * not retried within this instance.
     */
    private void fetchRemoteProperties() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ZallaNoServer zallaNoServer = new ZallaNoServer();
                    final long interstitialFreeTrialPeriod = zallaNoServer.getInterstitialFreeTrialPeriod();
                    final long bannerFreeTrialPeriod = zallaNoServer.getBannerFreeTrialPeriod();
                    final long interstitialDisplayFrequencyLimit = zallaNoServer.getInterstitialDisplayFrequencyLimit();
                    final long advertisingClickFrequencyLimit = zallaNoServer.getAdvertisingClickFrequencyLimit();
                    final long firstAdvertisingDialogPeriod = zallaNoServer.getFirstAdvertisingDialogPeriod();
                    final long secondAdvertisingDialogPeriod = zallaNoServer.getSecondAdvertisingDialogPeriod();
                    final int publishedCodeVersion = zallaNoServer.getPublishedCodeVersion();
                    final long updateDialogPeriod = zallaNoServer.getUpdateDialogPeriod();

                    final SharedPreferences sharedPrefs = context.getSharedPreferences(REMOTE_CONFIGURATION_PERSISTENCE_NAME, Context.MODE_PRIVATE);
                    final SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
                    sharedPrefsEditor.putLong(INTERSTITIAL_FREE_TRIAL_PERIOD_KEY, interstitialFreeTrialPeriod);
                    sharedPrefsEditor.putLong(BANNER_FREE_TRIAL_PERIOD_KEY, bannerFreeTrialPeriod);
                    sharedPrefsEditor.putLong(INTERSTITIAL_DISPLAY_FREQUENCY_LIMIT_KEY, interstitialDisplayFrequencyLimit);
                    sharedPrefsEditor.putLong(ADVERTISING_CLICK_FREQUENCY_LIMIT_KEY, advertisingClickFrequencyLimit);
                    sharedPrefsEditor.putLong(FIRST_ADVERTISING_DIALOG_PERIOD_KEY, firstAdvertisingDialogPeriod);
                    sharedPrefsEditor.putLong(SECOND_ADVERTISING_DIALOG_PERIOD_KEY, secondAdvertisingDialogPeriod);
                    sharedPrefsEditor.putInt(PUBLISHED_CODE_VERSION_KEY, publishedCodeVersion);
                    sharedPrefsEditor.putLong(UPDATE_DIALOG_PERIOD_KEY, updateDialogPeriod);
                    // commit writes to disk synchronously, which is acceptable here because the
                    // fetch runs on its own thread rather than the caller's.
                    sharedPrefsEditor.commit();
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * This returns 29 until a fetch has committed a value, which Dialogs.shouldShowUpdateDialog
     * compares against its own version.
     */
    public int getPublishedCodeVersion() {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(REMOTE_CONFIGURATION_PERSISTENCE_NAME,
                Context.MODE_PRIVATE);
        return sharedPrefs.getInt(PUBLISHED_CODE_VERSION_KEY, DEFAULT_PUBLISHED_CODE_VERSION);
    }

    public long getUpdateDialogPeriod() {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(REMOTE_CONFIGURATION_PERSISTENCE_NAME,
                Context.MODE_PRIVATE);
        return sharedPrefs.getLong(UPDATE_DIALOG_PERIOD_KEY, DEFAULT_UPDATE_DIALOG_PERIOD);
    }

    public long getInterstitialFreeTrialPeriod() {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(REMOTE_CONFIGURATION_PERSISTENCE_NAME,
                Context.MODE_PRIVATE);
        return sharedPrefs.getLong(INTERSTITIAL_FREE_TRIAL_PERIOD_KEY, DEFAULT_INTERSTITIAL_FREE_TRIAL_PERIOD);
    }

    public long getBannerFreeTrialPeriod() {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(REMOTE_CONFIGURATION_PERSISTENCE_NAME,
                Context.MODE_PRIVATE);
        return sharedPrefs.getLong(BANNER_FREE_TRIAL_PERIOD_KEY, DEFAULT_BANNER_FREE_TRIAL_PERIOD);
    }

    public long getInterstitialDisplayFrequencyLimit() {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(REMOTE_CONFIGURATION_PERSISTENCE_NAME,
                Context.MODE_PRIVATE);
        return sharedPrefs.getLong(INTERSTITIAL_DISPLAY_FREQUENCY_LIMIT_KEY, DEFAULT_INTERSTITIAL_DISPLAY_FREQUENCY_LIMIT);
    }

    public long getAdvertisingClickFrequencyLimit() {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(REMOTE_CONFIGURATION_PERSISTENCE_NAME,
                Context.MODE_PRIVATE);
        return sharedPrefs.getLong(ADVERTISING_CLICK_FREQUENCY_LIMIT_KEY, DEFAULT_ADVERTISING_CLICK_FREQUENCY_LIMIT);
    }
}
