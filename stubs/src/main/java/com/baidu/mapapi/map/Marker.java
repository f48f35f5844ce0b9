// Stand-in for the Baidu map SDK's Marker: a point overlay with icon and title.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private String mTitle;

    Marker(MarkerOptions o) {
        mPosition = o.mPosition;
        mIcon = o.mIcon;
        mTitle = o.mTitle;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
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

    /**
     * Ignored here; the SDK turns the marker's icon by this angle.
     */
    public void setRotate(float rotate) {
    }
}
