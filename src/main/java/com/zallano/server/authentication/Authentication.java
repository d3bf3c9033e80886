/*
 * Tracks whether the app is logged in and which Tipster the server returned, and tells registered
 * listeners on the main thread each time that state is set. logIn runs the server request on a new
 * background thread, stores the returned Tipster, then calls setIsLoggedIn, which updates the flag
 * and posts notifyListeners. logOut goes through the same setter. A listener must be added before
 * logIn is called to hear that call's outcome.
 */
package com.zallano.server.authentication;

import android.os.Handler;
import android.os.Looper;

import com.zallano.model.Tipster;
import com.zallano.server.ZallaNoServer;

import java.util.ArrayList;

public class Authentication {
    //Singleton
    private static Authentication INSTANCE = null;

    private final ArrayList<AuthenticationListener> authenticationListeners;
    private Tipster authenticatedTipster;
    private boolean isLoggedIn;

    private Authentication() {
        authenticationListeners = new ArrayList<>();
    }

    public static Authentication getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Authentication();
        }
        return (INSTANCE);
    }

    public void addAuthenticationListener(AuthenticationListener authenticationListener) {
        authenticationListeners.add(authenticationListener);
    }

    public void removeAuthenticationListener(AuthenticationListener authenticationListener) {
        authenticationListeners.remove(authenticationListener);
    }

    /**
     * Returns at once. The outcome arrives only through onAuthenticationUpdate: true when
     * sendLogInRequest returns without throwing, false on any exception.
     */
    public void logIn(final String email, final String password) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZallaNoServer zallaNoServer = new ZallaNoServer();
                    // Stored before the flag is set, so a listener told true can already read it
                    // through getAuthenticatedTipster.
                    authenticatedTipster = zallaNoServer.sendLogInRequest(email, password);
                    setIsLoggedIn(true);
                } catch (Exception e) {
                    setIsLoggedIn(false);
                }
            }
        });
        thread.start();
    }

    public Tipster getAuthenticatedTipster() {
        return (authenticatedTipster);
    }

    public void logOut() {
        setIsLoggedIn(false);
    }

    public boolean isLoggedIn() {
        return (isLoggedIn);
    }

    private void setIsLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
        notifyListeners(isLoggedIn);
    }

    /**
     * The boolean is copied into the posted Runnable, so listeners get the state as it was at this
     * call, and the loop runs on the main thread.
     */
    private void notifyListeners(final boolean isLoggedIn) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AuthenticationListener currentListener : authenticationListeners) {
                    currentListener.onAuthenticationUpdate(isLoggedIn);
                }
            }
        });
    }

    public interface AuthenticationListener {
        public void onAuthenticationUpdate(boolean isLoggedIn);
    }
}
