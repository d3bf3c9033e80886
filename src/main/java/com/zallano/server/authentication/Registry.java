/*
 * Creates a user account on the server from a background thread and reports one of three outcomes
 * to registered listeners on the main thread. createAccount sends the request through
 * ZallaNoServer and compares the reply text with the two public message constants. It then calls
 * the matching private notifier, and each notifier posts a loop over the shared listener list to
 * the main looper.
 */
package com.zallano.server.authentication;

import android.os.Handler;
import android.os.Looper;

import com.zallano.server.ZallaNoServer;

import java.util.ArrayList;

public class Registry {
    /**
     * The exact reply text for a created account; it is compared with equals, so case and
     * whitespace must match.
     */
    public static final String SUCCESS_MESSAGE = "SUCCESS";
    public static final String EXISTENT_ACCOUNT_MESSAGE = "EXISTENT_ACCOUNT";

    //Singleton
    private static Registry INSTANCE = null;

    private final ArrayList<RegistryListener> registryListeners;

    private Registry() {
        registryListeners = new ArrayList<>();
    }

    public static Registry getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Registry();
        }
        return (INSTANCE);
    }

    public void addRegistryListener(RegistryListener registryListener) {
        registryListeners.add(registryListener);
    }

    public void removeRegistryListener(RegistryListener registryListener) {
        registryListeners.remove(registryListener);
    }

    /**
     * Returns at once. The reply "SUCCESS" leads to onAccountCreated and "EXISTENT_ACCOUNT" to
     * onAccountExistent. Any other text, including null because the constant is on the left of
     * equals, leads to onAccountError, as does any exception.
     */
    public void createAccount(final String displayName, final String email, final String password) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZallaNoServer zallaNoServer = new ZallaNoServer();
                    String response = zallaNoServer.sendCreateAccountRequest(displayName, email, password);
                    if (SUCCESS_MESSAGE.equals(response)) {
                        Registry.this.onAccountCreated();
                    } else if (EXISTENT_ACCOUNT_MESSAGE.equals(response)) {
                        Registry.this.onAccountExistent();
                    } else {
                        Registry.this.onAccountError();
                    }
                } catch (Exception e) {
                    Registry.this.onAccountError();
                }
            }
        });
        thread.start();
    }

    /**
     * Each of the three notifiers hands its loop to the main looper so listeners can touch UI
     * code. The list is read when the Runnable runs, not when it is posted.
     */
    private void onAccountCreated() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RegistryListener currentListener : registryListeners) {
                    currentListener.onAccountCreated();
                }
            }
        });
    }

    private void onAccountExistent() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RegistryListener currentListener : registryListeners) {
                    currentListener.onAccountExistent();
                }
            }
        });
    }

    private void onAccountError() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RegistryListener currentListener : registryListeners) {
                    currentListener.onAccountError();
                }
            }
        });
    }

    public interface RegistryListener {
        public void onAccountCreated();

        public void onAccountExistent();

        public void onAccountError();
    }
}
