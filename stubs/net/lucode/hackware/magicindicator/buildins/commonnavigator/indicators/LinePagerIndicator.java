/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry these
 * machines reach serves. A line along its bottom under the selected one of equally wide titles (1/count
 * of its width).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLineHeight;
    private int mMode;
    private int mPosition;
    private int mCount;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        mLineHeight = Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density));
    }

    /** Kept; this stand-in draws the line the full width of the selected title in every mode. */
    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public void onPageSelected(int position, int totalCount) {
        mPosition = position;
        mCount = totalCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mLineHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 0 || mPosition < 0 || mPosition >= mCount) {
            return;
        }
        float width = (float) getWidth() / mCount;
        float left = width * mPosition;
        canvas.drawRect(left, getHeight() - mLineHeight, left + width, getHeight(), mPaint);
    }
}
