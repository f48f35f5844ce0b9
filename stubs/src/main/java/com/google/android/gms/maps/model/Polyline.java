// Stand-in for the Google map SDK's Polyline: a line on the stand-in map, kept for read-back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final MapHost mHost;
    private final List<LatLng> mPoints;
    private boolean mRemoved;

    public Polyline(MapHost host, PolylineOptions options) {
        mHost = host;
        mPoints = new ArrayList<>(options.getPoints());
    }

    /** A copy of the line's points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void remove() {
        if (!mRemoved) {
            mRemoved = true;
            mHost.onOverlayRemoved(this);
        }
    }
}
