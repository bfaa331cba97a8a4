package com.privitor.doutu.custom;

import android.app.Activity;

import com.privitor.doutu.R;

/**
 * Asks before leaving the app: exit finishes the activity, cancel only closes the dialog.
 */
public class ClosedAdvertDialog extends ExitDialog {

    public ClosedAdvertDialog(Activity activity) {
        super(activity, R.layout.dialog_closed_advert, activity::finish);
    }
}
