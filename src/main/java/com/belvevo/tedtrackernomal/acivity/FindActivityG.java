/*
 * Shows a tracked device and the phone on a Google map, together with the device's street address
 * and the straight-line distance between them. The device position comes from a server query
 * started in initData, and the phone position from last known and updated GPS or network fixes.
 * Both pass through GpsCorrect before updateMarkers and updateDistance run, and the device result
 * also drives showBoth and the address lookup. The map arrives later in onMapReady, so map steps
 * check mMap first. When GPS is off the user is sent to the location settings, and the screen
 * leaves if it is still off on return.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseMapActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.GpsCorrect;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * FindActivity 的谷歌地图版: 设备和本机位置都标在地图上 (坐标经 GpsCorrect 转换), 显示设备地址和两者的直线距离,
 * 导航按钮把设备位置交给 google.navigation.
 */
public class FindActivityG extends BaseMapActivity implements OnMapReadyCallback {

    @InjectView(R.id.find_back)
    ImageView mBack;
    @InjectView(R.id.find_chage)
    ImageView mChange;
    @InjectView(R.id.find_traffic)
    RadioButton mTraffic;
    @InjectView(R.id.find_location)
    ImageView mSelfPosition;
    @InjectView(R.id.find_place)
    TextView mMashionPlace;
    @InjectView(R.id.find_distance)
    TextView mDistance;
    @InjectView(R.id.find_navigation)
    Button mNavigation;

    // 与 FindActivity 相同: 每次点击切换卫星/普通地图和图标
    private boolean isMode = true;
    // true 表示下一次点击打开路况
    private boolean isTraffic = true;
    // 设备的IMEI
    private String mMashionName;
    /**
     * Loading dialog shown during a query. It is set to null in onBackPressed, after which
     * quarryInfo and its response handler skip it.
     */
    private AlertDialog mDialog;
    private RequestQueue mQueue;
    private LocationManager mLocationManager;
    /**
     * Null until onMapReady; positions that arrive earlier are drawn there.
     */
    private GoogleMap mMap;
    // 设备位置和本机位置, 都已经过 GpsCorrect 转换
    private LatLng mMashionLocation;
    private LatLng mSelfLocation;
    private Marker mMashionMarker;
    private Marker mSelfMarker;

