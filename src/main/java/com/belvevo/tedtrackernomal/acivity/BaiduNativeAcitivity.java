/*
 * Plans and shows a driving route between two positions passed in the starting intent.
 * getIntentData reads both points, and initData creates a RoutePlanSearch, attaches mRouteListener
 * and starts the search. The listener's driving callback then draws the first route and writes its
 * length into mDistance; the callbacks for other route types do nothing. The MapView and the
 * search object are tied to the activity's resume, pause and destroy calls.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseBaiduAcitivity;
import com.belvevo.tedtrackernomal.utils.DrivingRouteOverlay;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

import java.text.DecimalFormat;

/**
 * 导航页: FindActivity 传入设备位置 (mInfoLatlng_la/_lo) 和本机位置 (mLation_la/_lo), 都是已转换的百度坐标.
 * 页面规划从本机到设备的驾车路线, 画在地图上并显示路线长度.
 */
public class BaiduNativeAcitivity extends BaseBaiduAcitivity {

    @InjectView(R.id.baidu_native_map)
    MapView mMap;
    @InjectView(R.id.baidu_native_back)
    ImageView mBack;
    @InjectView(R.id.baidu_native_distance)
    TextView mDistance;

    // 设备位置(终点)
    private LatLng mMashionLocation;
    // 本机位置(起点)
    private LatLng mSelfLocation;
    /**
     * Created in initData and released in onDestroy; it delivers its answers to mRouteListener.
     */
    private RoutePlanSearch mRouteSearch;

    @Override
    protected void loadXml() {
        setContentView(R.layout.baidu_native_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra reads as 0, so an absent position becomes latitude 0, longitude 0.
        mMashionLocation = new LatLng(intent.getDoubleExtra("mInfoLatlng_la", 0), intent.getDoubleExtra("mInfoLatlng_lo", 0));
        mSelfLocation = new LatLng(intent.getDoubleExtra("mLation_la", 0), intent.getDoubleExtra("mLation_lo", 0));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        mRouteSearch = RoutePlanSearch.newInstance();
        // The listener is attached before drivingSearch so that the answer to this search reaches
        // it.
        mRouteSearch.setOnGetRoutePlanResultListener(mRouteListener);
        mRouteSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(mSelfLocation))
                .to(PlanNode.withLocation(mMashionLocation)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the map view; onPause and onDestroy forward the other two states the
        // same way.
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
        // Releases the search created in initData once the screen is gone.
        mRouteSearch.destroy();
    }

    /**
     * 驾车路线结果: 画第一条路线并缩放到整条路线, 标题显示路线长度(公里, 两位小数).
     */
    private OnGetRoutePlanResultListener mRouteListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // A null result or any error code ends with the failure toast; only a clean result
            // goes on to the route check.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtils.shortToast(BaiduNativeAcitivity.this, getString(R.string.route_faild));
            } else if (result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
                ToastUtils.shortToast(BaiduNativeAcitivity.this, getString(R.string.route_noresult));
            } else {
                // Only the first of the returned routes is drawn.
                DrivingRouteLine routeLine = result.getRouteLines().get(0);
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mMap.getMap());
                // Marker clicks on the map are handed to the overlay that draws the route.
                mMap.getMap().setOnMarkerClickListener(overlay);
                overlay.setData(routeLine);
                overlay.addToMap();
                overlay.zoomToSpan();
                // The route length is divided by 1000.0 to get kilometres with a fractional part.
                // For example, 8230 becomes 8.23 and shows "8.23", and 500 shows "0.50" because
                // the pattern keeps one integer digit and two decimals.
                mDistance.setText(getString(R.string.distance1)
                        + new DecimalFormat("##0.00").format(routeLine.getDistance() / 1000.0)
                        + getString(R.string.distance2));
            }
        }

        // The other route types are never requested here, so these callbacks stay empty.
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };
}
