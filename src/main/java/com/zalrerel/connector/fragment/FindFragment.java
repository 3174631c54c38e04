/*
 * Shows a page of shortcut panels that open other screens. Each shortcut appears twice, once with
 * a plain id and once with a "1" id, and both copies behave the same. All six panels share one
 * click handler, which picks the destination from the clicked view's id.
 */
package com.zalrerel.connector.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.activity.MyOrderActivity;
import com.zalrerel.connector.activity.MyPurchaseActivity;
import com.zalrerel.connector.activity.PublishPurchaseActivity;
import com.zalrerel.connector.app.AppConstants;
import com.zalrerel.connector.util.IntentUtils;

public class FindFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.quickPurchase)
    LinearLayout quickPurchase;
    @BindView(R.id.quickRequest)
    LinearLayout quickRequest;
    @BindView(R.id.quickOrder)
    LinearLayout quickOrder;

    @BindView(R.id.quickPurchase1)
    LinearLayout quickPurchase1;
    @BindView(R.id.quickRequest1)
    LinearLayout quickRequest1;
    @BindView(R.id.quickOrder1)
    LinearLayout quickOrder1;

    @Override
    int getContentViewLayout() {
        return R.layout.fragment_find;
    }

    @Override
    public void initContent() {
        super.initContent();

        // The listener is this fragment, so every panel goes to onClick below.
        quickPurchase.setOnClickListener(this);
        quickRequest.setOnClickListener(this);
        quickOrder.setOnClickListener(this);

        quickPurchase1.setOnClickListener(this);
        quickRequest1.setOnClickListener(this);
        quickOrder1.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.quickPurchase:
            case R.id.quickPurchase1:
                // Only the publish shortcut passes a bundle, carrying "type" set to
                // AppConstants.ADD; the other two open their screens with no extras.
                Bundle bundle = new Bundle();
                bundle.putInt("type", AppConstants.ADD);
                IntentUtils.skipActivity(getActivity(), PublishPurchaseActivity.class, bundle);
                break;
            case R.id.quickRequest:
            case R.id.quickRequest1:
                IntentUtils.skipActivity(getActivity(),MyPurchaseActivity.class);
                break;
            case R.id.quickOrder:
            case R.id.quickOrder1:
                IntentUtils.skipActivity(getActivity(), MyOrderActivity.class);
                break;
        }
    }
}
