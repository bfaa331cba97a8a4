/*
 * Serves as the launch screen with the privacy agreement, built on the advert library's splash
 * base class. numberUsed reports the saved "is_agreement" flag. Accepting stores 1, starts
 * analytics and opens HomeActivity. Declining shows a second dialog that either exits or returns
 * to the agreement. doSKip opens the home screen without touching the flag.
 */
package com.privitor.doutu.ui;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privitor.doutu.R;
import com.privitor.doutu.custom.AgainDialog;
import com.thl.doutuframe.config.AppConfig;
import com.thl.thl_advertlibrary.ComplexClickText;
import com.thl.thl_advertlibrary.activity.Fhad_BaseSplashActivity_Privacy;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.tino.daily_active.utils.DASPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class IndexActivity extends Fhad_BaseSplashActivity_Privacy {
    @Override
    public void initView() {

        setContentView(com.privitor.doutu.R.layout.activity_index);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        //赋值一直为false
        setPermission(false);
    }

    @Override
    public int numberUsed() {
        // Returns 0 until sureSkip has stored 1; HomeActivity reads the same key to decide whether
        // adverts may run.
        return (int) DASPUtils.get(this, "is_agreement", 0);
    }

    @Override
    public boolean isVipUsed() {
        return false;
    }

    @Override
    public int numberVip() {
        return 0;
    }

    @Override
    public void sureSkip() {
        // The flag is saved before analytics start, so later launches find the agreement already
        // accepted.
        DASPUtils.put(this, "is_agreement", 1);
        agreementConfirm();
        startActivity();
    }

    @Override
    public void privateConfirm() {


    }

    @Override
    public void cancelSkip() {
        showAgainDialog();
    }

    @Override
    public void doSKip() {
        startActivity();
    }

    public void startActivity() {
        // Finishing takes this screen off the back stack, so pressing back on the home screen does
        // not return here.
        startActivity(new Intent(IndexActivity.this, HomeActivity.class));
        finish();
    }


    private void showAgainDialog() {
        AgainDialog againDialog = new AgainDialog(this, new AgainDialog.AgainListener() {
            @Override
            public void doExitApp() {
                finish();
            }

            @Override
            public void doBack() {
                showAgreementDialog();
            }
        });
        againDialog.show();
    }

    @Override
    public void initSpannableString(TextView tv_content, String showContent) {
        String s = String.format(getString(R.string.fhad_app_agreement_new), AdvertConfig.appName);
        SpannableString spannableString = new SpannableString(s);
        ComplexClickText clickText_user = new ComplexClickText(IndexActivity.this, AppConfig.url_agreement, "用户协议");
        // The span covers six characters, the length of "《用户协议》" including its brackets. The
        // formatted text must contain both bracketed titles for indexOf to find them.
        spannableString.setSpan(clickText_user, s.indexOf("《用户协议》"), s.indexOf("《用户协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ComplexClickText clickText_yinsi = new ComplexClickText(IndexActivity.this, AppConfig.url_private, "隐私政策");

        spannableString.setSpan(clickText_yinsi, s.indexOf("《隐私政策》"), s.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableString);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 用户同意授权
     */
    public void agreementConfirm() {
        // Analytics are set up only here, after agreement. The session continue gap is 40000 ms,
        // that is 40 seconds.
        UMConfigure.init(IndexActivity.this, 1, null);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setSessionContinueMillis(40000);
    }
}
