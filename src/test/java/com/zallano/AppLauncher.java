/*
 * Resets the app and its backend, starts MainActivity under Robolectric and waits until the
 * tipster's tips have loaded. It then prints the text of every visible TextView in the window,
 * indented by depth, followed by the latest dialog's text if that dialog is still showing.
 */
package com.zallano;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric against the backend stand-in and prints the text its screen
 * shows: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Has to run before the activity is built, so the backend and the app singletons start
        // fresh.
        TestBackend.resetApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tips load on a worker thread; waitUntil pumps the main looper until they arrive or
        // ten seconds pass.
        TestBackend.waitUntil(() -> TestBackend.tipsLoaded(activity));
        System.out.println("== Screen");
        print(activity.getWindow().getDecorView(), "");
        // Null when no dialog was created; a dialog that was already dismissed is skipped by the
        // isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // Returning here skips the whole subtree, so children of a GONE or INVISIBLE group are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces to the indent.
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                print(((ViewGroup) view).getChildAt(child), indent + "  ");
            }
        }
    }
}
