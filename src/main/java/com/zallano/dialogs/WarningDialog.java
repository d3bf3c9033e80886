/*
 * Shows a cancelable one-button dialog with a message fixed at construction. Each show call
 * inflates and shows a new dialog, so one instance can be shown many times, in any context. Unlike
 * NoNetworkDialog it does not switch to the UI thread, so show must be called on that thread.
 */
package com.zallano.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallano.R;

public class WarningDialog {

    private final String message;

    public WarningDialog(String message) {
        this.message = message;
    }

    public void show(Context context) {
        View customDialogView = LayoutInflater.from(context).inflate(R.layout.layout_one_button_dialog_template, null);
        // Cancelable, so the back key or an outside tap closes it as well as the button.
        final AlertDialog warningDialog = new AlertDialog.Builder(context)
                .setView(customDialogView)
                .setCancelable(true)
                .create();
        TextView messageField = customDialogView.findViewById(R.id.one_button_dialog_message_field);
        Button dismissButton = customDialogView.findViewById(R.id.one_button_dialog_dismiss_button);

        messageField.setText(this.message);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        warningDialog.show();
    }
}
