/*
 * One tab of order lists. initContent reads the side and optional status from the arguments, sets
 * up a PayOrderCell list and starts a refresh. onRefresh reloads page 0 and replaces the rows.
 * onLoadMore fetches the next page while page + 1 < maxPage and appends it. Both send status
 * through createUrlParam and show the server message on any code other than "0000".
 */
package com.zalrerel.connector.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalrerel.connector.R;
import com.zalrerel.connector.activity.PayOrderBrowseActivity;
import com.zalrerel.connector.adapter.RecycleViewAdapter;
import com.zalrerel.connector.adapter.RecycleViewHolder;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IPayorderAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.PayOrderPageResponse;
import com.zalrerel.connector.pojo.vo.PayOrder;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.PayOrderCell;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One side's pay orders in one status ("status" argument; absent lists all), with pull to refresh
 * and load more.
 */
public class PayOrderListFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * page is the last page index the server returned, and maxPage is its page count. More pages
     * exist while page + 1 < maxPage.
     */
    private int page = 0;
    private long maxPage = 0;
    /**
     * Kept alongside the adapter because RecycleViewAdapter copies rows into its own list. Each
     * change is made to both.
     */
    private List<PayOrder> dataList = new ArrayList<>();
    private RecycleViewAdapter<PayOrder> mAdapter;
    private int isBuyer;
    /**
     * null lists every status; createUrlParam leaves the parameter out then.
     */
    private String status;

    /**
     * 创建Fragment
     */
    public static PayOrderListFragment init(Bundle bundle) {
        PayOrderListFragment fragment = new PayOrderListFragment();
        // The caller's bundle is copied into a fresh one, so later changes to it do not reach this
        // fragment's arguments.
        Bundle args = new Bundle();
        args.putAll(bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getContentViewLayout() {
        return R.layout.fragment_pay_order_list;
    }

    @Override
    public void initContent() {
        super.initContent();
        // Bundle.getInt returns 0 when "isBuyer" is absent.
        isBuyer = getArguments().getInt("isBuyer");
        // Without the key, status stays null and no status filter is sent.
        if (getArguments().containsKey("status")) {
            status = String.valueOf(getArguments().getInt("status"));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecycleViewAdapter<PayOrder>(R.layout.layout_pay_order_cell, dataList) {
            @Override
            public void convert(RecycleViewHolder viewHolder, final PayOrder order, int position) {
                // The row layout's root must be a PayOrderCell, or this cast throws.
                PayOrderCell cell = (PayOrderCell) viewHolder.itemView;
                cell.setPayOrder(order, isBuyer);
                // One listener serves both the row and its status button, so either opens the
                // order in browse mode for the same side.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", PayOrderBrowseActivity.TYPE_BROWSE);
                        bundle.putInt("isBuyer", isBuyer);
                        IntentUtils.skipActivity(getActivity(), PayOrderBrowseActivity.class, bundle, order);
                    }
                };
                cell.setOnClickListener(listener);
                cell.getBtnStatus().setOnClickListener(listener);
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Set after both listeners, so the refresh it starts is delivered to onRefresh and loads
        // the first page.
        mSwipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onLoadMore() {
        // For example, with page 0 and maxPage 3, pg 1 is requested. With page 2, pg is 3, which
        // is not below 3, so the spinner just stops.
        int pg = page + 1;
        if (pg < maxPage) {
            String[][] array = new String[][]{{"userId", String.valueOf(UserManager.getUserId())}, {"isBuyer", String.valueOf(isBuyer)},
                    {"status", status}, {"page", String.valueOf(pg)}, {"pageSize", "20"}};
            Map<String, String> map = CommonUtils.createUrlParam(array);
            RetrofitFactory.getRetrofit().create(IPayorderAPI.class)
                    .list(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PayOrderPageResponse>() {
                        @Override
                        public void accept(@NonNull PayOrderPageResponse response) throws Exception {
                            if (response.getCode().equals("0000")) {
                                // The next page number comes from the answer, not from pg.
                                page = response.getPage();
                                maxPage = response.getMaxPage();
                                // Appended to both lists, since the adapter holds its own copy.
                                dataList.addAll(response.getOrderList());
                                mAdapter.addDatas(response.getOrderList());
                            } else {
                                CommonUtils.showToast(response.getMessage());
                            }
                            // Loading stops on a server error as well, so the footer spinner does
                            // not hang.
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            ErrorAction.print(throwable);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    });
        } else {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again at page 0.
        String[][] array = new String[][]{{"userId", String.valueOf(UserManager.getUserId())}, {"isBuyer", String.valueOf(isBuyer)},
                {"status", status}, {"page", "0"}, {"pageSize", "20"}};
        Map<String, String> map = CommonUtils.createUrlParam(array);
        RetrofitFactory.getRetrofit().create(IPayorderAPI.class)
                .list(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayOrderPageResponse>() {
                    @Override
                    public void accept(@NonNull PayOrderPageResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            page = response.getPage();
                            maxPage = response.getMaxPage();
                            // dataList is refilled first and then copied into the adapter, which
                            // replaces all its rows.
                            dataList.clear();
                            dataList.addAll(response.getOrderList());
                            mAdapter.setDatas(dataList);
                            // For example, page 0 with maxPage 1 turns load more off, while
                            // maxPage 2 turns it on.
                            if ((page + 1) < maxPage) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            } else {
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            }
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                        // Cleared on server errors too; the transport-error branch below does the
                        // same.
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ErrorAction.print(throwable);
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                });
    }
}
