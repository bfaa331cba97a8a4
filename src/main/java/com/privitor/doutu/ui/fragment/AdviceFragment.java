/*
 * Collects feedback text and an optional phone number and posts them through HttpMethodUtils when
 * the confirm button is tapped.
 */
package com.privitor.doutu.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privitor.doutu.R;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.utils.HttpMethodUtils;

public class AdviceFragment extends BaseAppFragment {
    private EditText et_input_content;
    private EditText et_input_mobile;

    @Override
    public void initializeView() {
        initPubTitleBar("用户反馈", true);
        et_input_content = (EditText) rootView.findViewById(R.id.et_input_content);
        et_input_mobile = (EditText) rootView.findViewById(R.id.et_input_mobile);
        rootView.findViewById(R.id.bt_confirm).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every click that reaches this handler counts as a submit.
        String input_content = et_input_content.getText().toString();
        String input_mobile = et_input_mobile.getText().toString();
        // Only the content is required; the mobile text may be empty and is sent as it stands.
        if (TextUtils.isEmpty(input_content)) {
            showToast("请输入内容", Toast.LENGTH_SHORT);
        } else {
            // Nothing here clears the fields or closes the page after posting.
            HttpMethodUtils.postAdvice(getContext(), input_content, input_mobile);

        }

    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_advice;
    }
}
