// Stand-in for the Google map SDK's Circle: a circle on the stand-in map, kept for read-back.
package com.google.android.gms.maps.model;

public final class Circle {

    private final MapHost mHost;
    private final LatLng mCenter;
    private final double mRadius;
    private boolean mRemoved;

    public Circle(MapHost host, CircleOptions options) {
        if (options.getCenter() == null) {
            throw new IllegalArgumentException("no center in CircleOptions");
        }
        mHost = host;
        mCenter = options.getCenter();
        mRadius = options.getRadius();
    }

    public LatLng getCenter() {
        return mCenter;
    }

    /** Radius in metres. */
    public double getRadius() {
        return mRadius;
    }

    public void remove() {
        if (!mRemoved) {
            mRemoved = true;
            mHost.onOverlayRemoved(this);
        }
    }
}
