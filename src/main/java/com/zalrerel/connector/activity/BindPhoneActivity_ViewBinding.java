/*
 * Connects BindPhoneActivity's seven annotated view fields to the inflated layout by id, and
 * disconnects them again. The constructor looks up each view under the given root and assigns it
 * straight into the activity's package-visible fields. unbind nulls those fields and clears the
 * stored target, so a second unbind throws.
 */
package com.zalrerel.connector.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrerel.connector.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
    private BindPhoneActivity target;

    @UiThread
    public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindPhoneActivity_ViewBinding(BindPhoneActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field if the id is absent or
        // the view is of another type.
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
        target.tvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tvVerifyCode, "field 'tvVerifyCode'", TextView.class);
        target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.etVerifyCode, "field 'etVerifyCode'", EditText.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BindPhoneActivity target = this.target;
        // Clearing target first marks this binder as used, so any later call takes this branch.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLeft = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.etPhone = null;
        target.tvVerifyCode = null;
        target.etVerifyCode = null;
        target.btnSubmit = null;
    }
}
