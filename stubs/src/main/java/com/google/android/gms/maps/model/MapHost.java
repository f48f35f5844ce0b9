// Stand-in helper (no SDK counterpart): the link from a marker, polyline or circle back to the
// stand-in map that holds it, so changes redraw the map and remove() takes it off.
package com.google.android.gms.maps.model;

public interface MapHost {

    void onOverlayChanged(Object overlay);

    void onOverlayRemoved(Object overlay);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
