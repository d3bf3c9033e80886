/*
 * Posts a new tip to the server on a background thread and reports success or failure to
 * registered listeners on the main thread. submit hands all fields to ZallaNoServer.postNewTip and
 * checks the reply against SUCCESS_MESSAGE. It then calls one of two private notifiers, each of
 * which posts a loop over the shared listener list to the main looper.
 */
package com.zallano.server.tipster;

import android.os.Handler;
import android.os.Looper;

import com.zallano.server.ZallaNoServer;

import java.io.IOException;
import java.util.ArrayList;

public class NewTipRequest {
    /**
     * Private here, unlike the public constants in Registry; only this exact reply text counts as
     * success.
     */
    private static final String SUCCESS_MESSAGE = "SUCCESS";

    //Singleton
    private static NewTipRequest INSTANCE = null;

    private final ArrayList<NewTipRequestListener> listeners;

    private NewTipRequest() {
        listeners = new ArrayList<>();
    }

    public static NewTipRequest getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NewTipRequest();
        }
        return (INSTANCE);
    }

    public void addListener(NewTipRequestListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NewTipRequestListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns at once. The match date arrives as separate year, month and dayOfMonth ints and the
     * odd as text, and all of them are passed unchanged to postNewTip.
     */
    public void submit(
            final String sport,
            final String league,
            final String homeTeam,
            final String awayTeam,
            final int year,
            final int month,
            final int dayOfMonth,
            final String betType,
            final String odd,
            final String author) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZallaNoServer server = new ZallaNoServer();
                    String response = server.postNewTip(sport, league, homeTeam, awayTeam, year, month, dayOfMonth, betType, odd, author);
                    // Any reply other than "SUCCESS", null included, and any IOException lead to
                    // onNewTipError.
                    if (SUCCESS_MESSAGE.equals(response)) {
                        NewTipRequest.this.onNewTipSubmitted();
                    } else {
                        NewTipRequest.this.onNewTipError();
                    }
                } catch (IOException e) {
                    NewTipRequest.this.onNewTipError();
                }
            }
        });
        thread.start();
    }

    /**
     * Both notifiers post to the main looper so listeners can update UI. The list is read when the
     * Runnable runs.
     */
    private void onNewTipSubmitted() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NewTipRequestListener currentListener : listeners) {
                    currentListener.onNewTipSubmitted();
                }
            }
        });
    }

    private void onNewTipError() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NewTipRequestListener currentListener : listeners) {
                    currentListener.onNewTipError();
                }
            }
        });
    }

    public interface NewTipRequestListener {
        public void onNewTipSubmitted();

        public void onNewTipError();
    }
}
