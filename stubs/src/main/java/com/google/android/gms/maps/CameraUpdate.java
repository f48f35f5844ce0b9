// Stand-in for the Google map SDK's CameraUpdate: a camera move, worked out against the current
// camera when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final CameraPosition mPosition;
    private final LatLng mTarget;
    private final LatLngBounds mBounds;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds) {
        mPosition = position;
        mTarget = target;
        mBounds = bounds;
    }

    CameraPosition apply(CameraPosition current) {
        if (mPosition != null) {
            return mPosition;
        }
        if (mTarget != null) {
            return new CameraPosition(mTarget, current.zoom, current.tilt, current.bearing);
        }
        // The bounds' middle; no view is drawn, so the zoom stays.
        LatLng centre = new LatLng((mBounds.southwest.latitude + mBounds.northeast.latitude) / 2,
                (mBounds.southwest.longitude + mBounds.northeast.longitude) / 2);
        return new CameraPosition(centre, current.zoom, current.tilt, current.bearing);
    }
}
