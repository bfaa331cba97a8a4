package com.privitor.doutu.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.privitor.doutu.R;

import java.util.Objects;

/**
 * Asks before leaving the app: exit finishes the activity, cancel only closes the dialog.
 */
public class ClosedAdvertDialog extends Dialog {

    private final Activity activity;

    public ClosedAdvertDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_closed_advert);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_exit).setOnClickListener(v -> {
            dismiss();
            activity.finish();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
