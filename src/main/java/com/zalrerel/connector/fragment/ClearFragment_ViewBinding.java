/*
 * Binds ClearFragment's four view fields from its inflated layout and clears them again. The
 * constructor looks up each id under source and casts the view to the field's type, failing when a
 * view is missing. unbind nulls the fields and may run only once.
 */
package com.zalrerel.connector.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerel.connector.R;

public class ClearFragment_ViewBinding implements Unbinder {
  private ClearFragment target;

  @UiThread
  public ClearFragment_ViewBinding(ClearFragment target, View source) {
    this.target = target;

    target.rgClear = Utils.findRequiredViewAsType(source, R.id.rgClear, "field 'rgClear'", RadioGroup.class);
    target.tvCheckLine = Utils.findRequiredViewAsType(source, R.id.tvCheckLine, "field 'tvCheckLine'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.flContainer, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgClear = null;
    target.tvCheckLine = null;
    target.tvRight = null;
    target.flContainer = null;
  }
}
