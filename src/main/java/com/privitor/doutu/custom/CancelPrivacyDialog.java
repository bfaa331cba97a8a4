/*
 * Confirmation dialog whose Sure button stays disabled during a ten-second countdown shown in its
 * label. Sure closes the dialog and calls CancelPrivacyListener.doSure. Cancel only closes it.
 * Both buttons stop the timer first, so its callbacks do not update views after the dialog has
 * closed.
 */
package com.privitor.doutu.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privitor.doutu.R;

import java.util.Objects;

public class CancelPrivacyDialog extends Dialog {

    private CancelPrivacyListener cancelPrivacyListener;
    private TextView tv_sure;
    /**
     * Null once either button has stopped it; both handlers check for null before cancelling.
     */
    private CountDownTimer countDownTimer;

    public CancelPrivacyDialog(Context context, CancelPrivacyListener cancelPrivacyListener) {
        super(context);
        this.cancelPrivacyListener = cancelPrivacyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_privacy);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops further onTick and onFinish calls from changing tv_sure after
                // the dialog is gone.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                dismiss();

            }
        });

        tv_sure = findViewById(R.id.tv_sure);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sure is normally enabled only after onFinish, so the timer has usually already
                // ended, and cancelling it again does no harm.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                dismiss();
                cancelPrivacyListener.doSure();
            }
        });
        // Runs for 10000 ms with a tick every 1000 ms, so the label counts down about once a
        // second until onFinish.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down: 9500 ms left gives 9, and 999 ms gives 0.
                int second = (int) (millisUntilFinished / 1000);
                tv_sure.setText("确定（" + second + "）");
                tv_sure.setBackgroundResource(R.drawable.shape_yellow_42_2);
                // Each tick disables the button again and swaps in the _2 background.
                tv_sure.setEnabled(false);
                tv_sure.setClickable(false);
            }

            @Override
            public void onFinish() {
                tv_sure.setText("确定");
                // Restores the plain label and the other background, and makes Sure clickable.
                tv_sure.setBackgroundResource(R.drawable.shape_yellow_42);
                tv_sure.setEnabled(true);
                tv_sure.setClickable(true);
            }
        };
        // Started at the end of onCreate, so the countdown begins when the dialog is first shown.
        countDownTimer.start();
    }

    public interface CancelPrivacyListener {
        void doSure();
    }
}
