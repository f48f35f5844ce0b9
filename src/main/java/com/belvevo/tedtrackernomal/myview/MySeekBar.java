package com.belvevo.tedtrackernomal.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 可禁止拖动的进度条. Touch is allowed until setCanTouch(false); setProgress still works then.
 */
public class MySeekBar extends SeekBar {
    private boolean mCanTouch = true;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallow the gesture so the thumb cannot be dragged.
        if (!mCanTouch) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
