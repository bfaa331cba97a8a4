/*
 * Lets the user sign in with WeChat or QQ only after ticking the agreement box, and links out to
 * the privacy and user-agreement pages. initializeView sends each clickable view to onClick, and a
 * lambda on iv_choice toggles isChoice, which showChoiceView turns into one of two icons. Each
 * login branch checks isChoice, stores the consent flag, then hands the provider's profile to
 * HttpVipMethodUtils.userBinder. The screen closes only through onEvent when a LoginEvent arrives,
 * or through the cancel button.
 */
package com.privitor.doutu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.privitor.doutu.R;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.vip.HttpVipMethodUtils;
import com.thl.doutuframe.config.AppConfig;
import com.thl.framework.event.LoginEvent;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.tencentutils.QQUserInfo;
import com.thl.tencentutils.TencentHelper;
import com.thl.tencentutils.TencentListener;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.wechatutils.WXchatListener;
import com.thl.wechatutils.WechatHelper;
import com.thl.wechatutils.bean.WXUserInfo;
import com.tino.daily_active.utils.DASPUtils;

public class LoginActivity  extends BaseAppActivity {

    ImageView iv_choice;


    /**
     * Whether the agreements are accepted; it starts false, so both login buttons are blocked
     * until the box is tapped once.
     */
    boolean isChoice=false;

    @Override
    public void onEvent(LoginEvent event) {
        // Base handling runs first, and then the activity closes on every LoginEvent it receives.
        super.onEvent(event);
        finish();
    }

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        findViewById(R.id.ll_wx_login).setOnClickListener(this);
        findViewById(R.id.ll_qq_login).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_private).setOnClickListener(this);
        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        iv_choice = (ImageView) findViewById(R.id.iv_choice);
        // Draws the unticked icon before the tap listener can change the state.
        showChoiceView();
        // Each tap flips isChoice and redraws the icon, so two taps bring it back to unticked.
        iv_choice.setOnClickListener(v -> {
            if (isChoice){
                isChoice=false;
            }else {
                isChoice=true;
            }
            showChoiceView();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx_login: {
                if (!isChoice){
                    Toast.makeText(this,"请阅读并同意用户协议及隐私协议内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Consent is stored as 1 before the login starts, so it stays stored even if the
                // login then fails.
                DASPUtils.put(LoginActivity.this,"is_agreement",1);
                WechatHelper.toWechatlogin(getFragmentManager(), new WXchatListener() {
                    @Override
                    public void onFailed(Exception exception) {
                        showToast(exception.getMessage(),Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onLoginSuccess(WXUserInfo wxUserInfo) {
                        // Binds by the WeChat openid with its avatar URL and nickname under the
                        // tag "wx"; the last argument is always empty here.
                        HttpVipMethodUtils.userBinder("wx", wxUserInfo.getOpenid(),wxUserInfo.getHeadimgurl(),wxUserInfo.getNickname(),"");
                    }
                });
            }
                break;

            case R.id.ll_qq_login: {
                if (!isChoice){
                    Toast.makeText(this,"请阅读并同意用户协议及隐私协议内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                DASPUtils.put(LoginActivity.this,"is_agreement",1);
                TencentHelper.toTencentlogin(this, new TencentListener() {
                    @Override
                    public void onLoginSuccess(QQUserInfo qqUserInfo, String openId) {
                        // Same binding as the WeChat path, tagged "qq"; the openId comes as a
                        // separate callback argument and the avatar from getFigureurl_qq_1.
                        HttpVipMethodUtils.userBinder("qq",openId,qqUserInfo.getFigureurl_qq_1(),qqUserInfo.getNickname(),"");

                    }

                    @Override
                    public void onFailed(Exception exception) {
                        // A failure only shows the exception message; isChoice and the stored
                        // consent are left unchanged.
                        showToast(exception.getMessage(),Toast.LENGTH_SHORT);
                    }
                });
            }
            break;


            case R.id.iv_cancel:
                finish();
                break;

            case R.id.tv_private:
                // Both agreement links open the shared web page activity with a URL from AppConfig
                // and a page title.
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_private,"隐私协议");

                break;
            case R.id.tv_user_agreement:
                Fhad_WebPageActivity.openActivity(this, AppConfig.url_agreement,"用户协议");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_login;
    }

    /**
     * Needs iv_choice, which initializeView finds before the first call.
     */
    private void showChoiceView(){
        if (isChoice){
            iv_choice.setImageResource(R.mipmap.icon_xuantu);
        }else {
            iv_choice.setImageResource(R.mipmap.icon_huatiao);
        }
    }

}
