/*
 * Shows the profile screen by supplying its layout and filling the header's left, title and right
 * views through initHeader with the profile title.
 */
package com.zalrerel.connector.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;

/**
 * 我的资料
 */
public class MyProfileActivity extends BaseActivity {

    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;

    @Override
    int getContentViewLayout() {
        return R.layout.activity_my_profile;
    }

    @Override
    public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "我的资料");
    }

}
