// Stand-in for the Google map SDK's Polyline: a line on the stand-in map, kept for read-back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final MapHost mHost;
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;
    private boolean mRemoved;

    public Polyline(MapHost host, PolylineOptions options) {
        mHost = host;
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
    }

    /** A copy of the line's points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public void remove() {
        if (!mRemoved) {
            mRemoved = true;
            mHost.onOverlayRemoved(this);
        }
    }
}
