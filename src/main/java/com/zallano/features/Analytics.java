/*
 * Records the first time it is asked for an install timestamp and returns that same value on every
 * later call. The value is kept in private shared preferences, so it survives restarts, and the
 * advertising trial-period checks build on it.
 */
package com.zallano.features;

import android.content.Context;
import android.content.SharedPreferences;

public class Analytics {

    private static final String ANALYTICS_PERSISTENCE_NAME = "ANALYTICS_PERSISTENCE_NAME";
    private static final String INSTALL_TIME_KEY = "INSTALL_TIME_KEY";

    /**
     * If the key is missing, this call commits the current time first and then reads it back, so
     * the first call returns roughly now and later calls return that same stored moment. The
     * System.currentTimeMillis fallback is used only if the key is still absent after saving.
     */
    public static long requestInstallTimestamp(Context context) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ANALYTICS_PERSISTENCE_NAME, Context.MODE_PRIVATE);
        if (!sharedPrefs.contains(INSTALL_TIME_KEY)) {
            saveCurrentTimestamp(context);
        }
        return sharedPrefs.getLong(INSTALL_TIME_KEY, System.currentTimeMillis());
    }

    private static void saveCurrentTimestamp(Context context) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ANALYTICS_PERSISTENCE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
        sharedPrefsEditor.putLong(INSTALL_TIME_KEY, System.currentTimeMillis());
        sharedPrefsEditor.commit();
    }
}
