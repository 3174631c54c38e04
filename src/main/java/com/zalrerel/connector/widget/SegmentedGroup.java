/*
 * Thin subclass of the library SegmentedGroup that only forwards its two constructors; XML
 * inflation calls the two-argument one.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's segmented control (MyOrderActivity's buy/sell switch).
 */
public class SegmentedGroup extends info.hoang8f.android.segmented.SegmentedGroup {

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
