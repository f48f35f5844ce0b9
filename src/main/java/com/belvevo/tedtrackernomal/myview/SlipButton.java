/*
 * Draws a two-state switch from one boolean. A finger lifted on an enabled view goes through
 * performClick, which flips the state, redraws and then runs any click listener, so the listener
 * already reads the new state from isNowChoose. setNowChoose changes the state without running the
 * listener.
 */
package com.belvevo.tedtrackernomal.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关: a rounded track with a round knob, on (knob right, green track) or off (knob left,
 * grey track). A tap flips it.
 */
public class SlipButton extends View {
    private boolean mNowChoose = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable even before a listener is set.
        setClickable(true);
    }

    public void setNowChoose(boolean nowChoose) {
        mNowChoose = nowChoose;
        invalidate();
    }

    public boolean isNowChoose() {
        return mNowChoose;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled, touches aren't consumed and the state stays.
            return false;
        }
        // Only the lift counts, so a press that slides off the view still flips the switch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        mNowChoose = !mNowChoose;
        invalidate();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 28 dp unless the parent dictates a size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Half the height, so the track ends are semicircles.
        float radius = h / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mNowChoose ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float inset = h / 14;
        // With h = 28 px: inset 2, knob radius 12, knob centre x at 14 when off or w − 14 when on.
        float knobRadius = radius - inset;
        float cx = mNowChoose ? w - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
    }
}
