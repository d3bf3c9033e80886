/*
 * Wraps a non-cancelable dialog that holds a rotating progress view. show starts the animation
 * before showing the dialog, and dismiss clears it before closing the dialog, so the two calls
 * belong together. One instance can be shown and dismissed repeatedly.
 */
package com.zallano.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zallano.R;

public class LoadingDialog {

    private final AlertDialog loadingDialog;
    private final View loadingField;
    private final Animation loadingAnimation;

    public LoadingDialog(Context context) {
        // Inflated with no parent, because the dialog provides the window the view goes into.
        View customDialogView = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        // Not cancelable, so neither the back key nor an outside tap closes it; only dismiss does.
        this.loadingDialog = new AlertDialog.Builder(context)
                .setView(customDialogView)
                .setCancelable(false)
                .create();
        this.loadingField = customDialogView.findViewById(R.id.loading_dialog_progress_field);
        this.loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation_animation);
    }

    public void show() {
        this.loadingField.startAnimation(this.loadingAnimation);
        this.loadingDialog.show();
    }

    public void dismiss() {
        this.loadingField.clearAnimation();
        this.loadingDialog.dismiss();
    }
}
