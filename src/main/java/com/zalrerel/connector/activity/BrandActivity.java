/*
 * Paged brand picker that fills its list from IBrandAPI.list in pages of 20; tapping a row returns
 * that brand's name to the caller with result code 1. onRefresh reloads page 0 and replaces the
 * list, while onLoadMore appends the next page while one remains, and both update page and maxPage
 * from the server response. Both callbacks handle results on the main thread and always end the
 * layout's refreshing or loading state, whether the call succeeds, returns an error code or fails.
 */
package com.zalrerel.connector.activity;

import android.content.Intent;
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
import com.zalrerel.connector.http.IBrandAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.BrandPageResponse;
import com.zalrerel.connector.pojo.vo.Brand;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BrandActivity extends BaseActivity
        implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.tvLeft) TextView tvLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvRight) TextView tvRight;
    @BindView(R.id.swipeToLoadLayout) SwipeToLoadLayout mSwipeToLoadLayout;
    @BindView(R.id.swipe_target) RecyclerView mRecyclerView;
    /**
     * Zero-based index of the last page loaded, as reported by the server.
     */
    private int page = 0;
    /**
     * Page count from the last successful response. It is 0 until then, so load more requests
     * nothing before the first refresh succeeds.
     */
    private long maxPage = 0;
    private List<Brand> dataList = new ArrayList<>();
    private RecycleViewAdapter<Brand> mAdapter;

    @Override int getContentViewLayout() {
        return R.layout.activity_brand;
    }

    @Override public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "选择品牌");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Rows show the brand name, and the click listener captures that row's brand, so the
        // returned name matches the tapped row.
        mAdapter = new RecycleViewAdapter<Brand>(R.layout.layout_normal_cell, dataList) {
            @Override public void convert(RecycleViewHolder viewHolder, Brand brand, int position) {
                viewHolder.setText(R.id.tvTitle, brand.getBrandName());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("brandName", brand.getBrandName());
                        // Result code 1 with the "brandName" extra is how the caller receives the
                        // choice.
                        setResult(1, intent);
                        back();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Setting refreshing to true shows the refresh header and makes SwipeToLoadLayout call
        // onRefresh, which performs the first load.
        mSwipeToLoadLayout.setRefreshing(true);
    }

    @Override public void onLoadMore() {
        // Asks for the page after the last one loaded, but only while it is below maxPage. With
        // page 1 and maxPage 3 it requests page 2; after that, page 3 is not below 3, so only the
        // loading state is cleared.
        int pg = page + 1;
        if (pg < maxPage) {
            String[][] para = {
                    { "userId", String.valueOf(UserManager.getUserId()) },
                    { "page", String.valueOf(pg) },
                    { "pageSize", "20" },
            };
            Map<String, String> param = CommonUtils.createUrlParam(para);
            RetrofitFactory.getRetrofit()
                    .create(IBrandAPI.class).list(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BrandPageResponse>() {
                        @Override public void accept(@NonNull BrandPageResponse response)
                                throws Exception {
                            // Only code "0000" counts as success, and page and maxPage move only
                            // then, so a failed page can be asked for again on the next pull.
                            if (response.getCode().equals("0000")) {
                                page = response.getPage();
                                maxPage = response.getMaxPage();
                                dataList.addAll(response.getBrandList());
                                mAdapter.addDatas(response.getBrandList());
                            } else {
                                CommonUtils.showToast(response.getMessage());
                            }
                            // Cleared in both branches so the footer never stays in its loading
                            // state.
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override public void accept(@NonNull Throwable throwable) throws Exception {
                            ErrorAction.print(throwable);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    });
        } else {
            // no further page: end the load-more state
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Refresh always starts again from page 0, with the same page size as load more.
     */
    @Override public void onRefresh() {
        String[][] para = {
                { "userId", String.valueOf(UserManager.getUserId()) },
                { "page", "0" },
                { "pageSize", "20" },
        };
        Map<String, String> param = CommonUtils.createUrlParam(para);
        RetrofitFactory.getRetrofit()
                .create(IBrandAPI.class).list(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BrandPageResponse>() {
                    @Override public void accept(@NonNull BrandPageResponse response)
                            throws Exception {
                        if (response.getCode().equals("0000")) {
                            page = response.getPage();
                            maxPage = response.getMaxPage();
                            // The old rows are dropped before the first page is added, so a
                            // refresh never keeps stale brands.
                            dataList.clear();
                            dataList.addAll(response.getBrandList());
                            mAdapter.setDatas(dataList);
                            // Load more is turned on only if a later page exists: page 0 with
                            // maxPage 1 disables it, and page 0 with maxPage 3 enables it.
                            if (page + 1 >= maxPage) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            } else {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            }
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(@NonNull Throwable throwable) throws Exception {
                        ErrorAction.print(throwable);
                        // The refresh header is closed on failure too, and the list stays as it
                        // was.
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                });
    }
}
