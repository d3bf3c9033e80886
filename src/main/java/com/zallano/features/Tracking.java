package com.zallano.features;

import com.zallano.server.ZallaNoServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends named usage events to ZallaNoServer without blocking the caller. Events are queued on one
 * background thread and sent one after another. Any failure is dropped, so reporting never affects
 * the calling code.
 */
public class Tracking {

    public enum EventType {
        UPDATE_DIALOG_POSITIVE_BUTTON_CLICKED,
        UPDATE_DIALOG_NEGATIVE_BUTTON_CLICKED,
        FEEDBACK_FIVE_STARS_CLICKED,
        FEEDBACK_FOUR_STARS_CLICKED,
        FEEDBACK_THREE_STARS_CLICKED,
        FEEDBACK_TWO_STARS_CLICKED,
        FEEDBACK_ONE_STAR_CLICKED,
        ACCOUNT_MENU_CLICKED,
        CREATE_ACCOUNT_CLICKED,
        LOG_IN_CLICKED,
        POST_TIP_CLICKED,
        MY_TIPS_CLICKED,
        CALENDAR_CLICKED,
        CALENDAR_DATE_SELECTED,
        OVERLAY_FRAGMENT_SHOWN,
        TIPSTER_SCREEN_ENTERED,
        ADBUDDIZ_INTERSTITIAL_LOADED,
        ADBUDDIZ_INTERSTITIAL_SHOWN,
        ADBUDDIZ_INTERSTITIAL_ERROR,
        ADBUDDIZ_INTERSTITIAL_CLICKED,
        ADBUDDIZ_INTERSTITIAL_CLOSED,
        BANNER_LOADED,
        BANNER_SHOWN,
        BANNER_CLICKED
    }

    /**
     * A single-thread executor sends events one at a time, in the order reportEvent was called, on
     * a thread that is kept for the whole process.
     */
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();

    /**
     * The server receives the enum constant's name, such as "BANNER_CLICKED". A new ZallaNoServer
     * is created for each event.
     */
    public static void reportEvent(final EventType eventType) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ZallaNoServer zallaNoServer = new ZallaNoServer();
                    zallaNoServer.reportTracking(eventType.toString());
                } catch (Exception e) {
                }
            }
        });
    }
}
