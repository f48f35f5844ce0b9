/*
 * Shows the home map screen: it polls the list of tracked devices, draws one status-dependent
 * marker per device, follows the phone's own position and heading, and fills a sliding bottom
 * panel with the selected device's details. A Timer posts a message to mHandler every second;
 * mHandler counts mRefashSecond down and, at zero, asks TaskUtils for the device list and restarts
 * the location service for one more fix. TaskUtils hands each list to the callback built in
 * initData, which updates the maps keyed by device code as a string (mMarkers, mMashionInfos,
 * mDeviceStatue, mDeviceNames) that fillWindow, initInfo and the buttons later read. A device is
 * selected by tapping its marker, by the previous and next buttons or by setMapLatlng; each of
 * these sets mCurrentImei, calls fillWindow and starts a reverse geocode whose result fills the
 * address line later. The action buttons forward mCurrentImei to other screens, so they act on
 * whichever device was selected last.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.belvevo.tedtrackernomal.acivity.AddMahsionActivity;
import com.belvevo.tedtrackernomal.acivity.FindActivity;
import com.belvevo.tedtrackernomal.acivity.FollowMashionActivity;
import com.belvevo.tedtrackernomal.acivity.MashionDetail;
import com.belvevo.tedtrackernomal.acivity.MashionListActivity2;
import com.belvevo.tedtrackernomal.acivity.MoreActivity;
import com.belvevo.tedtrackernomal.acivity.OrderActivity;
import com.belvevo.tedtrackernomal.acivity.PermissionsActivity;
import com.belvevo.tedtrackernomal.acivity.RecodActivity;
import com.belvevo.tedtrackernomal.acivity.RoutActivity;
import com.belvevo.tedtrackernomal.acivity.TrackActivity;
import com.belvevo.tedtrackernomal.acivity.TripActivity;
import com.belvevo.tedtrackernomal.acivity.WarmAcivity;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.myview.BatteryView;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.BaiduMapUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DensityUtil;
import com.belvevo.tedtrackernomal.utils.LocationService;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.MyOrientationListener;
import com.belvevo.tedtrackernomal.utils.PermissionsChecker;
import com.belvevo.tedtrackernomal.utils.TaskUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements BaiduMap.OnMarkerClickListener {

    /**
     * Holds the fragment handed out by getInstance, so every caller of getInstance works with the
     * same fragment and its map and panel state.
     */
    private static HomeFragment instance;
    /**
     * 所需权限
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Location client for the phone's own position; onStart takes it from the application object,
     * and each refresh in mHandler stops it and replaces it with a newly built LocationService.
     */
    private LocationService locationService;
    /**
     * Map view bound in findViews; BaiduMapUtils wraps it, and its lifecycle calls are forwarded
     * from onResume, onPause and onDestroy.
     */
    private MapView mBaiduMap;
    /**
     * Pop-up device list built in initListWindow; setMapLatlng closes it when it is open.
     */
    private PopupWindow mMashionList;
    private ListView mMashionLv;
    /**
     * Latest device list from TaskUtils in the order received; the previous and next buttons step
     * through it by index, and it is also published as MyApplication2.mMashions.
     */
    private List<MashionInfo> mMashions;
    /**
     * Device code as a string mapped to that device's marker; a code present here means the device
     * already has a marker, so the callback moves or re-icons it instead of adding another.
     */
    private Map<String, Marker> mMarkers;
    /**
     * Device code mapped to the most recent MashionInfo received; fillWindow, initInfo and the
     * More button read device details from here rather than from mMashions.
     */
    private Map<String, MashionInfo> mMashionInfos;
    private LinearLayout mWindow;
    private RequestQueue mQueue;
    /**
     * Reverse geocoder created in initData with listener attached; every selection path sends it
     * one request, and onDestroy destroys it.
     */
    private GeoCoder mSearch;
    private ImageView mDestroy;
    private ImageView mAdd;
    private ImageView mMode;
    private ImageView mTraffic;
    private TextView mWindowName;
    private ImageView mNameIv;
    private TextView mWindowSpeed;
    private TextView mWindowLastLocation;
    private TextView mWindowLastSeen;
    private TextView mWindowPlace;
    /**
     * Code of the device whose details fill the panel; the action buttons pass it on as the imei
     * extra, so a marker tap, previous or next, or setMapLatlng must have set it first or the
     * extra is null.
     */
    private String mCurrentImei;
    private String mTitleImei;
    /**
     * Helper that wraps mBaiduMap; every marker, centring, map type and coordinate shift in this
     * class goes through it.
     */
    private BaiduMapUtils mBaiduUtils;
    private RadioButton mOrder;
    private LinearLayout mTrack;
    private RadioButton mRail;
    private ImageView mHomeLocation;
    private LinearLayout mFollow;
    private RadioButton mFind;
    private RadioButton mWarm;
    private RadioButton mDetail;
    private RadioButton mRecord;
    private RadioButton mTrip;
    private RadioButton mMore;
    private String mCurrentCityName;
    /**
     * Phone position from the last accepted fix, also copied into MyApplication2.mSelfLocation; it
     * stays null until the first fix arrives, which is why the recenter button checks it.
     */
    private LatLng mSelfLocation;
    /**
     * Marker for the phone itself, created on the first accepted fix and only moved on later ones.
     */
    private Marker mSelfMarker;
    /**
     * Marker last chosen by a tap or by setMapLatlng; the close button hides the info window only
     * when this is set.
     */
    private Marker mCurrentMarker;
    private int clusterRadius = 80;
    private Map<Integer, Drawable> mBackDrawAbles = new HashMap<>();
    private float mPosX;
    private float mPosY;
    private LinearLayout mBottomControl;
    private float mCurPosX;
    private float mCurPosY;
    private TextView mWindowState;
    private TextView mWindwomWay;
    private TextView mWindowPre;
    private TextView mWindowNext;
    private RadioGroup mParentRG;
    private BatteryView mBattetyView;
    private TextView mWindowBattery;
    private ImageView mHomeBottomIv;
    /**
     * Last heading from MyOrientationListener, passed with mLocation to setLocation whenever the
     * own-location indicator is redrawn.
     */
    private float mLastX;
    /**
     * Device code mapped to the driver name, with an empty string stored when the server sends
     * none; fillWindow prefers it to the device name when it is non-empty and not the text null.
     */
    private Map<String, String> mDeviceNames = new HashMap<>();
    /**
     * Device code mapped to the status code of the icon now on its marker: 0 offline, 1 online and
     * still, 2 moving, 3 when getIsTunnel is 1, and for GT_801 devices 4 for work state 1 and 5
     * for any other non-zero work state. Comparing against it lets a refresh skip decoding a
     * bitmap when the icon would not change.
     */
    private Map<String, Integer> mDeviceStatue = new HashMap<>();
    /**
     * Label showing the seconds left before the next refresh, written by mHandler on every counted
     * tick.
     */
    private TextView mRefash;
    /**
     * Seconds left before the next refresh, counted down by mHandler once per timer tick and reset
     * to 10 after each refresh.
     */
    private int mRefashSecond = 10;
    private ImageView mCharging;
    private ImageView mSingal;
    private TextView mSingalText;
    private ImageView mFindMashion;
    private TaskUtils mTaskUtils;
    /**
     * Map style toggle; true means the next tap of mMode switches to NORMAL_MAP, false means it
     * switches to START_MAP.
     */
    private boolean isMode = true;
    /**
     * Recenter toggle: false means the next tap of mHomeLocation centres on the phone, true means
     * it passes all device positions to addMarkers.
     */
    private boolean isLocation = false;
    /**
     * True while the traffic layer is off, so the next tap of mTraffic turns it on with
     * TRAFFIC_TRUE.
     */
    private boolean isTraffic = true;
    private boolean isFaild = false;
    /**
     * True while the details panel sits at its lowered position, translated down by 28 percent of
     * 400 dp; false when it is raised to full height or hidden.
     */
    private boolean isDown = false;
    /**
     * Set in onResume and cleared in onPause so the countdown and the periodic refresh stop while
     * the fragment is not in the foreground.
     */
    private boolean isResume = true;
    private Timer mTimer;
    /**
     * True until the first non-empty device list arrives; that response triggers a single call to
     * addMarkers with every device position.
     */
    private boolean isFirst = true;
    private TextView mWindowWake;
    /**
     * Last accepted location fix, kept so a heading change can redraw the own-location indicator
     * without waiting for a new fix.
     */
    private BDLocation mLocation;
    private MyOrientationListener myOrientationListener;
    private PermissionsChecker mPermissionsChecker;
    /**
     * The Timer thread sends what 0 here once per second, so the countdown and refresh run on the
     * looper of the thread that built the fragment, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Ticks only count while the fragment is resumed and the traffic button is on
                    // screen, so a paused or hidden home screen freezes the countdown at its
                    // current value.
                    if (isResume && mTraffic.isShown()) {
                        // Tracing from 10: the label shows 10 down to 1 while the counter
                        // decrements, then the tick that finds 0 shows 0, refreshes and resets to
                        // 10, so a refresh happens every 11 ticks, about 11 seconds.
                        if (mRefashSecond == 0) {
                            mRefash.setText(mRefashSecond + getString(R.string.refash));
                            // Only asks for the list; the answer comes back later through the
                            // TaskUtils callback set in initData.
                            getMashions();
                            //设备
                            locationService.stop();
                            // mListener unregisters itself after every fix, so the old client is
                            // stopped, a new one is built and the listener registered again; each
                            // refresh cycle thus yields one new fix.
                            locationService = new LocationService(mActivity);
                            //注册监听
                            locationService.registerListener(mListener);
                            //开始定位
                            locationService.start();
                            mRefashSecond = 10;
                        } else {
                            mRefash.setText(mRefashSecond + getString(R.string.refash));
                            mRefashSecond--;
                        }
                    }
                default:
                    break;
            }
        }

    };
    /**
     * Handles one fix: a non-null fix not flagged TypeServerError becomes mLocation, redraws the
     * own-location indicator with the current heading and moves or creates the phone marker. The
     * listener unregisters itself at the end whether the fix was used or not, so no further fix is
     * handled until mHandler or onStart registers it again.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                mLocation = location;
                // Reads the real display size on every fix; exactly 1280 pixels high by 720 wide
                // passes true as the last argument of setLocation, any other size passes false.
                // initMyLoc repeats the same test.
                DisplayMetrics dm = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                Log.i("screenXy", height + "...." + width);
                if (height == 1280 && width == 720) {
                    mBaiduUtils.setLocation(mLastX, location, true);
                } else {
                    mBaiduUtils.setLocation(mLastX, location, false);
                }
                mSelfLocation = new LatLng(location.getLatitude(), location.getLongitude());
                // Published on the application object so other screens can read the phone's
                // position.
                MyApplication2.mSelfLocation = mSelfLocation;
                if (mSelfMarker == null) {
                    mSelfMarker = mBaiduUtils.addOneMarker(mSelfLocation, "", R.mipmap.ic_wdwz);
                } else {
                    mSelfMarker.setPosition(mSelfLocation);
                }

            }
            locationService.unregisterListener(mListener); //注销掉监听
        }
    };
    /**
     * Results from mSearch arrive here asynchronously, after fillWindow has drawn the rest of the
     * panel; forward geocode results are received but change nothing.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        // 反地理编码查询结果回调函数
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Only a successful lookup replaces the address text, so a failed lookup leaves the
            // previously shown address on the panel.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mWindowPlace.setText(result.getAddress());
            }
            Log.i("baiduResult", "反向" + result.getAddress());

        }
    };

    /**
     * Returns the one shared fragment, creating it on the first call; later calls return the same
     * object with whatever state it has built up.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Initializes the map SDK with the application context before inflating, because the inflated
     * layout contains the MapView, then binds every view through findViews.
     */
    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        //在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(mActivity.getApplicationContext());
        View view = inflater.inflate(R.layout.home_fragment, null);
        findViews(view);
        return view;

    }

    /**
     * Builds helpers in dependency order: BaiduMapUtils wraps the MapView bound in findViews, the
     * three code-keyed maps exist before the TaskUtils callback that fills them, and the
     * one-second Timer starts last so its ticks find mTaskUtils already set.
     */
    @Override
    protected void initData() {
        mPermissionsChecker = new PermissionsChecker(mActivity);
        mBaiduUtils = new BaiduMapUtils(mBaiduMap, mActivity);
        initMyLoc();
        //获取地理编码检索实例
        mSearch = GeoCoder.newInstance();

        mSearch.setOnGetGeoCodeResultListener(listener);

        //获取网络请求队列
        mQueue = Volley.newRequestQueue(mActivity);
        mBaiduUtils.setControlCenter();
        setLisner();
        mMarkers = new HashMap<>();
        mTitleMarkers = new HashMap<>();
        mMashionInfos = new HashMap<>();

        initListWindow();

        // TaskUtils delivers each device list here with a result code. A non-empty list is walked
        // device by device to update names, infos, markers and icon status; a null or empty list
        // takes the else branch at the end and removes every device marker.
        mTaskUtils = new TaskUtils(mActivity, new TaskUtils.CallBack() {
            @Override
            public void callback(List<MashionInfo> mashionInfos, int result) {
                // The list is stored even when null or empty, so mMashions reflects the last
                // answer received, and the previous, next and find-list buttons see that same
                // list.
                mMashions = mashionInfos;
                MyApplication2.mMashions = mashionInfos;
                if (mashionInfos != null && mashionInfos.size() > 0) {
                    // Codes of the devices processed so far in this loop; the removal step below
                    // removes markers whose code is not in it.
                    List<String> mashions = new ArrayList<>();
                    List<LatLng> latLngs = new ArrayList<>();
                    for (int i = 0; i < mashionInfos.size(); i++) {
                        MashionInfo mashionInfo = mashionInfos.get(i);
                        mashions.add(mashionInfos.get(i).getDevice_code() + "");
                        // A missing driver name is stored as an empty string so fillWindow falls
                        // back to the device name.
                        if (mashionInfo.getDriver_name() != null) {
                            mDeviceNames.put(mashionInfo.getDevice_code() + "", mashionInfo.getDriver_name());
                        } else {
                            mDeviceNames.put(mashionInfo.getDevice_code() + "", "");
                        }
                        if (mMashionInfos.get(mashionInfo.getDevice_code()) != null) {
                            mMashionInfos.remove(mashionInfo.getDevice_code() + "");
                            mMashionInfos.put(mashionInfo.getDevice_code() + "", mashionInfo);
                        } else {
                            mMashionInfos.put(mashionInfo.getDevice_code() + "", mashionInfo);
                        }
                        // Both lookups key by the code as a string; hadMarker decides between
                        // adding a new marker and updating the existing one.
                        Marker hadMarker = mMarkers.get("" + mashionInfo.getDevice_code());
                        Marker maker = mTitleMarkers.get(mashionInfo.getDevice_code() + "");
                        LatLng latLng;
                        //定位方式不为 -1 时先转换坐标
                        if (mashionInfo.getLocate_way() != -1) {
                            // A locate_way other than -1 sends the coordinates through shiftLatng
                            // before plotting, while -1 positions are plotted as received;
                            // fillWindow makes the same choice when it centres the map.
                            latLng = mBaiduUtils.shiftLatng(new LatLng(mashionInfo.getLatitude(), mashionInfo.getLongitude()));
                        } else {
                            latLng = new LatLng(mashionInfo.getLatitude(), mashionInfo.getLongitude());
                        }
                        latLngs.add(latLng);
                        //新设备，添加设备标记
                        if (hadMarker == null) {
                            // New device: the icon is chosen by product first. For GT_801 only
                            // work state 0 runs the tunnel, online and moving tests, while work
                            // state 1 and any other value get their own icons; other products
                            // always run those three tests. The status code chosen is stored in
                            // mDeviceStatue next to the marker.
                            Marker marker = null;
                            if (mashionInfo.getProduct().equals("GT_801")) {
                                if (mashionInfo.getWorkState() == 0) {
                                    // The tunnel test comes first, so a device with getIsTunnel 1
                                    // gets status 3 even when it is online and moving; for example
                                    // an online, non-moving device with getIsTunnel 0 gets status
                                    // 1 and ic_car_wz.
                                    if (mashionInfo.getIsTunnel() == 1) {
                                        mDeviceStatue.put(mashionInfo.getDevice_code() + "", 3);
                                        marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_wz_car4);
                                    } else if (mashionInfo.isOnline()) {
                                        if (mashionInfo.isMoving()) {
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 2);
                                            marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_wz_car3);
                                        } else {
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 1);
                                            marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_car_wz);
                                        }
                                    } else {
                                        mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                                        marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_car_wz2);
                                    }

                                } else if (mashionInfo.getWorkState() == 1) {
                                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 4);
                                    marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_wz_car5);
                                } else {
                                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 5);
                                    marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_wz_car6);
                                }

                            } else {
                                if (mashionInfo.getIsTunnel() == 1) {
                                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 3);
                                    marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_wz_car4);
                                } else if (mashionInfo.isOnline()) {
                                    if (mashionInfo.isMoving()) {
                                        mDeviceStatue.put(mashionInfo.getDevice_code() + "", 2);
                                        marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_wz_car3);
                                    } else {
                                        mDeviceStatue.put(mashionInfo.getDevice_code() + "", 1);
                                        marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_car_wz);
                                    }
                                } else {
                                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                                    marker = mBaiduUtils.addOneMarker(latLng, mashionInfo.getDevice_code() + "", R.mipmap.ic_car_wz2);
                                }
                            }
                            // Indexing the marker by code makes the next response update it
                            // instead of adding a duplicate.
                            mMarkers.put(mashionInfo.getDevice_code() + "", marker);

                        } else {
                            // Exact coordinate equality with the marker's current position selects
                            // the unchanged branch; any difference, however small, takes the
                            // branch that moves the marker first.
                            if (hadMarker.getPosition().latitude == latLng.latitude && hadMarker.getPosition().longitude == latLng.longitude) {
                                //位置没变化
                                int moveStatue = mDeviceStatue.get(mashionInfo.getDevice_code() + "");
                                if (mashionInfo.getProduct().equals("GT_801")) {
                                    if (mashionInfo.getWorkState() == 0) {
                                        //正常标记
                                        if (mashionInfo.getIsTunnel() == 1) {
                                            if (moveStatue != 3) {
                                                // The icon is decoded from resources with default
                                                // options each time it changes; no decoded bitmap is
                                                // kept between updates.
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car4, options)));
                                                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 3);
                                            }
                                        } else if (mashionInfo.isOnline()) {
                                            if (mashionInfo.isMoving()) {
                                                if (moveStatue != 2) {
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car3, options)));
                                                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 2);
                                                }

                                            } else {
                                                if (moveStatue != 1) {
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz, options)));
                                                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 1);
                                                }
                                            }
                                        } else {
                                            if (moveStatue != 0) {
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz2, options)));
                                                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                                            }
                                        }

                                    } else if (mashionInfo.getWorkState() == 1) {
                                        // Same comparison as above for GT_801 devices outside work
                                        // state 0: code 4 for work state 1 and code 5 for any
                                        // other value.
                                        if (moveStatue != 4) {
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 4);
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car5, options)));
                                        }

                                    } else {
                                        if (moveStatue != 5) {
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 5);

                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car6, options)));
                                        }

                                    }
                                } else {
                                    if (mashionInfo.getIsTunnel() == 1) {
                                        if (moveStatue != 3) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car4, options)));
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 3);
                                        }
                                    } else if (mashionInfo.isOnline()) {
                                        if (mashionInfo.isMoving()) {
                                            if (moveStatue != 2) {
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car3, options)));
                                                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 2);
                                            }

                                        } else {
                                            if (moveStatue != 1) {
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz, options)));
                                                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 1);
                                            }

                                        }
                                    } else {
                                        if (moveStatue != 0) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz2, options)));
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                                        }

                                    }
                                }


                            } else {
                                //位置变化
                                BitmapFactory.Options options = new BitmapFactory.Options();

                                // The marker is moved before the status check, so a moved device
                                // always gets its new position and only gets a new icon when its
                                // status code changed; one Options object serves whichever decode
                                // runs.
                                hadMarker.setPosition(latLng);
                                int moveStatue = mDeviceStatue.get(mashionInfo.getDevice_code() + "");
                                if (mashionInfo.getProduct().equals("GT_801")) {
                                    if (mashionInfo.getWorkState() == 0) {
                                        //正常标记
                                        if (mashionInfo.getIsTunnel() == 1) {
                                            if (moveStatue != 3) {
                                                hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car4, options)));
                                                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 3);
                                            }
                                        } else if (mashionInfo.isOnline()) {
                                            if (mashionInfo.isMoving()) {
                                                if (moveStatue != 2) {
                                                    hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car3, options)));
                                                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 2);
                                                }

                                            } else {
                                                if (moveStatue != 1) {
                                                    hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz, options)));
                                                    mDeviceStatue.put(mashionInfo.getDevice_code() + "", 1);
                                                }

                                            }
                                        } else {
                                            if (moveStatue != 0) {
                                                hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz2, options)));
                                                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                                            }

                                        }

                                    } else if (mashionInfo.getWorkState() == 1) {
                                        if (moveStatue != 4) {
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 4);
                                            hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car5, options)));
                                        }

                                    } else {
                                        if (moveStatue != 5) {
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 5);
                                            hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car6, options)));
                                        }

                                    }
                                } else {
                                    if (mashionInfo.getIsTunnel() == 1) {
                                        if (moveStatue != 3) {
                                            hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car4, options)));
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 3);
                                        }
                                    } else if (mashionInfo.isOnline()) {
                                        if (mashionInfo.isMoving()) {
                                            if (moveStatue != 2) {
                                                hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_wz_car3, options)));
                                                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 2);
                                            }

                                        } else {
                                            if (moveStatue != 1) {
                                                hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz, options)));
                                                mDeviceStatue.put(mashionInfo.getDevice_code() + "", 1);
                                            }

                                        }
                                    } else {
                                        if (moveStatue != 0) {
                                            hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz2, options)));
                                            mDeviceStatue.put(mashionInfo.getDevice_code() + "", 0);
                                        }

                                    }
                                }

                            }
                        }
                        // When the refreshed device is the one on the panel, its details are
                        // redrawn from the new data and a fresh address lookup is sent.
                        if (mCurrentImei != null && mCurrentImei.equals(mashionInfo.getDevice_code() + "")) {
                            fillWindow(mCurrentImei);
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mashionInfo.getLatitude(), mashionInfo.getLongitude())).newVersion(1));

                        }
                        //判断是否有多余设备
                        if (mMarkers.size() != mashionInfos.size()) {
                            // Runs only when the marker count and the list size differ. Markers
                            // whose key is missing from mashions are removed from the map and
                            // their keys collected; the keys are dropped from mMarkers after the
                            // loop, because removing entries while iterating entrySet would throw
                            // ConcurrentModificationException.
                            List<String> removes = new ArrayList<>();
                            for (Map.Entry<String, Marker> entry : mMarkers.entrySet()) {
                                String s = entry.getKey();//此处是遍历时的key
                                if (!mashions.contains(s)) {
                                    //不在此次更新列表,则删除
                                    Marker marker = entry.getValue();
                                    marker.remove();
                                    removes.add(s);
                                }
                            }
                            for (int j = 0; j < removes.size(); j++) {
                                mMarkers.get(removes.get(j)).remove();
                                mMarkers.remove(removes.get(j));
                            }

                        }
                    }
                    // On the first non-empty response only, every device position is shifted and
                    // passed to addMarkers; isFirst is then cleared so later refreshes do not call
                    // addMarkers again.
                    if (isFirst) {
                        if (mMashions != null && mMashions.size() > 0) {
                            List<LatLng> latLngs1 = new ArrayList<>();
                            for (int i = 0; i < mMashions.size(); i++) {
                                latLngs1.add(mBaiduUtils.shiftLatng(new LatLng(mMashions.get(i).getLatitude(), mMashions.get(i).getLongitude())));
                            }
                            mBaiduUtils.addMarkers(latLngs1);
                        }
                        isFirst = false;
                    }
                } else {
                    // A null or empty list removes the device markers from the map and clears the
                    // code-to-marker index.
                    if (mMarkers.size() > 0) {
                        // Each marker is removed from the map before the index is cleared, because
                        // clearing the HashMap alone would leave the overlays drawn.
                        for (Marker marker : mMarkers.values()) {
                            marker.remove();
                        }
                        mMarkers.clear();
                    }
                }
            }
        });
        // Ticks start with no delay and repeat every 1000 ms on the Timer's own thread; run only
        // sends what 0 to mHandler so the view work happens on the handler's thread. onDestroy
        // cancels the timer.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

    }


    //初始化车辆列表
    private void initListWindow() {
        // Builds the pop-up device list at full width and content height, focusable so it takes
        // input while open. Its cancel button closes the pop-up and, when the panel is lowered,
        // also hides the panel with pop_out and clears isDown.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.home_mashion, null);
        mMashionList = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        mMashionList.setAnimationStyle(R.style.PopAnim);
        mMashionList.setFocusable(true);
        mMashionLv = (ListView) inflate.findViewById(R.id.home_list_lv);
        TextView cancel = (TextView) inflate.findViewById(R.id.home_mashion_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMashionList.isShowing()) {
                    mMashionList.dismiss();
                }
                if (isDown) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.pop_out);
                    mWindow.startAnimation(loadAnimation);
                    mWindow.setVisibility(View.GONE);
                    isDown = false;
                }
            }
        });


        mMashionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            }

        });
    }

    /**
     * Releases the MapView, the geocoder and the orientation listener, and cancels the timer so no
     * further ticks reach mHandler and start refreshes after the views are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaiduMap.onDestroy();
        //释放地理编码检索实例
        mSearch.destroy();
        mTimer.cancel();
        myOrientationListener.stop();
    }

    /**
     * Opens the permission screen when either location permission is missing, resumes the
     * countdown and the MapView, and fetches the device list at once instead of waiting for the
     * countdown to reach zero.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
        isResume = true;
        mBaiduMap.onResume();
        getMashions();
    }

    /**
     * Clearing isResume freezes the countdown in mHandler; the timer itself keeps ticking until
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        mBaiduMap.onPause();

    }

    private Map<String, Marker> mTitleMarkers;

    //控件引入
    private void findViews(View view) {
        mBaiduMap = (MapView) view.findViewById(R.id.home_map);
        mWindow = (LinearLayout) view.findViewById(R.id.home_bar);
        mBottomControl = (LinearLayout) view.findViewById(R.id.home_bottom_top);
        mDestroy = (ImageView) view.findViewById(R.id.home_botom_destory);
        mAdd = (ImageView) view.findViewById(R.id.home_add_mashion);
        mMode = (ImageView) view.findViewById(R.id.home_chage);
        mTraffic = (ImageView) view.findViewById(R.id.home_traffic);
        mNameIv = (ImageView) view.findViewById(R.id.home_window_name_iv);
        mWindowName = (TextView) view.findViewById(R.id.home_window_name);
        mWindowSpeed = (TextView) view.findViewById(R.id.home_bottom_speed);
        mWindowLastLocation = (TextView) view.findViewById(R.id.home_bottom_lastLoction);
        mWindowLastSeen = (TextView) view.findViewById(R.id.home_bottom_lastReport);
        mWindowPlace = (TextView) view.findViewById(R.id.home_window_place);
        mOrder = (RadioButton) view.findViewById(R.id.home_botom_order);
        mTrack = (LinearLayout) view.findViewById(R.id.home_botom_track);
        mRail = (RadioButton) view.findViewById(R.id.home_botom_rail);
        mHomeLocation = (ImageView) view.findViewById(R.id.home_location);
        mFollow = (LinearLayout) view.findViewById(R.id.home_botom_follow);
        mFind = (RadioButton) view.findViewById(R.id.home_botom_find);
        mWarm = (RadioButton) view.findViewById(R.id.home_botom_wram);
        mDetail = (RadioButton) view.findViewById(R.id.home_botom_detail);
        mRecord = (RadioButton) view.findViewById(R.id.home_botom_record);
        mTrip = (RadioButton) view.findViewById(R.id.home_botom_trip);
        mMore = (RadioButton) view.findViewById(R.id.home_botom_more);
        mWindowState = (TextView) view.findViewById(R.id.home_window_state);
        mWindwomWay = (TextView) view.findViewById(R.id.home_bottom_way);
        mWindowPre = (TextView) view.findViewById(R.id.home_window_pre);
        mWindowNext = (TextView) view.findViewById(R.id.home_window_next);
        // mParentRG is looked up in the host activity's view tree rather than the fragment layout,
        // so it depends on the activity containing R.id.rg.
        mParentRG = (RadioGroup) mActivity.findViewById(R.id.rg);
        mBattetyView = (BatteryView) view.findViewById(R.id.home_window_battery1);
        mWindowBattery = (TextView) view.findViewById(R.id.home_window_battery2);
        mHomeBottomIv = (ImageView) view.findViewById(R.id.home_bottom_control);
        mRefash = (TextView) view.findViewById(R.id.home_refash);
        mCharging = (ImageView) view.findViewById(R.id.home_charging);
        mSingal = (ImageView) view.findViewById(R.id.home_window_signal);
        mSingalText = (TextView) view.findViewById(R.id.home_window_signal_text);
        mFindMashion = (ImageView) view.findViewById(R.id.home_find);
        mWindowWake = (TextView) view.findViewById(R.id.window_wake_up);


    }

    //加监听事件
    private void setLisner() {
        // Routes marker taps to onMarkerClick on this fragment.
        mBaiduMap.getMap().setOnMarkerClickListener(this);

        // Tapping the handle toggles the panel between raised (translationY 0) and lowered
        // (translationY dis) over 600 ms and flips isDown. dis is 28 percent of 400 dp in pixels;
        // if dip2px returns 800 for 400, dis is 224.
        mBottomControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDown) {
                    mHomeBottomIv.setImageResource(R.mipmap.bottom_up);
                    int dis = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
                    ObjectAnimator oa = ObjectAnimator.ofFloat(mWindow, "translationY", 0, dis);
                    oa.setDuration(600);
                    oa.start();
                    isDown = true;
                } else {
                    mHomeBottomIv.setImageResource(R.mipmap.ic_control_back);
                    int dis = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
                    ObjectAnimator oa = ObjectAnimator.ofFloat(mWindow, "translationY", dis, 0);
                    oa.setDuration(600);
                    oa.start();
                    isDown = false;
                }


            }
        });

        // Closes the panel: hides the info window when a marker has been chosen, plays pop_out and
        // sets the panel GONE; isDown is cleared so the next selection slides the panel in again.
        mDestroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentMarker != null) {
                    BaiduMap map = mBaiduMap.getMap();
                    map.hideInfoWindow();
                }
                Animation loadAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.pop_out);
                mWindow.startAnimation(loadAnimation);
                mWindow.setVisibility(View.GONE);
                isDown = false;

            }
        });

        //添加车辆
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, AddMahsionActivity.class));
            }
        });

        //模式选择
        mMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates between START_MAP and NORMAL_MAP and swaps the button image to match
                // the new mode.
                if (!isMode) {
                    mBaiduUtils.setMapType(BaiduMapUtils.START_MAP);
                    mMode.setImageResource(R.mipmap.ic_xs_w);
                    isMode = true;
                } else {
                    mBaiduUtils.setMapType(BaiduMapUtils.NORMAL_MAP);
                    mMode.setImageResource(R.mipmap.ic_xs_y);
                    isMode = false;
                }
            }
        });

        //显示实时路况
        mTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates TRAFFIC_TRUE and TRAFFIC_FALSE, swapping the button image each time.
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

        //定位回正
        mHomeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Taps alternate: the first centres on the phone by calling setCentre with 20 once
                // a fix exists, the next passes every device position, shifted, to addMarkers.
                // isLocation flips even when there is no fix or no device list, so such a tap
                // still uses up its turn.
                if (isLocation) {
                    isLocation = false;
                    if (mMashions != null && mMashions.size() > 0) {
                        List<LatLng> latLngs = new ArrayList<>();
                        for (int i = 0; i < mMashions.size(); i++) {
                            latLngs.add(mBaiduUtils.shiftLatng(new LatLng(mMashions.get(i).getLatitude(), mMashions.get(i).getLongitude())));
                        }
                        mBaiduUtils.addMarkers(latLngs);
                    }

                } else {
                    isLocation = true;
                    if (mSelfLocation != null) {
                        mBaiduUtils.setCentre(mSelfLocation, 20);
                    }
                }
            }
        });

        //跟随
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action button forwards mCurrentImei as the imei extra; before any device is
                // selected the extra is null.
                Intent intent = new Intent(mActivity, FollowMashionActivity.class);
                intent.putExtra("imei", mCurrentImei);
                mActivity.startActivity(intent);
            }
        });

        mFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FindActivity.class);
                intent.putExtra("imei", mCurrentImei);
                mActivity.startActivity(intent);
            }
        });

        mWarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WarmAcivity.class);
                intent.putExtra("imei", mCurrentImei);
                startActivity(intent);
            }
        });


        mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MashionDetail.class);
                intent.putExtra("imei", mCurrentImei);
                startActivity(intent);
            }
        });

        mFindMashion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MashionListActivity2.class);
                // Hands the whole device list to MashionListActivity2; the cast needs the list
                // object TaskUtils produced to be Serializable, and the extra is null before the
                // first response.
                intent.putExtra("listobj", (Serializable) mMashions);
                startActivity(intent);

            }
        });

        // Steps to the previous device, wrapping from the first to the last: with three devices
        // and the current one at index 0, index becomes 2. If mCurrentImei is not in the list the
        // search leaves index at 0, so the last device is chosen. Panel, address, map centre and
        // info window then follow the new device.
        mWindowPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMashions != null && mMashions.size() > 0) {
                    int index = 0;
                    for (int i = 0; i < mMashions.size(); i++) {

                        String imei11 = "" + mMashions.get(i).getDevice_code();
                        if (imei11.equals(mCurrentImei)) {
                            index = i;
                        }
                    }
                    if (index == 0) {
                        index = mMashions.size() - 1;
                    } else {
                        index--;
                    }
                    mCurrentImei = mMashions.get(index).getDevice_code() + "";
                    fillWindow(mCurrentImei);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mMashions.get(index).getLatitude(),
                            mMashions.get(index).getLongitude()))
                            .newVersion(1));
                    mBaiduUtils.setCentre(mBaiduUtils.shiftLatng(new LatLng(mMashions.get(index).getLatitude(), mMashions.get(index).getLongitude())), 20);
                    // initInfo reads the marker's title and position, so this needs a marker for
                    // the new code in mMarkers.
                    initInfo(mMarkers.get(mCurrentImei));
                }
            }
        });

        // Same as previous but forward, wrapping from the last device to index 0; with an unknown
        // current code the search leaves index at 0, so the second device is chosen, or the only
        // one when the list has one entry.
        mWindowNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMashions != null && mMashions.size() > 0) {
                    int index = 0;
                    for (int i = 0; i < mMashions.size(); i++) {

                        String imei11 = "" + mMashions.get(i).getDevice_code();
                        if (imei11.equals(mCurrentImei)) {
                            index = i;
                        }
                    }
                    if (index == mMashions.size() - 1) {
                        index = 0;
                    } else {
                        index++;
                    }
                    mCurrentImei = mMashions.get(index).getDevice_code() + "";
                    fillWindow(mCurrentImei);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mMashions.get(index).getLatitude(),
                            mMashions.get(index).getLongitude()))
                            .newVersion(1));
                    mBaiduUtils.setCentre(mBaiduUtils.shiftLatng(new LatLng(mMashions.get(index).getLatitude(), mMashions.get(index).getLongitude())), 20);
                    initInfo(mMarkers.get(mCurrentImei));
                }

            }
        });

        // Looks up the selected device in mMashions to add its product next to the code and driver
        // name; when the code is not found no product extra is added. mMashions must be non-null
        // here.
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OrderActivity.class);
                for (int i = 0; i < mMashions.size(); i++) {
                    if (("" + mMashions.get(i).getDevice_code()).equals(mCurrentImei)) {
                        intent.putExtra("product", mMashions.get(i).getProduct());

                    }
                }
                intent.putExtra("imei", mCurrentImei);
                intent.putExtra("name",mDeviceNames.get(mCurrentImei));
                startActivity(intent);

            }
        });

        mTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RoutActivity.class);
                intent.putExtra("imei", mCurrentImei);
                intent.putExtra("name",mDeviceNames.get(mCurrentImei));
                mActivity.startActivity(intent);
            }
        });

        mRail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, TrackActivity.class);
                intent.putExtra("imei", mCurrentImei);
                mActivity.startActivity(intent);

            }
        });

        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, RecodActivity.class);
                intent.putExtra("imei", mCurrentImei);
                mActivity.startActivity(intent);

            }
        });

        mTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TripActivity.class);
                intent.putExtra("imei", mCurrentImei);
                startActivity(intent);
            }
        });

        // Reads the product from mMashionInfos, so a device must be selected and its info received
        // before More is tapped.
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MashionInfo mashionInfo = mMashionInfos.get(mCurrentImei);
                Intent intent = new Intent(mActivity, MoreActivity.class);
                intent.putExtra("imei", mCurrentImei);
                intent.putExtra("product", mashionInfo.getProduct());
                startActivity(intent);
            }
        });

        // Swipes on the panel: the down position is recorded and mCurPosY reset to it, so a tap
        // with no move gives zero travel and does nothing. On release, more than 25 px of vertical
        // travel downward lowers the panel and upward raises it; for example down at y 100 and up
        // at y 140 lowers it. The image flips on every such swipe, but the animation runs only
        // when the panel is not already there.
        mWindow.setOnTouchListener(new View.OnTouchListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        mCurPosY = mPosY;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP:
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            //向下滑
                            mHomeBottomIv.setImageResource(R.mipmap.bottom_up);

                            int dis = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);

                            if (!isDown) {
                                ObjectAnimator oa = ObjectAnimator.ofFloat(mWindow, "translationY", 0, dis);
                                oa.setDuration(600);
                                oa.start();
                                isDown = true;
                            }
                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            //向上滑
                            mHomeBottomIv.setImageResource(R.mipmap.ic_control_back);

                            int dis = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);

                            if (isDown) {
                                ObjectAnimator oa = ObjectAnimator.ofFloat(mWindow, "translationY", dis, 0);
                                oa.setDuration(600);
                                oa.start();
                                isDown = false;
                            }
                        }
                        break;
                    default:
                        break;
                }


                // Returning true consumes every touch event delivered to the panel.
                return true;

            }
        });


    }


    //获取车辆列表
    private void getMashions() {
        // Delegates to TaskUtils; the result arrives later in the callback set in initData, not as
        // a return value.
        mTaskUtils.getMashions();
    }

    /**
     * Redraws the panel for one device code from mMashionInfos; for a null or unknown code it only
     * hides the wake-up line. The order is: record button, signal and charging icons, map
     * centring, location method, name, speed, times, battery, then the state text, which branches
     * on online, moving, work mode, product and work state.
     */
    private void fillWindow(String title) {
        // The wake-up line is hidden first and shown again only by the GT_801 branches for work
        // states other than 0 and 1, so it never carries over from the previously shown device.
        mWindowWake.setVisibility(View.GONE);

        MashionInfo mashionInfo = mMashionInfos.get(title);
        if (mashionInfo != null && title != null) {
            // GT_809 devices hide the record button; every other product shows it.
            if (mashionInfo.getProduct().equals("GT_809")) {
                mRecord.setVisibility(View.GONE);
            } else {
                mRecord.setVisibility(View.VISIBLE);
            }
            if (mashionInfo.isOnline()) {
                // Signal is shifted by 110 and bucketed in steps of 8: for example -95 gives 15,
                // below 16, so signal2 is shown; anything below -110 shows signal0 and -86 or
                // above shows signal4.
                double i = mashionInfo.getSignal() + 110.0;
                mSingal.setVisibility(View.VISIBLE);
                mSingalText.setVisibility(View.VISIBLE);
                if (i < 0) {
                    mSingal.setImageResource(R.mipmap.signal0);
                } else if (i < 8) {
                    mSingal.setImageResource(R.mipmap.signal1);
                } else if (i < 16) {
                    mSingal.setImageResource(R.mipmap.signal2);
                } else if (i < 24) {
                    mSingal.setImageResource(R.mipmap.signal3);
                } else {
                    mSingal.setImageResource(R.mipmap.signal4);
                }
                if (mashionInfo.isCharging()) {
                    mCharging.setVisibility(View.VISIBLE);
                } else {
                    mCharging.setVisibility(View.INVISIBLE);
                }
            } else {
                mSingal.setVisibility(View.GONE);
                mSingalText.setVisibility(View.GONE);

            }
            LatLng latLng = null;
            if (mashionInfo.getLocate_way() != -1) {
                latLng = mBaiduUtils.shiftLatng(new LatLng(mashionInfo.getLatitude(), mashionInfo.getLongitude()));
            } else {
                latLng = new LatLng(mashionInfo.getLatitude(), mashionInfo.getLongitude());
            }
            // The map follows the device only while the panel is in its lowered position;
            // setCentre gets -1 as its second argument here.
            if (isDown) {
                mBaiduUtils.setCentre(latLng, -1);

            }
            int locationWay = mashionInfo.getLocate_way();
            //定位方式
            if (locationWay == 1) {
                // getString needs the fragment attached to its activity, so each resource-based
                // text is set only when isAdded is true and skipped otherwise.
                if (isAdded()) {
                    if (mashionInfo.getProduct().equals("tracker")) {
                        mWindwomWay.setText(getString(R.string.star_location) + ":" + mashionInfo.getGps_signal());
                    } else {
                        mWindwomWay.setText(getString(R.string.star_location) + ":" + mashionInfo.getGps_signal() + " db");
                    }

                }

            } else if (locationWay == 2) {
                if (isAdded()) {
                    mWindwomWay.setText(getString(R.string.base_location));
                }
            } else {
                if (isAdded()) {
                    mWindwomWay.setText(getString(R.string.wifi_location));
                }
            }
            String deviceName = mDeviceNames.get(title);
            // The driver name wins over the device name when it is present, non-empty and not the
            // literal text null.
            if (deviceName != null && deviceName.length() > 0 && !deviceName.equals("null")) {
                mNameIv.setVisibility(View.VISIBLE);
                mWindowName.setText(deviceName);

            } else {
                mWindowName.setText(mashionInfo.getDevice_name());

            }
            //速度
            mWindowSpeed.setText(mashionInfo.getSpeed() + "km/h");
            //最后定位
            mWindowLastLocation.setText(DateTransformer.utc2Local(mashionInfo.getLast_locate() * 1000L));
            //最后通信
            mWindowLastSeen.setText(DateTransformer.utc2Local(mashionInfo.getLast_seen() * 1000L));
            // The same conversion feeds the gauge and the label, so both show the same percentage.
            mBattetyView.setPower(ArithmeticUtils.getBatteryPercentage(mashionInfo.getBattery()));
            mWindowBattery.setText(ArithmeticUtils.getBatteryPercentage(mashionInfo.getBattery()) + "%");
            boolean online = mashionInfo.isOnline();
            boolean moving = mashionInfo.isMoving();
            // Online state text: moving comes first; otherwise a workMode of 休眠 shows the sleep
            // text; otherwise the still time is shown, except for GT_801 devices in work state 1
            // or another non-zero state, which show their mode text.
            if (online) {
                if (moving) {
                    if (isAdded()) {
                        mWindowState.setText(getString(R.string.moving));
                        mWindowState.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                    }
                } else {
                    //判断工作模式
                    String workMode = mashionInfo.getWorkMode();
                    //休眠模式判断
                    if (workMode.equals("休眠")) {
                        if (isAdded()) {
                            mWindowState.setText(getString(R.string.sleep));
                            mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        }

                    } else {
                        if (isAdded()) {
                            if (mashionInfo.getProduct().equals("GT_801")) {
                                if (mashionInfo.getWorkState() == 0) {
                                    //正常工作模式
                                    long slientMills = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(mashionInfo.getStore_silent_time() * 1000L);
                                    //确定静止时间
                                    if (isAdded()) {
                                        // Still time is shown in the largest unit that fits, by
                                        // integer division: 45 minutes stays 45 minutes, 90
                                        // minutes becomes 1 hour, 30 hours becomes 1 day. It is
                                        // measured from store_silent_time, in seconds, turned into
                                        // ms and passed through utc2LocalTimes, up to now.
                                        int slientTime = (int) (slientMills / 1000 / 60);
                                        if (slientTime < 60) {
                                            //小于1小时，显示分钟
                                            mWindowState.setText(getString(R.string.slient) + slientTime + getString(R.string.minter));
                                            mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                        } else {
                                            slientTime = (int) (slientMills / 1000 / 60 / 60);

                                            if (slientTime < 24) {
                                                if (isAdded()) {
                                                    mWindowState.setText(getString(R.string.slient) + slientTime + getString(R.string.hour));
                                                }
                                            } else {
                                                if (isAdded()) {
                                                    mWindowState.setText(getString(R.string.slient) + (slientTime / 24) + getString(R.string.day));
                                                }
                                            }
                                            if (isAdded()) {
                                                mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                            }

                                        }
                                    }


                                } else if (mashionInfo.getWorkState() == 1) {
                                    if (isAdded()) {
                                        mWindowState.setText(getString(R.string.deep_silence_mode2));
                                        mWindowState.setTextColor(mActivity.getResources().getColor(android.R.color.holo_green_light));
                                    }
                                } else {
                                    if (isAdded()) {
                                        mWindowState.setText(getString(R.string.deep_silence_mode3));
                                        mWindowState.setTextColor(mActivity.getResources().getColor(android.R.color.holo_purple));
                                        long currentTime = System.currentTimeMillis();
                                        // revice_date in seconds becomes ms and is moved forward
                                        // 28,800,000 ms (eight hours) to give the base time; time2
                                        // is how far now is past it. From one minute past on, the
                                        // next wake is base plus (time2 / period + 1) periods, the
                                        // period being revive_time minutes. Example: period 60 and
                                        // time2 150 minutes give 2, so the next wake is base plus
                                        // 180 minutes and 30 minutes are shown.
                                        long time2 = currentTime - (mashionInfo.getRevice_date() * 1000L + 8 * 60 * 60 * 1000);
                                        if (time2 >= 60 * 1000) {
                                            //已经超过一分钟了
                                            int diffTime = (int) (time2 / (mashionInfo.getRevive_time() * 60 * 1000));
                                            int now = diffTime + 1;
                                            mWindowWake.setText(mActivity.getString(R.string.work_mode1_explore4) + (mashionInfo.getRevice_date() * 1000L + 8 * 60 * 60 * 1000 + (mashionInfo.getRevive_time() * 60 * 1000) * now - currentTime) / 1000 / 60 + mActivity.getString(R.string.minter));
                                        } else if (time2 >= 0) {
                                            //在0到一分钟内
                                            mWindowWake.setText(mActivity.getString(R.string.waking_up));
                                        } else {
                                            //唤醒时间还没到
                                            mWindowWake.setText(mActivity.getString(R.string.work_mode1_explore4) + (mashionInfo.getRevice_date() * 1000L + 8 * 60 * 60 * 1000 - currentTime) / 1000 / 60 + mActivity.getString(R.string.minter));
                                        }

                                        mWindowWake.setVisibility(View.VISIBLE);

                                    }
                                }
                            } else {
                                // Non-GT_801 products that are online and still use the same
                                // minute, hour and day breakdown as the GT_801 branch above.
                                long slientMills = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(mashionInfo.getStore_silent_time() * 1000L);
                                int slientTime = 0;
                                if (isAdded()) {
                                    //确定静止时间

                                    slientTime = (int) (slientMills / 1000 / 60);
                                    if (slientTime < 60) {
                                        //小于1小时，显示分钟
                                        mWindowState.setText(getString(R.string.slient) + slientTime + getString(R.string.minter));
                                        mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                    } else {
                                        slientTime = (int) (slientMills / 1000 / 60 / 60);

                                        if (slientTime < 24) {
                                            if (isAdded()) {
                                                mWindowState.setText(getString(R.string.slient) + slientTime + getString(R.string.hour));
                                            }
                                        } else {
                                            if (isAdded()) {
                                                mWindowState.setText(getString(R.string.slient) + (slientTime / 24) + getString(R.string.day));
                                            }
                                        }
                                        if (isAdded()) {
                                            mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                        }

                                    }
                                }


                            }

                        }
                    }
                }
            } else {
                // Offline: the same breakdown is shown with the off text instead of the still
                // text, mostly in dark gray; offline non-GT_801 devices under one hour use the red
                // colour.
                if (mashionInfo.getProduct().equals("GT_801")) {
                    if (mashionInfo.getWorkState() == 0) {
                        //正常工作模式
                        long slientMills = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(mashionInfo.getStore_silent_time() * 1000L);
                        //确定静止时间
                        if (isAdded()) {
                            int slientTime = (int) (slientMills / 1000 / 60);
                            if (slientTime < 60) {
                                //小于1小时，显示分钟
                                mWindowState.setText(getString(R.string.off) + slientTime + getString(R.string.minter));
                                mWindowState.setTextColor(getResources().getColor(android.R.color.darker_gray));
                            } else {
                                slientTime = (int) (slientMills / 1000 / 60 / 60);

                                if (slientTime < 24) {
                                    if (isAdded()) {
                                        mWindowState.setText(getString(R.string.off) + slientTime + getString(R.string.hour));
                                    }
                                } else {
                                    if (isAdded()) {
                                        mWindowState.setText(getString(R.string.off) + (slientTime / 24) + getString(R.string.day));
                                    }
                                }
                                if (isAdded()) {
                                    mWindowState.setTextColor(getResources().getColor(android.R.color.darker_gray));
                                }

                            }
                        }


                    } else if (mashionInfo.getWorkState() == 1) {
                        if (isAdded()) {
                            mWindowState.setText(getString(R.string.deep_silence_mode2));
                        }
                    } else {
                        if (isAdded()) {
                            mWindowState.setText(getString(R.string.deep_silence_mode3));
                            mWindowState.setTextColor(mActivity.getResources().getColor(android.R.color.holo_purple));
                            long currentTime = System.currentTimeMillis();
                            long time2 = currentTime - (mashionInfo.getRevice_date() * 1000L + 8 * 60 * 60 * 1000);
                            // Unlike the online branch there is no one-minute waking-up window:
                            // any positive time2 moves on to the next wake period, otherwise the
                            // minutes until the base time are shown; a base time 20 minutes ahead
                            // shows 20 minutes.
                            if (time2 > 0) {
                                int diffTime = (int) (time2 / (mashionInfo.getRevive_time() * 60 * 1000));
                                int now = diffTime + 1;
                                mWindowWake.setText(mActivity.getString(R.string.work_mode1_explore4) + (mashionInfo.getRevice_date() * 1000L + 8 * 60 * 60 * 1000 + (mashionInfo.getRevive_time() * 60 * 1000) * now - currentTime) / 1000 / 60 + mActivity.getString(R.string.minter));
                            } else {
                                mWindowWake.setText(mActivity.getString(R.string.work_mode1_explore4) + (mashionInfo.getRevice_date() * 1000L + 8 * 60 * 60 * 1000 - currentTime) / 1000 / 60 + mActivity.getString(R.string.minter));
                            }

                            mWindowWake.setVisibility(View.VISIBLE);

                        }


                    }
                } else {
                    long slientMills = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(mashionInfo.getStore_silent_time() * 1000L);
                    int slientTime = 0;
                    if (isAdded()) {
                        slientTime = (int) (slientMills / 1000 / 60);
                        if (slientTime < 60) {
                            //小于1小时，显示分钟
                            mWindowState.setText(getString(R.string.off) + slientTime + getString(R.string.minter));
                            mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        } else {
                            slientTime = (int) (slientMills / 1000 / 60 / 60);

                            if (slientTime < 24) {
                                if (isAdded()) {
                                    mWindowState.setText(getString(R.string.off) + slientTime + getString(R.string.hour));
                                }
                            } else {
                                if (isAdded()) {
                                    mWindowState.setText(getString(R.string.off) + (slientTime / 24) + getString(R.string.day));
                                }
                            }
                            if (isAdded()) {
                                mWindowState.setTextColor(getResources().getColor(android.R.color.darker_gray));
                            }

                        }
                    }


                }
            }

        }

    }

    /**
     * Draws a solid disc of the given colour on a transparent square bitmap twice the radius wide;
     * drawArc with a full 360-degree sweep and useCenter true fills the whole oval, so radius 20
     * gives a 40 by 40 bitmap.
     */
    private Bitmap drawCircle(int radius, int color) {
        Bitmap bitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        RectF oval = new RectF(0, 0, radius * 2, radius * 2);
        paint.setColor(color);
        canvas.drawArc(oval, 0, 360, true, paint);
        return bitmap;
    }


    //展开信息窗口
    public void setMapLatlng(MashionInfo mashionInfo) {
        // Selects a device from outside this fragment: centres on its shifted position, closes the
        // pop-up list, makes it current, shows its info window when it already has a marker,
        // refreshes panel and address, and slides the panel in from 400 dp down to the lowered
        // position when it is not already lowered.
        mBaiduUtils.setCentre(mBaiduUtils.shiftLatng(new LatLng(mashionInfo.getLatitude(),
                mashionInfo.getLongitude())), 20);
        if (mMashionList.isShowing()) {
            mMashionList.dismiss();
        }
        // mCurrentImei is set before fillWindow so that later refreshes in the TaskUtils callback
        // keep this panel up to date.
        mCurrentImei = "" + mashionInfo.getDevice_code();

        mCurrentMarker = mMarkers.get("" + mashionInfo.getDevice_code());

        if (mCurrentMarker != null) {
            initInfo(mCurrentMarker);
        }
        fillWindow(mashionInfo.getDevice_code() + "");
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mashionInfo.getLatitude(),
                mashionInfo.getLongitude()))
                .newVersion(1));
        if (!isDown) {
            mWindow.setVisibility(View.VISIBLE);
            int dis = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
            ObjectAnimator oa = ObjectAnimator.ofFloat(mWindow, "translationY"
                    , DensityUtil.dip2px(mActivity, 400), dis);
            oa.setDuration(600);
            oa.start();
            isDown = true;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // -----------location config ------------
        locationService = ((MyApplication2) mActivity.getApplication()).mLocationService;
        // The application's shared service is reused on every start; the listener is registered
        // before start so the first fix is handled. The from extra picks the option: 0 or absent
        // uses the default option, 1 uses getOption, and any other value leaves the option
        // unchanged.
        if (locationService != null)
            Log.i("homeLocation", "service bu null");
        //注册监听
        locationService.registerListener(mListener);
        int type = mActivity.getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        //开始定位
        locationService.start();// 定位SDK

    }

    /**
     * Markers without a title are ignored. For a titled marker the title is taken as the device
     * code: its info window opens, it becomes current, the panel slides in when it is not lowered
     * or the signal icon is not on screen, and the panel and address are refreshed, the lookup
     * using the marker's own plotted position.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (marker.getTitle() != null) {

            initInfo(marker);
            mCurrentMarker = marker;
            mCurrentImei = marker.getTitle();
            mTitleImei = marker.getTitle();
            if (!isDown || !mSingal.isShown()) {
                mWindow.setVisibility(View.VISIBLE);
                int dis = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
                ObjectAnimator oa = ObjectAnimator.ofFloat(mWindow, "translationY"
                        , DensityUtil.dip2px(mActivity, 400), dis);
                oa.setDuration(600);
                oa.start();
                isDown = true;
            }
            fillWindow(marker.getTitle());

            // 实例化反地理编码参数对象
            ReverseGeoCodeOption options = new ReverseGeoCodeOption();
            // 设置反地理编码位置坐标
            options.location(marker.getPosition());
            // 设置反地理编码参数
            options.newVersion(1);
            // 发起反地理编码请求(经纬度->地址信息)
            mSearch.reverseGeoCode(options);

        }
        return false;
    }


    /**
     * Replaces any open info window with a new bubble showing the device name from mMashionInfos,
     * anchored at the marker and offset -35 dp on the y axis; for an unknown code the bubble keeps
     * its inflated text. The old window is hidden first, so one bubble shows at a time.
     */
    private void initInfo(Marker marker) {
        BaiduMap baiduMap = mBaiduMap.getMap();
        baiduMap.hideInfoWindow();
        View inflate1 = LayoutInflater.from(mActivity).inflate(R.layout.info_bg, null);
        TextView title = (TextView) inflate1.findViewById(R.id.home_info_tv);
        MashionInfo mashionInfo = mMashionInfos.get(marker.getTitle());
        if (mashionInfo != null) {
            title.setText(mashionInfo.getDevice_name());
        }
        int dis = DensityUtil.dip2px(mActivity, 35);

        InfoWindow infoWindow = new InfoWindow(inflate1, marker.getPosition(), -dis);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Last accepted own position; null until the first fix is handled by mListener.
     */
    public LatLng getmSelfLocation() {
        return mSelfLocation;
    }

    /**
     * 启动权限申请页面
     */
    private void startPermissionsActivity() {
        // Request code 27 tags this permission request in the activity's result handling.
        PermissionsActivity.startActivityForResult(mActivity, 27, PERMISSIONS);
    }

    /**
     * Starts the orientation listener; each heading change is stored in mLastX and, once a fix
     * exists, the own-location indicator is redrawn with it using the same 1280 by 720 screen test
     * as mListener.
     */
    private void initMyLoc() {
        myOrientationListener = new MyOrientationListener(mActivity);
        myOrientationListener.start();
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {

                    @Override
                    public void onOrientationChanged(float x) {
                        mLastX = x;
                        if (mLocation != null) {
                            DisplayMetrics dm = new DisplayMetrics();
                            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int height = dm.heightPixels;
                            int width = dm.widthPixels;
                            if (height == 1280 && width == 720) {
                                mBaiduUtils.setLocation(mLastX, mLocation, true);
                            } else {
                                mBaiduUtils.setLocation(mLastX, mLocation, false);
                            }

                        }
                    }
                });
    }
}
