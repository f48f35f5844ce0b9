package com.belvevo.tedtrackernomal.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表里的电池电量图: the same drawing as BatteryView, used by the device list rows.
 */
public class BatteryView2 extends BatteryView {

    public BatteryView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
