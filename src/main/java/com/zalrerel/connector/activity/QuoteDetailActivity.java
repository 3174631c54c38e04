/*
 * Shows a quote for an inquiry in one of two modes chosen by the intent's "type" extra. In
 * TYPE_EDIT it shows the inquiry header and recomputes the tax-inclusive price as the price is
 * typed. On submit it posts the quantity, the prices and the tags of the checked delivery-time and
 * post-pay buttons to the offer API. In any other mode it shows an existing offer read-only,
 * filling and disabling the fields and hiding every radio option except the stored ones.
 * mDisposable holds the submit request so that onDestroy can dispose it.
 */
package com.zalrerel.connector.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IOfferAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.OfferOrderResponse;
import com.zalrerel.connector.pojo.vo.InquiryOrder;
import com.zalrerel.connector.pojo.vo.OfferOrder;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.UserManager;
import com.zalrerel.connector.widget.InquiryOrderHeaderView;
import com.zalrerel.connector.widget.OfferOrderHeaderView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class QuoteDetailActivity extends BaseActivity {

    /**
     * Matched against the int "type" extra. Any value other than TYPE_EDIT gives the read-only
     * screen.
     */
    public static final Integer TYPE_EDIT = 0;
    public static final Integer TYPE_READ = 1;

    @BindView(R.id.tvLeft)
    TextView tvLeft;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvRight)
    TextView tvRight;

    @BindView(R.id.edMiniQty)
    EditText edMiniQty;
    @BindView(R.id.rbTime0)
    RadioButton rbTime0;
    @BindView(R.id.rbTime1)
    RadioButton rbTime1;
    @BindView(R.id.rbTime2)
    RadioButton rbTime2;
    @BindView(R.id.rbTime3)
    RadioButton rbTime3;
    @BindView(R.id.rgSendTime)
    RadioGroup rgSendTime;
    @BindView(R.id.rbPostPay0)
    RadioButton rbPostPay0;
    @BindView(R.id.rbPostPay1)
    RadioButton rbPostPay1;
    @BindView(R.id.rgPostPay)
    RadioGroup rgPostPay;
    @BindView(R.id.edPrice)
    EditText edPrice;
    @BindView(R.id.tvTaxPrice)
    TextView tvTaxPrice;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    @BindView(R.id.iohInquiryOrderHeader)
    InquiryOrderHeaderView mInquiryOrderHeaderView;
    @BindView(R.id.oohOfferOrderHeader)
    OfferOrderHeaderView mOfferOrderHeaderView;

    InquiryOrder mInquiryOrder;

    OfferOrder mOfferOrder;

    /** The pending quote request, disposed when the screen is destroyed. */
    Disposable mDisposable;

    int type;

    public OfferOrder getOfferOrder() {
        return mOfferOrder;
    }

    /**
     * The header gets the offer even when it is null, but the fields are filled and locked only
     * for a non-null offer. Prices are shown with two decimals behind the currency sign, so 12.5
     * becomes "¥12.50".
     */
    public void setOfferOrder(OfferOrder offerOrder) {
        this.mOfferOrder = offerOrder;

        mOfferOrderHeaderView.setOfferOrder(offerOrder);
        mOfferOrderHeaderView.setHiddenPurchaser(true);

        if (offerOrder != null) {
            edMiniQty.setText(String.valueOf(offerOrder.getMiniQty()));
            edMiniQty.setEnabled(false);

            edPrice.setText(String.format("¥%.2f", offerOrder.getPrice()));
            edPrice.setEnabled(false);

            tvTaxPrice.setText(String.format("¥%.2f", offerOrder.getTaxPrice()));
            tvTaxPrice.setEnabled(false);
        }
    }

    public InquiryOrder getInquiryOrder() {
        return mInquiryOrder;
    }

    public void setInquiryOrder(InquiryOrder inquiryOrder) {
        this.mInquiryOrder = inquiryOrder;
        mInquiryOrderHeaderView.setInquiryOrder(inquiryOrder);
    }

    @Override
    int getContentViewLayout() {
        return R.layout.activity_quote_detail;
    }

    @Override
    public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "报价详情");

        type = getIntentData().getInt("type");

        Intent intent = getIntent();

        // type is an int, so the comparison unboxes TYPE_EDIT and compares the values.
        if (type == TYPE_EDIT) {
            mInquiryOrderHeaderView.setVisibility(View.VISIBLE);
            mOfferOrderHeaderView.setVisibility(View.GONE);

            btnSubmit.setVisibility(View.VISIBLE);

            // The "param" extra is read as an InquiryOrder in this mode and as an OfferOrder in
            // read mode.
            setInquiryOrder((InquiryOrder) intent.getSerializableExtra("param"));

            edPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString();
                    // Empty text leaves the previous tax price unchanged.
                    if (value != null && value.length() > 0) {
                        Float price;
                        try {
                            price = Float.valueOf(value);
                        } catch (NumberFormatException e) {
                            // incomplete input such as "."
                            return;
                        }
                        // The tax price is the typed price times 1.16, shown with two decimals: 10
                        // gives 11.6, which is shown as "11.60".
                        Float taxPrice = price * 1.16F;
                        String taxString = String.format("%.2f", taxPrice);
                        tvTaxPrice.setText(taxString);
                    }
                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!validate()) {
                        return;
                    }

                    String miniQty = edMiniQty.getText().toString();
                    String price = edPrice.getText().toString();
                    // The tax price sent is the text the watcher last wrote, not a value
                    // recomputed here.
                    String taxPrice = tvTaxPrice.getText().toString();

                    int timeId = rgSendTime.getCheckedRadioButtonId();
                    // The server values are the string tags of the checked radio buttons, not
                    // their view ids.
                    RadioButton timeRadio = (RadioButton) findViewById(timeId);
                    String time = (String) timeRadio.getTag();

                    int postId = rgPostPay.getCheckedRadioButtonId();
                    RadioButton postRadio = (RadioButton) findViewById(postId);
                    String post = (String) postRadio.getTag();

                    String[][] pairs = {{"userId", String.valueOf(UserManager.getUserId())}, {"inquiryOrderId", String
                            .valueOf(mInquiryOrder.getOrderId())}, {"miniQty", miniQty}, {"taxPrice", taxPrice}, {
                            "price", price}, {"deliverTimeType", time}, {"postPayType", post}};
                    Map<String, String> param = CommonUtils.createUrlParam(pairs);

                    // Kept so that onDestroy can cancel a request that has not yet returned.
                    mDisposable = RetrofitFactory.getRetrofit().create(IOfferAPI.class).create(param).subscribeOn(Schedulers.io
                            ()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OfferOrderResponse>
                            () {
                        @Override
                        public void accept(OfferOrderResponse response) throws Exception {
                            // Success shows a dialog whose confirm button returns to the root
                            // screen. Any other code shows the server's message and stays on the
                            // form.
                            if (response.getCode().equals("0000")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(QuoteDetailActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("报价成功");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        popToRoot();
                                    }
                                });
                                builder.show();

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
            });
        } else {
            mInquiryOrderHeaderView.setVisibility(View.GONE);
            mOfferOrderHeaderView.setVisibility(View.VISIBLE);

            btnSubmit.setVisibility(View.GONE);

            setOfferOrder((OfferOrder) intent.getSerializableExtra("param"));

            // Each delivery-time button's tag is parsed as an integer. The one equal to the stored
            // type is checked, the others are hidden, and all are disabled. A null stored type
            // counts as 0, so a type of 2 leaves only the button tagged "2" visible.
            RadioButton[] rbTimes = {rbTime0, rbTime1, rbTime2, rbTime3};
            for (RadioButton rbTime : rbTimes) {
                Integer tag = Integer.valueOf((String) rbTime.getTag());

                Integer timeType = mOfferOrder.getDeliveryTimeType();
                if (timeType == null) {
                    timeType = 0;
                }
                if (!timeType.equals(tag)) {
                    rbTime.setVisibility(View.GONE);
                } else {
                    rbTime.setChecked(true);
                }
                rbTime.setEnabled(false);
            }

            // The post-pay buttons follow the same rule: the one matching the stored type stays,
            // and a null stored type counts as 0.
            RadioButton[] rbPostPays = {rbPostPay0, rbPostPay1};
            for (RadioButton pay : rbPostPays) {
                Integer tag = Integer.valueOf((String) pay.getTag());
                Integer payType = mOfferOrder.getPostPayType();
                if (payType == null) {
                    payType = 0;
                }
                if (!payType.equals(tag)) {
                    pay.setVisibility(View.GONE);
                } else {
                    pay.setChecked(true);
                }
                pay.setEnabled(false);
            }
        }
    }

    private Boolean validate() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // mDisposable is null until the first submit. Disposing it keeps a late response from
        // opening a dialog on a destroyed screen.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
