package com.zalrerel.connector.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalrerel.connector.R;
import com.zalrerel.connector.util.ActivityUtils;

/**
 * Base of every screen: sets the layout, binds the views with ButterKnife, registers with
 * ActivityUtils and then calls initContent so subclasses can use the bound fields.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    abstract int getContentViewLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayout());
        ButterKnife.bind(this);
        ActivityUtils.getActivityUtils().addActivity(this);
        initContent();
    }

    @Override
    protected void onDestroy() {
        ActivityUtils.getActivityUtils().removeActivity(this);
        super.onDestroy();
    }

    public void initContent() {

    }

    /**
     * Shared header: shows the title, tvLeft goes back, tvRight stays hidden until a screen shows it.
     */
    public void initHeader(TextView tvLeft, TextView tvTitle, TextView tvRight, String title) {
        tvTitle.setText(title);
        tvLeft.setOnClickListener(this);
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvLeft) {
            back();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void back() {
        finish();
    }

    /**
     * Closes every screen above MainActivity.
     */
    public void popToRoot() {
        ActivityUtils.getActivityUtils().popToRoot();
    }

    /**
     * The intent's extras, an empty Bundle when there are none.
     */
    public Bundle getIntentData() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras : new Bundle();
    }
}
