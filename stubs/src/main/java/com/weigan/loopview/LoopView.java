// Stand-in for the LoopView wheel picker: a View that draws the visible items of a list round a
// centre row, scrolls with a vertical drag, settles on the nearest item and reports the centred
// item through getSelectedItem. It wraps round unless setNotLoop was called.
package com.weigan.loopview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are drawn flat and fade toward the edges, unlike the library's LoopView, which bends them
 * round a turning cylinder; no selection listener is ever called here, so callers learn the
 * centred row only by asking getSelectedItem.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.0f;

    private final List<String> mItems = new ArrayList<>();
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private boolean mLoop = true;
    private float mTextSize;
    /** Scroll distance in pixels; item i is centred at mOffset == i * itemHeight. */
    private float mOffset;
    private int mSelected;
    private float mLastY;
    private ValueAnimator mSettle;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterPaint.setColor(0xff313131);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setColor(0xffafafaf);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffc5c5c5);
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mSelected = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        mLoop = false;
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        mCenterPaint.setTextSize(mTextSize);
        mOuterPaint.setTextSize(mTextSize * 0.9f);
        requestLayout();
        invalidate();
    }

    /** Index of the centred item (0 when the list is empty). */
    public int getSelectedItem() {
        return mSelected;
    }

    private float itemHeight() {
        return mTextSize * LINE_SPACING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : mItems) {
            widest = Math.max(widest, mCenterPaint.measureText(item));
        }
        int width = resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mItems.size();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, mLinePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, mLinePaint);
        if (count == 0) {
            return;
        }
        float position = mOffset / h;
        int base = (int) Math.floor(position);
        float fraction = position - base;
        int half = VISIBLE_ITEMS / 2;
        for (int k = -half - 1; k <= half + 1; k++) {
            int index = base + k;
            if (mLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + (k - fraction) * h;
            boolean centre = Math.abs(y - centerY) < h / 2;
            Paint paint = centre ? mCenterPaint : mOuterPaint;
            // Rows fade out toward the edges of the wheel.
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * (half + 1)));
            paint.setAlpha((int) (255 * (1 - distance * 0.8f)));
            canvas.drawText(mItems.get(index), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) {
                    mSettle.cancel();
                }
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up moves later items into the centre.
                scrollTo(mOffset + mLastY - event.getY());
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release always snaps straight to the nearest row with no fling, while the
                // library's LoopView keeps scrolling with the release velocity before it settles.
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollTo(float offset) {
        float h = itemHeight();
        if (!mLoop) {
            offset = Math.max(0, Math.min((mItems.size() - 1) * h, offset));
        }
        mOffset = offset;
        int count = mItems.size();
        int index = Math.round(mOffset / h);
        mSelected = mLoop ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        invalidate();
    }

    /** Snaps to the nearest item; the selection is already that item while the snap runs. */
    private void settle() {
        float h = itemHeight();
        float start = mOffset;
        float target = Math.round(mOffset / h) * h;
        scrollTo(target);
        mOffset = start;
        mSettle = ValueAnimator.ofFloat(start, target);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.start();
    }
}
