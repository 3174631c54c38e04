/*
 * Lays children out as wrapping rows of tags. onMeasure measures each child and starts a new row
 * whenever the next one would pass the available width. Unless the spec is exact, its width is the
 * widest row and its height the sum of row heights. onLayout rebuilds the same rows into lines and
 * lineHeights from the final width, then places each child left to right, row by row, tagging it
 * with its top-left corner. Both passes cast children's layout params to MarginLayoutParams.
 */
package com.zalrerel.connector.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义可换行的流式布局TagViewGroup
 *
 */
public class TagViewGroup extends RelativeLayout {
    private static final String TAG = "TagViewGroup";

    private static final int MAX_LINES = 2;
    // 保存每一行的所有子View
    List<List<View>> lines = new ArrayList<>();
    // 保存每一行的所有子View的高度
    List<Integer> lineHeights = new ArrayList<>();

    public TagViewGroup(Context context) {
        super(context);
    }

    public TagViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * getChildAt returns null for an index outside the children, so such a call removes nothing
     * and returns false.
     */
    public boolean removeChildAt(int index) {
        boolean isRemoved = false;
        if (getChildAt(index) != null) {
            removeView(getChildAt(index));
            isRemoved = true;
        }
        return isRemoved;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Both lists are rebuilt on every layout pass; without clearing, rows from earlier passes
        // would be placed again.
        lineHeights.clear();
        lines.clear();

        int lineWidth = 0;
        int lineHeight = 0;

        // 得到ViewGroup中View的数量
        int cCount = getChildCount();

        // 存储一行中的View
        List<View> lineViews = new ArrayList<View>();
        // 遍历所有子View
        for (int i = 0; i < cCount; i++) {
            // A row breaks when the next child, margins included, would make it wider than
            // getWidth().
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // 子View占据的高度
            int cHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;
            // 子View占据的宽度
            int cWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;

            // 如果已经需要换行
            if (lineWidth + cWidth > getWidth()) {
                // 记录这一行所有的View以及最大高度
                lineHeights.add(lineHeight);

                // 将当前行的View保存在记录中
                lines.add(lineViews);
                // 重置当前的宽和高
                lineWidth = 0;
                // If the first child alone is wider than the group, this runs with an empty row.
                // That adds an empty first row of height 0, which places nothing.
                lineHeight = 0;
                lineViews = new ArrayList<View>();

            }

            // 累加当前行的宽度和高度
            lineHeight = Math.max(lineHeight, cHeight);
            lineWidth += cWidth;
            lineViews.add(child);

            // The last row is recorded only here, so with no children lines stays empty and
            // nothing is placed.
            if (i == cCount - 1) { // 最后一行加入并记录高度
                lineHeights.add(lineHeight);
                lines.add(lineViews);
            }

        }

        // 设置子View的位置

        int left = 0;
        int top = 0;

        // 获取总行数
        int lineNums = lines.size();

        for (int i = 0; i < lineNums; i++) {
            // 当前行所有的View
            lineViews = lines.get(i);
            // 当前行的高度
            lineHeight = lineHeights.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);

                // GONE children still took part in row building above, so their width and margins
                // count toward where rows break.
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // Example: a 100 px child with left and right margins of 8 at the start of a row
                // spans 8 to 108, and left moves to 116 for the next child.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.rightMargin
                        + lp.leftMargin;

                // 为每个标签(View)添个标识
                Point point = new Point();
                point.x = lc;
                point.y = tc;
                child.setTag(point);
            }
            left = 0;
            // Each row's height is its tallest child plus that child's vertical margins, so rows
            // never overlap.
            top += lineHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        MarginLayoutParams lp;
        // 获得它的父容器为它设置的测量模式和大小
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 如果是warp_content情况下，计算宽度
        int cCount = getChildCount();
        // 记录每一行的宽度，width不断取最大宽度
        int width = 0;
        // 记录每一行的高度，height为总的高度
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;
        View child;
        for (int i = 0; i < cCount; i++) {
            child = getChildAt(i);
            // Children are measured with this group's own specs, so their margins are not
            // subtracted from the space they are offered.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            lp = (MarginLayoutParams) child.getLayoutParams();
            // 子View占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            // 子View占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // 换行时候
            if (lineWidth + childWidth > sizeWidth) {
                // 对比得到最大的宽度
                width = Math.max(width, lineWidth);
                // 累加已完成行的高度
                height += lineHeight;
                // 重置lineWidth
                lineWidth = childWidth;
                // 记录行高
                lineHeight = childHeight;
            }
            // 不换行情况
            else {
                // 叠加行宽
                lineWidth += childWidth;
                // 每一行的高度
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 最后一行
            if (i == cCount - 1) {
                // Example: with sizeWidth 300 and three children 120 wide, the rows hold 240 and
                // 120. That gives a width of 240, and the height is the two row heights summed.
                width = Math.max(width, lineWidth);

                height += lineHeight;

            }
        }
        // For AT_MOST or UNSPECIFIED the content size is used as is, with no padding added and no
        // clamping to the spec size.
        if (modeWidth != MeasureSpec.EXACTLY) {
            sizeWidth = width;

        }

        if (modeHeight != MeasureSpec.EXACTLY) {
            sizeHeight = height;

        }

        setMeasuredDimension(sizeWidth, sizeHeight);

    }
}
