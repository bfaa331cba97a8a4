/*
 * Two-choice dialog that closes itself and then reports either doExitApp or doBack to its
 * AgainListener. It stays cancelable, so closing it by back key or outside touch calls neither
 * method.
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

public class AgainDialog extends Dialog {


    private AgainListener againListener;

    public AgainDialog(Context context, AgainListener againListener) {
        super(context);
        this.againListener = againListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_again);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        // Exit dismisses first and then calls doExitApp.
        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                againListener.doExitApp();
            }
        });

        // Back also dismisses before calling doBack, so each path calls exactly one listener
        // method.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                againListener.doBack();
            }
        });
    }

    public interface AgainListener {
        void doBack();
        void doExitApp();
    }
}
