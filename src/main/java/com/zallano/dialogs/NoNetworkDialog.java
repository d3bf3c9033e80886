/*
 * Tells the user the network is unavailable, using a one-button dialog that cannot be cancelled.
 * Pressing the button closes the dialog and finishes the activity. The dialog is built and shown
 * inside runOnUiThread, so show may be called from a background thread.
 */
package com.zallano.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallano.R;

public class NoNetworkDialog {

    public static void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View customDialogView = LayoutInflater.from(activity).inflate(R.layout.layout_one_button_dialog_template, null);
                // Non-cancelable, so the button is the only way out, and pressing it always ends
                // the activity.
                final AlertDialog noNetworkDialog = new AlertDialog.Builder(activity)
                        .setView(customDialogView)
                        .setCancelable(false)
                        .create();
                TextView messageField = customDialogView.findViewById(R.id.one_button_dialog_message_field);
                Button dismissButton = customDialogView.findViewById(R.id.one_button_dialog_dismiss_button);

                messageField.setText(R.string.no_network_message);
                dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the activity finishes.
                        noNetworkDialog.dismiss();
                        activity.finish();
                    }
                });
                noNetworkDialog.show();
            }
        });
    }
}
