/*
 * Decides whether the feedback prompt, the update dialog and the overlay fragment should appear,
 * keeping counters and timestamps in one private preferences file. Callers ask a should-method
 * first and, for the update dialog and the overlay, report the display back through the matching
 * on-shown method, which stores the current time. The update decision also reads the published
 * version and the repeat period from RemoteConfiguration.
 */
package com.zallano.features;

import android.content.Context;
import android.content.SharedPreferences;

public class Dialogs {

    private static final String DIALOGS_SHARED_PREFERENCES = "DIALOGS_SHARED_PREFERENCES";
    private static final String FEEDBACK_OPPORTUNITIES_KEY = "FEEDBACK_OPPORTUNITIES_KEY";
    private static final String UPDATE_DIALOG_TIMESTAMP_KEY = "UPDATE_DIALOG_TIMESTAMP_KEY";
    private static final String OVERLAY_FRAGMENT_TIMESTAMP_KEY = "OVERLAY_FRAGMENT_TIMESTAMP_KEY";

    private static final int FEEDBACK_OPPORTUNITIES_TARGET = 3;

    /**
     * Each call commits an incremented counter, even when it returns true. Because the count read
     * before the increment is compared, the calls see 0, 1, 2 and 3 in turn, so only the fourth
     * call returns true; later calls see 4 or more and return false.
     */
    public static boolean shouldAskForFeedback(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(DIALOGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        final int opportunities = sharedPreferences.getInt(FEEDBACK_OPPORTUNITIES_KEY, 0);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(FEEDBACK_OPPORTUNITIES_KEY, opportunities + 1);
        editor.commit();
        return opportunities == FEEDBACK_OPPORTUNITIES_TARGET;
    }

    /**
     * A dialog is possible only when the published version is above 29. With no fetched value, the
     * default of 29 gives 29 < 29, which is false, so nothing is shown.
     */
    public static boolean shouldShowUpdateDialog(final Context context) {
        boolean shouldShowDialog = true;
        final int currentCodeVersion = 29;
        final int publishedCodeVersion = RemoteConfiguration.getInstance(context).getPublishedCodeVersion();
        if (currentCodeVersion < publishedCodeVersion) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(DIALOGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // If the dialog has never been recorded as shown, the flag stays true and the dialog
            // appears on every check until onUpdateDialogShown is called.
            if (sharedPreferences.contains(UPDATE_DIALOG_TIMESTAMP_KEY)) {
                final long currentTime = System.currentTimeMillis();
                final long lastDialogTime = sharedPreferences.getLong(UPDATE_DIALOG_TIMESTAMP_KEY, currentTime);
                final long periodBetweenDialogs = RemoteConfiguration.getInstance(context).getUpdateDialogPeriod();
                // The dialog is suppressed while the time elapsed is at most the remote period,
                // which defaults to one day. For example, if it was shown 10 hours ago, 36,000,000
                // ms <= 86,400,000 ms, so the result is false.
                if ((currentTime - lastDialogTime) <= periodBetweenDialogs) {
                    shouldShowDialog = false;
                }
            }
        } else {
            shouldShowDialog = false;
        }

        return shouldShowDialog;
    }

    public static boolean shouldShowOverlayFragment(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(DIALOGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Only the presence of the key matters, not the stored time, so the overlay is offered
        // until onOverlayFragmentShown has run once.
        return !sharedPreferences.contains(OVERLAY_FRAGMENT_TIMESTAMP_KEY);
    }

    public static void onUpdateDialogShown(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(DIALOGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(UPDATE_DIALOG_TIMESTAMP_KEY, System.currentTimeMillis());
        editor.commit();
    }

    public static void onOverlayFragmentShown(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(DIALOGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(OVERLAY_FRAGMENT_TIMESTAMP_KEY, System.currentTimeMillis());
        editor.commit();
    }
}
