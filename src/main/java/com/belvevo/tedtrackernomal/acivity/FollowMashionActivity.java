/*
 * Follows one device, identified by the "imei" intent extra, on a Baidu map with a street-panorama
 * view and a status panel. initData creates the map helper, geocoder, share search and Volley
 * queue, then starts a one-second Timer that feeds mHandler; its countdown calls quarryInfo on
 * every eleventh tick. quarryInfo fetches the device's JSON status, fills the panel, recentres the
 * map and panorama, reverse-geocodes the address into mPlace, and animates mMoveMarker from
 * mLastLatLng to mCurrentLatLng through moveLooper and the slope helpers. GPS must stay on: a
 * settings observer and onActivityResult send the user to location settings, or leave the activity
 * when GPS is still off.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseBaiduAcitivity;
import com.belvevo.tedtrackernomal.myview.BatteryView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.BaiduMapUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DensityUtil;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 跟随某个具体设备
 */
public class FollowMashionActivity extends BaseBaiduAcitivity implements OnGetShareUrlResultListener {
    /**
     * Step length, in degrees along the straight line between two fixes; getXMoveDistance turns it
     * into the latitude change per step of moveLooper.
     */
    private static final double DISTANCE = 0.0001; //移动距离
    @InjectView(R.id.follow_map)
    MapView mMap;
    @InjectView(R.id.follow_back)
    ImageView mBack;
    @InjectView(R.id.follow_chage)
    ImageView mChange;
    @InjectView(R.id.follow_traffic)
    RadioButton mTraffic;
    @InjectView(R.id.follow_location)
    ImageView mMashionLocation;
    @InjectView(R.id.follow_detail1)
    LinearLayout mDetail1;
    @InjectView(R.id.follow_detail2)
    LinearLayout mDetail2;
    @InjectView(R.id.follow_detail)
    LinearLayout mDetial;
    @InjectView(R.id.follow_detail3)
    LinearLayout mDetail3;
    @InjectView(R.id.follow_detail_iv)
    ImageView mDetailImageView;
    @InjectView(R.id.follow_detail_tv)
    TextView mDetailText;
    @InjectView(R.id.follow_share)
    LinearLayout mShare;
    @InjectView(R.id.follow_name)
    TextView mName;
    @InjectView(R.id.follow_state)
    TextView mState;
    @InjectView(R.id.follow_speed)
    TextView mSpeed;
    @InjectView(R.id.follow_way)
    TextView mWay;
    @InjectView(R.id.follow_location_time)
    TextView mLocationTime;
    @InjectView(R.id.follow_seen_time)
    TextView mSeenTime;
    @InjectView(R.id.follow_place)
    TextView mPlace;
    @InjectView(R.id.follow_singal)
    ImageView mSingal;
    @InjectView(R.id.follow_singal_text)
    TextView mSingalText;
    @InjectView(R.id.follow_battery1)
    BatteryView mBattery1;
    @InjectView(R.id.follow_battery2)
    TextView mBattery2;
    @InjectView(R.id.follow_charging)
    ImageView mCahrging;
    @InjectView(R.id.follow_refash)
    TextView mRefash;
    @InjectView(R.id.follow_panorama)
    PanoramaView mPanoView;
    @InjectView(R.id.follow_contorl_panora)
    ImageView mParanContorl;
    @InjectView(R.id.follow_parm_scale)
    ImageView mScale;
    private BaiduMapUtils mBaiduUtils;
    /**
     * Null until the first successful fetch in quarryInfo creates it; later fetches only
     * reposition it, so code that reads it before then must check for null.
     */
    private Marker mMoveMarker; //移动
    /**
     * Previous and newest fix. After the first fetch both hold the same point; each later fetch
     * moves the current value into mLastLatLng before storing the new one.
     */
    private LatLng mLastLatLng;
    private LatLng mCurrentLatLng;
    private LocationManager mLocationManager;
    private GeoCoder mSearch;
    private ShareUrlSearch mShareUrlSearch;
    /**
     * isMode and isTraffic record what the next click of mChange or mTraffic will do: with isMode
     * true the next click picks NORMAL_MAP, and with isTraffic true it turns traffic on.
     */
    private boolean isMode = true;
    private boolean isTraffic = true;
    /**
     * True while the detail panel is expanded.
     */
    private boolean isOut = false;
    /**
     * Stays true until the first error-0 response. While it is set, quarryInfo may show the
     * loading dialog, and the next success places the start and moving markers.
     */
    private boolean isFirst = true;
    private boolean isShowParn = true;
    private boolean isScale = false;
    private Timer mTimer;
    /**
     * Countdown shown in mRefash. handleMessage counts it down and fetches when it reaches 0.
     */
    private int mRefashSecond = 10;
    /**
     * Created on the thread that constructs the activity, so the messages the Timer thread posts
     * are handled on the UI thread, where the views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Trace: the first tick shows 10 and stores 9, and each later tick lowers it
                    // by one. The tick that finds 0 shows 0, fetches and resets it to 10, so ticks
                    // 1 to 10 only count and tick 11 fetches; at one tick per second that is one
                    // fetch every 11 seconds.
                    if (mRefashSecond == 0) {
                        mRefash.setText(mRefashSecond + getString(R.string.refash));
                        quarryInfo();
                        mRefashSecond = 10;
                    } else {
                        mRefash.setText(mRefashSecond + getString(R.string.refash));
                        mRefashSecond--;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String mMashionName;
    private RequestQueue mQueue;
    private AlertDialog mDialog;
    private AlertDialog.Builder mBuilder;
    /**
     * Re-checks GPS whenever the location provider setting changes, and sends the user to settings
     * again if it is off. Registered in initData and again in onRestart, and unregistered in
     * onStop.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean gpsCanUse = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gpsCanUse) {
                openGPS();
            }
        }
    };
    /**
     * Receives GeoCoder results. quarryInfo only requests reverse lookups, and a NO_ERROR reverse
     * result replaces mPlace's text with the address.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {//地理编码结果
            if (result != null
                    && result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没找到检索结果
            }
            Log.i("baiduResult", result.getAddress());
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {//反向偏移
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mPlace.setText(result.getAddress());
            }
            Log.i("baiduResult", "反向" + result.getAddress());
        }
    };

    @Override
    protected void loadXml() {
        setContentView(R.layout.follow_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // The device id goes into the status URL and marker titles. Without it the activity backs
        // out, and quarryInfo checks for null again, so no request is built without an id.
        mMashionName = getIntent().getStringExtra("imei");
        if (mMashionName == null) {
            onBackPressed();
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // BaiduMapUtils wraps the injected mMap, so the views have to be bound before initData
        // runs.
        mBaiduUtils = new BaiduMapUtils(mMap, this);
        mShareUrlSearch = ShareUrlSearch.newInstance();
        mShareUrlSearch.setOnGetShareUrlResultListener(this);
        // Kept in a field because mGpsMonitor reads it on every settings change.
        mLocationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        mBaiduUtils.setControlCenter2();
        //判断gps是否开启
        boolean gpsCanUse = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsCanUse) {
            openGPS();
        }
        // The queue must exist before the first quarryInfo call, because that call passes mQueue
        // to UrlOperate.
        mQueue = Volley.newRequestQueue(this);
        // This first fetch runs before initDialog, so mDialog is still null and no loading dialog
        // appears for it. The dialog can only show on a later call made while isFirst is still
        // set.
        quarryInfo();
        mTimer = new Timer();
        // Ticks start at once and repeat every 1000 ms on the Timer's own thread. Each tick only
        // posts message 0, so all view work happens in mHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        initDialog();
        // Watches only the secure "location_providers_allowed" setting itself, not its
        // descendants, so switching location providers on or off triggers mGpsMonitor.
        this.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("location_providers_allowed"), false, mGpsMonitor);
    }

    @Override
    protected void setListener() {
        //退出
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //地图样式
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between START_MAP with the ic_xs_w icon and NORMAL_MAP with the ic_xs_y
                // icon; the flag is updated after the switch so that the next click goes the other
                // way.
                if (!isMode) {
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
        //路况
        mTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click turns traffic on and shows the tacffic2 icon; the next turns it
                // off and restores ic_lk_zx.
                if (isTraffic) {
                    mBaiduUtils.setMapType(BaiduMapUtils.TRAFFIC_TRUE);
                    isTraffic = false;
                    mTraffic.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.tacffic2), null, null);
                } else {
                    mBaiduUtils.setMapType(BaiduMapUtils.TRAFFIC_FALSE);
                    isTraffic = true;
                    mTraffic.setCompoundDrawablesRelativeWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_lk_zx), null, null);
                }
            }
        });
        //定位
        mMashionLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual refresh: fetches at once without touching the countdown, so the next
                // timed fetch still comes when mRefashSecond reaches 0.
                quarryInfo();
            }
        });
        //详情
        mDetial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing only plays follow_out on mDetail3 and restores the icon and blue
                // text. Expanding also makes mDetail2 visible, and this handler never hides
                // mDetail2 again.
                if (isOut) {
                    isOut = false;
                    mDetailImageView.setImageResource(R.mipmap.ic_xq_zz);
                    mDetailText.setTextColor(getResources().getColor(R.color.brightBlue));
                    Animation animation = AnimationUtils.loadAnimation(FollowMashionActivity.this, R.anim.follow_out);
                    mDetail3.startAnimation(animation);
                } else {
                    isOut = true;
                    mDetailImageView.setImageResource(R.mipmap.ic_xq_zz_h);
                    mDetailText.setTextColor(getResources().getColor(R.color.gray1));
                    Animation animation = AnimationUtils.loadAnimation(FollowMashionActivity.this, R.anim.follow_in);
                    mDetail2.setVisibility(View.VISIBLE);
                    mDetail3.startAnimation(animation);
                }
            }
        });
        //分享
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a fix, so clicks before the first successful fetch do nothing. The
                // resulting URL arrives in onGetLocationShareUrlResult.
                if (mCurrentLatLng != null)
                    mShareUrlSearch
                            .requestLocationShareUrl((new LocationShareURLOption())
                                    .location(mCurrentLatLng)
                                    .snippet("测试分享点")
                                    .name("分享点"));
            }
        });
        //隐藏控件
        mParanContorl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding sets every child of the panorama and the panorama itself to GONE. Showing
                // reverses this in the opposite order, then points the panorama back at the
                // marker.
                if (isShowParn) {
                    mParanContorl.setImageResource(R.mipmap.ic_paran_p);
                    isShowParn = false;
                    for (int i = 0; i < mPanoView.getChildCount(); i++) {
                        mPanoView.getChildAt(i).setVisibility(View.GONE);
                    }
                    mPanoView.setVisibility(View.GONE);
                } else {
                    mParanContorl.setImageResource(R.mipmap.ic_paran_y);
                    isShowParn = true;
                    mPanoView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mPanoView.getChildCount(); i++) {
                        mPanoView.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    // Skipped until mMoveMarker exists, which is only after the first successful fetch.
                    if (mMoveMarker != null)
                        mPanoView.setPanorama(mMoveMarker.getPosition().longitude,
                                mMoveMarker.getPosition().latitude);
                    mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
                    // The map gets FrameLayout parameters that fill their parent, so this branch
                    // depends on the map sitting inside a FrameLayout.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mMap.setLayoutParams(layoutParams);
                }
            }
        });
        //放大
        mScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isScale is true while the panorama fills its parent; each click switches between
                // that and the collapsed height.
                if (isScale) {
                    //缩小
                    mScale.setImageResource(R.mipmap.ic_fd);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The collapsed panorama height is 200 dp, converted to pixels for the screen
                    // density by DensityUtil.
                    layoutParams.height = DensityUtil.dip2px(FollowMashionActivity.this, 200);
                    mPanoView.setLayoutParams(layoutParams);
                    isScale = false;
                } else {
                    //放大
                    mScale.setImageResource(R.mipmap.ic_sx);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mPanoView.setLayoutParams(layoutParams);
                    isScale = true;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时必须调用mMapView. onPause ()
        super.onPause();
        // Both the map view and the panorama are paused with the activity, and resumed with it in
        // onResume.
        mMap.onPause();
        mPanoView.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时必须调用mMapView. onResume ()
        super.onResume();
        mMap.onResume();
        mPanoView.onResume();

    }

    @Override
    protected void onDestroy() {
        // The panorama is destroyed before super.onDestroy and the map after it. Cancelling the
        // timer stops new ticks from being posted to mHandler.
        mPanoView.destroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        super.onDestroy();
        mMap.onDestroy();
        mTimer.cancel();
        mSearch.destroy();
        // Releases the search objects created in initData; their listeners get no further results
        // after this.
        mShareUrlSearch.destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        this.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("location_providers_allowed"), false, mGpsMonitor);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)
        super.onSaveInstanceState(outState, outPersistentState);
        // Both overloads pass the bundle to the map view, so it can save its own state next to the
        // activity's.
        mMap.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    /**
     * 查询信息
     */
    private void quarryInfo() {
        if (mMashionName != null) {
            if (isFirst) {
                if (mDialog != null)
                    mDialog.show();
            }
            // The URL is the server address, the position endpoint and the device id joined
            // directly, with no separator added here.
            final String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mMashionName;
            new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
                @Override
                public void getResponse(JSONObject response) {
                    // A null response skips everything, including dismissing the dialog.
                    if (response != null) {
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        // error picks the branch: 0 updates the screen, 404 and -1 show toasts,
                        // 401 returns to login, and -2 adds an extra tick. Any other code changes
                        // nothing.
                        int error = response.optInt("error");
                        if (error == 0) {
                            int signal = response.optInt("signal");
                            int battery = response.optInt("battery");
                            int locate_way = response.optInt("locate_way");
                            String longitude = response.optString("longitude");
                            boolean moving = response.optBoolean("moving");
                            boolean state = response.optBoolean("online");
                            String latitude = response.optString("latitude");
                            String product = response.optString("product");
                            String name = response.optString("device_name");
                            String driver_name = response.optString("driver_name");
                            Log.i("follInfo", driver_name);
                            // The driver's name wins. device_name is shown when driver_name is
                            // empty or the literal text "null", which optString returns for a JSON
                            // null.
                            if (driver_name == null || driver_name.length() <= 0 || driver_name.equals("null")) {
                                mName.setText(name);
                            } else
                                mName.setText(driver_name);
                            long last_locate = response.optLong("last_locate");
                            response.optInt("direction");
                            long last_seen = response.optLong("last_seen");
                            long slice = response.optLong("store_silent_time");
                            String mode = response.optString("work_mode");
                            int gps = response.optInt("gps_signal");
                            int workState = response.optInt("workState");
                            // The same percentage from ArithmeticUtils feeds both the battery bar
                            // and its text.
                            mBattery1.setPower(ArithmeticUtils.getBatteryPercentage(battery));
                            mBattery2.setText(ArithmeticUtils.getBatteryPercentage(battery) + "%");
                            // The charging icon shows only when the device is online and charging
                            // equals 1; an offline device always hides it.
                            if (state) {
                                int charging = response.optInt("charging");
                                if (charging == 1)
                                    mCahrging.setVisibility(View.VISIBLE);
                                else
                                    mCahrging.setVisibility(View.GONE);
                            } else {
                                mCahrging.setVisibility(View.GONE);
                            }
                            // Missing or "null" coordinates fall back to 0. A present but
                            // non-numeric string makes parseDouble throw inside this callback.
                            double longituded = 0, latituded = 0;
                            if ((!longitude.equals("null")) && longitude.length() > 0) {
                                longituded = Double.parseDouble(longitude);
                            }
                            if ((!latitude.equals("null")) && latitude.length() > 0) {
                                latituded = Double.parseDouble(latitude);
                            }
                            int speed = response.optInt("speed");
                            // All map, panorama, geocode and marker work below uses the point
                            // returned by shiftLatng, not the raw coordinates.
                            LatLng latLng = mBaiduUtils.shiftLatng(new LatLng(latituded, longituded));
                            //中心点
                            mBaiduUtils.setCentre(latLng, 20);
                            //反向偏移
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(latLng)
                                    .newVersion(1));
                            //设置全景
                            mPanoView.setPanorama(latLng.longitude, latLng.latitude);
                            mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
                            if (isFirst) {
                                //设置起点
                                mBaiduUtils.addOneMarker(latLng, mMashionName, R.mipmap.ic_qi_wz);
                                // Both fixes get the first point, so the first moveLooper call and
                                // the first drawLine get a move of zero length.
                                mLastLatLng = mCurrentLatLng = latLng;
                                // The start marker is never kept or moved again; only this second
                                // marker follows later fixes.
                                mMoveMarker = mBaiduUtils.addOneMarker(latLng, mMashionName, R.mipmap.ic_djt_qc);
                                isFirst = false;
                            } else {
                                //车移动点
                                mLastLatLng = mCurrentLatLng;
                                mCurrentLatLng = latLng;
                                mMoveMarker.setPosition(latLng);
                            }
                            //信号
                            mSingal.setVisibility(View.VISIBLE);
                            mSingalText.setVisibility(View.VISIBLE);
                            // The signal is offset by 110 and bucketed in steps of 8. For example,
                            // -95 gives 15, below 16, so signal2 is shown; -111 gives -1, so
                            // signal0; -80 gives 30, so signal4.
                            double singald = signal + 110;
                            if (singald < 0)
                                mSingal.setImageResource(R.mipmap.signal0);
                            else if (singald < 8)
                                mSingal.setImageResource(R.mipmap.signal1);
                            else if (singald < 16)
                                mSingal.setImageResource(R.mipmap.signal2);
                            else if (singald < 24)
                                mSingal.setImageResource(R.mipmap.signal3);
                            else
                                mSingal.setImageResource(R.mipmap.signal4);
                            //速度
                            mSpeed.setText(speed + "km/h");
                            // For GT_801 devices workState is checked first: a value above 1 or
                            // exactly 1 picks one of the two deep-silence texts. A value of 0 or
                            // below, the optInt default, falls through to the same online, moving
                            // and sleep logic used for other products.
                            if (product.equals("GT_801")) {
                                if (workState > 1) {
                                    mState.setText(getString(R.string.deep_silence_mode3));
                                    mState.setBackgroundColor(getResources().getColor(android.R.color.holo_purple));
                                } else if (workState == 1) {
                                    mState.setText(getString(R.string.deep_silence_mode2));
                                    mState.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                                } else {
                                    if (state) {
                                        if (moving) {
                                            mState.setText(getString(R.string.diving));
                                            mState.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                                        } else {
                                            // work_mode is compared with a fixed text. Any other
                                            // mode counts as stationary and shows the time since
                                            // store_silent_time with a red background.
                                            if (mode.equals("休眠")) {
                                                mState.setText(getString(R.string.sleep));
                                                mState.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                                            } else {
                                                // store_silent_time is in seconds, hence the
                                                // multiplication by 1000. The elapsed milliseconds
                                                // become whole minutes and hours by integer
                                                // division: 90 minutes shows 1 hour, and 30 hours
                                                // shows 1 day.
                                                long l = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(slice * 1000);
                                                int movedHour = (int) (l / 1000 / 60 / 60);
                                                int movedMinter = (int) (l / 1000 / 60);
                                                if (movedMinter < 60) {
                                                    mState.setText(getString(R.string.slient) + movedMinter + getString(R.string.minter));
                                                } else if (movedHour < 24) {
                                                    mState.setText(getString(R.string.slient) + movedHour + getString(R.string.hour));
                                                } else
                                                    mState.setText(getString(R.string.slient) + (movedHour / 24) + getString(R.string.day));
                                                mState.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
                                            }
                                        }
                                    } else {
                                        // Offline devices measure the elapsed time from last_seen
                                        // instead, using the same minute, hour and day bands.
                                        long movedTime = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(last_seen * 1000);
                                        int movedHour = (int) (movedTime / 1000 / 60 / 60);
                                        int movedMinter = (int) (movedTime / 1000 / 60);
                                        if (movedMinter < 60) {
                                            mState.setText(getString(R.string.moved) + movedMinter + getString(R.string.minter));
                                        } else if (movedHour < 24) {
                                            mState.setText(getString(R.string.moved) + movedHour + getString(R.string.hour));
                                        } else
                                            mState.setText(getString(R.string.moved) + (movedHour / 24) + getString(R.string.day));
                                        mState.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                                    }
                                }
                            } else {
                                // The same online, moving, sleep and offline choice as the GT_801
                                // fallback above, without the workState check.
                                if (state) {
                                    if (moving) {
                                        mState.setText(getString(R.string.diving));
                                        mState.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                                    } else {
                                        if (mode.equals("休眠")) {
                                            mState.setText(getString(R.string.sleep));
                                            mState.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
                                        } else {
                                            long l = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(slice * 1000);
                                            int movedHour = (int) (l / 1000 / 60 / 60);
                                            int movedMinter = (int) (l / 1000 / 60);
                                            if (movedMinter < 60) {
                                                mState.setText(getString(R.string.slient) + movedMinter + getString(R.string.minter));
                                            } else if (movedHour < 24) {
                                                mState.setText(getString(R.string.slient) + movedHour + getString(R.string.hour));
                                            } else
                                                mState.setText(getString(R.string.slient) + (movedHour / 24) + getString(R.string.day));
                                            mState.setBackgroundColor(getResources().getColor(android.R.color.holo_red_light));
                                        }
                                    }
                                } else {
                                    long movedTime = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(last_seen * 1000);
                                    int movedHour = (int) (movedTime / 1000 / 60 / 60);
                                    int movedMinter = (int) (movedTime / 1000 / 60);
                                    if (movedMinter < 60) {
                                        mState.setText(getString(R.string.moved) + movedMinter + getString(R.string.minter));
                                    } else if (movedHour < 24) {
                                        mState.setText(getString(R.string.moved) + movedHour + getString(R.string.hour));
                                    } else
                                        mState.setText(getString(R.string.moved) + (movedHour / 24) + getString(R.string.day));
                                    mState.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                                }
                            }
                            //定位方式
                            if (locate_way == 1) {
                                if (product.equals("tracker"))
                                    mWay.setText(getString(R.string.star_location) + ":" + gps);
                                else
                                    mWay.setText(getString(R.string.star_location) + ":" + gps + " db");
                            } else if (locate_way == 2)
                                mWay.setText(getString(R.string.base_location));
                            else
                                mWay.setText(getString(R.string.wifi_location));
                            //最后定位时间
                            mLocationTime.setText(getString(R.string.location_time) + " " + DateTransformer.utc2Local(last_locate * 1000));
                            //终端看到的最后时间
                            mSeenTime.setText(getString(R.string.seen_time) + " " + DateTransformer.utc2Local(last_seen * 1000));
                            //移动
                            moveLooper();
                            //画线
                            List<LatLng> latLngs = new ArrayList<>();
                            latLngs.add(mLastLatLng);
                            latLngs.add(mCurrentLatLng);
                            mBaiduUtils.drawLine(latLngs);
                        } else if (error == 404) {
                            ToastUtils.shortToast(FollowMashionActivity.this, getString(R.string.found_error));
                        } else if (error == 401) {
                            // 401 clears the "firstIn" flag and opens LoginActivity. This activity
                            // finishes, so its timer stops polling with the rejected token.
                            SharedPreferences sharedPreferences = getSharedPreferences("firstIn", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("firstIn", false);
                            editor.commit();
                            startActivity(new Intent(FollowMashionActivity.this, LoginActivity.class));
                            finish();
                        } else if (error == -2) {
                            // -2 posts one extra message 0 after 2 s. It goes through the
                            // countdown like any tick, so it lowers the counter by one, or fetches
                            // only if the counter is already 0.
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessageDelayed(message, 2 * 1000);
                        } else if (error == -1) {
                            ToastUtils.LongToast(FollowMashionActivity.this, getString(R.string.net_error));
                        }
                    }
                }
            });
        }
    }

    /**
     * 分享url
     */
    private void shareUrl(String url, String title) {
        // Offers url as plain text through a system chooser titled with title.
        // FLAG_ACTIVITY_NEW_TASK is set on the shared intent, not on the chooser wrapper.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 计算两点的角度
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {

        // Turns the slope into a marker rotation in degrees. A vertical move gives 0 northward and
        // 180 southward; otherwise the result is atan(slope) in degrees minus 90, plus 180 for
        // some westward moves. Example: from (0,0) to latitude 1, longitude 1 the slope is 1,
        // giving 45 - 90 = -45; to latitude 1, longitude -1 the slope is -1, giving -45 + 180 - 90
        // = 45.
        double slope = getSlope(fromPoint, toPoint);

        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }

        float deltAngle = 0;

        // Because slope is Δlat/Δlon, Δlat × slope has the sign of Δlon, so this adds 180 when the
        // longitude decreases and the latitude changes.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }

        double radian = Math.atan(slope);

        return 180 * (radian / Math.PI) + deltAngle - 90;
    }

    /**
     * 计算两点的斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // The slope is Δlat/Δlon, latitude over longitude. Equal longitudes, including identical
        // points, return Double.MAX_VALUE as a vertical marker, which getAngle, moveLooper and
        // getXMoveDistance test by equality.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }

        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));

        return slope;

    }


    /**
     * 循环进行移动逻辑
     */
    public void moveLooper() {
        // Starts the marker at the previous fix, turned toward the new one. It then walks latitude
        // in steps from getXMoveDistance, placing the marker on the line between the two fixes at
        // each step, all synchronously on the calling thread.
        mMoveMarker.setPosition(mLastLatLng);
        mMoveMarker.setRotate((float) getAngle(mLastLatLng, mCurrentLatLng));

        double slope = getSlope(mLastLatLng, mCurrentLatLng);
        //是否沿纬度减小的方向移动
        boolean isReverse = (mLastLatLng.latitude > mCurrentLatLng.latitude);
        // The intercept, together with the slope, gives the line's longitude for any latitude j in
        // the loop.
        double intercept = getInterception(slope, mLastLatLng);
        // The loop subtracts xMoveDistance, so the step is positive when latitude falls and
        // negative when it rises.
        double xMoveDistance = isReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
        //步长为0时不移动，避免死循环
        if (mLastLatLng.latitude != mLastLatLng.latitude - xMoveDistance) {
            // Moving north, the loop runs while j <= the current latitude; moving south, it runs
            // while j > the current latitude. First-fetch trace: both fixes are equal, the slope
            // is MAX_VALUE and the step is -0.0001, so only the fix itself is set before j passes
            // the target.
            for (double j = mLastLatLng.latitude; !((j > mCurrentLatLng.latitude) ^ isReverse); j = j - xMoveDistance) {
                LatLng latLng;
                if (slope != Double.MAX_VALUE) {
                    // The longitude is solved from lat = slope × lon + intercept; a vertical move
                    // keeps the starting longitude instead.
                    latLng = new LatLng(j, (j - intercept) / slope);
                } else {
                    latLng = new LatLng(j, mLastLatLng.longitude);
                }
                mMoveMarker.setPosition(latLng);
            }
        }
    }

    /**
     * 根据点和斜率算取截距
     */
    private double getInterception(double slope, LatLng point) {
        // Intercept b of lat = slope × lon + b through point. When slope is MAX_VALUE, moveLooper
        // does not use this value and keeps the longitude fixed.
        double interception = point.latitude - point.longitude * slope;
        return interception;
    }

    /**
     * 计算每次x轴的移动单元
     */
    private double getXMoveDistance(double slope) {
        // Checked first because MAX_VALUE squared overflows to infinity, and the formula below
        // would then give 0 instead of a full step.
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // The latitude part of a step of length DISTANCE along the line, since |slope|/√(1+slope²)
        // is the sine of the line's angle. Slope 1 gives 0.0001/√2 ≈ 0.0000707, and slope 0 gives
        // 0.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * 初始化加载
     */
    private void initDialog() {
        // Builds the loading dialog around dialog_view, with dialog_anim on dialog_load at
        // constant speed because of the linear interpolator. The dialog is only created here;
        // quarryInfo shows it and dismisses it.
        mBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // Touches outside do not close it; a non-null response in quarryInfo dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing mDialog makes any later quarryInfo callback skip showing or dismissing the
        // dialog once the activity starts to leave.
        mDialog = null;
    }

    /**
     * 打开gps
     */
    public final void openGPS() {
        // Opens the system location settings with request code 0; onActivityResult then checks GPS
        // again, whatever the request code.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the user comes back from settings with GPS still off, the activity backs out. Any
        // returning request triggers this check.
        mLocationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        boolean gpsCanUse = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsCanUse) {
            onBackPressed();
        }
    }

    @Override
    public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {
        // Only location share URLs are requested in this class; this callback and the route one
        // just log.
        Log.i("shareResult", "r1");
    }

    @Override
    public void onGetLocationShareUrlResult(ShareUrlResult shareUrlResult) {
        Log.i("shareResult", "r2");
        // Sends the short URL from the result as plain text through a chooser, with a fixed
        // lead-in sentence before the URL.
        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_TEXT,
                "您的朋友通过百度地图SDK与您分享一个位置: "
                        + shareUrlResult.getUrl());
        it.setType("text/plain");
        startActivity(Intent.createChooser(it, "将短串分享到"));
    }

    @Override
    public void onGetRouteShareUrlResult(ShareUrlResult shareUrlResult) {
        Log.i("shareResult", "r3");
    }
}
