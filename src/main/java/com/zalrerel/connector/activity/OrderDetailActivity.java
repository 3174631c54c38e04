/*
 * Confirms a purchase before it is placed. The screen shows the offered goods and price, lets the
 * user step the quantity in multiples of the offer's minimum quantity, pick a delivery address,
 * and enter a paying unit and a remark. It then sends all of these to create a pay order. The
 * inquiry and offer arrive as serializable intent extras and are stored through their setters,
 * which also fill the views. The default address is loaded from the server at startup and can be
 * replaced by the address picker's result. Each edit of the quantity text recomputes the total
 * from the offer's tax price.
 */
package com.zalrerel.connector.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IAddressAPI;
import com.zalrerel.connector.http.IPayorderAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.AddressResponse;
import com.zalrerel.connector.pojo.PayOrderResponse;
import com.zalrerel.connector.pojo.vo.Address;
import com.zalrerel.connector.pojo.vo.InquiryOrder;
import com.zalrerel.connector.pojo.vo.OfferOrder;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.AddressHeaderView;
import com.zalrerel.connector.widget.PayOrderSubmitView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 下单确认
 */
public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;
    @BindView(R.id.ahvAddress)
    AddressHeaderView mAddressHeaderView;

    @BindView(R.id.tvNo)
    TextView tvNo;
    @BindView(R.id.tvBrand)
    TextView tvBrand;
    @BindView(R.id.ivSub)
    ImageView ivSub;
    @BindView(R.id.etQty)
    EditText etQty;
    @BindView(R.id.ivAdd)
    ImageView ivAdd;
    @BindView(R.id.tvContract)
    TextView tvContract;

    @BindView(R.id.tvMiniQty)
    TextView tvMiniQty;
    @BindView(R.id.tvTaxPrice)
    TextView tvTaxPrice;
    @BindView(R.id.etPayUnitName)
    EditText etPayUnitName;

    @BindView(R.id.etRemark)
    EditText etRemark;

    @BindView(R.id.vSubmit)
    PayOrderSubmitView vSubmit;

    /**
     * These are filled from the "inquiry" and "offer" extras and from the address load or picker.
     * onSubmit and the quantity buttons dereference the two orders directly, so both must be set
     * before use; onSubmit sends nothing while no address is set.
     */
    Address mAddress;
    InquiryOrder mInquiryOrder;
    OfferOrder mOfferOrder;

    public Address getAddress() {
        return mAddress;
    }

    /**
     * Keeps the field and the header view in step. Both the default-address load and the picker
     * result go through here.
     */
    public void setAddress(Address address) {
        this.mAddress = address;
        mAddressHeaderView.setAddress(address);
    }

    public InquiryOrder getInquiryOrder() {
        return mInquiryOrder;
    }

    /**
     * Only prefills the quantity from the inquiry. A null inquiry is stored as null and leaves the
     * quantity field untouched.
     */
    public void setInquiryOrder(InquiryOrder inquiryOrder) {
        this.mInquiryOrder = inquiryOrder;

        if (inquiryOrder != null) {
            etQty.setText(String.valueOf(mInquiryOrder.getQty()));
        }
    }

    public OfferOrder getOfferOrder() {
        return mOfferOrder;
    }

    public void setOfferOrder(OfferOrder offerOrder) {
        this.mOfferOrder = offerOrder;

        if (offerOrder != null) {
            tvNo.setText(offerOrder.getGoodsCode());
            tvBrand.setText(offerOrder.getAnufacturer());
            tvMiniQty.setText("起订量" + offerOrder.getMiniQty());
            // The price is shown with two decimals, so 12.5 is shown as ¥12.50.
            tvTaxPrice.setText(String.format("¥%.2f", offerOrder.getTaxPrice()));
        }
    }

    @Override
    int getContentViewLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "订单详情");

        Intent intent = getIntent();
        InquiryOrder inquiryOrder = (InquiryOrder) intent.getSerializableExtra("inquiry");
        OfferOrder offerOrder = (OfferOrder) intent.getSerializableExtra("offer");
        // Both setters run before the quantity watcher is added below. Prefilling the quantity
        // therefore does not compute a total yet.
        setInquiryOrder(inquiryOrder);
        setOfferOrder(offerOrder);

        //设置下划线
        tvContract.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.skipActivity(OrderDetailActivity.this, AssureDealActivity.class);
            }
        });

        etQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer qty;
                try {
                    // Integer.valueOf throws NumberFormatException for an empty field, so clearing
                    // the text also lands in the catch.
                    qty = Integer.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input counts as zero
                    qty = 0;
                }
                // Example: a quantity of 3 at a tax price of 12.5 gives 37.5, which is shown as
                // 37.50.
                Float total = qty * getOfferOrder().getTaxPrice();
                vSubmit.getTvTotalPrice().setText(String.format("%.2f", total));
            }
        });

        // Submitting goes through onSubmit, which validates before building any request.
        vSubmit.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        mAddressHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the value onActivityResult compares against.
                IntentUtils.skipActivityForResult(OrderDetailActivity.this, MyAddressActivity.class, 1);
            }
        });

        ivSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer count;
                try {
                    count = Integer.valueOf(etQty.getText().toString());
                } catch (NumberFormatException e) {
                    count = null;
                }
                if(count == null) {
                    count = 0;
                }
                // A null minimum counts as 0, which switches the buttons to plain steps of 1.
                Integer miniQty = mOfferOrder.getMiniQty();
                if(miniQty == null) {
                    miniQty = 0;
                }
                // With miniQty 5: a count of 3 or 5 becomes 5, never going below the minimum. A
                // count of 12 gives mod 2 and r 2, so 10, the multiple below it. A count of 15
                // gives mod 0, so r drops from 3 to 2 and the result is also 10.
                if(miniQty > 0) {
                    if(count <= miniQty) {
                        etQty.setText(String.valueOf(miniQty));
                    } else {
                        int mod = count % miniQty;
                        int r = count / miniQty;
                        if(mod > 0) {
                            etQty.setText(String.valueOf(r * miniQty));
                        } else {
                            r--;
                            etQty.setText(String.valueOf(r * miniQty));
                        }
                    }
                } else {
                    // Without a minimum the quantity goes down by 1 but stays at least 1. At 1 or
                    // less nothing changes.
                    if(count > 1) {
                        etQty.setText(String.valueOf(count - 1));
                    }
                }
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer count;
                try {
                    count = Integer.valueOf(etQty.getText().toString());
                } catch (NumberFormatException e) {
                    count = null;
                }
                if(count == null) {
                    count = 0;
                }
                Integer miniQty = mOfferOrder.getMiniQty();
                if(miniQty == null) {
                    miniQty = 0;
                }
                if(miniQty > 0) {
                    // The quantity rises to the next multiple strictly above count. With miniQty
                    // 5, a count of 12 gives r 2 then 3, so 15. A count of 10 also gives 15, and
                    // an empty field gives 5.
                    int r = count / miniQty;
                    r++;
                    etQty.setText(String.valueOf(r * miniQty));
                } else {
                    // Without a minimum the quantity goes up by 1, and an empty field becomes 1.
                    etQty.setText(String.valueOf(count + 1));
                }
            }
        });

        // This runs after every listener is in place. Its reply arrives later on the main thread.
        loadDefaultAddress();
    }

    private void onSubmit() {
        // Nothing is built or sent while no address is set. validate shows its own toast in that
        // case.
        if (!validate()) {
            return;
        }

        // qty is sent as the raw field text, and payUnitName may be empty.
        String qty = etQty.getText().toString();
        String payUnitName = etPayUnitName.getText().toString();

        String remark = etRemark.getText().toString();
        if(remark == null) {
            remark = "";
        }

        // Every value is sent as a string. validate has checked that mAddress is set by the
        // default-address load or the picker.
        String[][] pairs = {
                {"userId", String.valueOf(UserManager.getUserId())},
                {"inquiryOrderId", String.valueOf(mInquiryOrder.getOrderId())},
                {"offerOrderId", String.valueOf(mOfferOrder.getOrderId())},
                {"addressId", String.valueOf(mAddress.getAddressId())},
                {"payUnitName", payUnitName},
                {"remark", remark},
                {"qty", qty}
        };

        Map<String, String> param = CommonUtils.createUrlParam(pairs);

        // The first create builds the API from the interface. The second is that API's create
        // call, which sends the parameters.
        RetrofitFactory.getRetrofit().create(IPayorderAPI.class)
                .create(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayOrderResponse>() {
                    @Override
                    public void accept(@NonNull PayOrderResponse response) throws Exception {
                        // On "0000" the created order opens in PayOrderBrowseActivity as the buyer
                        // (isBuyer 1) as TYPE_NEW. Any other code only shows the server message.
                        if (response.getCode().equals("0000")) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", PayOrderBrowseActivity.TYPE_NEW);
                            bundle.putInt("isBuyer", 1);
                            IntentUtils.skipActivity(OrderDetailActivity.this, PayOrderBrowseActivity.class, bundle, response.getOrder());
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed request is only logged, and the screen stays open so the user
                        // can submit again.
                        ErrorAction.print(throwable);
                    }
                });
    }

    private void loadDefaultAddress() {
        String[][] pairs =
                {
                        {"userId", String.valueOf(UserManager.getUserId())}
                };

        Map<String, String> param = CommonUtils.createUrlParam(pairs);
        RetrofitFactory.getRetrofit().create(IAddressAPI.class)
                .defaultAdddress(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddressResponse>() {
                    @Override
                    public void accept(AddressResponse response) throws Exception {
                        if (response.getCode().equals("0000")) {
                            // A success reply without an address leaves mAddress as it was, so
                            // submit stays blocked until an address is picked.
                            if (response.getAddress() != null) {
                                setAddress(response.getAddress());
                            }
                        } else {
                            CommonUtils.showToast(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorAction.print(throwable);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only when its code equals the request code, meaning the picker
        // finished with 1. Any other code, such as a cancel, leaves the address unchanged.
        if (requestCode == resultCode) {
            // The picker returns the chosen address under the "address" extra.
            Address addr = (Address) data.getSerializableExtra("address");
            setAddress(addr);
        }
    }

    /**
     * Only the address is checked here. The quantity and paying unit are sent as entered.
     */
    boolean validate() {
        if (mAddress == null) {
            CommonUtils.showToast("请选择收货地址");
            return false;
        }
        return true;
    }
}
