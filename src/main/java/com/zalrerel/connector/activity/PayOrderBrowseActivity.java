/*
 * Shows a single pay order to either the buyer or the seller and lets the user cancel it or move
 * it to its next status. initContent reads the type and buyer flag from the launching intent,
 * renders the serialized order through setPayOrder, and wires up the copy and status buttons. The
 * status button sends either a cancel request or a next-status request. Each successful reply is
 * rendered again through setPayOrder, so mPayOrder holds whatever order was last passed there.
 * back uses type to choose between popping to the root and a normal back.
 */
package com.zalrerel.connector.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IPayorderAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.PayOrderResponse;
import com.zalrerel.connector.pojo.vo.PayOrder;
import com.zalrerel.connector.pojo.vo.PayOrderAddress;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.PayOrderStatusUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.PayOrderBrowseStatusBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PayOrderBrowseActivity extends BaseActivity {

    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;

    @BindView(R.id.tvContact)
    TextView tvContact;
    @BindView(R.id.tvMobile)
    TextView tvMobile;
    @BindView(R.id.tvAddress)
    TextView tvAddress;

    @BindView(R.id.tvNo)
    TextView tvNo;
    @BindView(R.id.tvBrand)
    TextView tvBrand;
    @BindView(R.id.tvTaxPrice)
    TextView tvTaxPrice;
    @BindView(R.id.tvMiniQty)
    TextView tvMiniQty;
    @BindView(R.id.tvQty)
    TextView tvQty;
    @BindView(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.tvNeedTotalPrice)
    TextView tvNeedTotalPrice;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.tvPayUnitName)
    TextView tvPayUnitName;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvMessage)
    TextView tvMessage;

    @BindView(R.id.tvBankAccount)
    TextView tvBankAccount;
    @BindView(R.id.tvContract)
    TextView tvContract;
    @BindView(R.id.tvCopy)
    TextView tvCopy;

    @BindView(R.id.poStatusBar)
    PayOrderBrowseStatusBar poStatusBar;


    /**
     * These constants are compared against type only in back, where TYPE_NEW makes back pop to the
     * root instead of taking the base behaviour.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_BROWSE = 1;
    /**
     * Set from the "type" intent extra in initContent.
     */
    int type;
    /**
     * A value of 1 selects the buyer texts and the cancel action. Any other value, including 0
     * from an absent extra, selects the seller side.
     */
    int isBuyer;
    /**
     * The order currently shown. It is replaced by every setPayOrder call, including calls with
     * server replies, and the status-button handler reads its id and status.
     */
    PayOrder mPayOrder;

    public PayOrder getPayOrder() {
        return mPayOrder;
    }

    /**
     * Stores the order and, when it is non-null, fills the bound views from it. A null order
     * leaves whatever texts are already on screen.
     */
    public void setPayOrder(PayOrder payOrder) {
        this.mPayOrder = payOrder;

        if (payOrder != null) {
            PayOrderAddress address = payOrder.getAddress();
            tvContact.setText(address.getContact());
            tvMobile.setText(address.getPhone());
            // Joins the non-empty province, city, county and street parts with single spaces,
            // adding a space only when text already precedes the next part, so no leading space is
            // added. For example, province "A", city null, county "C" and address "D" give "A",
            // then the city is skipped, then " C", then " D", producing "A C D".
            String addr = "";
            if (address.getProvince() != null && address.getProvince().length() > 0) {
                addr = address.getProvince();
            }
            if (addr.length() > 0 && address.getCity() != null && address.getCity().length() > 0) {
                addr += " ";
            }
            if (address.getCity() != null && address.getCity().length() > 0) {
                addr += address.getCity();
            }
            if (addr.length() > 0 && address.getCounty() != null && address.getCounty().length() > 0) {
                addr += " ";
            }
            if (address.getCounty() != null && address.getCounty().length() > 0) {
                addr += address.getCounty();
            }
            if (addr.length() > 0 && address.getAddress() != null && address.getAddress().length() > 0) {
                addr += " ";
            }
            if (address.getAddress() != null && address.getAddress().length() > 0) {
                addr += address.getAddress();
            }
            tvAddress.setText(addr);

            tvNo.setText(payOrder.getGoodsCode());
            tvBrand.setText(payOrder.getAnufacturer());
            // Money values are shown with two decimals, so 12.5 becomes "¥12.50". The payable
            // total uses the same total price as tvTotalPrice.
            tvTaxPrice.setText(String.format("¥%.2f", payOrder.getTaxPrice()));
            tvMiniQty.setText("起购量" + payOrder.getMiniQty());
            tvQty.setText(String.valueOf(payOrder.getQty()));
            tvTotalPrice.setText(String.format("¥%.2f", payOrder.getTotalPrice()));
            tvNeedTotalPrice.setText(String.format("¥%.2f", payOrder.getTotalPrice()));

            tvOrderNo.setText(payOrder.getOrderNo());
            tvPayUnitName.setText(payOrder.getPayUnitName());

            // The status label, description and button title are looked up by status code in
            // either the buyer or the seller maps. A status missing from a map yields null text.
            String title;
            if (isBuyer == 1) {
                tvStatus.setText(PayOrderStatusUtils.statusBuyerTextMap.get(payOrder.getStatus()));
                tvMessage.setText(PayOrderStatusUtils.statusBuyerDescription.get(payOrder.getStatus()));
                title = PayOrderStatusUtils.statusBuyerBtn.get(payOrder.getStatus());
            } else {
                tvStatus.setText(PayOrderStatusUtils.statusSellerTextMap.get(payOrder.getStatus()));
                tvMessage.setText(PayOrderStatusUtils.statusSellerDescription.get(payOrder.getStatus()));
                title = PayOrderStatusUtils.statusSellerBtn.get(payOrder.getStatus());
            }

            // A null or empty button title hides the whole status bar rather than showing an empty
            // button.
            if (title == null || title.length() == 0) {
                poStatusBar.setVisibility(View.GONE);
            } else {
                poStatusBar.setVisibility(View.VISIBLE);
                poStatusBar.getTvButton().setText(title);
            }
        }
    }

    @Override
    int getContentViewLayout() {
        return R.layout.activity_pay_order_browse;
    }

    @Override
    public void initContent() {
        super.initContent();

        // Both extras read 0 when absent, so a missing type behaves as TYPE_NEW and a missing
        // isBuyer as the seller side.
        Bundle bundle = getIntentData();
        type = bundle.getInt("type");
        isBuyer = bundle.getInt("isBuyer");

        initHeader(tvLeft, tvTitle, tvRight, "订单详情");

        // isBuyer must already be read at this point because setPayOrder picks its text maps from
        // it.
        PayOrder payOrder = (PayOrder) getIntent().getSerializableExtra("param");
        setPayOrder(payOrder);

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the order number as displayed, so it reflects the order last rendered.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tvOrderNo.getText());
                Toast.makeText(PayOrderBrowseActivity.this, "复制成功", Toast.LENGTH_LONG).show();
            }
        });

        poStatusBar.getTvButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> param;

                // Only a buyer viewing an order in STATUS_INIT cancels it. Every other combination
                // asks the server for the next status and passes isBuyer along with the user and
                // order ids.
                if (isBuyer == 1 && getPayOrder().getStatus() == PayOrderStatusUtils.STATUS_INIT) {
                    //取消订单
                    String[][] paramArray = new String[][]{
                            new String[]{"userId", String.valueOf(UserManager.getUserId())},
                            new String[]{"orderId", String.valueOf(mPayOrder.getOrderId())},
                    };
                    param = CommonUtils.createUrlParam(paramArray);

                    // The request runs on the IO scheduler and its result is delivered on the main
                    // thread, which setPayOrder needs because it writes to views.
                    RetrofitFactory.getRetrofit().create(IPayorderAPI.class)
                            .cancel(param)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<PayOrderResponse>() {
                                @Override
                                public void accept(@NonNull PayOrderResponse response) throws Exception {
                                    // Only code "0000" counts as success, and the returned order
                                    // replaces the shown one, which may change or hide the button.
                                    // Other codes show the server message and leave the order
                                    // unchanged.
                                    if (response.getCode().equals("0000")) {
                                        setPayOrder(response.getOrder());
                                    } else {
                                        CommonUtils.showToast(response.getMessage());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    // Network or parsing failures are only passed to
                                    // ErrorAction.print, and the screen keeps showing the current
                                    // order.
                                    ErrorAction.print(throwable);
                                }
                            });
                } else {
                    //操作订单
                    String[][] paramArray = new String[][]{
                            new String[]{"userId", String.valueOf(UserManager.getUserId())},
                            new String[]{"orderId", String.valueOf(mPayOrder.getOrderId())},
                            new String[]{"isBuyer", String.valueOf(isBuyer)}
                    };
                    param = CommonUtils.createUrlParam(paramArray);

                    // Uses the same threading and reply handling as the cancel path.
                    RetrofitFactory.getRetrofit().create(IPayorderAPI.class)
                            .statusNext(param)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<PayOrderResponse>() {
                                @Override
                                public void accept(@NonNull PayOrderResponse response) throws Exception {
                                    if (response.getCode().equals("0000")) {
                                        setPayOrder(response.getOrder());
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
        });
    }

    @Override
    public void back() {
        // When the screen was opened as TYPE_NEW, back pops to the root; browse mode uses the base
        // class behaviour.
        if (type == TYPE_NEW) {
            popToRoot();
        } else {
            super.back();
        }
    }
}
