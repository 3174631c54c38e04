/*
 * Binds FindFragment's six LinearLayout fields to their views in the inflated layout and releases
 * them. The constructor resolves each id under source, failing when a view is missing or has the
 * wrong type. unbind clears the same six fields.
 */
package com.zalrerel.connector.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerel.connector.R;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  @UiThread
  public FindFragment_ViewBinding(FindFragment target, View source) {
    // The target is kept so unbind can null its fields later and detect a repeated call.
    this.target = target;

    target.quickPurchase = Utils.findRequiredViewAsType(source, R.id.quickPurchase, "field 'quickPurchase'", LinearLayout.class);
    target.quickRequest = Utils.findRequiredViewAsType(source, R.id.quickRequest, "field 'quickRequest'", LinearLayout.class);
    target.quickOrder = Utils.findRequiredViewAsType(source, R.id.quickOrder, "field 'quickOrder'", LinearLayout.class);
    target.quickPurchase1 = Utils.findRequiredViewAsType(source, R.id.quickPurchase1, "field 'quickPurchase1'", LinearLayout.class);
    target.quickRequest1 = Utils.findRequiredViewAsType(source, R.id.quickRequest1, "field 'quickRequest1'", LinearLayout.class);
    target.quickOrder1 = Utils.findRequiredViewAsType(source, R.id.quickOrder1, "field 'quickOrder1'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindFragment target = this.target;
    // Throws on a second call, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quickPurchase = null;
    target.quickRequest = null;
    target.quickOrder = null;
    target.quickPurchase1 = null;
    target.quickRequest1 = null;
    target.quickOrder1 = null;
  }
}
