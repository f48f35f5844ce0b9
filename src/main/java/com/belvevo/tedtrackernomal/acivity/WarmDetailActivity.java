/*
 * Shows one alarm on a Baidu map. initData reads the alarm's device id, message, time, coordinates
 * and name from the launching Intent. It drops a marker with an info window at the converted point
 * and starts a reverse geocode whose answer fills the place text. Buttons toggle the map type and
 * the traffic layer, and recentre on the alarm; each click flips a boolean so the next click does
 * the opposite. The MapView follows the activity lifecycle through forwarded resume, pause,
 * destroy and save calls, and onDestroy releases the GeoCoder made in initData.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.utils.BaiduMapUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;

/**
 * 告警详情页面
 */
public class WarmDetailActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {

    @InjectView(R.id.warm_detail_map)
    MapView mMap;
    @InjectView(R.id.warm_detail_back)
    ImageView mBack;
    @InjectView(R.id.warm_detail_chage)
    ImageView mChange;
    @InjectView(R.id.warm_detail_traffic)
    ImageView mTraffic;
    @InjectView(R.id.warm_detail_location)
    ImageView mMashionLocation;
    @InjectView(R.id.warm_detail_place)
    TextView mPlace;

    private BaiduMapUtils mBaiduUtils;
    /**
     * Starts true, so the first click on mChange selects NORMAL_MAP and sets this false; the next
     * click goes back to START_MAP.
     */
    private boolean isMode = true;
    /**
     * Starts true, so the first click on mTraffic turns traffic on with TRAFFIC_TRUE and the
     * second turns it off with TRAFFIC_FALSE.
     */
    private boolean isTraffic = true;

    /**
     * Alarm position after shiftLatng. It stays null when the Intent carried no usable
     * coordinates.
     */
    private LatLng mWarm;
    private String mName;
    private String mMessage;
    private String mTime;
    private String mImei;

    private GeoCoder mSearch;

    @Override
    protected void loadXml() {
        setContentView(R.layout.warm_detail);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Wraps mMap, so the injected view fields must already be bound when initData runs.
        mBaiduUtils = new BaiduMapUtils(mMap, this);
        mBaiduUtils.setControlCenter();

        Intent intent = getIntent();
        mImei = intent.getStringExtra("imei");

        mMessage = intent.getStringExtra("message");

        long time = intent.getLongExtra("time", 0);
        // Treats the extra as seconds and passes milliseconds, e.g. 1500000000 becomes
        // 1500000000000. A missing extra gives 0.
        mTime = DateTransformer.utc2Local(time * 1000);
        double la = intent.getDoubleExtra("la", 0.0);
        double lo = intent.getDoubleExtra("l0", 0.0);
        mName = intent.getStringExtra("name");

        mSearch = GeoCoder.newInstance();
        // The listener must be attached before the reverseGeoCode call below, because results
        // arrive only through it.
        mSearch.setOnGetGeoCodeResultListener(listener);

        // A zero latitude or longitude counts as absent. In that case no marker, centring or info
        // window is shown, and mWarm stays null.
        if (la != 0.0 && lo != 0.0) {
            mWarm = new LatLng(la, lo);
            mWarm = mBaiduUtils.shiftLatng(mWarm);
            Marker marker = mBaiduUtils.addOneMarker(mWarm, "", R.mipmap.ic_jg2);
            mBaiduUtils.setCentre(mWarm, 20);
            initInfo(marker);
        }
        // Uses the raw la and lo, not the shifted mWarm. The address arrives later in
        // listener.onGetReverseGeoCodeResult.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(la, lo)).newVersion(1));
        mMap.getMap().setOnMarkerClickListener(this);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMode == false) {
                    mBaiduUtils.setMapType(BaiduMapUtils.START_MAP);
                    mChange.setImageResource(R.mipmap.ic_xs_w);
                    isMode = true;
                } else {
                    mBaiduUtils.setMapType(BaiduMapUtils.NORMAL_MAP);
                    mChange.setImageResource(R.mipmap.ic_xs_y);
                    isMode = false;
                }
            }
        });
        mTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTraffic) {
                    mTraffic.setImageResource(R.mipmap.tacffic2);
                    mBaiduUtils.setMapType(BaiduMapUtils.TRAFFIC_TRUE);
                    isTraffic = false;
                } else {
                    mTraffic.setImageResource(R.mipmap.ic_lk_zx);
                    mBaiduUtils.setMapType(BaiduMapUtils.TRAFFIC_FALSE);
                    isTraffic = true;
                }
            }
        });
        mMashionLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaiduUtils.setCentre(mWarm, 20);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        mSearch.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mMap.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    private void initInfo(Marker marker) {
        // Builds a fresh info view from the stored fields on every call, so each marker click
        // redraws the same alarm details.
        View view = LayoutInflater.from(this).inflate(R.layout.warm_item2, null);
        TextView imei = (TextView) view.findViewById(R.id.warm_item_imei);
        TextView message = (TextView) view.findViewById(R.id.warm_item_warm);
        TextView time = (TextView) view.findViewById(R.id.warm_item_time);
        TextView name = (TextView) view.findViewById(R.id.warm_item_name);
        imei.setText(mImei);
        // Leaves the layout's own text in place when no name extra was passed.
        if (mName != null) {
            name.setText(mName);
        }
        message.setText(mMessage);
        time.setText(mTime);
        // The window is anchored at the marker's position; -100 is the vertical offset given to
        // InfoWindow.
        InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), -100);
        mMap.getMap().showInfoWindow(mInfoWindow);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Any marker click reopens the alarm info window at that marker.
        initInfo(marker);

        return false;
    }

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

            }
            Log.i("baiduResult", result.getAddress());
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On a null or failed result the place text is left unchanged.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            } else {
                mPlace.setText(result.getAddress());
                Log.i("baiduResult", "反向" + result.getAddress());
            }
        }
    };
}
