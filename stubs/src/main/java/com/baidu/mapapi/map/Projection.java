// Stand-in for the Baidu map SDK's Projection: maps points to screen pixels and back, linearly
// around the map status centre (the view centre), at 256 * 2^zoom pixels per 360 degrees.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class Projection {

    private final LatLng mTarget;
    private final double mPixelsPerDegree;
    private final int mWidth;
    private final int mHeight;

    Projection(MapStatus status, int width, int height) {
        mTarget = status.target;
        mPixelsPerDegree = pixelsPerDegree(status.zoom);
        mWidth = width;
        mHeight = height;
    }

    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    /** The largest zoom at which the bounds fit into width x height pixels. */
    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double dLat = bounds.northeast.latitude - bounds.southwest.latitude;
        double dLng = bounds.northeast.longitude - bounds.southwest.longitude;
        double ratio = Double.MAX_VALUE;
        if (dLng > 0) {
            ratio = Math.min(ratio, width * 360.0 / (256.0 * dLng));
        }
        if (dLat > 0) {
            ratio = Math.min(ratio, height * 360.0 / (256.0 * dLat));
        }
        if (ratio == Double.MAX_VALUE) {
            return BaiduMap.MAX_ZOOM;
        }
        return (float) (Math.log(ratio) / Math.log(2));
    }

    public Point toScreenLocation(LatLng latLng) {
        int x = (int) Math.round(mWidth / 2.0 + (latLng.longitude - mTarget.longitude) * mPixelsPerDegree);
        int y = (int) Math.round(mHeight / 2.0 - (latLng.latitude - mTarget.latitude) * mPixelsPerDegree);
        return new Point(x, y);
    }
}
