// Stand-in for the Google map SDK's Marker: a point on the stand-in map. It keeps what the code
// sets so a run can read it back (the rotation is not kept: nothing is drawn).
package com.google.android.gms.maps.model;

public final class Marker {

    private final MapHost mHost;
    private volatile LatLng mPosition;
    private volatile BitmapDescriptor mIcon;
    private volatile String mTitle;
    private volatile boolean mRemoved;

    public Marker(MapHost host, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        mHost = host;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mTitle = options.getTitle();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position must not be null");
        }
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setRotation(float rotation) {
    }

    public void showInfoWindow() {
        if (!mRemoved) {
            mHost.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        mHost.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mHost.isInfoWindowShown(this);
    }

    public void remove() {
        if (!mRemoved) {
            mRemoved = true;
            mHost.onOverlayRemoved(this);
        }
    }
}
