// Stand-in for the Baidu map SDK's PolylineOptions: the settings a Polyline is made from.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private int mWidth = 5;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    /**
     * Ignored here; the SDK draws the line in this colour.
     */
    public PolylineOptions color(int color) {
        return this;
    }

    /** A line needs at least two points. */
    public PolylineOptions points(List<LatLng> points) {
        if (points == null) {
            throw new IllegalArgumentException("points list can not be null");
        }
        if (points.size() < 2) {
            throw new IllegalArgumentException("points count can not less than 2");
        }
        if (points.contains(null)) {
            throw new IllegalArgumentException("points list can not contains null");
        }
        mPoints = points;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (mPoints == null) {
            throw new IllegalStateException("polyline points not set");
        }
        return new Polyline(mPoints, mWidth);
    }
}
