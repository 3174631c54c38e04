/*
 * List row for an inquiry order that holds two layouts in one view: an open one with a toolbar and
 * a finished one with a republish bar. setInquiryOrder picks the pair by status and fills both,
 * and the three button getters let the owner attach actions.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrerel.connector.R;
import com.zalrerel.connector.pojo.vo.InquiryOrder;

public class InquiryOrderItemView extends LinearLayout {

	private TextView tvIONo;
	private TextView tvIOStatus;
	private TextView tvIOBrand;
	private TextView tvIOCount;
	private TextView tvIOBrand2;
	private TextView tvIOCount2;
	private TextView tvIOOfferCount;
	private TextView tvIOTime;
	private View tvIOLine;
	private LinearLayout llIOUnfinished;
	private LinearLayout llIOFinished;
	private LinearLayout llIOToolbar;
	private LinearLayout llIORepublicBar;
	private Button btnFinish;
    private Button btnModify;
    private Button btnRepublish;

	public Button getBtnModify() {
		return btnModify;
	}

	public Button getBtnFinish() {
		return btnFinish;
	}

	public Button getBtnRepublish() {
		return btnRepublish;
	}

	private InquiryOrder mInquiryOrder;

    public InquiryOrder getInquiryOrder() {
        return mInquiryOrder;
    }

    public void setInquiryOrder(InquiryOrder p) {
		mInquiryOrder = p;
		// Status 1 is shown as finished: finished block and republish bar visible, with the
		// purchase time in the status slot; any other status shows the open block, the toolbar and
		// the text "报价中".
		if(p.getStatus() == 1) {
			llIOFinished.setVisibility(View.VISIBLE);
			llIORepublicBar.setVisibility(View.VISIBLE);
			llIOUnfinished.setVisibility(View.GONE);
			llIOToolbar.setVisibility(View.GONE);
			tvIOStatus.setText(p.getPurchaserTime());
		} else {
			llIOFinished.setVisibility(View.GONE);
			llIORepublicBar.setVisibility(View.GONE);
			llIOUnfinished.setVisibility(View.VISIBLE);
			llIOToolbar.setVisibility(View.VISIBLE);
			tvIOStatus.setText("报价中");
		}


		// Brand and quantity are written to both blocks, so whichever block is visible is current
		// when a reused row switches status; p must not be null, as it is already read above.
		tvIONo.setText(p.getGoodsCode());
		tvIOBrand.setText(p.getAnufacturer());
		tvIOCount.setText(String.valueOf(p.getQty()));
		tvIOBrand2.setText(p.getAnufacturer());
		tvIOCount2.setText(String.valueOf(p.getQty()));

		// Zero offers hides the label with INVISIBLE so its space stays; 2 offers shows "2个供应商报价".
		if(p.getOfferCount() > 0) {
			tvIOOfferCount.setText(p.getOfferCount() + "个供应商报价");
			tvIOOfferCount.setVisibility(VISIBLE);
		} else {
			tvIOOfferCount.setVisibility(INVISIBLE);
		}
		tvIOTime.setText(p.getPurchaserTime());
	}

	/**
	 * These constructors call the matching super constructor directly; child views are only found
	 * in onFinishInflate, so the class must be inflated from a layout before setInquiryOrder.
	 */
	public InquiryOrderItemView(Context context) {
		super(context);
	}

	public InquiryOrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InquiryOrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvIONo = (TextView) findViewById(R.id.tvIONo);
		tvIOStatus = (TextView) findViewById(R.id.tvIOStatus);
		tvIOBrand = (TextView) findViewById(R.id.tvIOBrand);
		tvIOCount = (TextView) findViewById(R.id.tvIOCount);
		tvIOBrand2 = (TextView) findViewById(R.id.tvIOBrand2);
		tvIOCount2 = (TextView) findViewById(R.id.tvIOCount2);
		tvIOOfferCount = (TextView) findViewById(R.id.tvIOOfferCount);
		tvIOTime = (TextView) findViewById(R.id.tvIOTime);
		tvIOLine = findViewById(R.id.tvIOLine);

		llIOUnfinished = (LinearLayout) findViewById(R.id.llIOUnfinished);
		llIOFinished = (LinearLayout) findViewById(R.id.llIOFinished);
		llIOToolbar = (LinearLayout) findViewById(R.id.llIOToolbar);
		llIORepublicBar = (LinearLayout) findViewById(R.id.llIORepublicBar);

		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnModify = (Button) findViewById(R.id.btnModify);
		btnRepublish = (Button) findViewById(R.id.btnRepublish);
	}
}
