/*
 * Shows one pay order as a list cell: goods code, status text, maker, quantity, tax price and an
 * optional action button. Status and button labels come from PayOrderStatusUtils maps, picked by
 * whether the viewer is the buyer. onFinishInflate binds the child views, so setPayOrder works
 * only after inflation.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.pojo.vo.PayOrder;
import com.zalrerel.connector.util.PayOrderStatusUtils;

import lombok.Getter;

public class PayOrderCell extends LinearLayout {

    private TextView tvNo;

    private TextView tvStatus;

    private TextView tvBrand;

    private TextView tvQty;

    private TextView tvTaxPrice;

    private LinearLayout llBar;

    private TextView btnStatus;

    public TextView getBtnStatus() {
        return btnStatus;
    }

    @Getter
    private PayOrder payOrder;

    /**
     * 1 selects the buyer's maps; any other value, such as 0 or 2, selects the seller's.
     */
    private int isBuyer;

    public void setPayOrder(PayOrder payOrder, int isBuyer) {
        this.isBuyer = isBuyer;
        this.payOrder = payOrder;
        // A null order is stored, but every view keeps showing what it last displayed.
        if (payOrder != null) {
            tvNo.setText(payOrder.getGoodsCode());

            String status = (isBuyer == 1) ? PayOrderStatusUtils.statusBuyerTextMap.get(payOrder.getStatus()) :
                    PayOrderStatusUtils.statusSellerTextMap.get(payOrder.getStatus());
            tvStatus.setText(status);

            tvBrand.setText(payOrder.getAnufacturer());
            tvQty.setText("x" + payOrder.getQty());
            // Formats with two decimals after the ¥ sign, so 12.5 becomes ¥12.50.
            tvTaxPrice.setText(String.format("¥%.2f", payOrder.getTaxPrice()));

            String btnTitle = (isBuyer == 1) ? PayOrderStatusUtils.statusBuyerBtn.get(payOrder.getStatus()) :
                    PayOrderStatusUtils.statusSellerBtn.get(payOrder.getStatus());
            // A missing or empty label hides the whole bar with GONE, which also hides btnStatus
            // and frees its space. A label shows the bar and also makes the button visible.
            if (btnTitle != null && btnTitle.length() > 0) {
                llBar.setVisibility(VISIBLE);
                btnStatus.setVisibility(VISIBLE);
                btnStatus.setText(btnTitle);
            } else {
                llBar.setVisibility(GONE);
            }
        }
    }

    public PayOrderCell(Context context) {
        this(context, null);
    }

    public PayOrderCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayOrderCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvNo = findViewById(R.id.tvNo);
        tvStatus = findViewById(R.id.tvStatus);
        tvBrand =  findViewById(R.id.tvBrand);
        tvQty =  findViewById(R.id.tvQty);
        tvTaxPrice =  findViewById(R.id.tvTaxPrice);

        llBar =  findViewById(R.id.llBar);
        btnStatus =  findViewById(R.id.btnStatus);
    }
}
