// Stand-in for the Google map SDK's UiSettings: the map's control and gesture switches, ignored
// (the stand-in draws no zoom buttons and always takes gestures).
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
