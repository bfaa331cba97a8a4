/*
 * A splash base that decides at start between going straight on and showing the privacy agreement,
 * leaving every real step to subclass hooks. onCreate calls initView first, then may request the
 * two storage permissions, then checks numberUsed and the VIP pair. When the user agrees, the
 * panel is hidden and privateConfirm runs before sureSkip. Declining only calls cancelSkip, which
 * leaves the panel as it is.
 */
package com.thl.thl_advertlibrary.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.thl.thl_advertlibrary.R;

/**
 * Splash with the privacy agreement: until the app has been agreed to (numberUsed() == 0) the
 * agreement panel rl_content is shown; bt_confirm agrees (sureSkip), fhad_tv_disagree declines
 * (cancelSkip) with the agreement left shown behind. Once agreed, the splash goes straight on
 * (doSKip).
 */
public abstract class Fhad_BaseSplashActivity_Privacy extends AppCompatActivity {

    protected RelativeLayout rl_content;
    protected Button bt_confirm;
    private boolean needPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs before needPermission is read, so a subclass can call setPermission from
        // inside it. initView must also assign rl_content and bt_confirm, because
        // showAgreementDialog uses them.
        initView();
        if (needPermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        // The VIP pair only counts when isVipUsed is true. For example, numberUsed 0, isVipUsed
        // true and numberVip 2 skip the agreement.
        if (numberUsed() > 0 || (isVipUsed() && numberVip() > 0)) {
            doSKip();
        } else {
            showAgreementDialog();
        }
    }

    public abstract void initView();

    public abstract int numberUsed();

    public abstract boolean isVipUsed();

    public abstract int numberVip();

    public abstract void sureSkip();

    public abstract void privateConfirm();

    public abstract void cancelSkip();

    public abstract void doSKip();

    public abstract void initSpannableString(TextView tv_content, String showContent);

    public void setPermission(boolean permission) {
        needPermission = permission;
    }

    public void showAgreementDialog() {
        TextView content = findViewById(R.id.fhad_tv_content);
        initSpannableString(content, content.getText().toString());
        rl_content.setVisibility(View.VISIBLE);
        bt_confirm.setOnClickListener(v -> {
            rl_content.setVisibility(View.GONE);
            privateConfirm();
            sureSkip();
        });
        findViewById(R.id.fhad_tv_disagree).setOnClickListener(v -> cancelSkip());
    }
}
