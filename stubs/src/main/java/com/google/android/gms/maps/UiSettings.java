// Stand-in for the Google map SDK's UiSettings: the map's control and gesture switches, ignored
// (the stand-in has no controls and takes no gestures).
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
