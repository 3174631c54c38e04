/*
 * Lists the current user's purchase (inquiry) orders in a RecyclerView, with pull-to-refresh and
 * load-more paging. onRefresh fetches page 0 and replaces the list. onLoadMore fetches the next
 * page and appends it. Both take the shared page and maxPage values from the server reply. Each
 * row binds one order to an InquiryOrderItemView. Its buttons either complete the order on the
 * server or open the publish or detail screen for it. Putting the swipe layout into the refreshing
 * state at the end of initContent shows the refresh indicator for the first load.
 */
package com.zalrerel.connector.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalrerel.connector.R;
import com.zalrerel.connector.adapter.RecycleViewAdapter;
import com.zalrerel.connector.adapter.RecycleViewHolder;
import com.zalrerel.connector.app.AppConstants;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IInquiryAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.InquiryOrderPageResponse;
import com.zalrerel.connector.pojo.InquiryOrderResponse;
import com.zalrerel.connector.pojo.vo.InquiryOrder;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.InquiryOrderItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的采购单
 */
public class MyPurchaseActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    private RecycleViewAdapter<InquiryOrder> mAdapter;

    /**
     * Zero-based index of the last page received, taken from the server reply rather than counted
     * locally.
     */
    private int page = 0;
    /**
     * Page count reported by the server. The next page index must stay below it, so page 0 with
     * maxPage 1 means there is nothing more to load.
     */
    private long maxPage = 0;
    /**
     * Backing list handed to the adapter when it is built. A refresh clears and refills it, and
     * load-more appends to it.
     */
    private List<InquiryOrder> dataList = new ArrayList<>();

    @Override
    int getContentViewLayout() {
        return R.layout.activity_my_purchase;
    }

    @Override
    public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "我的采购单");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new RecycleViewAdapter<InquiryOrder>(R.layout.layout_inquiry_order_item_view, dataList) {
            @Override
            public void convert(RecycleViewHolder viewHolder, final InquiryOrder order, int position) {
                // The row's item view is the custom InquiryOrderItemView, so the holder's itemView
                // is cast to it. Listeners are set again on every bind, which replaces the ones
                // from the order a recycled row showed before.
                final InquiryOrderItemView headerView = ((InquiryOrderItemView) viewHolder.itemView);
                headerView.setInquiryOrder(order);
                headerView.getBtnFinish().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row shows status 1 at once, before the server replies. On "0000" it
                        // is replaced by the order the server returns. On any other code only a
                        // toast is shown and the local status stays 1. When the request fails the
                        // earlier status comes back.
                        final Integer status = order.getStatus();
                        order.setStatus(1);

                        headerView.setInquiryOrder(order);
                        String[][] pairs =
                                {
                                        {"userId", String.valueOf(UserManager.getUserId())},
                                        {"inquiryOrderId", String.valueOf(order.getOrderId())}
                                };

                        Map<String, String> param = CommonUtils.createUrlParam(pairs);
                        // The request runs on the io scheduler and both callbacks run on the main
                        // thread, so they can update the row view directly.
                        RetrofitFactory.getRetrofit().create(IInquiryAPI.class)
                                .complate(param)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<InquiryOrderResponse>() {
                                    @Override
                                    public void accept(@NonNull InquiryOrderResponse response) throws Exception {
                                        if (response.getCode().equals("0000")) {
                                            headerView.setInquiryOrder(response.getOrder());
                                        } else {
                                            CommonUtils.showToast(response.getMessage());
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {
                                        ErrorAction.print(throwable);
                                        order.setStatus(status);
                                        headerView.setInquiryOrder(order);
                                    }
                                });
                    }
                });
                headerView.getBtnModify().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // MODIFY opens the publish screen for this order in edit mode. The
                        // republish button below passes the same order with ADD instead.
                        bundle.putInt("type", AppConstants.MODIFY);
                        IntentUtils.skipActivity(MyPurchaseActivity.this, PublishPurchaseActivity.class, bundle, order);
                    }
                });
                headerView.getBtnRepublish().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", AppConstants.ADD);
                        IntentUtils.skipActivity(MyPurchaseActivity.this, PublishPurchaseActivity.class, bundle, order);
                    }
                });
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Tapping the row itself opens the detail screen for this order in
                        // TYPE_EDITING mode.
                        bundle.putInt("type", PurchaseDetailActivity.TYPE_EDITING);
                        IntentUtils.skipActivity(MyPurchaseActivity.this, PurchaseDetailActivity.class, bundle, order);
                    }
                });
            }
        };

        mRecyclerView.setAdapter(mAdapter);

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onLoadMore() {
        // Example: after page 0 of 3, pg is 1 and is requested. After page 2 of 3, pg is 3, which
        // is not below 3, so no request is sent.
        int pg = page + 1;
        if (pg < maxPage) {

            String[][] pairs =
                    {
                            {"userId", String.valueOf(UserManager.getUserId())},
                            {"page", String.valueOf(pg)},
                            {"pageSize", "20"}
                    };

            Map<String, String> param = CommonUtils.createUrlParam(pairs);
            RetrofitFactory.getRetrofit().create(IInquiryAPI.class)
                    .list(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<InquiryOrderPageResponse>() {
                        @Override
                        public void accept(@NonNull InquiryOrderPageResponse response) throws Exception {
                            if (response.getCode().equals("0000")) {
                                // page and maxPage come from the reply, so the next load-more
                                // counts from the page the server actually returned.
                                page = response.getPage();
                                maxPage = response.getMaxPage();
                                dataList.addAll(response.getOrderList());
                                mAdapter.addDatas(response.getOrderList());
                            } else {
                                CommonUtils.showToast(response.getMessage());
                            }
                            // The load-more indicator ends on both success and failure codes. The
                            // error consumer ends it too, so it does not stay on once any reply or
                            // error arrives.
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
            // no further page: end the load-more state
            mSwipeToLoadLayout.setLoadingMore(false);
        }

    }

    @Override
    public void onRefresh() {
        // This always asks for page 0, so a refresh resets paging however many pages were loaded
        // before.
        String[][] pairs =
                {
                        {"userId", String.valueOf(UserManager.getUserId())},
                        {"page", "0"},
                        {"pageSize", "20"}
                };

        Map<String, String> param = CommonUtils.createUrlParam(pairs);
        RetrofitFactory.getRetrofit().create(IInquiryAPI.class)
                .list(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InquiryOrderPageResponse>() {
                    @Override
                    public void accept(@NonNull InquiryOrderPageResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            page = response.getPage();
                            maxPage = response.getMaxPage();
                            // Clearing first makes the refreshed rows replace the old ones instead
                            // of being added after them.
                            dataList.clear();
                            dataList.addAll(response.getOrderList());
                            mAdapter.setDatas(dataList);
                            // Load-more is turned off when the first page is also the last.
                            // Example: page 0 with maxPage 1 gives 1 >= 1, so it is disabled. With
                            // maxPage 3, 1 < 3, so it stays enabled.
                            if (page + 1 >= maxPage) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            } else {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            }
                        } else {
                            // On a failure code the old rows and the old load-more setting stay as
                            // they were.
                            CommonUtils.showToast(response.getMessage());
                        }
                        // The refresh indicator ends on success and failure codes alike. The error
                        // consumer below ends it as well.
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
