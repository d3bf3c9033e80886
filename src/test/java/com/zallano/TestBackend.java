package com.zallano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import backend.BackendStub;

import com.zallano.features.ApplicationCalendar;
import com.zallano.features.RemoteConfiguration;
import com.zallano.features.advertising.AdBuddizAdvertising;
import com.zallano.features.advertising.AdMobAdvertising;
import com.zallano.model.Date;
import com.zallano.server.authentication.Authentication;
import com.zallano.server.authentication.Registry;
import com.zallano.server.tipster.NewTipRequest;
import com.zallano.server.tipster.UpdateTipRequest;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Starts one backend stand-in on a free loopback port before any app class reads domain.address,
 * and gives each test fresh app singletons.
 */
public final class TestBackend {

    /**
     * Runs when the class first loads. Port 0 lets the system pick a free port, and domain.address
     * is set before any app class reads it.
     */
    public static BackendStub backend = start(0);

    private static BackendStub start(int port) {
        try {
            BackendStub started = BackendStub.start(port);
            System.setProperty("domain.address", started.address());
            return started;
        } catch (Exception e) {
            // Wrapped because a static initializer cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric gives each test a new application, while the app's singletons would keep the
     * last test's context and listeners. The backend starts again from its seed on the same port.
     */
    public static void resetApp() throws Exception {
        backend.stop();
        // Reuses the old port, so the domain.address already read stays valid.
        backend = start(URI.create(backend.address()).getPort());
        for (Class<?> singleton : new Class<?>[]{RemoteConfiguration.class, AdMobAdvertising.class,
                AdBuddizAdvertising.class, Authentication.class, Registry.class, NewTipRequest.class,
                UpdateTipRequest.class}) {
            // Each listed class must declare a static INSTANCE field, or the reset throws
            // NoSuchFieldException.
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The calendar test moves the selected date, so it goes back to today.
        ApplicationCalendar.setSelectedDate(Date.getToday());
    }

    /**
     * Runs the main looper until the condition holds, while worker threads talk to the backend.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        // Idling once before the first check runs work already posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            // Sleeping lets worker threads reach the backend between looper runs.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The remote configuration cache once its one fetch from the backend has been written.
     */
    public static SharedPreferences fetchedRemoteConfiguration(Context context) throws InterruptedException {
        // getInstance starts the fetch that writes the cache.
        RemoteConfiguration.getInstance(context);
        SharedPreferences cache = context.getSharedPreferences("REMOTE_CONFIGURATION_PERSISTENCE_NAME", Context.MODE_PRIVATE);
        waitUntil(() -> cache.contains("PUBLISHED_CODE_VERSION_KEY"));
        return cache;
    }

    /**
     * True once the tipster screen's tips have finished loading.
     */
    public static boolean tipsLoaded(Activity activity) {
        View progress = activity.findViewById(R.id.presentation_progress_bar);
        // The check is null-safe because the progress bar is missing until the tipster screen
        // exists.
        return progress != null && progress.getVisibility() == View.GONE;
    }
}
