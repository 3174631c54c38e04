/*
 * Shows one offer order as a row of text fields. The child views are looked up once in
 * onFinishInflate. So the row must come from a layout holding those ids, and must be inflated
 * before setOfferOrder fills it. The bound order is kept for getOfferOrder.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.pojo.vo.OfferOrder;

public class OfferOrderCellView extends LinearLayout {
    private TextView orderNoView;
    private TextView brandView;
    private TextView countView;
    private TextView mobileView;
    private TextView timeView;
    private TextView inquiryCountView;
    private TextView payCountView;
    private TextView offerCountView;
    /**
     * Last order passed to setOfferOrder; null until the first bind.
     */
    private OfferOrder offerOrder;

    public OfferOrderCellView(Context context) {
        // Both shorter constructors chain to the three-argument one, ending with defStyleAttr 0.
        this(context, null);
    }

    public OfferOrderCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfferOrderCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OfferOrder getOfferOrder() {
        return offerOrder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup returns null for an id not among the inflated children, which would make
        // setOfferOrder throw.
        orderNoView = (TextView) findViewById(R.id.tvOONo);
        brandView = (TextView) findViewById(R.id.tvOOBrand);
        countView = (TextView) findViewById(R.id.tvOOCount);
        mobileView = (TextView) findViewById(R.id.tvOOMobile);
        timeView = (TextView) findViewById(R.id.tvOOTime);
        inquiryCountView = (TextView) findViewById(R.id.tvOOInquiryCount);
        payCountView = (TextView) findViewById(R.id.tvOOPayCount);
        offerCountView = (TextView) findViewById(R.id.tvOOOfferCount);
    }

    public void setOfferOrder(OfferOrder offerOrder) {
        this.offerOrder = offerOrder;
        orderNoView.setText(offerOrder.getGoodsCode());
        brandView.setText(offerOrder.getAnufacturer());
        // String.valueOf makes the quantity text; a bare int passed to setText would be read as a
        // string resource id.
        countView.setText(String.valueOf(offerOrder.getQty()));
        timeView.setText(offerOrder.getCreatedTime());
        // The counts get a unit suffix, so an inquiry count of 3 shows as "3次".
        inquiryCountView.setText(offerOrder.getPurchaserInquiryCount() + "次");
        payCountView.setText(offerOrder.getPayOrderCount() + "单");
        // INVISIBLE rather than GONE keeps the slot's space, so the row layout stays the same
        // whether or not any supplier has offered. With a count of 0 the old text stays in the
        // view but is hidden.
        if (offerOrder.getOfferCount() > 0) {
            offerCountView.setText(offerOrder.getOfferCount() + "个供应商报价");
            offerCountView.setVisibility(VISIBLE);
        } else {
            offerCountView.setVisibility(INVISIBLE);
        }
        // The mobile view is made visible again on every bind, whatever state it was left in.
        mobileView.setVisibility(VISIBLE);
        mobileView.setText(offerOrder.getPurchaserMobile());
    }
}
