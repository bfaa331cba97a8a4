/*
 * Shows one non-cancellable dialog per instance, built on first use and reused afterwards, with
 * its message replaced on each show.
 */
package com.thl.doutuframe.custom;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.thl.doutuframe.R;

/**
 * A modal progress view with a message.
 */
public class LoadingView {

    private final Activity activity;
    private Dialog dialog;

    public LoadingView(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String msg) {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.DialogStyle);
            dialog.setContentView(R.layout.view_loading);
            dialog.setCancelable(false);
        }
        ((TextView) dialog.findViewById(R.id.tv_loading)).setText(msg);
        dialog.show();
    }

    public void hideLoading() {
        // Safe to call before any show or when the dialog is already hidden; it then does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
