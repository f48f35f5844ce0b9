// Stand-in for the Baidu panorama SDK's PanoramaView: a plain view group that keeps the point
// and image level asked for; no street imagery is shown.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {

    public enum ImageDefinition {
        ImageDefinitionLow,
        ImageDefinitionMiddle,
        ImageDefinitionHigh
    }

    private double mLongitude = Double.NaN;
    private double mLatitude = Double.NaN;
    private ImageDefinition mImageLevel = ImageDefinition.ImageDefinitionMiddle;
    private boolean mResumed;
    private boolean mDestroyed;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanorama(double longitude, double latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }

    public double getPanoramaLongitude() {
        return mLongitude;
    }

    public double getPanoramaLatitude() {
        return mLatitude;
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        mImageLevel = level;
    }

    public ImageDefinition getPanoramaImageLevel() {
        return mImageLevel;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void destroy() {
        mResumed = false;
        mDestroyed = true;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
