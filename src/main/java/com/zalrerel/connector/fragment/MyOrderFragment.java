/*
 * Shows one user's orders as five swipeable tabs, with a title strip above the pager. The tab
 * titles list feeds both the indicator's navigator and the PagerStateAdapter, so tab index and
 * page index match. The isBuyer flag from the fragment arguments is passed to the adapter to
 * choose buyer or seller orders. ViewPagerHelper ties indicator and pager together so swipes and
 * title taps stay in step.
 */
package com.zalrerel.connector.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.adapter.PagerStateAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MyOrderFragment extends BaseFragment {
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.pager)
    ViewPager pager;

    private PagerStateAdapter adapter;
    private int isBuyer;
    private List<String> mTitleDataList;

    /**
     * Values expected under the "isBuyer" argument: 0 for seller orders, 1 for buyer orders.
     */
    public static final int TYPE_SELLER = 0;//卖家订单
    public static final int TYPE_BUYER = 1;//买家订单

    /**
     * Factory that copies the given bundle into a new arguments bundle; callers should put
     * "isBuyer" in it.
     */
    public static MyOrderFragment init(Bundle bundle){
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    int getContentViewLayout() {
        return R.layout.fragment_my_order;
    }

    @Override
    public void initContent() {
        super.initContent();
        // Bundle.getInt returns 0 when the key is absent, so a missing flag falls back to
        // TYPE_SELLER.
        isBuyer = getArguments().getInt("isBuyer");

        // Title order sets tab order; the same list goes to the pager adapter, so inserting a
        // title here also adds a page there.
        mTitleDataList = new ArrayList<>();
        mTitleDataList.add("全部");
        mTitleDataList.add("待确认");
        mTitleDataList.add("待付款");
        mTitleDataList.add("待发货");
        mTitleDataList.add("待收货");

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.gray3));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.defaultRed));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // The adapter is built from the child fragment manager, so the order pages are nested
        // inside this fragment.
        adapter = new PagerStateAdapter(getChildFragmentManager(),mTitleDataList,isBuyer);
        pager.setAdapter(adapter);

        // Binding makes the indicator follow pager scrolls and page changes.
        ViewPagerHelper.bind(indicator, pager);
    }
}
