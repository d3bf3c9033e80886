/*
 * Sends a tip's final result to the server on a background thread, then tells registered listeners
 * on the main thread through their single callback. Unlike the other request classes, it reads no
 * reply and has only one outcome to report.
 */
package com.zallano.server.tipster;

import android.os.Handler;
import android.os.Looper;

import com.zallano.server.ZallaNoServer;

import java.io.IOException;
import java.util.ArrayList;

public class UpdateTipRequest {
    //Singleton
    private static UpdateTipRequest INSTANCE = null;

    private final ArrayList<UpdateTipRequestListener> listeners;

    private UpdateTipRequest() {
        listeners = new ArrayList<>();
    }

    public static UpdateTipRequest getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UpdateTipRequest();
        }
        return (INSTANCE);
    }

    public void addListener(UpdateTipRequestListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateTipRequestListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns at once. The scores are passed as text and isWon as given.
     */
    public void submit(final int tipId, final String homeResult, final String awayResult, final boolean isWon) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZallaNoServer server = new ZallaNoServer();
                    server.updateTip(tipId, homeResult, awayResult, isWon);
                } catch (IOException e) {
                }
                // Reached after updateTip returns or throws an IOException, so listeners get
                // onTipUpdated in both cases and cannot tell them apart.
                UpdateTipRequest.this.onTipUpdated();
            }
        });
        thread.start();
    }

    private void onTipUpdated() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (UpdateTipRequestListener currentListener : listeners) {
                    currentListener.onTipUpdated();
                }
            }
        });
    }

    public interface UpdateTipRequestListener {
        public void onTipUpdated();
    }
}
