package com.privitor.doutu.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.privitor.doutu.R;

import java.util.Objects;

/**
 * Asks to confirm (destroying the account, or with its own layout leaving the app): confirm
 * dismisses and calls doExit, cancel only dismisses.
 */
public class ExitDialog extends Dialog {

    private final int layoutId;
    private final ExitListener exitListener;

    public ExitDialog(Context context, ExitListener exitListener) {
        this(context, R.layout.dialog_exit, exitListener);
    }

    protected ExitDialog(Context context, int layoutId, ExitListener exitListener) {
        super(context);
        this.layoutId = layoutId;
        this.exitListener = exitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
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
            exitListener.doExit();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public interface ExitListener {
        void doExit();
    }
}
