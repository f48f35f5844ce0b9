// Stand-in for the Baidu map SDK's MapView: a plain view holding one BaiduMap; no tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap;
    private Point mZoomControlsPosition;
    private boolean mScaleControlShown = true;
    private boolean mZoomControlsShown = true;
    private boolean mResumed;
    private boolean mDestroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mDestroyed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean isResumed() {
        return mResumed;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void setZoomControlsPosition(Point point) {
        mZoomControlsPosition = point;
    }

    public Point getZoomControlsPosition() {
        return mZoomControlsPosition;
    }

    public void showScaleControl(boolean show) {
        mScaleControlShown = show;
    }

    public boolean isScaleControlShown() {
        return mScaleControlShown;
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return mZoomControlsShown;
    }
}
