/*
 * Shows the app version and the site registration number, and opens the registration site, user
 * agreement and privacy policy in an in-app web page.
 */
package com.privitor.doutu.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.privitor.doutu.R;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.config.AppConfig;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;
import com.thl.thl_advertlibrary.config.AdvertConfig;
import com.thl.utils.PackageUtil;

public class AboutFragment extends BaseAppFragment {
    TextView tv_app_version;
    TextView tvRegisterNumber;

    @Override
    public void initializeView() {
        initPubTitleBar("关于我们", true);
        tv_app_version = (TextView) rootView.findViewById(R.id.tv_app_version);
        tvRegisterNumber = rootView.findViewById(R.id.tv_register_number);
        tvRegisterNumber.setText(AdvertConfig.getICPValue());
        // The link target comes from the same config as the displayed number.
        tvRegisterNumber.setOnClickListener(v->
                Fhad_WebPageActivity.openActivity(getActivity(), AdvertConfig.getICPUrl(),
                "备案网站"));
        // The version name is read from the installed package and prefixed with V.
        tv_app_version.setText("版本号：V" + PackageUtil.getVersionName(getContext()));

        rootView.findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.tv_private).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Any view other than the agreement entry that reaches this handler opens the privacy
        // policy, which covers the tv_private row.
        if (view.getId()==R.id.tv_user_agreement){
            Fhad_WebPageActivity.openActivity(getContext(), AppConfig.url_agreement,"用户协议");
        }else {
            Fhad_WebPageActivity.openActivity(getContext(), AppConfig.url_private,"隐私政策");
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_about;
    }
}
