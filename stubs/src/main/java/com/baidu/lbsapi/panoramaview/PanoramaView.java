// Stand-in for the Baidu panorama SDK's PanoramaView: a plain view group that keeps the point
// asked for; no street imagery is shown.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {

    public enum ImageDefinition {
        ImageDefinitionHigh
    }

    private double mLongitude = Double.NaN;
    private double mLatitude = Double.NaN;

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
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }
}
