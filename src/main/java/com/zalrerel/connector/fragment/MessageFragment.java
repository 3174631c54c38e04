/*
 * Shows the signed-in user's inbox notifications in a swipe list that pages through the server 20
 * items at a time. initContent builds the adapter and click routing and registers this fragment as
 * both refresh and load-more listener. It then starts the refresh, which leads to onRefresh
 * fetching page 0. onLoadMore asks for the next page only while it is below the server-reported
 * page count. Both request paths update the shared page, maxPage and dataList fields on the main
 * thread. They clear the matching spinner on success, on an error code and on a thrown failure.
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
import com.zalrerel.connector.activity.PurchaseDetailActivity;
import com.zalrerel.connector.adapter.RecycleViewAdapter;
import com.zalrerel.connector.adapter.RecycleViewHolder;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IIBoxAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.InboxPageResponse;
import com.zalrerel.connector.pojo.vo.Inbox;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.PushTypeUtils;
import com.zalrerel.connector.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh and load-more listener, so the swipe layout calls back into
 * onRefresh and onLoadMore.
 */
public class MessageFragment extends BaseFragment implements OnLoadMoreListener,OnRefreshListener {

    @BindView(R.id.swipe_target)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * Zero-based index of the last page loaded, taken from the server response rather than counted
     * locally.
     */
    private int page = 0;
    /**
     * Page count reported by the server; with no successful response yet it stays 0, so load-more
     * does nothing.
     */
    private long maxPage = 0;
    /**
     * Backing list handed to the adapter at construction and refilled by onRefresh.
     */
    private List<Inbox> dataList = new ArrayList<>();
    private int type;
    private RecycleViewAdapter<Inbox> mAdapter;

    @Override
    int getContentViewLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void initContent() {
        super.initContent();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row shows the push text and opens a different screen depending on the
        // notification's push type.
        mAdapter = new RecycleViewAdapter<Inbox>(R.layout.layout_inbox_cell,dataList) {
            @Override
            public void convert(RecycleViewHolder viewHolder, final Inbox inbox, int position) {
                // The row text is the prefix that PushTypeUtils.pushPrefix maps to this push type,
                // joined to the notification text.
                String text = PushTypeUtils.pushPrefix.get(inbox.getPushType())+inbox.getText();
                viewHolder.setText(R.id.tvText,text);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer pushType = inbox.getPushType();
                        // Inquiry and offer notifications open the purchase detail of the inquiry
                        // order, in read-only or editing mode. Every other push type opens the pay
                        // order browser.
                        if(PushTypeUtils.PUSH_INQUIRY.equals(pushType) || PushTypeUtils.PUSH_OFFER.equals(pushType)){
                            if (PushTypeUtils.PUSH_INQUIRY.equals(pushType)){
                                //询价通知 跳转到只读询价订单
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", PurchaseDetailActivity.TYPE_READONLY);
                                IntentUtils.skipActivity(getActivity(), PurchaseDetailActivity.class, bundle, inbox.getInquiryOrder());
                            }else{
                                //报价通知 跳转到询价编辑订单
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", PurchaseDetailActivity.TYPE_EDITING);
                                IntentUtils.skipActivity(getActivity(), PurchaseDetailActivity.class, bundle, inbox.getInquiryOrder());
                            }
                        }else{
                            //其他订单通知 跳转到浏览订单
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", PayOrderBrowseActivity.TYPE_BROWSE);
                            // The buyer/seller flag for the browse screen is looked up from the
                            // push type in PushTypeUtils.pushIsBuyer.
                            bundle.putInt("isBuyer", PushTypeUtils.pushIsBuyer.get(pushType));
                            IntentUtils.skipActivity(getActivity(),PayOrderBrowseActivity.class,
                                    bundle, inbox.getPayOrder());
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Both listeners are registered above before the refresh is started, because that refresh
        // is what loads the first page.
        mSwipeToLoadLayout.setRefreshing(true);

    }

    @Override
    public void onLoadMore() {
        // Worked example: with page 0 and maxPage 3, pg is 1 and page 1 is requested. With page 2,
        // pg is 3, which is not below 3, so no request is made.
        int pg = page + 1;
        if (pg < maxPage) {
            // Same query as onRefresh except for the page number. The page size of 20 must match
            // onRefresh for the page indexes to line up.
            String[][] array = new String[][]{{"userId", String.valueOf(UserManager.getUserId())}, {"page", String.valueOf(pg)}, {"pageSize", "20"}};
            Map<String, String> map =CommonUtils.createUrlParam(array);
            RetrofitFactory.getRetrofit().create(IIBoxAPI.class)
                    .list(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<InboxPageResponse>() {
                        @Override
                        public void accept(@NonNull InboxPageResponse response) throws Exception {
                            // Only the code "0000" counts as success; any other code shows the
                            // server's message and leaves the paging state unchanged.
                            if (response.getCode().equals("0000")) {
                                // Adopting the server's page and maxPage keeps the next onLoadMore
                                // computing from what was actually returned.
                                page = response.getPage();
                                maxPage = response.getMaxPage();
                                dataList.addAll(response.getInboxList());
                                mAdapter.addDatas(response.getInboxList());
                            } else {
                                CommonUtils.showToast(response.getMessage());
                            }
                            // Runs for both the success and the error-code branches, so the
                            // load-more spinner always stops after a response.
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
            // no more pages: stop the loading indicator
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0, whatever page was loaded before.
        String[][] array = new String[][]{{"userId", String.valueOf(UserManager.getUserId())}, {"page", "0"}, {"pageSize", "20"}};
        Map<String, String> map =CommonUtils.createUrlParam(array);
        RetrofitFactory.getRetrofit().create(IIBoxAPI.class)
                .list(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InboxPageResponse>() {
                    @Override
                    public void accept(@NonNull InboxPageResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            page = response.getPage();
                            maxPage = response.getMaxPage();
                            // Clearing before adding makes a refresh replace the list instead of
                            // appending duplicates.
                            dataList.clear();
                            dataList.addAll(response.getInboxList());
                            mAdapter.setDatas(dataList);
                            // Example: page 0 with maxPage 1 gives 1 < 1, which is false, so
                            // load-more is disabled. Page 0 with maxPage 2 enables it.
                            if ((page + 1) < maxPage) {
                                mSwipeToLoadLayout.setLoadMoreEnabled(true);
                            } else {
                                mSwipeToLoadLayout.setLoadMoreEnabled(false);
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
                        // Network or parsing failures are printed and the refresh spinner stopped,
                        // leaving the existing list as it was.
                        mSwipeToLoadLayout.setRefreshing(false);
                    }
                });
    }
}
