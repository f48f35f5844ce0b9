// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre, zoom or visible area.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    LatLng target;
    Float zoom;
    LatLngBounds bounds;
    /** Size to fit the bounds into; useViewSize fits them into the map view instead. */
    int width;
    int height;
    boolean useViewSize;

    MapStatusUpdate() {
    }

    MapStatus apply(MapStatus current, int viewWidth, int viewHeight) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            int w = useViewSize ? viewWidth : width;
            int h = useViewSize ? viewHeight : height;
            // With no usable size (e.g. a view not laid out yet) only the centre moves.
            if (w > 0 && h > 0) {
                newZoom = Projection.zoomToFit(bounds, w, h);
            }
        }
        if (target != null) {
            newTarget = target;
        }
        if (zoom != null) {
            newZoom = zoom;
        }
        newZoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, newZoom));
        return new MapStatus(newTarget, newZoom);
    }
}
