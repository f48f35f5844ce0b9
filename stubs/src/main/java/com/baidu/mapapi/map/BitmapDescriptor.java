// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, kept as a resource id or a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int mResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    /** The resource id it was made from, or 0 when made from a bitmap. */
    public int getResourceId() {
        return mResourceId;
    }

    /** The bitmap it was made from, or null when made from a resource. */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
