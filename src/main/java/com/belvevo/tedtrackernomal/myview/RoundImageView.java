/*
 * Renders the image through ImageView's own drawing into an offscreen bitmap, then paints that
 * bitmap as a circle. Scale type and image matrix therefore still apply before the crop.
 */
package com.belvevo.tedtrackernomal.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws the image as ImageView would, then shows only the largest centred circle of it.
 */
public class RoundImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Offscreen copy of the view, kept between draws and rebuilt only when the size changes.
     */
    private Bitmap mBuffer;
    private Canvas mBufferCanvas;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || getDrawable() == null) {
            return;
        }
        if (mBuffer == null || mBuffer.getWidth() != w || mBuffer.getHeight() != h) {
            mBuffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mBufferCanvas = new Canvas(mBuffer);
        }
        // Clears the last frame so transparent parts of the image don't keep old pixels.
        mBuffer.eraseColor(0);
        super.onDraw(mBufferCanvas);
        mPaint.setShader(new BitmapShader(mBuffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A 100 by 80 view draws radius 40 centred at (50, 40).
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
