/*
 * Shows a paged, pull-to-refresh list of inquiry orders for the current user, either the focus
 * list or the full list, chosen by the "type" argument. initContent reads that argument and shows
 * the subscription summary only for the focus list. It then builds the row adapter over dataList
 * and hooks refresh and load-more to this fragment. onRefresh fetches page 0 and replaces the
 * list; onLoadMore fetches the next page while one remains and appends it. Both requests run on an
 * IO thread and handle results on the main thread, where page and maxPage are updated from the
 * response.
 */
package com.zalrerel.connector.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalrerel.connector.R;
import com.zalrerel.connector.activity.PurchaseDetailActivity;
import com.zalrerel.connector.activity.SubscribeActivity;
import com.zalrerel.connector.adapter.RecycleViewAdapter;
import com.zalrerel.connector.adapter.RecycleViewHolder;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IOfferAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.InquiryOrderPageResponse;
import com.zalrerel.connector.pojo.vo.InquiryOrder;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.lySub)
    LinearLayout lySub;
    @BindView(R.id.tvSubNum)
    TextView tvSubNum;

    private RecycleViewAdapter<InquiryOrder> mAdapter;
    /**
     * page is the last page index the server returned and maxPage its page limit. Load more is
     * allowed while page + 1 < maxPage. Both start at 0 and change only on a successful response.
     */
    private int page = 0;
    private long maxPage = 0;
    /**
     * Backing list for the adapter: refresh clears and refills it, load-more appends to it.
     */
    private List<InquiryOrder> dataList = new ArrayList<>();
    /**
     * Values for the "type" argument, which is also sent to the server as listType.
     */
    public static final Integer TYPE_FOCUS = 1, TYPE_ALL = 0;
    private int type;

    /**
     * 创建Fragment
     */
    public static MaterialFragment init(Bundle bundle) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle cldBundle = new Bundle();
        // The arguments get their own copy of the mappings, so later puts into the caller's bundle
        // do not reach the fragment.
        cldBundle.putAll(bundle);
        fragment.setArguments(cldBundle);
        return fragment;
    }

    @Override
    int getContentViewLayout() {
        return R.layout.fragment_material;
    }

    @Override
    public void initContent() {
        super.initContent();
        // getArguments() must be non-null here, so the fragment should be built through init. A
        // missing "type" key reads as 0, which is TYPE_ALL.
        type = getArguments().getInt("type");
        if (type == TYPE_FOCUS) {
            lySub.setVisibility(View.VISIBLE);
        } else {
            lySub.setVisibility(View.GONE);
        }
        tvEdit.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecycleViewAdapter<InquiryOrder>(R.layout.layout_seller_inquiry, dataList) {
            @Override
            public void convert(RecycleViewHolder viewHolder, final InquiryOrder o, int position) {
                TextView tvNo = (TextView) viewHolder.get(R.id.tvNo);
                tvNo.setText(o.getGoodsCode());
                TextView tvBrand = (TextView) viewHolder.get(R.id.tvBrand);
                tvBrand.setText(o.getAnufacturer());
                TextView tvCount = (TextView) viewHolder.get(R.id.tvCount);
                tvCount.setText(String.valueOf(o.getQty()));
                TextView tvTime = (TextView) viewHolder.get(R.id.tvTime);
                tvTime.setText(o.getPurchaserTime());
                TextView tvOfferCount = (TextView) viewHolder.get(R.id.tvOfferCount);
                // With a count of 0 or less the label is INVISIBLE, not GONE, so the row keeps its
                // height. A count of 3 shows "3个供应商报价".
                if (o.getOfferCount() > 0) {
                    tvOfferCount.setText(o.getOfferCount() + "个供应商报价");
                    tvOfferCount.setVisibility(View.VISIBLE);
                } else {
                    tvOfferCount.setVisibility(View.INVISIBLE);
                }
                // Each bind sets a new listener that captures this row's order o, so a recycled
                // row opens the order it currently shows, in read-only mode.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", PurchaseDetailActivity.TYPE_READONLY);
                        IntentUtils.skipActivity(getActivity(), PurchaseDetailActivity.class, bundle, o);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // onRefresh is not called directly in this class; the first page load depends on the
        // layout's refresh listener registered above.
        mSwipeToLoadLayout.setRefreshing(true);

        // Also run in onResume, so the summary reflects subscriptions changed on another screen.
        refreshSubNum();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvEdit:
                IntentUtils.skipActivity(getActivity(), SubscribeActivity.class);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Example: after page 0 with maxPage 3, pg is 1 and gets fetched. Once page is 2, pg 3 is
        // not less than 3 and nothing is requested.
        int pg = page + 1;
        if (pg<maxPage){
            String[][] params = {
                    {"userId", String.valueOf(UserManager.getUserId())},
                    {"listType", String.valueOf(type)},
                    {"page", String.valueOf(pg)},
                    {"pageSize", "20"}
            };
            Map<String, String> param = CommonUtils.createUrlParam(params);
            RetrofitFactory.getRetrofit().create(IOfferAPI.class).listInquiryOrder(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InquiryOrderPageResponse>() {
                @Override
                public void accept(@NonNull InquiryOrderPageResponse response) throws Exception {
                    // On the code "0000", the response's page and maxPage replace the local ones
                    // and its orders are appended. Any other code only shows the server message.
                    if (response.getCode().equals("0000")) {
                        page = response.getPage();
                        maxPage = response.getMaxPage();
                        dataList.addAll(response.getOrderList());
                        mAdapter.addDatas(response.getOrderList());
                    } else {
                        CommonUtils.showToast(response.getMessage());
                    }
                    // The footer is reset on success, on a non-matching code and on error alike,
                    // so it is cleared in every outcome.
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
            // No more pages: stop the loading indicator.
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Always asks for page 0 with 20 rows, the same page size load-more uses.
        String[][] params = {
                {"userId", String.valueOf(UserManager.getUserId())},
                {"listType", String.valueOf(type)},
                {"page", "0"},
                {"pageSize", "20"}
        };
        Map<String, String> param = CommonUtils.createUrlParam(params);
        RetrofitFactory.getRetrofit().create(IOfferAPI.class).listInquiryOrder(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InquiryOrderPageResponse>() {
            @Override
            public void accept(@NonNull InquiryOrderPageResponse response) throws Exception {
                if (response.getCode().equals("0000")) {
                    page = response.getPage();
                    maxPage = response.getMaxPage();
                    // Clearing before refilling makes a refresh replace the list rather than
                    // extend it.
                    dataList.clear();
                    dataList.addAll(response.getOrderList());
                    mAdapter.setDatas(dataList);
                    // Load more is turned off when the page just received is the last one: page 0
                    // with maxPage 1 disables it, page 0 with maxPage 3 enables it.
                    if(page+1>=maxPage){
                        mSwipeToLoadLayout.setLoadMoreEnabled(false);
                    }else{
                        mSwipeToLoadLayout.setLoadMoreEnabled(true);
                    }
                } else {
                    CommonUtils.showToast(response.getMessage());
                }
                // Stopped in both the success and error paths, so the refresh indicator never
                // stays on after a reply.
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
    public void onResume() {
        super.onResume();
        refreshSubNum();
    }

    private void refreshSubNum(){
        // Builds the summary from the sizes of the focus brand and focus goods lists. Two brands
        // and three goods give "品牌2个，料号3个", goods alone give "料号3个", and null or empty lists on
        // both sides give "未订阅".
        List<Integer> focuseBrandList = UserManager.getFocusBrandList();
        List<String> focuseGoodsList = UserManager.getFocusGoodsList();
        String text = "";
        if(focuseBrandList!=null && focuseBrandList.size()>0){
            text = "品牌"+focuseBrandList.size()+"个";
        }
        if(focuseGoodsList!=null && focuseGoodsList.size()>0){
            // The full-width comma is added only when brand text comes before it.
            if(text.length()>0)
                text=text+"，";
            text = text + "料号"+focuseGoodsList.size()+"个";
        }
        if(text.length()==0)
            text = "未订阅";
        tvSubNum.setText(text);
    }
}
