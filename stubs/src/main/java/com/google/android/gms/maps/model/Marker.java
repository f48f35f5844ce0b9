// Stand-in for the Google map SDK's Marker: a point on the stand-in map. It keeps what the code
// sets so a run can read it back, and asks the map to redraw on each change.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MapHost mHost;
    private volatile LatLng mPosition;
    private volatile BitmapDescriptor mIcon;
    private volatile String mTitle;
    private volatile float mRotation;
    private final float mAnchorU;
    private final float mAnchorV;
    private volatile boolean mRemoved;

    public Marker(MapHost host, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in MarkerOptions");
        }
        mHost = host;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mTitle = options.getTitle();
        mAnchorU = options.getAnchorU();
        mAnchorV = options.getAnchorV();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position must not be null");
        }
        mPosition = position;
        mHost.onOverlayChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mHost.onOverlayChanged(this);
    }

    public String getTitle() {
        return mTitle;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        mHost.onOverlayChanged(this);
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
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
