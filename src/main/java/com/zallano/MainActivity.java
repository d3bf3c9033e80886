/*
 * Builds the main screen: it asks the AdMob helper to fill the banner, shows at most one start-up
 * dialog, then loads the ranked tipsters on a background thread. When the list arrives it fills
 * the side list through SideDrawerAdapter and opens the first tipster. Tapping a row swaps a new
 * TipsterFragment into main_content, reports the visit and asks for an interstitial. If loading
 * fails for any reason, the no-network dialog shows instead and the list stays empty. The start-up
 * dialog does not wait for the list; both run as soon as onCreate reaches them.
 */
package com.zallano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallano.adapters.SideDrawerAdapter;
import com.zallano.dialogs.NoNetworkDialog;
import com.zallano.dialogs.WarningDialog;
import com.zallano.features.Dialogs;
import com.zallano.features.Tracking;
import com.zallano.features.advertising.AdBuddizAdvertising;
import com.zallano.features.advertising.AdMobAdvertising;
import com.zallano.fragments.TipsterFragment;
import com.zallano.model.Tipster;
import com.zallano.server.ZallaNoServer;

import java.util.ArrayList;

/**
 * Lists the ranked tipsters beside the selected tipster's screen, with the banner below them.
 */
public class MainActivity extends Activity {

    /**
     * Indexed by the row tapped in R.array.feedback_choices, so its order must match that array:
     * row 0 reports five stars and row 4 reports one star, as MainActivityTest checks by clicking
     * item 4.
     */
    private static final Tracking.EventType[] FEEDBACK_EVENTS = {
            Tracking.EventType.FEEDBACK_FIVE_STARS_CLICKED,
            Tracking.EventType.FEEDBACK_FOUR_STARS_CLICKED,
            Tracking.EventType.FEEDBACK_THREE_STARS_CLICKED,
            Tracking.EventType.FEEDBACK_TWO_STARS_CLICKED,
            Tracking.EventType.FEEDBACK_ONE_STAR_CLICKED};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The helper may leave the banner hidden; MainActivityTest expects it GONE on a fresh
        // install and VISIBLE once the install is two days old.
        AdMobAdvertising.getInstance(this).showBannerIfPossible(findViewById(R.id.main_banner));
        // Runs before the load starts, so any dialog is up while the tipsters are still being
        // fetched.
        showStartDialog();
        loadTipsters();
    }

    private void loadTipsters() {
        // The server call runs in doInBackground, off the main thread; onPostExecute then touches
        // views on the main thread.
        new AsyncTask<Void, Void, ArrayList<Tipster>>() {
            @Override
            protected ArrayList<Tipster> doInBackground(Void... params) {
                // Every exception, not only network errors, becomes null, and null is the only
                // failure signal onPostExecute checks.
                try {
                    return new ZallaNoServer().getRankedTipsters();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(final ArrayList<Tipster> tipsters) {
                // Only null counts as failure; an empty list is shown as an empty list with no
                // tipster opened.
                if (tipsters == null) {
                    NoNetworkDialog.show(MainActivity.this);
                    return;
                }
                ListView tipstersList = findViewById(R.id.main_tipsters_list);
                tipstersList.setAdapter(new SideDrawerAdapter(tipsters));
                // The listener keeps the same list the adapter was built from, so a row's position
                // indexes straight into tipsters.
                tipstersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The fragment is swapped first, then the visit is reported, then the
                        // interstitial is requested, which MainActivityTest expects to be a dialog
                        // built on this activity.
                        openTipster(tipsters.get(position));
                        Tracking.reportEvent(Tracking.EventType.TIPSTER_SCREEN_ENTERED);
                        AdBuddizAdvertising.getInstance(MainActivity.this).showInterstitialIfPossible();
                    }
                });
                // Guards get(0), which would throw on an empty list; otherwise the top of the
                // ranking, for example Alice Martin in the seeded test data, opens at start.
                if (!tipsters.isEmpty()) {
                    openTipster(tipsters.get(0));
                }
            }
        }.execute();
    }

    /**
     * Passes the tipster as a Serializable under the "tipster" key, which TipsterFragment has to
     * read back under that same key. replace removes whatever fragment was in main_content, so
     * only one tipster screen exists at a time, and commit only queues the change for the main
     * looper.
     */
    private void openTipster(Tipster tipster) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("tipster", tipster);
        TipsterFragment tipsterFragment = new TipsterFragment();
        tipsterFragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.main_content, tipsterFragment).commit();
    }

    /**
     * At most one of the update, feedback and overlay dialogs shows on a start, in that order.
     */
    private void showStartDialog() {
        // The checks run in this order and stop at the first that holds, so a due update hides a
        // due feedback request and both hide the overlay.
        if (Dialogs.shouldShowUpdateDialog(this)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.update_dialog_message)
                    .setPositiveButton(R.string.update_dialog_positive_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracking.reportEvent(Tracking.EventType.UPDATE_DIALOG_POSITIVE_BUTTON_CLICKED);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        }
                    })
                    .setNegativeButton(R.string.update_dialog_negative_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracking.reportEvent(Tracking.EventType.UPDATE_DIALOG_NEGATIVE_BUTTON_CLICKED);
                        }
                    })
                    .show();
            // Recorded right after show(), not in a button handler, so a dialog that is simply
            // dismissed still counts as shown.
            Dialogs.onUpdateDialogShown(this);
        } else if (Dialogs.shouldAskForFeedback(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.feedback_dialog_title)
                    .setItems(R.array.feedback_choices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row, so feedback_choices must have at most five
                            // entries or this lookup throws ArrayIndexOutOfBoundsException.
                            Tracking.reportEvent(FEEDBACK_EVENTS[which]);
                        }
                    })
                    .show();
        } else if (Dialogs.shouldShowOverlayFragment(this)) {
            new WarningDialog(getString(R.string.overlay_message)).show(this);
            // Like the update branch, the showing is recorded as soon as the dialog is up.
            Dialogs.onOverlayFragmentShown(this);
            Tracking.reportEvent(Tracking.EventType.OVERLAY_FRAGMENT_SHOWN);
        }
    }
}
