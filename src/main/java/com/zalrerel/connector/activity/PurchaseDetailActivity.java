/*
 * Shows one inquiry order with a paged, pull-to-refresh list of the offers made against it, and
 * leads either to ordering on one chosen offer or to quoting on the inquiry. initContent reads the
 * mode and the order from the intent, picks the header and row layout for that mode, and then
 * starts a refresh. onRefresh loads page 0 and replaces dataList, and onLoadMore appends the next
 * page while one remains. The row checkboxes and the submit button share selectedOfferOrder and
 * selectedItem, so checking one offer unchecks the one chosen before it. Both loaders read
 * mInquiryOrder, so setInquiryOrder has to run before the first refresh.
 */
package com.zalrerel.connector.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalrerel.connector.R;
import com.zalrerel.connector.adapter.RecycleViewAdapter;
import com.zalrerel.connector.adapter.RecycleViewHolder;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IInquiryAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.OfferOrderPageResponse;
import com.zalrerel.connector.pojo.vo.InquiryOrder;
import com.zalrerel.connector.pojo.vo.OfferOrder;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.InquiryOrderHeaderView;
import com.zalrerel.connector.widget.InquiryOrderOfferItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseDetailActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Values of the intent's "type" extra. TYPE_READONLY switches to the seller header, the
     * read-only rows and the quote flow, and TYPE_PROGRESS makes back() call popToRoot. Any other
     * value uses the buyer header, checkable rows and the order flow.
     */
    public static final Integer TYPE_PROGRESS = 0;
    public static final Integer TYPE_EDITING = 1;
    public static final Integer TYPE_READONLY = 2;

    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;

    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @BindView(R.id.iohSellOrderHeader)
    InquiryOrderHeaderView mSellOrderHeaderView;
    @BindView(R.id.iohBuyOrderHeader)
    InquiryOrderHeaderView mBuyOrderHeaderView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @BindView(R.id.tvOfferCount)
    TextView tvOfferCount;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    private RecycleViewAdapter<OfferOrder> mAdapter;

    /**
     * page is the zero-based index of the last page loaded and maxPage is the page count the
     * server reported. Another page exists while page + 1 < maxPage: with page 1 and maxPage 3,
     * page 2 is fetched; with page 2 and maxPage 3, nothing is.
     */
    private int page = 0;
    private long maxPage = 0;
    /**
     * The same list object is given to the adapter here and passed to setDatas on refresh.
     */
    private List<OfferOrder> dataList = new ArrayList<>();

    /**
     * The offer that submit passes on in order mode. Null means nothing is chosen, and submit then
     * does nothing.
     */
    private OfferOrder selectedOfferOrder;

    private InquiryOrder mInquiryOrder;

    private Integer type;

    public InquiryOrder getInquiryOrder() {
        return mInquiryOrder;
    }

    /**
     * The count label is hidden first, so a null order or a missing or zero offer count leaves it
     * hidden. A count of 3 shows the text "3" followed by the label.
     */
    public void setInquiryOrder(InquiryOrder inquiryOrder) {
        this.mInquiryOrder = inquiryOrder;
        tvOfferCount.setVisibility(View.INVISIBLE);
        if (inquiryOrder != null) {
            mBuyOrderHeaderView.setInquiryOrder(inquiryOrder);
            mSellOrderHeaderView.setInquiryOrder(inquiryOrder);
            if (inquiryOrder.getOfferCount() != null && inquiryOrder.getOfferCount() > 0) {
                tvOfferCount.setVisibility(View.VISIBLE);
                tvOfferCount.setText(inquiryOrder.getOfferCount() + "个供应商报价");
            }
        }
    }

    @Override
    int getContentViewLayout() {
        return R.layout.activity_purchase_detail;
    }

    @Override
    public void initContent() {
        super.initContent();

        initHeader(tvLeft, tvTitle, tvRight, "采购详情");

        // Read before the button listener and back() compare against it.
        type = getIntentData().getInt("type");

        final InquiryOrder order = (InquiryOrder) getIntent().getSerializableExtra("param");
        setInquiryOrder(order);

        // The checkable row layout is the default and is used for every mode except TYPE_READONLY.
        int itemId = R.layout.layout_inquiry_order_offer_check_item;

        if (TYPE_READONLY.equals(type)) {
            itemId = R.layout.layout_inquiry_order_offer_readonly_item;
            mSellOrderHeaderView.setVisibility(View.VISIBLE);
            mBuyOrderHeaderView.setVisibility(View.GONE);
            btnSubmit.setText("立即报价");
        } else {
            mSellOrderHeaderView.setVisibility(View.GONE);
            mBuyOrderHeaderView.setVisibility(View.VISIBLE);
            btnSubmit.setText("立即下单");
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read-only mode opens QuoteDetailActivity in TYPE_EDIT for this inquiry. The
                // other modes go on only when an offer is checked, and send it together with the
                // inquiry.
                if (TYPE_READONLY.equals(type)) {
                    Bundle bd = new Bundle();
                    bd.putInt("type", QuoteDetailActivity.TYPE_EDIT);
                    IntentUtils.skipActivity(PurchaseDetailActivity.this, QuoteDetailActivity.class, bd,
                            mInquiryOrder);
                } else {
                    if (selectedOfferOrder != null) {
                        Map<String, Serializable> param = new HashMap<>();
                        param.put("offer", selectedOfferOrder);
                        param.put("inquiry", mInquiryOrder);
                        IntentUtils.skipActivity(PurchaseDetailActivity.this, OrderDetailActivity.class,
                                null, param);
                    }
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is built over dataList, so the refresh and load-more callbacks update the
        // list it shows.
        mAdapter = new RecycleViewAdapter<OfferOrder>(itemId, dataList) {

            @Override
            public void convert(final RecycleViewHolder viewHolder, final OfferOrder offerOrder, final int position) {
                final InquiryOrderOfferItem headerView = (InquiryOrderOfferItem) viewHolder.itemView;
                headerView.setOfferOrder(offerOrder);

                // Row views are reused, so every bind resets the box from selectedOfferOrder, with the
                // previous offer's listener detached first. Matching by order id keeps the mark after
                // a refresh replaces the offer objects.
                headerView.getCbOffer().setOnCheckedChangeListener(null);
                if (selectedOfferOrder != null && selectedOfferOrder.getOrderId().equals(offerOrder.getOrderId())) {
                    selectedItem = headerView;
                    headerView.getCbOffer().setChecked(true);
                } else {
                    headerView.getCbOffer().setChecked(false);
                }

                headerView.getCbOffer().setOnCheckedChangeListener(new CompoundButton
                        .OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Nothing was chosen yet, so this row becomes the selection.
                            if (selectedItem == null && selectedOfferOrder == null) {
                                selectedItem = headerView;
                                selectedOfferOrder = offerOrder;
                            } else if (!selectedOfferOrder.getOrderId().equals(offerOrder.getOrderId())) {
                                InquiryOrderOfferItem old = selectedItem;
                                selectedItem = headerView;
                                selectedOfferOrder = offerOrder;
                                // A recycled row can be the same view that held the old selection.
                                // Unchecking it here would undo the check that was just made.
                                if (old != headerView) {
                                    old.getCbOffer().setChecked(false);
                                }
                            }
                        } else {
                            // Unchecking clears the selection only when it is the selected offer.
                            // The old row unchecked in the branch above no longer matches, so it
                            // falls through here.
                            if (selectedOfferOrder != null && selectedOfferOrder.getOrderId().equals(offerOrder
                                    .getOrderId())) {
                                selectedItem = null;
                                selectedOfferOrder = null;
                            }
                        }
                    }
                });
                // Tapping anywhere on the row toggles its box, so the selection logic in the
                // checkbox listener still runs.
                headerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean isChecked = headerView.getCbOffer().isChecked();
                        headerView.getCbOffer().setChecked(!isChecked);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        // Starting the refresh is what loads page 0. The listeners must be set above before this
        // call.
        mSwipeToLoadLayout.setRefreshing(true);
    }

    /**
     * The row view whose box is checked, kept so it can be unchecked when a different offer is
     * picked.
     */
    private InquiryOrderOfferItem selectedItem;

    @Override
    public void onLoadMore() {
        // The next page index is asked for only while it is still below maxPage.
        int pg = page + 1;
        if (pg < maxPage) {
            String[][] pairs = {{"userId", String.valueOf(UserManager.getUserId())}, {"inquiryOrderId",
                    String.valueOf(mInquiryOrder.getOrderId())}, {"page", String.valueOf(pg)}, {"pageSize", "20"}};
            Map<String, String> param = CommonUtils.createUrlParam(pairs);

            RetrofitFactory.getRetrofit().create(IInquiryAPI.class).offerList(param).subscribeOn
                    (Schedulers.io
                            ()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OfferOrderPageResponse>() {
                @Override
                public void accept(@NonNull OfferOrderPageResponse response) throws Exception {
                    // Only code "0000" takes the success path. Any other code shows the server's
                    // message and leaves the list unchanged.
                    if (response.getCode().equals("0000")) {
                        page = response.getPage();
                        maxPage = response.getMaxPage();
                        dataList.addAll(response.getOrderList());

                        mAdapter.addDatas(response.getOrderList());
                    } else {
                        CommonUtils.showToast(response.getMessage());
                    }

                    // The load-more spinner is stopped on success and on error alike, so a failed
                    // request does not leave it running.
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
            // no further page: end the loading state started by the pull
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 0 with 20 rows, and its result replaces the list rather
        // than adding to it.
        String[][] pairs = {{"userId", String.valueOf(UserManager.getUserId())}, {"inquiryOrderId",
                String.valueOf(mInquiryOrder.getOrderId())}, {"page", "0"}, {"pageSize", "20"}};
        Map<String, String> param = CommonUtils.createUrlParam(pairs);

        RetrofitFactory.getRetrofit().create(IInquiryAPI.class).offerList(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OfferOrderPageResponse>() {
            @Override
            public void accept(@NonNull OfferOrderPageResponse response) throws Exception {
                if (response.getCode().equals("0000")) {
                    page = response.getPage();
                    maxPage = response.getMaxPage();

                    // The list is cleared before adding, so a null order list from the server
                    // leaves an empty list.
                    dataList.clear();
                    if (response.getOrderList() != null) {
                        dataList.addAll(response.getOrderList());
                    }
                    mAdapter.setDatas(dataList);

                    // Load-more is turned off once the last page is shown. With page 0 and maxPage
                    // 1 it is disabled, and with page 0 and maxPage 3 it stays enabled.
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
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                ErrorAction.print(throwable);

                mSwipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void back() {
        // In progress mode, back goes to the root screen and not the previous one.
        if (type.equals(TYPE_PROGRESS)) {
            popToRoot();
        } else {
            super.back();
        }
    }
}
