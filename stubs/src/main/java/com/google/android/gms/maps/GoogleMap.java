// Stand-in for the Google map SDK's GoogleMap. No tiles are drawn: the map keeps what the code adds
// (markers, polylines, circles), the camera, map type, traffic flag, the listeners and the info
// window, with getters so a run can read them back and performMarkerClick so a run can tap a
// marker. Its MapView draws the overlays and turns taps and drags into marker clicks and camera
// moves.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final double TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapView mMapView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new CopyOnWriteArrayList<>();
    private final List<Polyline> mPolylines = new CopyOnWriteArrayList<>();
    private final List<Circle> mCircles = new CopyOnWriteArrayList<>();
    private volatile CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM, 0, 0);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    private final MapHost mHost = new MapHost() {
        @Override
        public void onOverlayChanged(Object overlay) {
            mMapView.redraw(overlay == mInfoWindowMarker);
        }

        @Override
        public void onOverlayRemoved(Object overlay) {
            mMarkers.remove(overlay);
            mPolylines.remove(overlay);
            mCircles.remove(overlay);
            if (overlay == mInfoWindowMarker) {
                hideInfoWindow(mInfoWindowMarker);
            }
            mMapView.redraw(false);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == mInfoWindowMarker) {
                mInfoWindowMarker = null;
                mInfoWindowView = null;
                mMapView.setInfoWindow(null);
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == mInfoWindowMarker;
        }
    };

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mHost, options);
        mMarkers.add(marker);
        mMapView.redraw(false);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(mHost, options);
        mPolylines.add(polyline);
        mMapView.redraw(false);
        return polyline;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(mHost, options);
        mCircles.add(circle);
        mMapView.redraw(false);
        return circle;
    }

    /** Removes every marker, polyline and circle. */
    public final void clear() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Polyline polyline : mPolylines) {
            polyline.remove();
        }
        for (Circle circle : mCircles) {
            circle.remove();
        }
    }

    /**
     * Moves the camera at once. The camera-move listener hears about it on the main thread
     * afterwards.
     */
    public final void moveCamera(CameraUpdate update) {
        setCamera(update.apply(mCamera, mMapView.getWidth(), mMapView.getHeight()));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraMoveListener != null) {
                    mOnCameraMoveListener.onCameraMove();
                }
            }
        });
    }

    public final CameraPosition getCameraPosition() {
        return mCamera;
    }

    public final void setMapType(int type) {
        mMapType = type;
        mMapView.redraw(false);
    }

    public final int getMapType() {
        return mMapType;
    }

    public final void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
        mMapView.redraw(false);
    }

    public final boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    /** The my-location layer is never turned on, so the source is not activated. */
    public final void setLocationSource(LocationSource source) {
    }

    public final UiSettings getUiSettings() {
        return mUiSettings;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /** The markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public final List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public final List<Circle> getCircles() {
        return new ArrayList<>(mCircles);
    }

    /** The marker whose info window is open, or null. */
    public final Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    /** The open info window's view (also a child of the MapView), or null. */
    public final View getInfoWindowView() {
        return mInfoWindowView;
    }

    /**
     * A tap on a marker: the click listener runs first; unless it returns true the camera
     * centres on the marker and its info window opens.
     */
    public final boolean performMarkerClick(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
        return false;
    }

    private void showInfoWindow(Marker marker) {
        View view = null;
        if (mInfoWindowAdapter != null) {
            view = mInfoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                View contents = mInfoWindowAdapter.getInfoContents(marker);
                if (contents != null) {
                    FrameLayout frame = new FrameLayout(mMapView.getContext());
                    frame.setBackgroundColor(Color.WHITE);
                    frame.addView(contents);
                    view = frame;
                }
            }
        }
        if (view == null && marker.getTitle() != null && marker.getTitle().length() > 0) {
            TextView title = new TextView(mMapView.getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(Color.WHITE);
            int pad = (int) (8 * mMapView.getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad);
            view = title;
        }
        if (view == null) {
            // Nothing to show: no adapter view and no title.
            return;
        }
        mInfoWindowMarker = marker;
        mInfoWindowView = view;
        mMapView.setInfoWindow(view);
    }

    /** A tap on the map away from the markers closes the info window. */
    void onMapTapped() {
        if (mInfoWindowMarker != null) {
            mHost.hideInfoWindow(mInfoWindowMarker);
        }
    }

    /** A drag on the map by (dx, dy) pixels pans the camera the other way. */
    void onMapDragged(float dx, float dy) {
        double x = worldX(mCamera.target.longitude, mCamera.zoom) - dx;
        double y = worldY(mCamera.target.latitude, mCamera.zoom) - dy;
        setCamera(new CameraPosition(fromWorld(x, y, mCamera.zoom), mCamera.zoom, mCamera.tilt, mCamera.bearing));
        if (mOnCameraMoveListener != null) {
            mOnCameraMoveListener.onCameraMove();
        }
    }

    private void setCamera(CameraPosition camera) {
        mCamera = camera;
        mMapView.redraw(true);
    }

    List<Marker> markers() {
        return mMarkers;
    }

    List<Polyline> polylines() {
        return mPolylines;
    }

    List<Circle> circles() {
        return mCircles;
    }

    // Web Mercator maths for the stand-in's drawing, hit tests, pans and bounds fitting.

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * TILE_SIZE * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE * Math.pow(2, zoom);
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = TILE_SIZE * Math.pow(2, zoom);
        double longitude = x / size * 360 - 180;
        double n = Math.PI * (1 - 2 * y / size);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    /** Screen position of a point in the map view: {x, y} in pixels. */
    float[] toScreen(LatLng point) {
        CameraPosition camera = mCamera;
        float x = (float) (mMapView.getWidth() / 2.0 + worldX(point.longitude, camera.zoom)
                - worldX(camera.target.longitude, camera.zoom));
        float y = (float) (mMapView.getHeight() / 2.0 + worldY(point.latitude, camera.zoom)
                - worldY(camera.target.latitude, camera.zoom));
        return new float[]{x, y};
    }

    /** Pixels per metre at a latitude for the current zoom. */
    float pixelsPerMetre(double latitude) {
        double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, mCamera.zoom);
        return (float) (1 / metresPerPixel);
    }
}
