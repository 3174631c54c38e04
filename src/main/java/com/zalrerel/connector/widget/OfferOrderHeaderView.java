/*
 * Fills a header strip with one offer order's goods code, maker, quantity, creation time and
 * counts, and shows or hides the purchaser's contact details. onFinishInflate looks up the child
 * text views from the inflated layout, so setOfferOrder must be called only after inflation. The
 * hiddenPurchaser flag is shared by setOfferOrder and setHiddenPurchaser, and whichever of the two
 * runs last decides how the purchaser fields look.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.pojo.vo.OfferOrder;

import lombok.Getter;

public class OfferOrderHeaderView extends LinearLayout {
    private TextView tvNo;
    private TextView tvBrand;
    private TextView tvCount;
    private TextView tvOOTime;
    private TextView tvOOInquiryCount;
    private TextView tvOOPayCount;
    private TextView tvOOOfferCount;

    @Getter
    private OfferOrder offerOrder;

    public void setOfferOrder(OfferOrder offerOrder) {
        this.offerOrder = offerOrder;

        tvNo.setText(offerOrder.getGoodsCode());
        tvBrand.setText(offerOrder.getAnufacturer());
        tvCount.setText(String.valueOf(offerOrder.getQty()));

        tvOOTime.setText(offerOrder.getCreatedTime());

        tvOOInquiryCount.setText(offerOrder.getPurchaserInquiryCount() + "次");
        tvOOPayCount.setText(offerOrder.getPayOrderCount() + "单");
        // The offer count line appears only for a positive count; at zero it turns INVISIBLE,
        // which keeps its layout space so neighbouring views do not shift.
        if (offerOrder.getOfferCount() > 0) {
            tvOOOfferCount.setText(offerOrder.getOfferCount() + "个供应商报价");
            tvOOOfferCount.setVisibility(VISIBLE);
        } else {
            tvOOOfferCount.setVisibility(INVISIBLE);
        }

        // When hidden, the purchaser field shows the mobile number in place of the name and the
        // separate mobile field goes invisible; this matches setHiddenPurchaser, so either call
        // order gives the same display.
        if (hiddenPurchaser) {
            tvOOMobile.setVisibility(INVISIBLE);
            if (offerOrder != null) {
                tvOOPurchaser.setText(offerOrder.getPurchaserMobile());
            }
        } else {
            tvOOMobile.setVisibility(VISIBLE);
            if (offerOrder != null) {
                tvOOPurchaser.setText(offerOrder.getPurchaser());
                tvOOMobile.setText(offerOrder.getPurchaserMobile());
            }
        }
    }

    private TextView tvOOPurchaser;
    private TextView tvOOMobile;

    /**
     * Starts as false, so the purchaser name and mobile are both shown unless setHiddenPurchaser
     * is called.
     */
    private Boolean hiddenPurchaser = false;

    public OfferOrderHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHiddenPurchaser(Boolean hidden) {
        hiddenPurchaser = hidden;
        // Before inflation the views are still null, so only the flag is stored here and the next
        // setOfferOrder applies it.
        if (tvOOPurchaser != null) {
            if (hidden) {
                tvOOMobile.setVisibility(INVISIBLE);
                if (offerOrder != null) {
                    tvOOPurchaser.setText(offerOrder.getPurchaserMobile());
                }
            } else {
                tvOOMobile.setVisibility(VISIBLE);
                if (offerOrder != null) {
                    tvOOPurchaser.setText(offerOrder.getPurchaser());
                    tvOOMobile.setText(offerOrder.getPurchaserMobile());
                }
            }
        }
    }

    public Boolean getHiddenPurchaser() {
        return hiddenPurchaser;
    }

    public OfferOrderHeaderView(Context context) {
        this(context, null);
    }

    public OfferOrderHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvNo = findViewById(R.id.tvOONo);
        tvBrand = findViewById(R.id.tvOOBrand);
        tvCount = findViewById(R.id.tvOOCount);

        tvOOPurchaser = findViewById(R.id.tvOOPurchaser);
        tvOOMobile = findViewById(R.id.tvOOMobile);

        tvOOTime = findViewById(R.id.tvOOTime);
        tvOOInquiryCount = findViewById(R.id.tvOOInquiryCount);
        tvOOPayCount = findViewById(R.id.tvOOPayCount);
        tvOOOfferCount = findViewById(R.id.tvOOOfferCount);
    }
}
