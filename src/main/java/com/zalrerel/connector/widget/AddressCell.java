/*
 * A list row that shows one address: contact, phone, a joined address line and a default-address
 * marker. Child views are looked up in onFinishInflate, so setAddress only works on an instance
 * inflated from a layout.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.pojo.vo.Address;

public class AddressCell extends LinearLayout {
    private ImageView ivDefault;
    private TextView tvFirstName;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvDefault;
    private TextView tvAddress;

    private TextView btnEdit;

    /**
     * Exposes the edit button so the owner can attach its own click listener.
     */
    public TextView getBtnEdit() {
        return btnEdit;
    }

    private Address mAddress;

    public Address getAddress() {
        return mAddress;
    }

    public void setAddress(Address p) {
        mAddress = p;
        // A null address is stored, but the views keep showing whatever they showed before.
        if(p != null) {
            tvName.setText(p.getContact());
            tvMobile.setText(p.getPhone());
            // Province, city, county and street are joined with single spaces, skipping null or
            // empty parts; a space is added only when text is already present and the next part is
            // non-empty. Example: "A", "", "C", "D" gives "A C D", with no leading or doubled
            // space.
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

            // Only the value 1 counts as default: it shows the icon, the label and the default
            // view and hides tvFirstName; any other value does the reverse.
            if(p.getIsDefault() == 1) {
                ivDefault.setVisibility(View.VISIBLE);
                tvFirstName.setVisibility(View.GONE);
                tvDefault.setVisibility(View.VISIBLE);
                viwDefault.setVisibility(View.VISIBLE);
            } else {
                ivDefault.setVisibility(View.GONE);
                tvFirstName.setVisibility(View.VISIBLE);
                tvDefault.setVisibility(View.GONE);
                viwDefault.setVisibility(View.GONE);
            }
        }
    }

    private View viwDefault;

    public AddressCell(Context context) {
        this(context, null);
    }

    public AddressCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here with null attributes and style 0.
     */
    public AddressCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivDefault = (ImageView) findViewById(R.id.ivDefault);
        tvFirstName = (TextView) findViewById(R.id.tvFirstName);
        tvName = (TextView) findViewById(R.id.tvName);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvDefault = (TextView) findViewById(R.id.tvDefault);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        btnEdit = (TextView) findViewById(R.id.btnEdit);
        viwDefault = findViewById(R.id.viwDefault);
    }
}
