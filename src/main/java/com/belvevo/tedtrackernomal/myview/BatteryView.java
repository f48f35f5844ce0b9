/*
 * Draws a horizontal battery gauge from a 0–100 charge stored by setPower, which clamps it and
 * asks for a redraw. onDraw derives every size from the padded view box, so the gauge scales to
 * whatever size onMeasure settles on.
 */
package com.belvevo.tedtrackernomal.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池电量图: an outlined battery lying on its side, with the cap on the right and a fill as wide
 * as the charge. The fill is green, or red at 20 % and below.
 */
public class BatteryView extends View {
    /**
     * Always within 0..100 because setPower clamps it; 0 draws no fill at all.
     */
    private int mPower = 0;
    /**
     * The paint and rectangle are reused by every shape in onDraw, so drawing a frame allocates
     * nothing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Charge in percent; values outside 0..100 are clamped.
     */
    public void setPower(int power) {
        mPower = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 24 by 12 dp, but resolveSize lets an exact or smaller parent size win.
        setMeasuredDimension(resolveSize((int) (24 * density), widthMeasureSpec),
                resolveSize((int) (12 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // For a 60 by 30 px content box this gives stroke 3, cap 5 and body 55 px.
        float stroke = Math.max(1f, h / 10f);
        float capWidth = Math.max(2f, w / 12f);
        float bodyWidth = w - capWidth;

        // 外框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.GRAY);
        // Inset by half the stroke so the outline's full width lands inside the body.
        mRect.set(left + stroke / 2, top + stroke / 2, left + bodyWidth - stroke / 2, top + h - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);

        // 正极
        mPaint.setStyle(Paint.Style.FILL);
        // Still gray from the outline; the cap spans the middle half of the height.
        mRect.set(left + bodyWidth, top + h / 4, left + w, top + h * 3 / 4);
        canvas.drawRect(mRect, mPaint);

        // 电量
        float inset = stroke * 2;
        // The fill keeps a gap of two strokes from the outline: in the example 55 − 12 = 43 px
        // when full, so 50 % draws 21.5 px.
        float fullWidth = bodyWidth - inset * 2;
        if (mPower > 0 && fullWidth > 0) {
            mPaint.setColor(mPower <= 20 ? Color.RED : Color.rgb(0x4c, 0xaf, 0x50));
            mRect.set(left + inset, top + inset, left + inset + fullWidth * mPower / 100f, top + h - inset);
            canvas.drawRect(mRect, mPaint);
        }
    }
}
