/*
 * Binds the seventeen views of the quote detail screen into fields of a QuoteDetailActivity and
 * later clears them. A constructor looks up each id under a root view and stores the typed view
 * directly in the activity's fields. unbind nulls those same fields and the stored target.
 * Construction must come after the activity's layout is in place, and unbind may be called only
 * once.
 */
package com.zalrerel.connector.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerel.connector.R;
import com.zalrerel.connector.widget.InquiryOrderHeaderView;
import com.zalrerel.connector.widget.OfferOrderHeaderView;

public class QuoteDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It stays non-null while bound, and unbind sets it to
   * null, which is how a second unbind is detected.
   */
  private QuoteDetailActivity target;

  @UiThread
  public QuoteDetailActivity_ViewBinding(QuoteDetailActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuoteDetailActivity_ViewBinding(QuoteDetailActivity target, View source) {
    this.target = target;

    // Each lookup raises an exception naming the quoted field if the id is absent under source or
    // the view is not of the given class. A layout missing any of these ids therefore fails here
    // rather than later.
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
    target.mOfferOrderHeaderView = Utils.findRequiredViewAsType(source, R.id.oohOfferOrderHeader, "field 'mOfferOrderHeaderView'", OfferOrderHeaderView.class);
    target.mInquiryOrderHeaderView = Utils.findRequiredViewAsType(source, R.id.iohInquiryOrderHeader, "field 'mInquiryOrderHeaderView'", InquiryOrderHeaderView.class);
    target.edMiniQty = Utils.findRequiredViewAsType(source, R.id.edMiniQty, "field 'edMiniQty'", EditText.class);
    target.edPrice = Utils.findRequiredViewAsType(source, R.id.edPrice, "field 'edPrice'", EditText.class);
    target.tvTaxPrice = Utils.findRequiredViewAsType(source, R.id.tvTaxPrice, "field 'tvTaxPrice'", TextView.class);
    target.rgSendTime = Utils.findRequiredViewAsType(source, R.id.rgSendTime, "field 'rgSendTime'", RadioGroup.class);
    target.rbTime0 = Utils.findRequiredViewAsType(source, R.id.rbTime0, "field 'rbTime0'", RadioButton.class);
    target.rbTime1 = Utils.findRequiredViewAsType(source, R.id.rbTime1, "field 'rbTime1'", RadioButton.class);
    target.rbTime2 = Utils.findRequiredViewAsType(source, R.id.rbTime2, "field 'rbTime2'", RadioButton.class);
    target.rbTime3 = Utils.findRequiredViewAsType(source, R.id.rbTime3, "field 'rbTime3'", RadioButton.class);
    target.rgPostPay = Utils.findRequiredViewAsType(source, R.id.rgPostPay, "field 'rgPostPay'", RadioGroup.class);
    target.rbPostPay0 = Utils.findRequiredViewAsType(source, R.id.rbPostPay0, "field 'rbPostPay0'", RadioButton.class);
    target.rbPostPay1 = Utils.findRequiredViewAsType(source, R.id.rbPostPay1, "field 'rbPostPay1'", RadioButton.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuoteDetailActivity target = this.target;
    // A second call finds target already null and throws, instead of nulling fields on an unbound
    // object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views, so the activity no
    // longer holds them after unbinding.
    target.tvLeft = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.mOfferOrderHeaderView = null;
    target.mInquiryOrderHeaderView = null;
    target.edMiniQty = null;
    target.edPrice = null;
    target.tvTaxPrice = null;
    target.rgSendTime = null;
    target.rbTime0 = null;
    target.rbTime1 = null;
    target.rbTime2 = null;
    target.rbTime3 = null;
    target.rgPostPay = null;
    target.rbPostPay0 = null;
    target.rbPostPay1 = null;
    target.btnSubmit = null;
  }
}
