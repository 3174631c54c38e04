/*
 * Account and security screen that only inflates its layout and fills the shared header with its
 * title and the back, title and right views.
 */
package com.zalrerel.connector.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;

public class AccountSecurityActivity extends BaseActivity {

    @BindView(R.id.tvLeft) TextView tvLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvRight) TextView tvRight;

    @Override int getContentViewLayout() {
        return R.layout.activity_account_security;
    }

    @Override public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "账号与安全");
    }
}
