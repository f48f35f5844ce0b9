// Stand-in for the Baidu map SDK's Marker: a point overlay with icon, title and rotation.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private String mTitle;
    private float mRotate;
    private final float mAnchorX;
    private final float mAnchorY;
    private final boolean mFlat;
    private final boolean mPerspective;

    Marker(MarkerOptions o) {
        mPosition = o.mPosition;
        mIcon = o.mIcon;
        mTitle = o.mTitle;
        mRotate = o.mRotate;
        mAnchorX = o.mAnchorX;
        mAnchorY = o.mAnchorY;
        mFlat = o.mFlat;
        mPerspective = o.mPerspective;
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

    public float getRotate() {
        return mRotate;
    }

    public void setRotate(float rotate) {
        mRotate = rotate;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public float getAnchorY() {
        return mAnchorY;
    }

    public boolean isFlat() {
        return mFlat;
    }

    public boolean isPerspective() {
        return mPerspective;
    }
}
