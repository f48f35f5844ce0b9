// Stand-in for the bottle loading view: a plain view shown as a solid blue square; no animation is drawn.
package com.gastudio.gabottleloading.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GABottleLoadingView extends View {

    public GABottleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff29b6f6);
    }

    public void performAnimation() {
    }
}
