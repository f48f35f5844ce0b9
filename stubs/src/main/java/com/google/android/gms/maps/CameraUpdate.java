// Stand-in for the Google map SDK's CameraUpdate: a camera move, worked out against the current
// camera and the map's size when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition mPosition;
    private final LatLng mTarget;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds, int padding) {
        mPosition = position;
        mTarget = target;
        mBounds = bounds;
        mPadding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (mPosition != null) {
            return mPosition;
        }
        if (mTarget != null) {
            return new CameraPosition(mTarget, current.zoom, current.tilt, current.bearing);
        }
        // Fit the bounds: centre on the box in Web Mercator and take the largest zoom at which
        // the box fits inside the view less the padding. Before the view has a size only the
        // centre changes.
        double west = GoogleMap.worldX(mBounds.southwest.longitude, 0);
        double east = GoogleMap.worldX(mBounds.northeast.longitude, 0);
        double north = GoogleMap.worldY(mBounds.northeast.latitude, 0);
        double south = GoogleMap.worldY(mBounds.southwest.latitude, 0);
        LatLng centre = GoogleMap.fromWorld((west + east) / 2, (north + south) / 2, 0);
        float zoom = current.zoom;
        int w = width - 2 * mPadding;
        int h = height - 2 * mPadding;
        if (w > 0 && h > 0) {
            double scale = Math.min(east - west > 0 ? w / (east - west) : Double.MAX_VALUE,
                    south - north > 0 ? h / (south - north) : Double.MAX_VALUE);
            zoom = scale == Double.MAX_VALUE ? MAX_ZOOM : (float) (Math.log(scale) / Math.log(2));
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        }
        return new CameraPosition(centre, zoom, current.tilt, current.bearing);
    }
}
