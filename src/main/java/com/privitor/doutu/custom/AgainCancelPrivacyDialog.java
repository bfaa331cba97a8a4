/*
 * Centred confirmation dialog with a dimmed backdrop and a transparent window background. Cancel
 * just closes it. Sure closes it and then calls AgainCancelPrivacyListener.doSure.
 */
package com.privitor.doutu.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.privitor.doutu.R;

import java.util.Objects;

public class AgainCancelPrivacyDialog extends Dialog {


    private AgainCancelPrivacyListener againListener;

    public AgainCancelPrivacyDialog(Context context, AgainCancelPrivacyListener againListener) {
        super(context);
        this.againListener = againListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_again_cancel_privacy);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        // Unlike the advert dialogs, this one stays cancelable, so the back key or a touch outside
        // closes it without calling the listener, the same as Cancel.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the caller; only the Sure button reaches the listener.
                dismiss();
            }
        });

        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so whatever doSure opens does not appear beneath
                // this dialog.
                dismiss();
                againListener.doSure();
            }
        });
    }


    public interface AgainCancelPrivacyListener {
        void doSure();
    }
}
