// Stand-in for the Baidu map SDK's Polyline: a line overlay through a list of points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {

    private final List<LatLng> mPoints;
    private final int mWidth;

    Polyline(List<LatLng> points, int width) {
        mPoints = new ArrayList<>(points);
        mWidth = width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public int getWidth() {
        return mWidth;
    }
}
