// Stand-in for the Google map SDK's GoogleMap. No tiles are drawn: the map keeps what the code adds
// (markers, polylines, circles), the camera, map type, traffic flag, the listeners and the info
// window, with getters so a run can read them back and performMarkerClick so a run can tap a
// marker.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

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

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new CopyOnWriteArrayList<>();
    private final List<Polyline> mPolylines = new CopyOnWriteArrayList<>();
    private final List<Circle> mCircles = new CopyOnWriteArrayList<>();
    private volatile CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    private final MapHost mHost = new MapHost() {
        @Override
        public void onOverlayRemoved(Object overlay) {
            mMarkers.remove(overlay);
            mPolylines.remove(overlay);
            mCircles.remove(overlay);
            if (overlay == mInfoWindowMarker) {
                hideInfoWindow(mInfoWindowMarker);
            }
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
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == mInfoWindowMarker;
        }
    };

    GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mHost, options);
        mMarkers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(mHost, options);
        mPolylines.add(polyline);
        return polyline;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(mHost, options);
        mCircles.add(circle);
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
        mCamera = update.apply(mCamera);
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
    }

    public final int getMapType() {
        return mMapType;
    }

    public final void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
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

    /** The open info window's view from the InfoWindowAdapter, or null (none, or the title window). */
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

    /** The window is the adapter's view; without one, a marker with a title gets the title window. */
    private void showInfoWindow(Marker marker) {
        View view = null;
        if (mInfoWindowAdapter != null) {
            view = mInfoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && (marker.getTitle() == null || marker.getTitle().length() == 0)) {
            // Nothing to show: no adapter view and no title.
            return;
        }
        mInfoWindowMarker = marker;
        mInfoWindowView = view;
    }
}
