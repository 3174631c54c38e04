/*
 * Area picker that drills down four levels (province, city, county and street) in one list whose
 * rows are swapped at each step. status holds the current level. A row tap stores the tapped
 * Level, loads its children by id from AddressLevelDao and replaces the adapter data. A tap at
 * street level packs the four names into an Address and returns it to the caller with result code
 * 1.
 */
package com.zalrerel.connector.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalrerel.connector.R;
import com.zalrerel.connector.adapter.RecycleViewAdapter;
import com.zalrerel.connector.adapter.RecycleViewHolder;
import com.zalrerel.connector.pojo.vo.Address;
import com.zalrerel.connector.sqlite.AddressLevelDao;
import com.zalrerel.connector.sqlite.Level;

import java.util.ArrayList;
import java.util.List;

public class AddressLevelActivity extends BaseActivity {
    /**
     * Levels of the drill-down, in the order status moves through them on each row tap.
     */
    public static final int STATUS_PROVICE = 0;
    public static final int STATUS_CITY = 1;
    public static final int STATUS_COUNTY = 2;
    public static final int STATUS_STREET = 3;
    @BindView(R.id.tvLeft) TextView tvLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvRight) TextView tvRight;
    @BindView(R.id.swipeToLoadLayout) SwipeToLoadLayout mSwipeToLoadLayout;
    @BindView(R.id.swipe_target) RecyclerView mRecyclerView;
    private List<Level> dataList = new ArrayList<>();
    private RecycleViewAdapter<Level> mAdapter;
    private int status;
    /**
     * Levels tapped so far. Each is set when leaving its level, so all four are set by the time
     * the street branch reads them.
     */
    private Level mProvince, mCity, mCounty, mStreet;
    private AddressLevelDao mAddressLevelDao;

    @Override int getContentViewLayout() {
        return R.layout.activity_address_level;
    }

    @Override public void initContent() {
        super.initContent();
        initHeader(tvLeft, tvTitle, tvRight, "选择地区");
        this.status = STATUS_PROVICE;
        mAddressLevelDao = new AddressLevelDao(getApplicationContext());
        // The list opens on provinces. The adapter is built on this list, and later steps replace
        // its data through setDatas.
        dataList = mAddressLevelDao.listProvince();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new RecycleViewAdapter<Level>(R.layout.layout_normal_cell, dataList) {
            @Override public void convert(RecycleViewHolder viewHolder, Level level, int position) {
                viewHolder.setText(R.id.tvTitle, level.getName());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // status is read at tap time, not bound per row. For example, tapping a
                        // row while status is STATUS_CITY records it as the city, moves to
                        // STATUS_COUNTY and shows that city's counties.
                        if (AddressLevelActivity.this.status == STATUS_PROVICE) {
                            AddressLevelActivity.this.status = STATUS_CITY;
                            AddressLevelActivity.this.mProvince = level;
                            List<Level> list = mAddressLevelDao.listCity(level.getId());
                            mAdapter.setDatas(list);
                        } else if (AddressLevelActivity.this.status == STATUS_CITY) {
                            AddressLevelActivity.this.status = STATUS_COUNTY;
                            AddressLevelActivity.this.mCity = level;
                            List<Level> list = mAddressLevelDao.listCounty(level.getId());
                            mAdapter.setDatas(list);
                        } else if (AddressLevelActivity.this.status == STATUS_COUNTY) {
                            AddressLevelActivity.this.status = STATUS_STREET;
                            AddressLevelActivity.this.mCounty = level;
                            List<Level> list = mAddressLevelDao.listStreet(level.getId());
                            mAdapter.setDatas(list);
                        } else if (AddressLevelActivity.this.status == STATUS_STREET) {
                            // Street level is final: status is not advanced, and the activity
                            // closes with the full Address.
                            AddressLevelActivity.this.mStreet = level;
                            Address address = new Address();
                            address.setProvince(mProvince.getName());
                            address.setCity(mCity.getName());
                            address.setCounty(mCounty.getName());
                            address.setStreet(mStreet.getName());
                            Intent intent = new Intent();
                            intent.putExtra("address", address);
                            // Result code 1 equals the request code AddressEditActivity uses, and
                            // its onActivityResult checks this before reading the "address" extra.
                            setResult(1, intent);
                            back();
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }
}
