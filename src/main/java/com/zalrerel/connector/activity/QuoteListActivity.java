/*
 * Shows the user's offer orders in a pull-to-refresh list that pages through results 20 at a time.
 * A pull-down calls onRefresh, which requests page 0 and replaces the list; a pull-up calls
 * onLoadMore, which requests the page after the current one and appends it. Both share the page
 * and maxPage fields, which are taken from each successful response and decide whether another
 * page exists. Tapping a row opens QuoteDetailActivity in read mode for that order.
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
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IOfferAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.OfferOrderPageResponse;
import com.zalrerel.connector.pojo.vo.OfferOrder;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.OfferOrderHeaderView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuoteListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.tvLeft)
    TextView           tvLeft;
    @BindView(R.id.tvTitle)
    TextView           tvTitle;
    @BindView(R.id.tvRight)
    TextView           tvRight;
    @BindView(R.id.swipe_target)
    RecyclerView       mRecyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout  mSwipeToLoadLayout;

    /**
     * page is the zero-based index of the last page loaded and maxPage is the page count reported
     * by the server. Both start at 0 until the first successful response arrives.
     */
    private int           page       = 0;
    private long          maxPage    = 0;
    /**
     * Backing list handed to the adapter at construction; refresh clears and refills it.
     */
    private List<OfferOrder> dataList                 = new ArrayList<>();
    private RecycleViewAdapter<OfferOrder> mAdapter;

    @Override
    int getContentViewLayout() {
        return R.layout.activity_quote_list;
    }

    @Override
    public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "我的报价单");
        //初始化RecycleView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new RecycleViewAdapter<OfferOrder>(R.layout.layout_offer_order_header, dataList) {
            @Override
            public void convert(RecycleViewHolder viewHolder, OfferOrder offerOrder, int position) {
                // The cast relies on the root of layout_offer_order_header being an
                // OfferOrderHeaderView.
                OfferOrderHeaderView headerView = (OfferOrderHeaderView) viewHolder.itemView;
                headerView.setOfferOrder(offerOrder);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Read mode is chosen through the type key, and the tapped order is handed
                        // to skipActivity along with the bundle.
                        bundle.putInt("type", QuoteDetailActivity.TYPE_READ);
                        IntentUtils.skipActivity(QuoteListActivity.this, QuoteDetailActivity.class, bundle, offerOrder);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        //初始化SwipeToLoadLayout
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Listeners are registered first, so the refresh started here reaches onRefresh and loads
        // the first page.
        mSwipeToLoadLayout.setRefreshing(true);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Pages are zero-based, so a next page exists only while pg < maxPage. With maxPage 3 and
        // page 1, pg is 2 and is fetched; after page 2, pg becomes 3 and the else branch just ends
        // the loading state.
        int pg = page + 1;
        if (pg < maxPage) {
            String[][] pairs = {
                    {"userId", String.valueOf(UserManager.getUserId())},
                    {"page", String.valueOf(pg)},
                    {"pageSize", "20"}
            };
            Map<String, String> param = CommonUtils.createUrlParam(pairs);
            RetrofitFactory.getRetrofit().create(IOfferAPI.class)
                    .list(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<OfferOrderPageResponse>() {
                        @Override
                        public void accept(@NonNull OfferOrderPageResponse response) throws Exception {
                            // Only code "0000" updates paging and appends rows. Any other code
                            // leaves page unchanged, so the next pull-up asks for the same page
                            // again.
                            if (response.getCode().equals("0000")) {
                                page = response.getPage();
                                maxPage = response.getMaxPage();
                                dataList.addAll(response.getOrderList());
                                mAdapter.addDatas(response.getOrderList());
                            } else {
                                CommonUtils.showToast(response.getMessage());
                            }
                            //关闭上拉加载
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // Failures are only passed to ErrorAction.print and page stays put, so
                            // a later pull-up retries the same page.
                            ErrorAction.print(throwable);
                            //关闭上拉加载
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    });
        } else {
            // no further page: end the load-more state
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 重新加载
     */
    @Override
    public void onRefresh() {
        String[][] pairs = {
                {"userId", String.valueOf(UserManager.getUserId())},
                {"page", "0"},
                {"pageSize", "20"}
        };
        Map<String, String> param = CommonUtils.createUrlParam(pairs);
        RetrofitFactory.getRetrofit().create(IOfferAPI.class)
                .list(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OfferOrderPageResponse>() {
                    @Override
                    public void accept(@NonNull OfferOrderPageResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            // The paging state is replaced rather than merged, because the list
                            // restarts from the returned page.
                            page = response.getPage();
                            maxPage = response.getMaxPage();
                            dataList.clear();
                            dataList.addAll(response.getOrderList());
                            mAdapter.setDatas(dataList);
                            // Pull-up is disabled when the returned page is already the last. Page
                            // 0 with maxPage 1 gives 1 >= 1 and disables it, while maxPage 2
                            // enables it.
                            if ((page + 1) >= maxPage) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            } else {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            }
                        } else {
                            // On a failed code the old rows stay on screen and only the server
                            // message is shown.
                            CommonUtils.showToast(response.getMessage());
                        }
                        //关闭下拉刷新
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The refresh spinner is stopped on both the reply path and the error
                        // path.
                        ErrorAction.print(throwable);
                        //关闭下拉刷新
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                });
    }
}
