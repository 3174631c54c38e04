/*
 * Header for one inquiry order: code, brand, quantity, time, inquiry and paid-order counts, offer
 * count, purchaser and remark. A purchaser flag chooses between showing name plus mobile, or the
 * mobile alone in the purchaser slot; setInquiryOrder and setHiddenPurchaser both apply it, so
 * either may be called first.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.pojo.vo.InquiryOrder;

public class InquiryOrderHeaderView extends LinearLayout {

	private TextView tvOONo;
    private TextView tvOOBrand;
    private TextView tvOOCount;
    private TextView tvOOTime;
    private TextView tvOOPurchaser;
	private TextView tvOOMobile;
    private TextView tvOOInquiryCount;
    private TextView tvOOPayCount;
	private TextView tvOOOfferCount;

    private TextView tvRemark;
    private LinearLayout remarkLayout;

	private InquiryOrder mInquiryOrder;
	/**
	 * Boxed Boolean that is unboxed in each check, so setHiddenPurchaser must not receive null.
	 */
	private Boolean hiddenPurchaser = false;

    public InquiryOrder getInquiryOrder() {
        return mInquiryOrder;
    }

    public void setInquiryOrder(InquiryOrder p) {
		mInquiryOrder = p;
		// p must not be null, since its fields are read here before any null check.
		tvOONo.setText(p.getGoodsCode());
		tvOOBrand.setText(p.getAnufacturer());
		tvOOCount.setText(String.valueOf(p.getQty()));
		tvOOTime.setText(p.getPurchaserTime());
		tvOOInquiryCount.setText(p.getInquiryOrderCount() + "次");
		tvOOPayCount.setText(p.getPayOrderCount() + "单");
		// With zero offers the label turns INVISIBLE and keeps its space, so the layout does not
		// shift; 3 offers shows "3个供应商报价".
		if(p.getOfferCount() > 0) {
			tvOOOfferCount.setText(p.getOfferCount() + "个供应商报价");
			tvOOOfferCount.setVisibility(VISIBLE);
		} else {
			tvOOOfferCount.setVisibility(INVISIBLE);
		}

		if(hiddenPurchaser) {
			tvOOMobile.setVisibility(INVISIBLE);
			if(p != null) {
				tvOOPurchaser.setText(p.getPurchaserMobile());
			}
		} else {
			tvOOMobile.setVisibility(VISIBLE);
			if(p != null) {
				tvOOPurchaser.setText(p.getPurchaser());
				tvOOMobile.setText(p.getPurchaserMobile());
			}
		}

        // A null or empty remark removes the remark row with GONE; otherwise the text is shown
        // after the label "采购要求：".
        if(p.getRemark() == null || p.getRemark().length() == 0) {
            remarkLayout.setVisibility(GONE);
        } else {
            remarkLayout.setVisibility(VISIBLE);
            tvRemark.setText("采购要求：" + p.getRemark());
        }
	}

	public InquiryOrderHeaderView(Context context) {
		this(context, null);
	}

	public InquiryOrderHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InquiryOrderHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvOONo = (TextView) findViewById(R.id.tvOONo);
		tvOOBrand = (TextView) findViewById(R.id.tvOOBrand);
		tvOOCount = (TextView) findViewById(R.id.tvOOCount);
		tvOOTime = (TextView) findViewById(R.id.tvOOTime);
		tvOOPurchaser = (TextView) findViewById(R.id.tvOOPurchaser);
		tvOOMobile = (TextView) findViewById(R.id.tvOOMobile);
		tvOOInquiryCount = (TextView) findViewById(R.id.tvOOInquiryCount);
		tvOOPayCount = (TextView) findViewById(R.id.tvOOPayCount);
		tvOOOfferCount = (TextView) findViewById(R.id.tvOOOfferCount);

        tvRemark = (TextView) findViewById(R.id.tvRemark);
        remarkLayout = (LinearLayout) findViewById(R.id.remarkLayout);
	}

	public void setHiddenPurchaser(Boolean p) {
		hiddenPurchaser = p;
		// Before inflation the views are null, so only the flag is saved and it takes effect at
		// the next setInquiryOrder; with no order set yet, only the mobile view's visibility
		// changes and the texts stay as they are.
		if(tvOOPurchaser != null) {
			if(hiddenPurchaser) {
				tvOOMobile.setVisibility(INVISIBLE);
				if(mInquiryOrder != null) {
					tvOOPurchaser.setText(mInquiryOrder.getPurchaserMobile());
				}
			} else {
				tvOOMobile.setVisibility(VISIBLE);
				if(mInquiryOrder != null) {
					tvOOPurchaser.setText(mInquiryOrder.getPurchaser());
					tvOOMobile.setText(mInquiryOrder.getPurchaserMobile());
				}
			}
		}
	}

	public Boolean getHiddenPurchaser() {
		return hiddenPurchaser;
	}
}
