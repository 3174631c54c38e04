/*
 * Static text screen. initHeader wires tvLeft to go back and hides tvRight, and the body comes
 * from the privacy_policy string resource.
 */
package com.zalrerel.connector.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.tvLeft) TextView tvLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvRight) TextView tvRight;
    @BindView(R.id.tvContent) TextView tvContent;

    @Override int getContentViewLayout() {
        return R.layout.activity_privacy_policy;
    }

    @Override public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "隐私政策");
        tvContent.setText(R.string.privacy_policy);
    }
}