    @Override
    protected void loadXml() {
        setContentView(R.layout.find_activityg);
        // The screen stays on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.find_map);
        // Requests the map; the answer arrives in onMapReady, which is why the other methods test
        // mMap.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        mMashionName = getIntent().getStringExtra("imei");
        if (mMashionName == null) {
            // onBackPressed does not stop the rest of the setup, so quarryInfo checks the name
            // again before building its URL.
            onBackPressed();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // 判断GPS是否正常启动, 没有就打开设置界面
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            openGPS();
        }
        // The queue and the dialog must exist before quarryInfo runs, because it uses both.
        mQueue = Volley.newRequestQueue(FindActivityG.this);
        initDialog();
        // 查询线上数据
        quarryInfo();
        // 本机定位: 先用最近一次的位置, 再监听更新
        startSelfLocation();
        // Watches the location-providers setting so that GPS being turned off is noticed while the
        // page is open; onDestroy unregisters it.
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, mGpsMonitor);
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
                if (mMap == null) {
                    return;
                }
                // isMode starts true, so the first tap picks the normal map with ic_xs_y and the
                // next one the satellite map with ic_xs_w.
                if (!isMode) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    mChange.setImageResource(R.mipmap.ic_xs_w);
                    isMode = true;
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mChange.setImageResource(R.mipmap.ic_xs_y);
                    isMode = false;
                }
            }
        });

        mTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap == null) {
                    return;
                }
                // isTraffic starts true, so the first tap turns traffic on and the second turns it
                // off again.
                mMap.setTrafficEnabled(isTraffic);
                isTraffic = !isTraffic;
            }
        });

        mSelfPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有本机位置时才移到本机, 级别20
                if (mMap != null && mSelfLocation != null) {
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(mSelfLocation, 20, 0, 0)));
                }
            }
        });

        mNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设备位置未知时不导航
                if (mMashionLocation == null) {
                    return;
                }
                // The URI has the form google.navigation:q=latitude,longitude and uses the
                // converted device position.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="
                        + mMashionLocation.latitude + "," + mMashionLocation.longitude));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the navigation URI; the user gets a
                    // toast instead of a crash.
                    ToastUtils.shortToast(FindActivityG.this, getString(R.string.google_null));
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // updateMarkers works with whichever of the two positions is known; the camera moves only
        // once the device position exists.
        updateMarkers();
        if (mMashionLocation != null) {
            showBoth();
        }
    }

    /**
     * 查询设备位置, 与 FindActivity 的请求和返回处理相同
     */
    private void quarryInfo() {
        if (mMashionName == null) {
            return;
        }
        if (mDialog != null) {
            mDialog.show();
        }
        // The IMEI is appended to the position path of the server address.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mMashionName;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                Log.i("locationResult", response.toString());
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // optInt gives 0 when the field is missing, so a reply without an error field
                // counts as success.
                int error = response.optInt("error");
                if (error == 0) {
                    double latitude = response.optDouble("latitude");
                    double longitude = response.optDouble("longitude");
                    // optDouble returns NaN for a missing or non-numeric value, and such a reply
                    // leaves the map unchanged.
                    if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
                        return;
                    }
                    double[] ds = GpsCorrect.transform(latitude, longitude);
                    mMashionLocation = new LatLng(ds[0], ds[1]);
                    // The address lookup runs as a background task; the markers, distance and
                    // camera are updated right away without waiting for it.
                    new GeocodeAddress().execute(mMashionLocation);
                    updateMarkers();
                    updateDistance();
                    showBoth();
                } else if (error == 10001) {
                    // 未找到设备
                    ToastUtils.shortToast(FindActivityG.this, getString(R.string.found_error));
                } else if (error == 401) {
                    // 登录过时
                    ToastUtils.shortToast(FindActivityG.this, ServiceErrorType.getErrorType(FindActivityG.this, error));
                    SharedPreferences sp = getSharedPreferences("firstIn", MODE_PRIVATE);
                    // commit writes the flag synchronously before the login screen is started.
                    sp.edit().putBoolean("firstIn", false).commit();
                    startActivity(new Intent(FindActivityG.this, LoginActivity.class));
                } else if (error == -2) {
                    // 两秒后重新查询
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else if (error == -1) {
                    showShortToast(getString(R.string.try_again));
                } else {
                    // Any other code is turned into a message by ServiceErrorType.
                    showShortToast(ServiceErrorType.getErrorType(FindActivityG.this, error));
                }
            }
        });
    }

    /**
     * 延时重新查询位置
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Message 0 is the only one sent, by the -2 reply. onBackPressed and onDestroy
                // remove it, so no query runs after leaving.
                quarryInfo();
            }
        }
    };

    /**
     * 本机位置: 最近一次的 GPS 或网络位置, 以及之后的更新. 没有定位权限时只是不显示本机.
     */
    private void startSelfLocation() {
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        try {
            for (String provider : providers) {
                // GPS is tried first; the network fix is read only when GPS had no last known
                // position.
                if (mSelfLocation == null) {
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onSelfLocation(last);
                    }
                }
            }
            for (String provider : providers) {
                if (mLocationManager.getAllProviders().contains(provider)) {
                    // Updates are requested every 5000 ms with no minimum distance, but only from
                    // providers the device has.
                    mLocationManager.requestLocationUpdates(provider, 5000, 0, mLocationListener);
                }
            }
        } catch (SecurityException e) {
            Log.i("locationResult", "no location permission");
        }
    }

    private void onSelfLocation(Location location) {
        double[] ds = GpsCorrect.transform(location.getLatitude(), location.getLongitude());
        // Only the marker and the distance follow the phone; the camera is not moved on these
        // updates.
        mSelfLocation = new LatLng(ds[0], ds[1]);
        updateMarkers();
        updateDistance();
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                onSelfLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * 两个位置都有时显示直线距离, 公里两位小数, 如 12345.6 米显示 "12.35"
     */
    private void updateDistance() {
        if (mSelfLocation == null || mMashionLocation == null) {
            return;
        }
        // distanceBetween writes the distance in metres into results[0]; the array needs only that
        // slot.
        float[] results = new float[1];
        Location.distanceBetween(mSelfLocation.latitude, mSelfLocation.longitude,
                mMashionLocation.latitude, mMashionLocation.longitude, results);
        // A result of 800 m gives 0.8 and shows "0.80", since the pattern always keeps one integer
        // digit.
        mDistance.setText(getString(R.string.distance1)
                + new DecimalFormat("##0.00").format(results[0] / 1000.0)
                + getString(R.string.distance2));
    }

    /**
     * 设备标记用终点图标, 本机标记用起点图标; 已有的标记只移动位置
     */
    private void updateMarkers() {
        if (mMap == null) {
            return;
        }
        if (mMashionLocation != null) {
            // Keeping the Marker returned by addMarker is what lets later updates move it. The
            // device marker is titled with the IMEI.
            if (mMashionMarker == null) {
                mMashionMarker = mMap.addMarker(new MarkerOptions().position(mMashionLocation)
                        .title(mMashionName).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_en)));
            } else {
                mMashionMarker.setPosition(mMashionLocation);
            }
        }
        if (mSelfLocation != null) {
            if (mSelfMarker == null) {
                mSelfMarker = mMap.addMarker(new MarkerOptions().position(mSelfLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_st)));
            } else {
                mSelfMarker.setPosition(mSelfLocation);
            }
        }
    }

    /**
     * 镜头包含设备和本机; 本机位置未知时以设备为中心, 级别16
     */
    private void showBoth() {
        if (mMap == null || mMashionLocation == null) {
            return;
        }
        if (mSelfLocation == null) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mMashionLocation, 16, 0, 0)));
        } else {
            LatLngBounds bounds = new LatLngBounds.Builder().include(mMashionLocation).include(mSelfLocation).build();
            // The 150-pixel padding keeps both markers away from the map edges.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        }
    }

    /**
     * 逆地理编码; 找不到地址时显示 "纬度, 经度"
     */
    private class GeocodeAddress extends AsyncTask<LatLng, Void, String> {
        @Override
        protected String doInBackground(LatLng... params) {
            LatLng latLng = params[0];
            try {
                // Only the best match is requested, and its first address line becomes the label.
                List<Address> addressList = new Geocoder(FindActivityG.this)
                        .getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addressList != null && addressList.size() > 0
                        && addressList.get(0).getAddressLine(0) != null) {
                    return addressList.get(0).getAddressLine(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Reached when the lookup throws IOException, when a coordinate is out of range
            // (IllegalArgumentException), or when no address line comes back.
            return latLng.latitude + ", " + latLng.longitude;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the text view can be set here directly.
            if (mMashionPlace != null) {
                mMashionPlace.setText(s);
            }
        }
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView img = (ImageView) view.findViewById(R.id.dialog_load);
        // The linear interpolator makes the loading image spin at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        operatingAnim.setInterpolator(new LinearInterpolator());
        img.setAnimation(operatingAnim);
        builder.setView(view);
        mDialog = builder.create();
        // Touches outside the dialog do not close it; the response handler and onBackPressed
        // dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 离开后不再使用对话框, 也不再重试
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // With the dialog null, a reply still in flight skips it.
        mDialog = null;
        mHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending retry, the location updates and the settings observer that initData
        // started.
        mHandler.removeMessages(0);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    /**
     * 监听GPS状态的变化, 关闭时打开设置界面
     */
    private ContentObserver mGpsMonitor = new ContentObserver(new Handler()) {
        // Runs through the Handler created with this field whenever the watched setting changes;
        // if GPS is off, the user is sent to the settings again.
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                openGPS();
            }
        }
    };

    public final void openGPS() {
        // Request code 0 brings the user back through onActivityResult.
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    /**
     * 从设置界面返回时 GPS 仍未打开就离开页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not compared, so every returning result leads to this GPS check.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            onBackPressed();
        }
    }
}
