// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap that can be removed.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap mMap;

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
    }
}
