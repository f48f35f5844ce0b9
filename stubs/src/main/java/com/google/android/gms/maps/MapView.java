// Stand-in for the Google map SDK's MapView: a real View holding one stand-in GoogleMap. No tiles
// are drawn; it paints a plain background with the circles, lines and markers, shows the open
// info window as a child view above its marker, turns a tap on a marker into a marker click and a
// drag into a camera pan. getMapAsync hands the map over on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MapView extends FrameLayout {

    private final GoogleMap mMap;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Bitmap> mResourceIcons = new SparseArray<>();
    private final int mTouchSlop;
    private final AtomicBoolean mRedrawPosted = new AtomicBoolean();
    private View mInfoWindow;
    private boolean mDestroyed;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMap = new GoogleMap(this);
    }

    /** Hands the map to the callback on the main looper (not before this call returns). */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    callback.onMapReady(mMap);
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        mDestroyed = false;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        mDestroyed = true;
    }

    public void onLowMemory() {
        mResourceIcons.clear();
    }

    /** Redraws from any thread; relayout also moves the info window after its marker. */
    void redraw(boolean relayout) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
            if (relayout && mInfoWindow != null) {
                requestLayout();
            }
        } else if (!mRedrawPosted.getAndSet(true)) {
            // Changes from other threads are gathered into one redraw on the main thread.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRedrawPosted.set(false);
                    redraw(true);
                }
            });
        }
    }

    void setInfoWindow(View view) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = mMap.getInfoWindowMarker();
        if (mInfoWindow != null && marker != null) {
            // The window sits centred above the marker's image.
            float[] p = mMap.toScreen(marker.getPosition());
            Bitmap icon = iconOf(marker);
            float above = icon == null ? 0 : icon.getHeight() * marker.getAnchorV();
            int w = mInfoWindow.getMeasuredWidth();
            int h = mInfoWindow.getMeasuredHeight();
            int x = (int) (p[0] - w / 2f);
            int y = (int) (p[1] - above - h);
            mInfoWindow.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE
                || mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID ? 0xff3d4a3a : 0xffeae6dc);
        for (Circle circle : mMap.circles()) {
            float[] c = mMap.toScreen(circle.getCenter());
            float r = (float) circle.getRadius() * mMap.pixelsPerMetre(circle.getCenter().latitude);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(circle.getFillColor());
            canvas.drawCircle(c[0], c[1], r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c[0], c[1], r, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (Polyline line : mMap.polylines()) {
            List<LatLng> points = line.getPoints();
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            for (int i = 1; i < points.size(); i++) {
                float[] a = mMap.toScreen(points.get(i - 1));
                float[] b = mMap.toScreen(points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Marker marker : mMap.markers()) {
            float[] p = mMap.toScreen(marker.getPosition());
            Bitmap icon = iconOf(marker);
            if (icon == null) {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(p[0], p[1], 12, mPaint);
                continue;
            }
            canvas.save();
            canvas.rotate(marker.getRotation(), p[0], p[1]);
            canvas.drawBitmap(icon, p[0] - icon.getWidth() * marker.getAnchorU(),
                    p[1] - icon.getHeight() * marker.getAnchorV(), null);
            canvas.restore();
        }
    }

    private Bitmap iconOf(Marker marker) {
        BitmapDescriptor descriptor = marker.getIcon();
        if (descriptor == null) {
            return null;
        }
        if (descriptor.getBitmap() != null) {
            return descriptor.getBitmap();
        }
        int id = descriptor.getResourceId();
        Bitmap bitmap = mResourceIcons.get(id);
        if (bitmap == null) {
            bitmap = descriptor.toBitmap(getContext());
            if (bitmap != null) {
                mResourceIcons.put(id, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mMap.onMapDragged(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit != null) {
                        mMap.performMarkerClick(hit);
                    } else {
                        mMap.onMapTapped();
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The top-most marker whose image (or a small square round an imageless one) holds the point. */
    private Marker markerAt(float x, float y) {
        List<Marker> markers = mMap.getMarkers();
        float slop = 24 * getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] p = mMap.toScreen(marker.getPosition());
            Bitmap icon = iconOf(marker);
            float w = icon == null ? slop : icon.getWidth();
            float h = icon == null ? slop : icon.getHeight();
            float left = p[0] - w * (icon == null ? 0.5f : marker.getAnchorU());
            float top = p[1] - h * (icon == null ? 0.5f : marker.getAnchorV());
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                return marker;
            }
        }
        return null;
    }
}
