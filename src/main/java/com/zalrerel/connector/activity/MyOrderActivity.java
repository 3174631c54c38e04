/*
 * Shows the user's orders as two lists, buy and sell, in one container, and a segmented radio
 * group switches between them. A button press is turned into the child position of that button and
 * passed to setTabSelection. setTabSelection hides whichever list fragments exist, then adds or
 * shows the chosen one in a single transaction. The fragment manager and the two fragment
 * references are shared between initContent and setTabSelection. The fragment references are
 * restored by tag when the activity is re-created.
 */
package com.zalrerel.connector.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.fragment.MyOrderFragment;
import com.zalrerel.connector.widget.SegmentedGroup;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    @BindView(R.id.flContainer)
    FrameLayout flContainer;
    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.sgOrder)
    SegmentedGroup sgOrder;

    private FragmentManager fragmentManager;
    /**
     * Each stays null until its tab is first chosen or until it is found by tag after re-creation.
     * setTabSelection tests for null to decide between adding and showing.
     */
    private MyOrderFragment buyOrderFragment;
    private MyOrderFragment sellOrderFragment;
    /**
     * This is replaced on every setTabSelection call, so it only lives for one switch.
     */
    private FragmentTransaction transaction;

    @Override
    int getContentViewLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initContent() {
        super.initContent();

        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);

        sgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position follows child order: the first child is 0 (buy) and the second is 1
                // (sell). Any other position falls to default, which only hides both lists.
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getId() == checkedId) {
                        setTabSelection(i);
                    }
                }
            }
        });

        // This must be assigned before check() below, because check() can fire the listener, which
        // calls setTabSelection. After a re-creation it has restored the fragments under their tags.
        fragmentManager = getSupportFragmentManager();
        buyOrderFragment = (MyOrderFragment) fragmentManager.findFragmentByTag("buy");
        sellOrderFragment = (MyOrderFragment) fragmentManager.findFragmentByTag("sell");
        // If check fires the listener, the buy fragment is already assigned when the call below
        // runs, so that call takes the show branch instead of adding a second copy.
        sgOrder.check(sgOrder.getChildAt(0).getId());
        setTabSelection(0);
    }

    //让fragment显示出来
    public void setTabSelection(int index) {
        // Both lists are hidden first, so after the commit only the chosen one is visible.
        transaction = fragmentManager.beginTransaction();
        if (buyOrderFragment != null) {
            transaction.hide(buyOrderFragment);
        }
        if (sellOrderFragment != null) {
            transaction.hide(sellOrderFragment);
        }
        switch (index) {
            case 0:
                // Fragments are created on first selection and kept afterwards. Later switches
                // only hide and show them, so each tab keeps its state. TYPE_BUYER marks the buy
                // list and TYPE_SELLER the sell list.
                if (buyOrderFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("isBuyer", MyOrderFragment.TYPE_BUYER);
                    buyOrderFragment = MyOrderFragment.init(bundle);
                    // The tag "buy" is the one initContent looks up after re-creation. "sell"
                    // plays the same part for the other list.
                    transaction.add(R.id.flContainer, buyOrderFragment, "buy");
                } else {
                    transaction.show(buyOrderFragment);
                }
                break;
            case 1:
                if (sellOrderFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("isBuyer", MyOrderFragment.TYPE_SELLER);
                    sellOrderFragment = MyOrderFragment.init(bundle);
                    transaction.add(R.id.flContainer, sellOrderFragment, "sell");
                } else {
                    transaction.show(sellOrderFragment);
                }
                break;
            default:
                break;
        }
        // This commits even after the activity state has been saved. A switch made then may be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

}
