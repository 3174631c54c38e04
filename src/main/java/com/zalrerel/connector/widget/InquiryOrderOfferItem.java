/*
 * Row for one supplier offer showing the provider name and its paid-order count, with a checkbox
 * the owner reaches through getCbOffer.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.pojo.vo.OfferOrder;

public class InquiryOrderOfferItem extends LinearLayout {
    private TextView tvProvider;
    private ImageView ivGoodImage;
    private TextView tvPayCount;
    private CheckBox cbOffer;

    /**
     * Exposed so the owner can read or listen to the selection; this class never changes it.
     */
    public CheckBox getCbOffer() {
        return cbOffer;
    }

    private OfferOrder mOfferOrder;
    public OfferOrder getOfferOrder() {
        return mOfferOrder;
    }
    public void setOfferOrder(OfferOrder p) {
        mOfferOrder = p;
        // p must not be null, and this must come after inflation since the views are found in
        // onFinishInflate; a count of 5 shows "成交5单".
        tvProvider.setText(p.getProviderName());
        tvPayCount.setText("成交" + p.getPayOrderCount() + "单");
    }

    public InquiryOrderOfferItem(Context context) {
        this(context, null);
    }

    public InquiryOrderOfferItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InquiryOrderOfferItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvProvider = (TextView) findViewById(R.id.tvProvider);
        ivGoodImage = (ImageView) findViewById(R.id.ivGoodImage);
        tvPayCount = (TextView) findViewById(R.id.tvPayCount);
        cbOffer = (CheckBox) findViewById(R.id.cbOffer);
    }
}
