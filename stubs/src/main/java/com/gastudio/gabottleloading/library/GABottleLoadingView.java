// Stand-in for the bottle loading view: a View that draws a bottle outline and, once
// performAnimation is called, water that fills and empties it in a loop with a moving wave.
package com.gastudio.gabottleloading.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class GABottleLoadingView extends View {

    private final Paint mGlassPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBottle = new Path();
    private final Path mWater = new Path();
    private final RectF mBody = new RectF();
    private ValueAnimator mAnimator;
    private boolean mAnimating;
    /** 0..1 over one fill-and-empty cycle. */
    private float mPhase;

    public GABottleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGlassPaint.setStyle(Paint.Style.STROKE);
        mGlassPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mGlassPaint.setColor(0xff4fc3f7);
        mWaterPaint.setStyle(Paint.Style.FILL);
        mWaterPaint.setColor(0xff29b6f6);
    }

    /** Starts the looping fill animation (runs while the view is attached). */
    public void performAnimation() {
        mAnimating = true;
        start();
    }

    private void start() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(2400);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimating) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float stroke = mGlassPaint.getStrokeWidth();
        float size = Math.min(w, h) - stroke * 2;
        float left = (w - size * 0.6f) / 2;
        float top = (h - size) / 2 + stroke;
        float neckWidth = size * 0.24f;
        float neckHeight = size * 0.25f;
        // A neck on top of a rounded body.
        mBody.set(left, top + neckHeight, left + size * 0.6f, top + size);
        mBottle.reset();
        mBottle.addRoundRect(mBody, size * 0.12f, size * 0.12f, Path.Direction.CW);
        mBottle.addRect(w / 2f - neckWidth / 2, top, w / 2f + neckWidth / 2, top + neckHeight, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBody.isEmpty()) {
            return;
        }
        // Level rises for the first half of the cycle and falls for the second.
        float level = mPhase < 0.5f ? mPhase * 2 : (1 - mPhase) * 2;
        float surface = mBody.bottom - mBody.height() * (0.1f + 0.8f * level);
        float amplitude = mBody.height() * 0.04f;
        mWater.reset();
        mWater.moveTo(mBody.left, mBody.bottom);
        for (float x = mBody.left; x <= mBody.right; x += 4) {
            double angle = (x - mBody.left) / mBody.width() * 2 * Math.PI + mPhase * 8 * Math.PI;
            mWater.lineTo(x, surface + (float) Math.sin(angle) * amplitude);
        }
        mWater.lineTo(mBody.right, mBody.bottom);
        mWater.close();
        canvas.save();
        canvas.clipPath(mBottle);
        canvas.drawPath(mWater, mWaterPaint);
        canvas.restore();
        canvas.drawPath(mBottle, mGlassPaint);
    }
}
