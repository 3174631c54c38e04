/*
 * Edits a purchase inquiry and submits it either as a new inquiry or as an update of an existing
 * one. initContent reads the request type, which picks the header texts and later decides whether
 * submit calls create or update. It then pre-fills the form from the serialized inquiry passed in
 * the intent. Typing a goods code queries brands and fills the brand field with the first match,
 * while tapping the brand field opens BrandActivity and onActivityResult writes the chosen name
 * back. A successful submit moves on to PurchaseDetailActivity with the returned order.
 */
package com.zalrerel.connector.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.app.AppConstants;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IBrandAPI;
import com.zalrerel.connector.http.IInquiryAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.BrandNameListResponse;
import com.zalrerel.connector.pojo.InquiryOrderResponse;
import com.zalrerel.connector.pojo.vo.InquiryOrder;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishPurchaseActivity extends BaseActivity {

    @BindView(R.id.tvLeft)
    TextView tvLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvRight)
    TextView tvRight;

    @BindView(R.id.etGoodsCode)
    EditText etGoodsCode;
    /**
     * Filled only by code, either from the brand search or from BrandActivity's result, and it
     * opens BrandActivity when tapped.
     */
    @BindView(R.id.etBrand)
    TextView etBrand;
    @BindView(R.id.etQty)
    EditText etQty;
    @BindView(R.id.etRemark)
    EditText etRemark;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    //请求类型
    private int type;
    /**
     * Set by setInquiryOrder. The update request takes its id from the local inquiryOrder captured
     * in initContent, which is the same object passed here.
     */
    private InquiryOrder mInquiryOrder;

    public InquiryOrder getInquiryOrder() {
        return mInquiryOrder;
    }

    /**
     * Stores the inquiry and copies its fields into the form. A null inquiry leaves the form as it
     * is, and String.valueOf makes a quantity of 0 show as "0" rather than blank.
     */
    public void setInquiryOrder(InquiryOrder inquiryOrder) {
        this.mInquiryOrder = inquiryOrder;

        if (inquiryOrder != null) {
            etGoodsCode.setText(inquiryOrder.getGoodsCode());
            etBrand.setText(inquiryOrder.getAnufacturer());
            etQty.setText(String.valueOf(inquiryOrder.getQty()));
            etRemark.setText(inquiryOrder.getRemark());
        }
    }

    @Override
    int getContentViewLayout() {
        return R.layout.activity_publish_purchase;
    }

    @Override
    public void initContent() {
        super.initContent();

        Bundle bundle = getIntentData();
        // An absent extra reads 0. The header is set only for ADD or MODIFY, but tvRight is made
        // visible in either case.
        type = bundle.getInt("type");

        if (type == AppConstants.ADD) {
            initHeader(tvLeft, tvTitle, tvRight, "发布求购");
            tvRight.setText("发布");
        } else if (type == AppConstants.MODIFY) {
            initHeader(tvLeft, tvTitle, tvRight, "修改求购");
            tvRight.setText("确认");
        }
        tvRight.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        InquiryOrder inquiryOrder = (InquiryOrder) intent.getSerializableExtra("param");
        // Pre-filling happens before the goods-code watcher is attached, so setting the goods code
        // here does not start a brand search that could overwrite the inquiry's brand.
        setInquiryOrder(inquiryOrder);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters are gathered in a list because the MODIFY branch appends
                // inquiryOrderId afterwards. Fields are sent as the entered text, so qty is the
                // raw string and is empty if left blank.
                List<String[]> paramList = new ArrayList<String[]>();
                paramList.add(new String[]{"userId", String.valueOf(UserManager.getUserId())});
                paramList.add(new String[]{"goodsCode", etGoodsCode.getText().toString()});
                paramList.add(new String[]{"anufacturer", etBrand.getText().toString()});
                paramList.add(new String[]{"qty", etQty.getText().toString()});
                // A null remark is sent as an empty string, so the remark key is present in both
                // branches.
                if (etRemark.getText()!=null){
                    paramList.add(new String[]{"remark", etRemark.getText().toString()});
                } else {
                    paramList.add(new String[]{"remark", ""});
                }

                Observable<InquiryOrderResponse> observable = null;

                if(type==AppConstants.ADD) {
                    String[][] paramArr = paramList.toArray(new String[0][]);
                    Map<String, String> param = CommonUtils.createUrlParam(paramArr);

                    observable = RetrofitFactory.getRetrofit().create(IInquiryAPI.class)
                            .create(param);
                } else if (type==AppConstants.MODIFY) {
                    // The update is keyed by the order id of the inquiry that opened the screen.
                    paramList.add(new String[]{"inquiryOrderId", String.valueOf(inquiryOrder.getOrderId())});

                    String[][] paramArr = paramList.toArray(new String[0][]);
                    Map<String, String> param = CommonUtils.createUrlParam(paramArr);

                    observable = RetrofitFactory.getRetrofit().create(IInquiryAPI.class)
                            .update(param);
                }

                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<InquiryOrderResponse>() {
                            @Override
                            public void accept(@NonNull InquiryOrderResponse response) throws Exception {
                                // On "0000", both branches open PurchaseDetailActivity with the
                                // returned order and differ only in the detail type: TYPE_PROGRESS
                                // after adding and TYPE_EDITING after modifying. Other codes show
                                // the server message and keep the form.
                                if (response.getCode().equals("0000")){
                                    if (type==AppConstants.ADD) {
                                        Bundle bd = new Bundle();
                                        bd.putInt("type", PurchaseDetailActivity.TYPE_PROGRESS);
                                        IntentUtils.skipActivity(PublishPurchaseActivity.this, PurchaseDetailActivity.class, bd,
                                                response.getOrder());
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", PurchaseDetailActivity.TYPE_EDITING);
                                        IntentUtils.skipActivity(PublishPurchaseActivity.this, PurchaseDetailActivity.class, bundle,
                                                response.getOrder());
                                    }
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
        });

        etBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult compares the result code against this request code of 1.
                IntentUtils.skipActivityForResult(PublishPurchaseActivity.this, BrandActivity.class, 1);
            }
        });

        etGoodsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each change to the goods code sends one brand search
                // with the current text, including an empty one after the field is cleared.
                String text = s.toString();
                String[][] paramArray = new String[][]{
                        new String[] {"userId", String.valueOf(UserManager.getUserId())},
                        new String[] {"goodsCode", text}
                };
                Map<String, String> param = CommonUtils.createUrlParam(paramArray);

                // 获取品牌列表
                RetrofitFactory.getRetrofit().create(IBrandAPI.class).search(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BrandNameListResponse>() {
                            @Override
                            public void accept(@NonNull BrandNameListResponse response) throws Exception {
                                // A successful reply fills the brand with the first returned name,
                                // or clears it when the list is null or empty. Other codes leave
                                // the brand as it was.
                                if (response.getCode().equals("0000")){
                                    List<String> brandList = response.getBrandList();
                                    if (brandList != null && brandList.size() > 0) {
                                        etBrand.setText(brandList.get(0));
                                    } else {
                                        etBrand.setText("");
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                ErrorAction.print(throwable);
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The brand is read only when the result code equals the request code, which is 1 for the
        // brand picker, so the picker has to finish with 1 as its result code. The "brandName"
        // extra then replaces the brand text.
        if (resultCode == requestCode) {
            String brand = data.getStringExtra("brandName");
            etBrand.setText(brand);
        }
    }
}
