/*
 * Draws a driving route on a BaiduMap and can zoom the map to fit it. setData stores the route,
 * and getPoints flattens it into one list: the start, the way points of each step, then the
 * terminal. addToMap draws that list as a polyline and puts markers on the start and end, and
 * zoomToSpan fits the camera to the same list. Both do nothing until setData has given a route.
 * Every overlay drawn is kept in mOverlays, which onMarkerClick checks to claim taps on this
 * route's own markers.
 */
package com.belvevo.tedtrackernomal.utils;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.belvevo.tedtrackernomal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：在地图上画出路线和起点、终点标记。
 * 子类可重写 getStartMarker/getTerminalMarker 换起终点图标。
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private BaiduMap mBaiduMap;
    private DrivingRouteLine mRouteLine;
    /**
     * Filled only by addToMap; onMarkerClick answers true just for markers held here.
     */
    private List<Overlay> mOverlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.mRouteLine = routeLine;
    }

    /**
     * 路线上的所有点：起点、每一步的途经点、终点，相邻重复的点只留一个
     */
    private List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine == null) {
            return points;
        }
        if (mRouteLine.getStarting() != null) {
            addPoint(points, mRouteLine.getStarting().getLocation());
        }
        if (mRouteLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    for (LatLng latLng : step.getWayPoints()) {
                        addPoint(points, latLng);
                    }
                }
            }
        }
        if (mRouteLine.getTerminal() != null) {
            addPoint(points, mRouteLine.getTerminal().getLocation());
        }
        return points;
    }

    private void addPoint(List<LatLng> points, LatLng latLng) {
        // Drops null points and any point equal to the last one kept. Only neighbours are
        // compared, so A, A, B, A keeps A, B, A, and a step that begins where the previous one
        // ended adds no extra point.
        if (latLng != null && (points.isEmpty() || !points.get(points.size() - 1).equals(latLng))) {
            points.add(latLng);
        }
    }

    /**
     * 添加到地图
     */
    public void addToMap() {
        if (mBaiduMap == null || mRouteLine == null) {
            return;
        }
        List<LatLng> points = getPoints();
        // A polyline needs two points, so a route that reduces to a single distinct point gets
        // markers only.
        if (points.size() >= 2) {
            mOverlays.add(mBaiduMap.addOverlay(new PolylineOptions().width(10)
                    .color(Color.argb(178, 0, 78, 255)).points(points)));
        }
        // The markers use the raw start and terminal locations rather than the reduced list, so
        // they are drawn even when the polyline was skipped.
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions()
                    .position(mRouteLine.getStarting().getLocation()).icon(getStartMarker())));
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            mOverlays.add(mBaiduMap.addOverlay(new MarkerOptions()
                    .position(mRouteLine.getTerminal().getLocation()).icon(getTerminalMarker())));
        }
    }

    /**
     * 缩放地图，使整条路线在地图内显示
     */
    public void zoomToSpan() {
        if (mBaiduMap == null) {
            return;
        }
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : points) {
            builder.include(latLng);
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
    }

    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
    }

    /**
     * 点击本图层的起终点标记时消费该事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click; markers this overlay did not add pass the click on.
        return mOverlays.contains(marker);
    }
}
