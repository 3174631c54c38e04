package com.zalrerel.connector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One-layout list adapter. It keeps its own copy of the rows, so the caller's list is never
 * shared; subclasses fill each row in convert.
 */
public abstract class RecycleViewAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {

    private final int layoutId;
    private final List<T> datas = new ArrayList<>();

    public RecycleViewAdapter(int layoutId, List<T> datas) {
        this.layoutId = layoutId;
        this.datas.addAll(datas);
    }

    public abstract void convert(RecycleViewHolder holder, T t, int position);

    /** Replaces all rows. */
    public void setDatas(List<T> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /** Appends rows. */
    public void addDatas(List<T> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, int position) {
        convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
