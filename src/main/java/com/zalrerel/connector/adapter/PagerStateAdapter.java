/*
 * Feeds a pager of order lists. Each page is a new PayOrderListFragment whose arguments carry
 * isBuyer and, on every page but the first, the status STATUS holds at that index. The caller's
 * titles give both the page labels and the page count.
 */
package com.zalrerel.connector.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalrerel.connector.fragment.PayOrderListFragment;
import com.zalrerel.connector.util.PayOrderStatusUtils;

import java.util.List;

/**
 * 订单状态分页: 全部, 待确认, 待付款, 待发货, 待收货
 */
public class PagerStateAdapter extends FragmentStatePagerAdapter {

    /**
     * Status of each page; null (page 0) lists every status.
     */
    private static final Integer[] STATUS = {
            null,
            PayOrderStatusUtils.STATUS_INIT,
            PayOrderStatusUtils.STATUS_CHACKED_WAITING_PAY,
            PayOrderStatusUtils.STATUS_PLATFORM_CHECKED_WAITING_SEND,
            PayOrderStatusUtils.STATUS_SENDED_WAITING_RECEIVE
    };

    private List<String> titles;
    /**
     * Passed unchanged to every page, so all pages list the same side's orders.
     */
    private int isBuyer;

    public PagerStateAdapter(FragmentManager fm, List<String> titles, int isBuyer) {
        super(fm);
        this.titles = titles;
        this.isBuyer = isBuyer;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("isBuyer", isBuyer);
        // Page 0 gets no "status" key, so its fragment leaves status null and lists every status.
        if (STATUS[position] != null) {
            bundle.putInt("status", STATUS[position]);
        }
        return PayOrderListFragment.init(bundle);
    }

    @Override
    public int getCount() {
        // STATUS has five entries, so titles must not hold more than five or getItem indexes past
        // its end.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
