/*
 * Form for creating a delivery address. initContent turns the header's right view into a save
 * action that sends the contact, phone, detail address and picked area parts to
 * IAddressAPI.create. On code "0000" the screen closes with result code 1, and any other code
 * shows the server message. Tapping the area views opens AddressLevelActivity with request code 1,
 * and onActivityResult copies the returned province, city, county and street into fields that the
 * next save reads.
 */
package com.zalrerel.connector.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.http.ErrorAction;
import com.zalrerel.connector.http.IAddressAPI;
import com.zalrerel.connector.http.RetrofitFactory;
import com.zalrerel.connector.pojo.AddressResponse;
import com.zalrerel.connector.pojo.vo.Address;
import com.zalrerel.connector.util.CommonUtils;
import com.zalrerel.connector.util.IntentUtils;
import com.zalrerel.connector.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AddressEditActivity extends BaseActivity {
    public static final int TYPE_NEW = 0;
    public static final int TYPE_EDIT = 1;
    @BindView(R.id.tvLeft) TextView tvLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvRight) TextView tvRight;
    @BindView(R.id.etName) EditText etName;
    @BindView(R.id.etMobile) EditText etMobile;
    @BindView(R.id.etAddress) EditText etAddress;
    @BindView(R.id.tvHintArea) TextView tvHintArea;
    @BindView(R.id.tvArea) TextView tvArea;
    /**
     * Area parts from the last AddressLevelActivity result. They stay null until an area has been
     * picked, and the save request sends whatever they hold.
     */
    private String province, city, county, street;
    private int type;
    private Address mAddress;

    @Override int getContentViewLayout() {
        return R.layout.activity_address_edit;
    }

    @Override public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "新增收货地址");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                String contact = etName.getText().toString();
                String phone = etMobile.getText().toString();
                String address = etAddress.getText().toString();
                // Every save marks the address as the user's default by always sending isDefault
                // as "1".
                String[][] para = {
                        { "userId", String.valueOf(UserManager.getUserId()) },
                        { "contact", contact },
                        { "phone", phone },
                        { "address", address },
                        { "province", province },
                        { "city", city },
                        { "county", county },
                        { "street", street },
                        { "isDefault", "1" },
                };
                Map<String, String> param = CommonUtils.createUrlParam(para);
                RetrofitFactory.getRetrofit()
                        .create(IAddressAPI.class).create(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AddressResponse>() {
                            @Override public void accept(AddressResponse addressResponse)
                                    throws Exception {
                                if (addressResponse.getCode().equals("0000")) {
                                    Intent intent = new Intent();
                                    // Result code 1 with an empty intent tells the caller a new
                                    // address was stored.
                                    setResult(1, intent);
                                    back();
                                } else {
                                    CommonUtils.showToast(addressResponse.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override public void accept(Throwable throwable) throws Exception {
                                // Request failures only go to ErrorAction.print, and the form
                                // stays open so the user can save again.
                                ErrorAction.print(throwable);
                            }
                        });
            }
        });
        type = getIntentData().getInt("type");
        mAddress = (Address) getIntent().getSerializableExtra("param");
        // Both views route to this activity's onClick, which calls the base handler first and then
        // opens the picker.
        tvHintArea.setOnClickListener(this);
        tvArea.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvHintArea || v.getId() == R.id.tvArea) {
            // Request code 1 matches the result code 1 that AddressLevelActivity returns, which
            // the check in onActivityResult relies on.
            IntentUtils.skipActivityForResult(this, AddressLevelActivity.class, 1);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code equal to the request code is handled: the picker returns 1 for
        // request 1, while any other result, such as RESULT_CANCELED (0), leaves the fields and
        // labels untouched.
        if (requestCode == resultCode) {
            tvArea.setVisibility(View.VISIBLE);
            tvHintArea.setVisibility(View.GONE);
            Address address = (Address) data.getSerializableExtra("address");
            String addressStr = "";
            province = address.getProvince();
            city = address.getCity();
            county = address.getCounty();
            street = address.getStreet();
            // Builds a multi-line label that skips null parts: province P, city C, a null county
            // and street S give "P\nC\nS".
            if (address.getProvince() != null) {
                addressStr += address.getProvince() + "\n";
            }
            if (address.getCity() != null) {
                addressStr += address.getCity() + "\n";
            }
            if (address.getCounty() != null) {
                addressStr += address.getCounty() + "\n";
            }
            if (address.getStreet() != null) {
                addressStr += address.getStreet();
            }
            tvArea.setText(addressStr);
        }
    }
}
