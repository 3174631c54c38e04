/*
 * Shows the signed-in user's addresses as a paged list with pull-to-refresh and load-more. The
 * user can add or edit an address in AddressEditActivity, and tapping an address returns it to the
 * caller. onRefresh reloads page 0 with the default address first, and onLoadMore appends the
 * following pages until page reaches maxPage. Both read userId from UserManager and keep page,
 * maxPage and dataList in step with the adapter. onActivityResult reloads through the refresh path
 * when an add or edit returns.
 */
package com.zalrerel.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.zalrerel.connector.http.IAddressAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.AddressPageResponse;
import com.zalrerel.connector.pojo.vo.Address;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.AddressCell;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAddressActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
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

    private RecycleViewAdapter<Address> mAdapter;

    /**
     * Zero-based index of the last page loaded, as reported by the server.
     */
    private int page = 0;
    /**
     * Page count from the last response; for example, maxPage 3 allows pages 0, 1 and 2.
     */
    private long maxPage = 0L;
    /**
     * Backs the adapter; onRefresh clears and rebuilds it.
     */
    private List<Address> dataList = new ArrayList<>();

    @Override
    int getContentViewLayout() {
        return R.layout.activity_my_address;
    }

    @Override
    public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "我的收货地址");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("添加");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", AddressEditActivity.TYPE_NEW);
                // Add and edit both use request code 1, so onActivityResult reloads after either.
                // TYPE_NEW adds; TYPE_EDIT edits and also carries the address.
                IntentUtils.skipActivityForResult(MyAddressActivity.this, AddressEditActivity.class, 1, bundle);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Binds each row through convert with its Address, which is final so the click listeners
        // can keep it.
        mAdapter = new RecycleViewAdapter<Address>(R.layout.layout_address_cell, dataList) {
            @Override
            public void convert(RecycleViewHolder holder, final Address address, int position) {
                // The root view of the cell layout must be an AddressCell, or this cast throws.
                AddressCell headerView = (AddressCell) holder.itemView;
                headerView.setAddress(address);
                headerView.getBtnEdit().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", AddressEditActivity.TYPE_EDIT);
                        IntentUtils.skipActivityForResult(MyAddressActivity.this, AddressEditActivity.class, 1, bundle, address);
                    }
                });
                // A row tap picks the address: result code 1 with it as "address", then back.
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        setResult(1, intent);
                        back();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // The listeners are set before setRefreshing(true) so that starting the refresh here leads
        // into onRefresh for the first load.
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one loaded. With page 1 and maxPage 3 it requests page
        // 2; with page 2 it stops, since 3 is not below 3.
        int pg = page + 1;
        if (pg < maxPage) {
            // Same query as onRefresh except for the page number, with 20 rows per page.
            String[][] strings = { { "userId", String.valueOf(UserManager.getUserId())}, { "page", String.valueOf(pg)}, { "pageSize", "20"}};
            Map<String, String> param = CommonUtils.createUrlParam(strings);
            RetrofitFactory.getRetrofit().create(IAddressAPI.class)
                    .list(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AddressPageResponse>() {
                        @Override
                        public void accept(@NonNull AddressPageResponse response) throws Exception {
                            if (response.getCode().equals("0000")) {
                                // The server's page and maxPage replace the local values, so the
                                // next load-more continues from what was actually returned.
                                page = response.getPage();
                                maxPage = response.getMaxPage();
                                dataList.addAll(response.getAddressList());
                                mAdapter.addDatas(response.getAddressList());
                            } else {
                                CommonUtils.showToast(response.getMessage());
                            }
                            // The load-more spinner stops on success, on an error code and on
                            // failure alike.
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
        // Always starts again from page 0, replacing whatever was loaded before.
        String[][] strings = { { "userId", String.valueOf(UserManager.getUserId())}, { "page", "0"}, { "pageSize", "20"}};
        Map<String, String> param = CommonUtils.createUrlParam(strings);
        RetrofitFactory.getRetrofit().create(IAddressAPI.class)
                .list(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddressPageResponse>() {
                    @Override
                    public void accept(@NonNull AddressPageResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            page = response.getPage();
                            maxPage = response.getMaxPage();
                            dataList.clear();
                            // The default address, when present, goes first, ahead of the page's
                            // list.
                            if (response.getDefaultAddr() != null) {
                                dataList.add(response.getDefaultAddr());
                            }
                            dataList.addAll(response.getAddressList());
                            mAdapter.setDatas(dataList);
                            // Load-more is turned off when the first page is also the last; for
                            // example, maxPage 1 gives 0 + 1 >= 1. Otherwise it is turned back on.
                            if (page + 1 >= maxPage) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
                            } else {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            }
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                        // Ends the refresh spinner whatever the reply code was.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launches here use request code 1, so the list reloads only when the editor returns
        // result code 1; any other result leaves the list as it is.
        if (requestCode == resultCode) {
            mSwipeToLoadLayout.setRefreshing(true);
        }
    }
}
