/*
 * Wraps a bar around a single text view used as a button. onFinishInflate looks that view up from
 * the inflated layout, and the Lombok getter hands it to callers; before inflation the getter
 * returns null.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;

import lombok.Getter;

public class PayOrderBrowseStatusBar extends LinearLayout {

    @Getter
    private TextView tvButton;
    public PayOrderBrowseStatusBar(Context context) {
        this(context, null);
    }

    public PayOrderBrowseStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayOrderBrowseStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvButton = findViewById(R.id.tvButton);
    }
}
