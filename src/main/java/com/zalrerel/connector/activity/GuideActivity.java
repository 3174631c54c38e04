/*
 * Guide screen. Its start button and the back key both run back(). back() records through
 * CommonUtils.setGuide that the guide was seen, then goes to MainActivity or LoginActivity
 * depending on UserManager.isLogin, and finally finishes itself through BaseActivity.back.
 */
package com.zalrerel.connector.activity;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;

/**
 * 引导页: 首次启动时显示, 离开时记录已看过引导, 再按登录状态进入主页或登录页
 */
public class GuideActivity extends BaseActivity {

    @BindView(R.id.btnStart)
    Button btnStart;

    @Override
    int getContentViewLayout() {
        return R.layout.activity_guide;
    }

    @Override
    public void initContent() {
        super.initContent();
        btnStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles tvLeft. This layout is only checked for btnStart, so the switch
        // below adds the start button to the same exit.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnStart:
                back();
                break;
        }
    }

    /**
     * The button and the back key both leave the guide the same way.
     */
    @Override
    public void back() {
        // Runs before either branch, so the guide is marked as seen whichever screen comes next.
        CommonUtils.setGuide();
        if (UserManager.isLogin()) {
            IntentUtils.skipActivity(this, MainActivity.class);
        } else {
            IntentUtils.skipActivity(this, LoginActivity.class);
        }
        // Finishes the guide once the next screen has been requested, so it does not stay behind
        // it.
        super.back();
    }
}
