package com.zalrerel.connector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of RecycleViewAdapter with lookups into the row's views.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }

    public View get(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) get(id)).setText(text);
    }
}
