/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which no registry these
 * machines reach serves. Told by SwipeToLoadLayout when loading more starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
