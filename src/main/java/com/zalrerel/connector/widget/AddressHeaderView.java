/*
 * Header that shows the chosen address, or an empty placeholder when there is none. setAddress
 * switches between the llDefault and llEmpty containers and fills name, phone and a joined address
 * line the same way the list row does.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.pojo.vo.Address;

public class AddressHeaderView extends LinearLayout {


    private TextView tvName;
    private TextView tvMobile;
    private TextView tvAddress;
    private LinearLayout llDefault;
    private LinearLayout llEmpty;

    private Address mAddress;
    public Address getAddress() {
        return mAddress;
    }
    public void setAddress(Address p) {
        mAddress = p;
        // Unlike the list row, null is a real state here: it hides the address block and shows the
        // placeholder.
        if(p != null) {
            llDefault.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            tvName.setText(p.getContact());
            tvMobile.setText(p.getPhone());
            // Parts are joined with one space each, skipping null or empty ones: province "P",
            // city null, county "C", street "S" gives "P", then "P C", then "P C S".
            String addr = "";
            if(p.getProvince() != null && p.getProvince().length()>0) {
                addr = p.getProvince();
            }
            if(addr.length() > 0 && p.getCity() != null && p.getCity().length()>0) {
                addr+=" ";
            }
            if(p.getCity() != null && p.getCity().length()>0) {
                addr += p.getCity();
            }
            if(addr.length() > 0 && p.getCounty() != null && p.getCounty().length()>0) {
                addr+=" ";
            }
            if(p.getCounty() != null && p.getCounty().length()>0) {
                addr +=  p.getCounty();
            }
            if(addr.length() > 0 && p.getAddress() != null && p.getAddress().length()>0) {
                addr+=" ";
            }
            if(p.getAddress() != null && p.getAddress().length()>0) {
                addr +=  p.getAddress();
            }
            tvAddress.setText(addr);
        } else {
            llDefault.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    public AddressHeaderView(Context context) {
        this(context, null);
    }

    public AddressHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Child views are not available until onFinishInflate runs, so setAddress must come after
        // inflation.
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvName = (TextView) findViewById(R.id.tvName);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        llDefault = (LinearLayout) findViewById(R.id.llDefault);
        // The address block starts hidden, so nothing shows in it before the first setAddress;
        // llEmpty keeps whatever visibility the layout gives it.
        llDefault.setVisibility(View.GONE);

    }
}
