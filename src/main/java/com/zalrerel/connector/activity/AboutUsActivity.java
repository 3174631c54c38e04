/*
 * About screen that fills the shared header and shows the app name with AppConstants.VERSION. Taps
 * on the back arrow, the rate entry and the privacy policy entry all go to one onClick. Rating
 * opens the app's store page through a market: URI, and the privacy entry opens
 * PrivacyPolicyActivity.
 */
package com.zalrerel.connector.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.app.AppConstants;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tvLeft) TextView tvLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvRight) TextView tvRight;
    @BindView(R.id.tvScore) TextView tvScore;
    @BindView(R.id.tvVersion) TextView tvVersion;
    @BindView(R.id.tvPrivacyPolicy) TextView tvPrivacyPolicy;

    @Override int getContentViewLayout() {
        return R.layout.activity_about_us;
    }

    @Override public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "关于我们");
        tvVersion.setText("51连接器 " + AppConstants.VERSION);

        tvLeft.setOnClickListener(this);
        tvScore.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLeft:
                back();
                break;
            case R.id.tvScore:
                try {
                    Uri marketUri = Uri.parse("market://details?id=com.zalrerel.connector");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // The flag starts the store app in its own task rather than on top of this
                    // activity's task.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    CommonUtils.showToast("您的手机没有安装应用市场");
                    e.printStackTrace();
                }
                break;
            case R.id.tvPrivacyPolicy:
                IntentUtils.skipActivity(this, PrivacyPolicyActivity.class);
                break;
            default:
                break;
        }
    }
}
