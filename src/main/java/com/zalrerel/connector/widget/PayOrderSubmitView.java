package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;

/**
 * Bottom bar of the order confirm screen: total price and submit button, bound in onFinishInflate,
 * so the getters return null before inflation ends.
 */
public class PayOrderSubmitView extends LinearLayout {

    private TextView tvTotalPrice;
    private TextView btnSubmit;

    public PayOrderSubmitView(Context context) {
        this(context, null);
    }

    public PayOrderSubmitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayOrderSubmitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    public TextView getTvTotalPrice() {
        return tvTotalPrice;
    }

    public TextView getBtnSubmit() {
        return btnSubmit;
    }
}
