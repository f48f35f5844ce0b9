/*
 * Wraps one Baidu MapView and its BaiduMap so that screens can switch map layers, move the camera,
 * place markers, lines and circles, show the device location and convert coordinates to and from
 * Baidu's system. The two-argument constructor fetches the BaiduMap from the view. Every method
 * except setMapType, shiftLatng and toGps reads that field without a null check. A route is drawn
 * by drawTextureLine, which passes its points to drawArrow, and drawArrow places one rotated
 * marker per segment using getAngle and getSlope. drawCircle and clearMap remove all overlays,
 * including those added by the other methods.
 */
package com.belvevo.tedtrackernomal.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.belvevo.tedtrackernomal.R;

import java.util.HashMap;
import java.util.List;

public class BaiduMapUtils {
     private Context mContext;
     private MapView mMapView;
     private BaiduMap mBaiduMap;
     /**
      * The four codes match the cases of setMapType: 1 and 2 pick the base layer, and 3 and 4
      * switch the traffic layer on and off.
      */
     public static int NORMAL_MAP = 1;
     public static int START_MAP = 2;
     public static int TRAFFIC_TRUE=3;
     public static int TRAFFIC_FALSE=4;

    /**
     * Leaves mMapView and mBaiduMap null, so with this constructor only setMapType, shiftLatng and
     * toGps can run; the other methods dereference the map.
     */
    public BaiduMapUtils(Context mContext) {

        this.mContext = mContext;


    }
    public BaiduMapUtils(MapView mMapView, Context context) {
        this.mContext = context;
        this.mMapView = mMapView;
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setCompassEnabled(false);

    }

    /**
     * Traffic codes 3 and 4 leave the base layer as it is, and any value other than 1 to 4 does
     * nothing.
     */
    public void setMapType(int type) {
        if (mBaiduMap != null) {
            switch (type) {
                case 1:
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    break;
                case 2:
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    break;
                case 3:
                    mBaiduMap.setTrafficEnabled(true);
                    break;
                case 4:
                    mBaiduMap.setTrafficEnabled(false);
                    break;
            }
        }
    }

    /**
     * GPS 转百度 经纬度
     */

