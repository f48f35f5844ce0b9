// Stand-in for the Google map SDK's BitmapDescriptor: a marker image, either a bitmap or a
// drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** The bitmap given to fromBitmap, or null for a resource image. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The resource id given to fromResource, or 0 for a bitmap image. */
    public int getResourceId() {
        return mResourceId;
    }
}
