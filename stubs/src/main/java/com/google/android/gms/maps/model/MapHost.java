// Stand-in helper (no SDK counterpart): the link from a marker, polyline or circle back to the
// stand-in map that holds it, so remove() takes it off and a marker reaches its info window.
package com.google.android.gms.maps.model;

public interface MapHost {

    void onOverlayRemoved(Object overlay);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
