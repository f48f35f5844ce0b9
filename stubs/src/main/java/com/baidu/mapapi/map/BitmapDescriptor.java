// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, kept as its resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /** The resource id it was made from, or 0 when made from a bitmap. */
    public int getResourceId() {
        return mResourceId;
    }
}