    public LatLng shiftLatng(LatLng latLng) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        return converter.convert();
    }

    /**
     * A zoom of -1 keeps the current level; otherwise the zoom is applied at once, and only the
     * move to the new centre is animated.
     */
    public void setCentre(LatLng lotl, int zoom) {
        if (zoom != -1) {
            mBaiduMap.setMapStatus(
                    MapStatusUpdateFactory.zoomTo(zoom));
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(lotl));
    }

    public void setZoom(int zoom) {
        mBaiduMap.setMapStatus(
                MapStatusUpdateFactory.zoomTo(zoom));
    }

    public void setCentre2(LatLng lotl, int zoom) {
        if (zoom != -1) {
            mBaiduMap.setMapStatus(
                    MapStatusUpdateFactory.zoomTo(zoom));
        }
        // Targets a point 0.0004 degrees of latitude south of lotl, so lotl shows slightly above
        // the middle of the view; for lotl at latitude 30.0000 the camera goes to 29.9996.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lotl.latitude-0.0004, lotl.longitude)));
    }

    /***
     * 添加叠加物
     */
    public Marker addOneMarker(LatLng latlng, String title, int icon) {
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(icon);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(latlng)
                .icon(bitmap).title(title);

        // 在地图上添加Marker，并显示
        return (Marker) mBaiduMap.addOverlay(option);
    }

    /**
     * Same as addOneMarker, except that the marker is built with perspective(true).
     */
    public Marker addLocationMarker(LatLng latlng, String title, int icon) {
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(icon);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(latlng)
                .icon(bitmap).title(title).perspective(true);

        // 在地图上添加Marker，并显示
        return (Marker) mBaiduMap.addOverlay(option);
    }

    public Polyline drawLine(List<LatLng> points) {

        // Solid green and 7 wide; the Polyline is returned so that the caller can change or remove
        // it later.
        OverlayOptions ooPolyline = new com.baidu.mapapi.map.PolylineOptions().width(7)
                .color(Color.rgb(0, 255, 0)).points(points);
        Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        return mPolyline;
    }

    public void setLocation(float x, BDLocation location, boolean isTrawable) {
        // Turns on the location layer before feeding it data, so that the position is drawn.
        mBaiduMap.setMyLocationEnabled(true);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(x).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        BitmapDescriptor mCurrentMarker;
        // isTrawable chooses between the mipmap resource and the drawable resource named ic_zj for
        // the location icon.
        if (!isTrawable) {
            mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.ic_zj);;
        } else {
            mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_zj);;
        }
        // The true argument enables showing the direction that was passed in as x.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true,
                mCurrentMarker);
        mBaiduMap.setMyLocationConfiguration(config);

    }

    /**
     * Registers a load callback that positions the zoom controls at (312, 220) dp, converted
     * through DensityUtil.dip2px, and then shows the scale and zoom controls. The three variants
     * below differ only in that point, and setControlCenter4 passes 50, 50 without conversion.
     * mContext must be an Activity, or the cast inside the callback throws ClassCastException.
     */
    public void setControlCenter() {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                WindowManager windowManager = ((Activity) mContext).getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                mMapView.setZoomControlsPosition(new Point(DensityUtil.dip2px(mContext, 312), DensityUtil.dip2px(mContext, 220)));
                mMapView.showScaleControl(true);
                mMapView.showZoomControls(true);
            }
        });
    }
    public void setControlCenter2() {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                WindowManager windowManager = ((Activity) mContext).getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                mMapView.setZoomControlsPosition(new Point(DensityUtil.dip2px(mContext, 312), DensityUtil.dip2px(mContext, 150)));
                mMapView.showScaleControl(true);
                mMapView.showZoomControls(true);
            }
        });
    }
    public void setControlCenter3() {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                WindowManager windowManager = ((Activity) mContext).getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                mMapView.setZoomControlsPosition(new Point(DensityUtil.dip2px(mContext, 314), DensityUtil.dip2px(mContext, 190)));
                mMapView.showScaleControl(true);
                mMapView.showZoomControls(true);
            }
        });
    }
    public void setControlCenter4() {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                WindowManager windowManager = ((Activity) mContext).getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                mMapView.setZoomControlsPosition(new Point(50, 50));
                mMapView.showScaleControl(true);
                mMapView.showZoomControls(true);
            }
        });
    }

    /**
     * Clears every overlay first, so the circle is the only thing left on the map. The radius goes
     * to CircleOptions unchanged, and the fill and the 3-wide stroke use the same red resource.
     */
    public void drawCircle(LatLng center, int mRadius){
        mBaiduMap.clear();
        OverlayOptions ooCircle = new CircleOptions().fillColor(mContext.getResources().getColor(R.color.red))
                .center(center).stroke(new Stroke(3, mContext.getResources().getColor(R.color.red)))
                .radius(mRadius);
        mBaiduMap.addOverlay(ooCircle);
    }

    /**
     * 多个点完美显示在同一个位置解决办法
     */
    public void addMarkers(List<LatLng> latLngs) {
        // Despite the name, no markers are added; only the camera moves. A single point is centred
        // at zoom 20. Two or more points are fitted into a box 50 pixels narrower and 50 pixels
        // shorter than the view, so the view must already have been laid out.
        if (latLngs.size() == 1) {
            setCentre(latLngs.get(0), 20);
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < latLngs.size(); i++) {
                builder.include(latLngs.get(i));
            }
            LatLngBounds bounds = builder.build();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds, mMapView.getWidth() - 50, mMapView.getHeight() - 50);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Approximates the inverse of shiftLatng. It converts the point forward and reflects the
     * result back as 2p - shift(p), which comes close when the offset changes little over that
     * distance. For example, a latitude of 30.000 that shifts to 30.006 gives 29.994. The map
     * holds the latitude under "la" and the longitude under "lo".
     */
    public HashMap<String, Double> toGps(LatLng latLng){
        double x1 = latLng.latitude;
        double y1 = latLng.longitude;
        LatLng latLng1 = shiftLatng(latLng);

        double x2 =  latLng1.latitude ;
        double y2 =  latLng1.longitude ;
        double x = 2 * x1 - x2;
        double y = 2 * y1 - y2;

        HashMap<String,Double> hashMap = new HashMap<>();
        hashMap.put("la",x);
        hashMap.put("lo",y);
        return hashMap;
    }
    public void clearMap(){
        mBaiduMap.clear();;
    }

    /**
     * Either point may be null, and then the marker for that end is skipped; both markers get an
     * empty title.
     */
    public void addStartAndEnd(LatLng originPoint,LatLng finalPoint){
        if(originPoint != null){
            addOneMarker(originPoint,"",R.mipmap.amap_start);
        }


        if(finalPoint!=null) {
            addOneMarker(finalPoint,"",R.mipmap.amap_end);
        }

    }

    /**
     * Alpha 0 makes this line fully transparent, though it is still added as an overlay and
     * returned.
     */
    public  Polyline drawTrasLine(List<LatLng> points) {

        OverlayOptions ooPolyline = new com.baidu.mapapi.map.PolylineOptions().width(7)
                .color(Color.argb(0, 0, 0,0)).points(points);
        Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        return mPolyline;
    }
    public  Polyline drawTextureLine(List<LatLng> points) {

        OverlayOptions ooPolyline = new com.baidu.mapapi.map.PolylineOptions().width(20)
                .color(Color.rgb(30, 144, 255)).points(points);
        Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        drawArrow(points);
        return mPolyline;
    }
    /**
     * For n points this adds n - 1 markers, and none for fewer than two points. Each marker sits
     * at the plain average of its segment's ends, is centred on its anchor, lies flat on the map
     * and is rotated by getAngle. For example, from (30, 120) to (30.002, 120.002) the marker goes
     * at (30.001, 120.001).
     */
    public void drawArrow(List<LatLng> list) {
        for (int i = 1; i< list.size(); i++) {

            double lat1 = list.get(i-1).latitude;
            double lng1 = list.get(i-1).longitude;
            double lat2 = list.get(i).latitude;
            double lng2 = list.get(i).longitude;
            double lat = (lat1 + lat2) / 2;
            double lng = (lng1 + lng2) / 2;

                LatLng modLat = new LatLng(lat, lng);
                double brng = getAngle(new LatLng(lat1, lng1), new LatLng(lat2, lng2));

                MarkerOptions marker = new MarkerOptions().position(modLat);
                marker.anchor(0.5f, 0.5f);
                marker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_gjd_w));
                marker.rotate((float) brng);
            marker.flat(true);
            marker.title("null");
            mBaiduMap.addOverlay(marker);

        }
    }
    /**
     * A segment with equal longitudes gives 0 when heading north and 180 otherwise, identical
     * points included. Otherwise the result is atan(slope) in degrees, plus 180 when the direction
     * falls in the westward half, minus 90. For example, a north-east step with slope 1 gives 45
     * - 90 = -45.
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if (toPoint.longitude - fromPoint.longitude < 0) {
            deltAngle = 180;
        }
        double radian = Math.atan(slope);
        double angle = 180 * (radian / Math.PI) + deltAngle - 90;
        return angle;
    }

    /**
     * Returns the change in latitude per change in longitude. Double.MAX_VALUE marks equal
     * longitudes, and getAngle checks for it. From (0, 0) to (1, 2) as (lat, lng), the slope is
     * 0.5.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }
}
