/*
 * Shows the user's subscribed goods codes as tags in a TagViewGroup, with goodsList holding the
 * matching records in the same order. loadGoods rebuilds both from the server. subscribe posts a
 * new code and then reloads. Tapping a tag deletes that subscription and drops its tag and entry.
 * After a successful subscribe or unsubscribe, UserManager's code lists are refreshed through
 * doLogin. Answers other than code "0000" show their message as a toast; transport errors are only
 * logged.
 */
package com.zalrerel.connector.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IFocusGoodsAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.BaseResponse;
import com.zalrerel.connector.pojo.FocusGoodsPageResponse;
import com.zalrerel.connector.pojo.UserResponse;
import com.zalrerel.connector.pojo.vo.FocusGoods;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.TagViewGroup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订阅管理: 已订阅料号以标签显示, 输入料号订阅, 点击标签取消订阅
 */
public class SubscribeActivity extends BaseActivity {

    @BindView(R.id.tvLeft) TextView tvLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvRight) TextView tvRight;
    @BindView(R.id.tagGroup) TagViewGroup tagGroup;
    @BindView(R.id.etGoodsCode) EditText etGoodsCode;
    @BindView(R.id.btnSubscribe) Button btnSubscribe;

    /**
     * Same order as the tags in tagGroup: TagViewGroup overwrites each child's tag with its
     * position, so the goods are looked up by child index.
     */
    private List<FocusGoods> goodsList = new ArrayList<>();

    @Override int getContentViewLayout() {
        return R.layout.activity_subscribe;
    }

    @Override public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "订阅管理");
        btnSubscribe.setOnClickListener(this);
        // The tags are fetched once when the screen opens. After that, only subscribe (through a
        // reload) and unsubscribe change them.
        loadGoods();
    }

    @Override public void onClick(View v) {
        // Keeps the header's back button working, because this override replaces
        // BaseActivity.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubscribe:
                subscribe();
                break;
        }
    }

    /**
     * 已订阅料号列表
     */
    private void loadGoods() {
        // A single request for page 0 with pageSize 100 fills the whole tag list; no further page
        // is asked for.
        String[][] pairs = {
                {"userId", String.valueOf(UserManager.getUserId())},
                {"page", "0"},
                {"pageSize", "100"}
        };
        Map<String, String> param = CommonUtils.createUrlParam(pairs);
        RetrofitFactory.getRetrofit().create(IFocusGoodsAPI.class)
                .list(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FocusGoodsPageResponse>() {
                    @Override
                    public void accept(@NonNull FocusGoodsPageResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            // Both are cleared together before refilling. Otherwise a reload after
                            // subscribe would append a second copy, and the index pairing would
                            // break.
                            goodsList.clear();
                            tagGroup.removeAllViews();
                            // A null list from the server leaves the screen with no tags rather
                            // than failing.
                            if (response.getGoodsList() != null) {
                                for (FocusGoods goods : response.getGoodsList()) {
                                    addTag(goods);
                                }
                            }
                        } else {
                            // On a server error, the tags already shown stay as they were.
                            CommonUtils.showToast(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ErrorAction.print(throwable);
                    }
                });
    }

    private void addTag(FocusGoods goods) {
        TextView tag = new TextView(this);
        tag.setText(goods.getGoodsCode());
        // The text is inset by dp2px(6) vertically and by twice that horizontally, and each tag
        // keeps a dp2px(6) margin on every side.
        int padding = CommonUtils.dp2px(6);
        tag.setPadding(padding * 2, padding, padding * 2, padding);
        tag.setBackgroundColor(0xFFEEEEEE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding, padding, padding, padding);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the view rather than the goods, so the record is found by the tag's
                // position at the moment it is tapped.
                unsubscribe(v);
            }
        });
        // Added to the list just before the view, so the tag at child index i always has its
        // record at goodsList index i.
        goodsList.add(goods);
        tagGroup.addView(tag, lp);
    }

    /**
     * 订阅料号
     */
    private void subscribe() {
        String goodsCode = etGoodsCode.getText().toString().trim();
        // A blank or all-space entry only shows a toast; no request is sent.
        if (CommonUtils.isEmpty(goodsCode)) {
            CommonUtils.showToast("请输入料号");
            return;
        }
        String[][] pairs = {
                {"userId", String.valueOf(UserManager.getUserId())},
                {"goodsCode", goodsCode}
        };
        Map<String, String> param = CommonUtils.createUrlParam(pairs);
        RetrofitFactory.getRetrofit().create(IFocusGoodsAPI.class)
                .create(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserResponse>() {
                    @Override
                    public void accept(@NonNull UserResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            // The server's user and its code and brand lists replace what
                            // UserManager held.
                            UserManager.doLogin(response.getUser(), response.getFocusGoodsList(), response.getFocusBrandList());
                            etGoodsCode.setText("");
                            // The answer carries no focusGoodsId, which unsubscribing needs: the tags
                            // are read again, the new one with them.
                            loadGoods();
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ErrorAction.print(throwable);
                    }
                });
    }

    /**
     * 取消订阅
     */
    private void unsubscribe(final View tag) {
        // Returns -1 if the tapped view is no longer a child, for example after a reload removed
        // all views. The tap is then ignored.
        int index = tagGroup.indexOfChild(tag);
        if (index < 0) {
            return;
        }
        // The record is captured now so the callback can still read its code after the tag is
        // gone.
        final FocusGoods goods = goodsList.get(index);
        String[][] pairs = {
                {"userId", String.valueOf(UserManager.getUserId())},
                {"focusGoodsId", String.valueOf(goods.getFocusGoodsId())}
        };
        Map<String, String> param = CommonUtils.createUrlParam(pairs);
        RetrofitFactory.getRetrofit().create(IFocusGoodsAPI.class)
                .delete(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(@NonNull BaseResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            // Looked up again: the tags may have been rebuilt meanwhile.
                            int position = tagGroup.indexOfChild(tag);
                            if (position >= 0) {
                                // The view and the record are removed at the same position, which
                                // keeps the two collections aligned.
                                tagGroup.removeChildAt(position);
                                goodsList.remove(position);
                            }
                            // A fresh copy of UserManager's codes is made, with null treated as
                            // empty. The deleted code is removed from it, and it is handed back
                            // through doLogin with the current user and brands left unchanged.
                            List<String> codes = new ArrayList<>();
                            if (UserManager.getFocusGoodsList() != null) {
                                codes.addAll(UserManager.getFocusGoodsList());
                            }
                            // List.remove(Object) drops only the first equal code and leaves the
                            // list unchanged if the code is absent.
                            codes.remove(goods.getGoodsCode());
                            UserManager.doLogin(UserManager.getUser(), codes, UserManager.getFocusBrandList());
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ErrorAction.print(throwable);
                    }
                });
    }
}
