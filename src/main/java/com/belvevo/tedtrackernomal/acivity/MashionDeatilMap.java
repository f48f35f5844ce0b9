/*
 * Shows one tracked device, chosen by the "imei" intent extra, on a Baidu map together with the
 * viewer's own position, a street panorama and a sliding status window. A Timer posts message 0 to
 * mHandler once a second; the handler counts mRefashSecond down and, at zero, calls quarryInfo and
 * restarts the self-location service. quarryInfo reads a JSON reply through UrlOperate and Volley,
 * then moves or creates the device marker, fills the window, recentres the map and starts a
 * reverse geocode whose listener writes the address. onCreate must run findViews, getDatas and
 * initData in that order, because initData wires listeners to the bound views and the first query
 * uses mImei. isDown is shared by the click, swipe, marker and reply paths and records whether the
 * window sits in its lowered position.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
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
import com.pgyersdk.crash.PgyCrashManager;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.myview.BatteryView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.BaiduMapUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DensityUtil;
import com.belvevo.tedtrackernomal.utils.LocationService;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.MyOrientationListener;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Also receives marker taps on the map through onMarkerClick, which setLisner registers with the
 * map.
 */
public class MashionDeatilMap extends Activity implements BaiduMap.OnMarkerClickListener {

    private MapView mMapView;
    private LinearLayout mWindow;
    private BaiduMapUtils mBaiduUtils;
    private LatLng mMashionLatLng;// 设备当前坐标值
    private ImageView mDestroy; // 关闭窗口
    private ImageView mCharging;// 是否在充电
    private ImageView mMode;// 切换模式
    private ImageView mTraffic;// 查询路况
    private boolean isMode = true; // true 卫星模式 false 普通模式
    private boolean isTraffic = true; // true 未显示路况图 false 显示路况图
    private boolean isFaild = false;// true 网络请求失败 显示错误码 false 数据加载正常
    private boolean isWindowFirst = true; // 第一次加载窗口 true 窗口第一次出现 false 窗口曾经出现过
    private AlertDialog.Builder mBuilder;
    private boolean isFirst = true; // true 是 加载dialog false 不是加载dialog
    private AlertDialog mDialog;
    /**
     * Read by the bottom-bar click, the swipe handler and onMarkerClick to pick the animation
     * direction. The first successful reply and onMarkerClick set it true after sliding the window
     * in, and the close button sets it false when hiding the window.
     */
    private boolean isDown = false; // true 窗口下滑 false 窗口上划
    private boolean isOne = true;

    private ImageView mHomeLocation;// 返回当前设备位置
    private LatLng mSelfLocation; // 自身当前位置
    private Marker mSelfMarker; // 自身当前位置
    private BDLocation mLocation;
    private TextView mWindowName; // 窗口名字
    private TextView mWindowSpeed; // 窗口速度
    private TextView mWindowLastLocation;// 窗口最后定位时间
    private TextView mWindowLastSeen;// 窗口最后联系时间
    private TextView mWindowPlace; // 设备当前位置

    private RadioButton mOrder; // 窗口功能键
    private LinearLayout mTrack; // 窗口走过足迹
    private RadioButton mRail; // 窗口实时轨迹
    private LinearLayout mFollow;
    private RadioButton mFind;
    private RadioButton mWarm;
    private RadioButton mDetail;
    private ImageView mMashionFind; // 查找*叫它
    private RadioButton mRecord; // 记录

    private TextView mWindowState; // 状态
    private TextView mWindowBattery; // 电量

    private RequestQueue mQueue; // 联网操作队列
    private Marker mCurrentMarker; // 当前点击的marker
    private String mCurrentCityName; // 设备所在城市
    private String mCurrentImei;// 当前点击设备imei号
    private Marker mMarker; // 目标对象在地图的marker点
    private String mMashionName;// 设备名字
    private String mProduct; // 设备的产品型号
    /**
     * Device markers keyed by the string passed to quarryInfo. Every call passes mImei + "", so
     * the map holds at most one entry, and later replies move that marker instead of adding
     * another.
     */
    private Map<String, Marker> mMarkers;

    /**
     * Counted down by mHandler from 10. The value is shown before it is decremented, and a query
     * fires on the tick that shows 0, so queries are 11 ticks apart.
     */
    private int mRefashSecond = 10; // 定时刷新秒数
    private TextView mRefash;
    private TextView mWindwomWay;// 设备当前定位方式

    private ImageView mHomeBottomIv; // 点击上下滑动控制器
    /**
     * Finger positions from the last ACTION_DOWN and ACTION_MOVE on mWindow. Only the Y values
     * decide whether a gesture counts as a swipe.
     */
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    /**
     * Started in initData with a one-second period and cancelled in onDestroy. Its task only posts
     * to mHandler, so all view work runs on the handler's thread.
     */
    private Timer mTimer;

    private ImageView mBack;
    private TextView mTitle;// 标题名字
    private String mImei; // 指定设备imei号
    private RelativeLayout mTitleLin;
    private RadioButton mTrip;//行程
    private ImageView mSinal; // 信号
    private TextView mSinalText; // 信号
    private RadioButton mMore; // 更多

    private LinearLayout mBottomControl;

    /**
     * Built with the looper of the thread that constructs the activity, so messages sent from the
     * timer thread are handled there and may touch views. Only what 0 is handled. It arrives from
     * the timer each second, and also 2 s after an error -2 reply, which simply adds one more
     * countdown step.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Trace from 10: the first ten ticks show 10, 9, … 1 while decrementing. The
                    // 11th tick shows 0, queries and resets to 10, so a refresh happens about
                    // every 11 seconds.
                    if (mRefashSecond == 0) {
                        mRefash.setText(mRefashSecond + getString(R.string.refash));
                        // After the query a new LocationService replaces the field, once the old one
                        // is stopped, and registers mListener again. The listener removes itself
                        // after each callback, so this gives one self fix per cycle.
                        quarryInfo(mImei + "");
                        //本地定位进行运行
                        locationService.stop();
                        locationService = new LocationService(MashionDeatilMap.this);
                        locationService.registerListener(mListener);
                        locationService.start();
                        mRefashSecond = 10;
                    } else {
                        mRefash.setText(mRefashSecond + getString(R.string.refash));
                        mRefashSecond--;
                    }
                    break;
            }
        }
    };
    /**
     * Set in onStart from the application's shared instance and replaced by a fresh
     * LocationService at each countdown zero. onStart assigns the shared instance again whenever
     * the screen restarts.
     */
    private LocationService locationService;
    private ImageView mScale; // 放大还是缩小

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_fragment3);
        // 注册崩溃收集
        PgyCrashManager.register(this);
        findViews();
        // getDatas may call onBackPressed when no imei was passed, yet onCreate still continues
        // into initData, which then queries with the text "null".
        getDatas();
        initData();
    }

    /**
     * Runs each time the screen becomes visible, so the listener is registered again and a new fix
     * is requested. The listener removes itself after one callback.
     */
    @Override
    public void onStart() {
        super.onStart();
        // -----------locationservice register -------------
        // 获取locationservice实例
        locationService = ((MyApplication2) getApplication()).mLocationService;
        // 注册监听
        locationService.registerListener(mListener);
        // A "from" extra of 0, which is also the default when the extra is absent, selects the
        // default client option and 1 selects getOption. Any other value keeps whatever option the
        // shared service already had.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }

    /**
     * 定位SDK监听函数
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each callback handles one fix. A non-null location whose type is not 167 updates the
            // self position and marker; in every case the listener then removes itself.
            Log.i("locationResult", "dingwei");
            // 167 为定位服务端错误
            if (null != location && location.getLocType() != 167) {
                // 存放自身位置
                mSelfLocation = new LatLng(location.getLatitude(), location.getLongitude());
                // The fix is kept in mSelfLocation for the self marker and also in the static
                // MyApplication2.mSelfLocation. mLocation keeps the raw fix so the orientation
                // callback can redraw with it later.
                MyApplication2.mSelfLocation = mSelfLocation;
                mLocation = location;
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
                int screenWidth = displayMetrics.widthPixels;
                Log.i("screenXy", screenHeight + "...." + screenWidth);
                // The third argument to setLocation is true only when the display metrics are
                // exactly 1280 pixels high and 720 wide. Any other size, including 1280 wide by
                // 720 high, passes false. The orientation callback repeats the same test.
                if (screenHeight == 1280 && screenWidth == 720) {
                    mBaiduUtils.setLocation(mLastX, location, true);
                } else {
                    mBaiduUtils.setLocation(mLastX, location, false);
                }
                // The self marker is created on the first good fix and only moved afterwards, so
                // repeated fixes never stack markers.
                if (null == mSelfMarker) {
                    mSelfMarker = mBaiduUtils.addOneMarker(mSelfLocation, "", R.mipmap.ic_wdwz);
                } else {
                    mSelfMarker.setPosition(mSelfLocation);
                }
            }
            // This runs even when the fix was null or type 167, so each registration yields at
            // most one callback. Both the countdown and onStart register the listener again.
            locationService.unregisterListener(mListener);
        }

    };
    private MyOrientationListener myOrientationListener; // 定位方向监听
    /**
     * Latest heading from MyOrientationListener. It is 0 until the first orientation event and is
     * passed to every setLocation call.
     */
    private float mLastX; // 定位方向的X坐标
    private PanoramaView mPanoView;
    /**
     * Starts true, so the first tap on mParanContorl hides the panorama.
     */
    private boolean isShowParn = true; // 显示panorama
    private ImageView mParanContorl; // 街景控制中心
    /**
     * Cleared by the first successful reply after it points the panorama at the device. Later
     * replies do not move the panorama; only reopening it through mParanContorl does.
     */
    private boolean isFirstParno = true; // 第一次加载街景 true 是 false 不是
    private ImageView mAdd;
    /**
     * Starts false, so the first tap on mScale enlarges the panorama to fill its parent.
     */
    private boolean isScale = false; // 街景放大还是缩小 false 不是缩小

    /**
     * 主要是进行初步的初始化
     */
    private void findViews() {
        // Every view the class uses must be bound here before initData, because setLisner and
        // quarryInfo dereference these fields directly.
        mMapView = (MapView) findViewById(R.id.home_map);
        mWindow = (LinearLayout) findViewById(R.id.home_bar);
        mBottomControl = (LinearLayout) findViewById(R.id.home_bottom_top);
        mDestroy = (ImageView) findViewById(R.id.home_botom_destory);
        mCharging = (ImageView) findViewById(R.id.home_charging);
        mAdd = (ImageView) findViewById(R.id.home_add_mashion);
        mMode = (ImageView) findViewById(R.id.home_chage);
        mTraffic = (ImageView) findViewById(R.id.home_traffic);
        mWindowName = (TextView) findViewById(R.id.home_window_name);// 窗口名字
        mWindowSpeed = (TextView) findViewById(R.id.home_bottom_speed);
        mWindowLastLocation = (TextView) findViewById(R.id.home_bottom_lastLoction);// 最后定位
        mWindowLastSeen = (TextView) findViewById(R.id.home_bottom_lastReport);// 最后活动
        mWindowPlace = (TextView) findViewById(R.id.home_window_place);
        mOrder = (RadioButton) findViewById(R.id.home_botom_order);
        mTrack = (LinearLayout) findViewById(R.id.home_botom_track);
        mRail = (RadioButton) findViewById(R.id.home_botom_rail);
        mHomeLocation = (ImageView) findViewById(R.id.home_location);
        mFollow = (LinearLayout) findViewById(R.id.home_botom_follow);
        mFind = (RadioButton) findViewById(R.id.home_botom_find);
        mWarm = (RadioButton) findViewById(R.id.home_botom_wram);
        mDetail = (RadioButton) findViewById(R.id.home_botom_detail);
        mMashionFind = (ImageView) findViewById(R.id.home_find);
        mRecord = (RadioButton) findViewById(R.id.home_botom_record);
        mWindowState = (TextView) findViewById(R.id.home_window_state);
        mWindwomWay = (TextView) findViewById(R.id.home_bottom_way);
        mBatteryView = (BatteryView) findViewById(R.id.home_window_battery1);
        mWindowBattery = (TextView) findViewById(R.id.home_window_battery2);
        mHomeBottomIv = (ImageView) findViewById(R.id.home_bottom_control);
        mRefash = (TextView) findViewById(R.id.home_refash);
        mTitleLin = (RelativeLayout) findViewById(R.id.mashion_detail_lin);
        mTitle = (TextView) findViewById(R.id.mashion_detail_title);
        mBack = (ImageView) findViewById(R.id.mashion_detail_back);
        mTrip = (RadioButton) findViewById(R.id.home_botom_trip);
        mSinal = (ImageView) findViewById(R.id.home_window_signal);
        mSinalText = (TextView) findViewById(R.id.home_window_signal_text);
        mMore = (RadioButton) findViewById(R.id.home_botom_more);
        mPanoView = (PanoramaView) findViewById(R.id.panorama);
        mParanContorl = (ImageView) findViewById(R.id.home_contorl_panora);
        mScale = (ImageView) findViewById(R.id.home_parm_scale);
        mWindowWake = (TextView) findViewById(R.id.window_wake_up);
    }

    /**
     * Bound in findViews; each successful reply sets its power level from the battery field.
     */
    private BatteryView mBatteryView;
    private TextView mWindowWake;// 保护窗口移动唤醒时间


    /**
     * 初始化数据需要的操作
     */
    private void initData() {
        mMashionFind.setVisibility(View.GONE);
        // mBaiduUtils wraps mMapView and must exist before setLisner and any reply, both of which
        // call it.
        mBaiduUtils = new BaiduMapUtils(mMapView, this);
        // The geocoder and the request queue are created before the first quarryInfo. Its request
        // goes through mQueue, and its reply uses mSearch for the reverse geocode.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        mQueue = Volley.newRequestQueue(this);
        mBaiduUtils.setControlCenter3();
        setLisner();
        mMarkers = new HashMap<String, Marker>();
        // initDialog must precede quarryInfo, so that the first query finds mDialog and shows the
        // loading spinner. If mDialog were still null, that call would skip the dialog and leave
        // isFirst set.
        initDialog();
        // The first query is issued directly here; the timer's first tick, at delay 0, only starts
        // the countdown from 10.
        quarryInfo(mImei + "");
        mTimer = new Timer();
        // First run at once, then every 1000 ms until onDestroy cancels the timer.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        mTitleLin.setVisibility(View.VISIBLE);
        initMyLoc();
        mAdd.setVisibility(View.GONE);
        MyApplication2 app = (MyApplication2) getApplication();
        // The panorama engine is started once per application. Later screens find app.mBMapManager
        // already set and reuse it.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(app);
            app.mBMapManager.init(new MyApplication2.MyGeneralListener());
        }
    }

    /**
     * Receives both kinds of geocoder result, but this screen only starts reverse searches, from
     * quarryInfo and onMarkerClick.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址没有检索到
            }
            //获取地理编码结果
            Log.i("baiduResult", geoCodeResult.getAddress());
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Only an error-free reverse result changes mWindowPlace, so a failed lookup leaves
            // the previous address shown.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mWindowPlace.setText(result.getAddress());
            }
            Log.i("baiduResult", "反向" + result.getAddress());
        }
    };

    /**
     * 获取其他页面传递来的数据
     */
    public void getDatas() {
        // The imei comes from the launching screen, and every sub-screen opened here receives it
        // unchanged.
        mImei = getIntent().getStringExtra("imei");
        if (null == mImei)
            onBackPressed();
    }

    /**
     * 初始化方向监听器
     */
    private void initMyLoc() {
        myOrientationListener = new MyOrientationListener(this);
        myOrientationListener.start();
        // Each heading change stores mLastX and, once a self fix exists, redraws the self location
        // with that heading, without waiting for the next fix.
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                Log.i("locationResult", x + "....");
                mLastX = x;
                if (mLocation != null) {
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);
                    int screenHeight = displayMetrics.heightPixels;
                    int screenWidth = displayMetrics.widthPixels;
                    Log.i("screenXy", screenHeight + "...." + screenWidth);
                    if (screenHeight == 1280 && screenWidth == 720) {
                        mBaiduUtils.setLocation(mLastX, mLocation, true);
                    } else {
                        mBaiduUtils.setLocation(mLastX, mLocation, false);
                    }
                }
            }
        });
    }

    /**
     * 设置响应
     */
    private void setLisner() {
        // Marker taps on the map are routed to onMarkerClick.
        mMapView.getMap().setOnMarkerClickListener(this);

        //上下滑动
        mBottomControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变下滑上画的图标
                if (!isDown) { // 如果是未下滑状态
                    mHomeBottomIv.setImageResource(R.mipmap.bottom_up);
                    // The window moves by 28% of 400 dp, which is 112 dp. At density 2.0, dip2px
                    // gives 800 px and the offset is (int)(800 × 0.28) = 224 px. Lowering animates
                    // translationY from 0 to 224; raising animates it from 224 back to 0.
                    float p = (float) 0.28;
                    int height = DensityUtil.dip2px(MashionDeatilMap.this, 400);
                    int distance = -(int) (height * p);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{0f, -distance});
                    animator.setDuration(600);
                    animator.start();
                    // isDown must match the window's translation, or the next tap or swipe
                    // animates from the wrong end.
                    isDown = true;
                } else {
                    mHomeBottomIv.setImageResource(R.mipmap.ic_control_back);
                    float p = (float) 0.28;
                    int height = DensityUtil.dip2px(MashionDeatilMap.this, 400);
                    int distance = (int) (height * p);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{distance, 0f});
                    animator.setDuration(600);
                    animator.start();
                    isDown = false;
                }
            }
        });
        mDestroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pop_out is started and the window is hidden right after it. isDown is reset so
                // the next marker tap slides the window in again from 400 dp below.
                Animation am = AnimationUtils.loadAnimation(MashionDeatilMap.this, R.anim.pop_out);
                mWindow.startAnimation(am);
                mWindow.setVisibility(View.GONE);
                isDown = false;
                mMapView.getMap().hideInfoWindow();
            }
        });
        mMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //实现地图的切换模式
                if (!isMode) {
                    // Starting from isMode true, the first tap switches to NORMAL_MAP and the next
                    // back to START_MAP, with the icon following each change.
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
        mTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换路况信息
                if (isTraffic) {
                    // isTraffic true means the traffic layer is off, so the first tap turns it on.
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
        // Does nothing until a successful reply has set mMashionLatLng. After that it centres on
        // the device at zoom 20.
        mHomeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回设备当前位置
                if (mMashionLatLng != null)
                    mBaiduUtils.setCentre(mMashionLatLng, 20);
            }
        });
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sub-screen opened from this window receives the device through the "imei"
                // extra.
                Intent intent = new Intent(MashionDeatilMap.this, FollowMashionActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        mFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, FindActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        mWarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, WarmAcivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, MashionDetail.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        mWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A swipe needs more than 25 px of vertical travel between the down point
                        // and the last move point. Downward travel lowers the window and upward
                        // travel raises it, each only if the window is not already in that state.
                        // The control icon changes even when no animation runs.
                        if (mCurPosY - mPosY > 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            mHomeBottomIv.setImageResource(R.mipmap.bottom_up);
                            float p = (float) 0.28;
                            int height = DensityUtil.dip2px(MashionDeatilMap.this, 400);
                            // This is the same 112 dp offset as in the click handler, negated here
                            // so that -distance is the positive downward target.
                            int distance = -(int) (height * p);
                            if (!isDown) {// 如果在第一次向下时，界面改变
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{0f, -distance});
                                animator.setDuration(600);
                                animator.start();
                                isDown = true;
                            }
                        } else if (mCurPosY - mPosY < 0
                                && (Math.abs(mCurPosY - mPosY) > 25)) {
                            float p = (float) 0.28;
                            int height = DensityUtil.dip2px(MashionDeatilMap.this, 400);
                            int distance = (int) (height * p);
                            mHomeBottomIv.setImageResource(R.mipmap.ic_control_back);
                            if (isDown) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{distance, 0f});
                                animator.setDuration(600);
                                animator.start();
                                isDown = false;
                            }
                        }
                        break;
                }
                // Returning true for every event keeps the gesture coming, since a view that
                // declines ACTION_DOWN receives no later MOVE or UP.
                return true;
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, TripActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, MoreActivity.class);
                intent.putExtra("imei", mImei);
                // Before any reply has arrived the product is null, and it is sent as an empty
                // string.
                if (mProduct == null)
                    mProduct = "";
                intent.putExtra("product", mProduct);
                startActivity(intent);
            }
        });
        mParanContorl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding sets each child and the panorama itself GONE. Showing restores them,
                // points the panorama at the device when its position is known, and gives the map
                // full-size FrameLayout parameters.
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
                    if (mMashionLatLng != null) {
                        mPanoView.setPanorama(mMashionLatLng.longitude, mMashionLatLng.latitude);
                    }
                    mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mMapView.setLayoutParams(params);
                }
            }
        });
        mScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shrinking restores a panorama 200 dp high; enlarging gives it MATCH_PARENT
                // height. Both cases use LinearLayout parameters.
                if (isScale) { // 街景原样缩小
                    mScale.setImageResource(R.mipmap.ic_fd);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = DensityUtil.dip2px(MashionDeatilMap.this, 200);
                    mPanoView.setLayoutParams(layoutParams);
                    isScale = false;
                } else { // 街景放大
                    mScale.setImageResource(R.mipmap.ic_sx);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mPanoView.setLayoutParams(layoutParams);
                    isScale = true;
                }

            }
        });
    }

    /**
     * MapView 生命周期函数
     */
    @Override
    public void onDestroy() {
        // The panorama is destroyed before super and the map after it. The dialog, the timer and
        // the orientation listener are then stopped, so no new ticks are scheduled after this.
        mPanoView.destroy();
        super.onDestroy();
        mMapView.onDestroy();
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog.cancel();
        }
        mDialog = null;
        mTimer.cancel();
        myOrientationListener.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both views follow the activity's resume and pause.
        mPanoView.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPanoView.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its own state into the same bundle.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 请求设备当前坐标等信息
     *
     * @param mashionName 设备imei号
     */
    private void quarryInfo(String mashionName) {
        // The loading dialog appears only on the first query. Later refreshes run silently, and a
        // successful reply dismisses the dialog.
        if (null != mDialog && isFirst) {
            mDialog.show();
            isFirst = false;
        }
        // The device id is appended as text to the end of the position endpoint.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mashionName;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject result) {
                // A null reply changes nothing, and neither does an error code other than the five
                // handled below.
                if (result != null) {
                    int error = result.optInt("error");
                    if (error == 0) {
                        if (null != mDialog && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Only the first successful reply slides the window in, from 400 dp below
                        // to the lowered 112 dp offset, and sets isDown to match. Later replies keep
                        // whatever the user made of the window.
                        if (isWindowFirst) {
                            isWindowFirst = false;
                            mWindow.setVisibility(View.VISIBLE);
                            float p = (float) 0.28;
                            int distance = (int) (DensityUtil.dip2px(MashionDeatilMap.this, 400) * p);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{DensityUtil.dip2px(MashionDeatilMap.this, 400), distance});
                            animator.setDuration(600);
                            animator.start();
                            isDown = true;
                        }
                        int singal = result.optInt("signal");
                        int battery = result.optInt("battery");
                        int way = result.optInt("locate_way");
                        String longitude = result.optString("longitude");
                        String latitude = result.optString("latitude");
                        long lastLocation = result.optLong("last_locate");
                        long lastSeen = result.optLong("last_seen");
                        long silent = result.optLong("store_silent_time");
                        // optString yields an empty string for a missing product, so the equals
                        // tests below are false rather than throwing.
                        mProduct = result.optString("product");
                        // GT_809 hides the record button, and nothing in this class shows it
                        // again.
                        if (mProduct.equals("GT_809")) {
                            mRecord.setVisibility(View.GONE);
                        }
                        // A missing or non-numeric longitude or latitude makes parseDouble throw,
                        // so the rest of this reply is not applied.
                        double mashionLongitude = Double.parseDouble(longitude);
                        double mashionLatitude = Double.parseDouble(latitude);
                        boolean moveFlag = result.optBoolean("moving");
                        int speed = result.optInt("speed");
                        boolean isOnline = result.optBoolean("online");
                        String workMode = result.optString("work_mode");
                        int charging = result.optInt("charging");// 是否在充电
                        int workState = result.optInt("workState");// 是否是安静模式
                        long move_time = result.optLong("revice_date");
                        int move_wake = result.optInt("revive_time");
                        // For offline devices the charging and signal views are left as they were.
                        // The charging icon is only ever shown here, never hidden.
                        if (isOnline) {
                            if (charging == 1)
                                mCharging.setVisibility(View.VISIBLE);
                            // 信号强度分级 <0 <8 <16 <24
                            double dSignal = singal + 110;
                            // The signal is shifted by 110 and graded below 0, below 8, below 16,
                            // below 24, and otherwise. For example, a signal of -95 gives 15,
                            // which falls in the third band and shows signal2.
                            mSinal.setVisibility(View.VISIBLE);
                            mSinalText.setVisibility(View.VISIBLE);
                            if (dSignal < 0) {
                                mSinal.setImageResource(R.mipmap.signal0);
                            } else if (dSignal < 8) {
                                mSinal.setImageResource(R.mipmap.signal1);
                            } else if (dSignal < 16) {
                                mSinal.setImageResource(R.mipmap.signal2);
                            } else if (dSignal < 24) {
                                mSinal.setImageResource(R.mipmap.signal3);
                            } else {
                                mSinal.setImageResource(R.mipmap.signal4);
                            }
                        }
                        int wifiSignal = result.optInt("gps_signal");
                        String mashionId = result.optString("device_name");
                        String driverName = result.optString("driver_name");
                        // optString returns the text "null" for a JSON null, so that text is
                        // treated like an empty name and the device name is shown instead.
                        if (driverName != null && driverName.length() > 0 && !driverName.equals("null")) {
                            mTitle.setText(driverName);
                            mWindowName.setText(driverName);
                        } else {
                            mTitle.setText(mashionId);
                            mWindowName.setText(mashionId);
                        }
                        // mMashionName always holds device_name, even when the title shows the
                        // driver. The info windows and the order screen use it.
                        mMashionName = mashionId;// 在此用于地图点击设备的具体名字

                        // Every later use of the position takes the coordinates after shiftLatng:
                        // the panorama, centring, the marker, the info window, the home button and
                        // the geocode.
                        LatLng mashionLatLng = mBaiduUtils.shiftLatng(new LatLng(mashionLatitude, mashionLongitude));

                        if (isFirstParno) {
                            // setPanorama takes longitude first, the reverse of LatLng's order.
                            mPanoView.setPanorama(mashionLatLng.longitude, mashionLatLng.latitude);
                            mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
                            isFirstParno = false;
                        }
                        // The map recentres on the device at zoom 20 after every successful reply,
                        // so it follows the device at each refresh.
                        mBaiduUtils.setCentre2(mashionLatLng, 20);
                        // locate_way 1 shows the gps_signal value, with a db suffix unless the
                        // product is tracker. A value of 2 shows the base-station text. Any other
                        // value, including 0 when the key is missing, shows the wifi text.
                        if (way == 1) {
                            if (mProduct.equals("tracker")) {
                                mWindwomWay.setText(getString(R.string.star_location) + ":" + wifiSignal);
                            } else {
                                mWindwomWay.setText(getString(R.string.star_location) + ":" + wifiSignal + "db");
                            }
                        } else if (way == 2) {
                            mWindwomWay.setText(getString(R.string.base_location));
                        } else {
                            mWindwomWay.setText(getString(R.string.wifi_location));
                        }
                        // has and mMarker are the same marker, because mMarkers only ever stores
                        // mMarker under mImei. So the icon changes made below through mMarker
                        // apply to the marker that was just moved.
                        Marker has = mMarkers.get(mashionName);
                        mMashionLatLng = mashionLatLng;
                        if (has == null) {
                            // Online and moving uses ic_wz_car3, online and still uses ic_car_wz,
                            // and offline uses ic_car_wz2. The GT_801 branch below may replace the
                            // icon again.
                            if (isOnline) {
                                if (moveFlag) {
                                    mMarker = mBaiduUtils.addOneMarker(mashionLatLng, mashionName,
                                            R.mipmap.ic_wz_car3);
                                } else {
                                    mMarker = mBaiduUtils.addOneMarker(mashionLatLng, mashionName,
                                            R.mipmap.ic_car_wz);
                                }
                            } else {
                                mMarker = mBaiduUtils.addOneMarker(mashionLatLng, mashionName, R.mipmap.ic_car_wz2);
                            }
                            mMarkers.put(mashionName, mMarker);
                        } else {
                            has.setPosition(mashionLatLng);
                            if (isOnline) {
                                if (moveFlag) {
                                    BitmapFactory.Options ops = new BitmapFactory.Options();
                                    mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                            BitmapFactory.decodeResource(getResources(),
                                                    R.mipmap.ic_wz_car3, ops)));

                                } else {
                                    BitmapFactory.Options ops = new BitmapFactory.Options();
                                    mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                            BitmapFactory.decodeResource(getResources(),
                                                    R.mipmap.ic_car_wz, ops)));
                                }
                            } else {
                                BitmapFactory.Options ops = new BitmapFactory.Options();
                                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(getResources(),
                                                R.mipmap.ic_car_wz2, ops)));
                            }
                        }

                        // 生成一个TextView用户在地图中显示InfoWindow
                        View view = LayoutInflater.from(MashionDeatilMap.this).inflate(R.layout.info_bg, null);
                        // The info window shows the device name at the device position with a y
                        // offset of -100, the same window that initInfo builds after a marker tap.
                        TextView textView = (TextView) view.findViewById(R.id.home_info_tv);
                        textView.setText(mMashionName);
                        InfoWindow infoWindow = new InfoWindow(view, mashionLatLng, -100);
                        mMapView.getMap().showInfoWindow(infoWindow);
                        mWindowSpeed.setText(speed + "km/h");
                        mBatteryView.setPower(ArithmeticUtils.getBatteryPercentage(battery));
                        mWindowBattery.setText(ArithmeticUtils.getBatteryPercentage(battery) + "%");
                        // last_locate and last_seen are in seconds, hence the factor 1000 before
                        // local formatting.
                        mWindowLastLocation.setText(DateTransformer.utc2Local(1000 * lastLocation));
                        mWindowLastSeen.setText(DateTransformer.utc2Local(1000 * lastSeen));
                        // For GT_801, workState above 1 means protection and exactly 1 means quiet
                        // mode. Any other value falls through to the same status text used for
                        // other products.
                        if (mProduct.equals("GT_801")) {
                            if (workState > 1) { // 表示处于保护状态
                                mWindowState.setText(getString(R.string.deep_silence_mode3));
                                mWindowState.setTextColor(getResources().getColor(android.R.color.holo_purple));
                                BitmapFactory.Options ops = new BitmapFactory.Options();
                                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(getResources(),
                                                R.mipmap.ic_wz_car6, ops)));
                                long now = System.currentTimeMillis(); // 此刻的时间戳
                                // 唤醒时间加上 8 小时的时区偏移
                                long tem = now - (move_time * 1000 + 28800000L);
                                // move_time × 1000 + 8 h is the base wake time in ms, and
                                // move_wake is the interval in minutes. Past the base, how counts
                                // the elapsed intervals plus one. For example, a 30-minute
                                // interval with 70 minutes elapsed gives how = 3 and a next wake
                                // at base + 90 min, so 20 minutes are shown. Before the base, the
                                // minutes until the base are shown. A revive_time of 0 makes the
                                // division throw ArithmeticException.
                                if (tem > 0) {
                                    int how = (int) (tem / (move_wake * 60 * 1000)) + 1;
                                    // move_wake × 60 × 1000 × how is computed in int, so the
                                    // result holds only while move_wake × how stays under about
                                    // 35,791 minutes.
                                    mWindowWake.setText(getString(R.string.work_mode1_explore4) + (((move_time * 1000 + 28800000L + move_wake * 60 * 1000 * how) - now) / 1000 / 60) + getString(R.string.minter));
                                } else {
                                    mWindowWake.setText(getString(R.string.work_mode1_explore4) + (((move_time * 1000 + 28800000L) - now) / 1000 / 60) + getString(R.string.minter));
                                }
                                mWindowWake.setVisibility(View.VISIBLE);
                            } else if (workState == 1) {// 表示安静模式
                                mWindowState.setText(getString(R.string.deep_silence_mode2));
                                mWindowState.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                BitmapFactory.Options ops = new BitmapFactory.Options();
                                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(getResources(),
                                                R.mipmap.ic_wz_car5, ops)));
                            } else {
                                // An online moving device shows moving in green. An online still
                                // device with work_mode "休眠" shows sleep. Otherwise the time since
                                // store_silent_time is shown as minutes under 60, hours under 24,
                                // then whole days; for example 150 minutes shows 2 hours and 30
                                // hours shows 1 day.
                                if (isOnline) {
                                    long tp;
                                    long nowSystem;
                                    int movedHour;
                                    int movedMinter;
                                    if (moveFlag) {
                                        mWindowState.setText(getString(R.string.moving));
                                        mWindowState.setTextColor(getResources().getColor(R.color.green));
                                    } else {
                                        if (workMode.equals("休眠")) {
                                            mWindowState.setText(getString(R.string.sleep));
                                            mWindowState.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                        } else {
                                            nowSystem = System.currentTimeMillis();
                                            // store_silent_time is in seconds and is converted
                                            // with utc2LocalTimes before the difference is taken.
                                            tp = nowSystem - DateTransformer.utc2LocalTimes(1000 * silent);
                                            movedMinter = (int) (tp / 1000 / 60);
                                            if (movedMinter < 60) {
                                                mWindowState.setText(getString(R.string.slient) + movedMinter + getString(R.string.minter));
                                                mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                            } else {
                                                movedHour = (int) (tp / 1000 / 60 / 60);
                                                if (movedHour < 24) {
                                                    mWindowState.setText(getString(R.string.slient) + movedHour + getString(R.string.hour));
                                                } else {
                                                    mWindowState.setText(getString(R.string.slient) + (movedHour / 24) + getString(R.string.day));
                                                }
                                            }
                                            // Red is set again after the branch, so every silent
                                            // case ends up red.
                                            mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                        }

                                    }
                                } else {
                                    // For an offline device, the same minute, hour and day grading
                                    // applies to the time since last_seen, in gray.
                                    long nowSystem = System.currentTimeMillis();
                                    long tp = nowSystem - DateTransformer.utc2LocalTimes(1000 * lastSeen);
                                    int movedHour = (int) (tp / 1000 / 60 / 60);
                                    int movedMinter = (int) (tp / 1000 / 60);
                                    if (movedMinter < 60) {
                                        mWindowState.setText(getString(R.string.moved) + movedMinter + getString(R.string.minter));
                                        mWindowState.setTextColor(getResources().getColor(android.R.color.darker_gray));
                                    } else if (movedHour < 24) {
                                        mWindowState.setText(getString(R.string.moved) + movedHour + getString(R.string.hour));
                                    } else {
                                        mWindowState.setText(getString(R.string.moved) + (movedHour / 24) + getString(R.string.day));
                                    }
                                    mWindowState.setTextColor(getResources().getColor(android.R.color.darker_gray));
                                }
                            }
                        } else {
                            // These are the same status rules as the GT_801 fallback above,
                            // applied to every other product.
                            if (isOnline) {
                                long tp;
                                long nowSystem;
                                int movedHour;
                                int movedMinter;
                                if (moveFlag) {
                                    mWindowState.setText(getString(R.string.moving));
                                    mWindowState.setTextColor(getResources().getColor(R.color.green));
                                } else {
                                    if (workMode.equals("休眠")) {
                                        mWindowState.setText(getString(R.string.sleep));
                                        mWindowState.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                                    } else {
                                        nowSystem = System.currentTimeMillis();
                                        tp = nowSystem - DateTransformer.utc2LocalTimes(1000 * silent);
                                        movedMinter = (int) (tp / 1000 / 60);
                                        if (movedMinter < 60) {
                                            mWindowState.setText(getString(R.string.slient) + movedMinter + getString(R.string.minter));
                                            mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                        } else {
                                            movedHour = (int) (tp / 1000 / 60 / 60);
                                            if (movedHour < 24) {
                                                mWindowState.setText(getString(R.string.slient) + movedHour + getString(R.string.hour));
                                            } else {
                                                mWindowState.setText(getString(R.string.slient) + (movedHour / 24) + getString(R.string.day));
                                            }
                                        }
                                        mWindowState.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                                    }

                                }
                            } else {
                                long nowSystem = System.currentTimeMillis();
                                long tp = nowSystem - DateTransformer.utc2LocalTimes(1000 * lastSeen);
                                int movedHour = (int) (tp / 1000 / 60 / 60);
                                int movedMinter = (int) (tp / 1000 / 60);
                                if (movedMinter < 60) {
                                    mWindowState.setText(getString(R.string.moved) + movedMinter + getString(R.string.minter));
                                    mWindowState.setTextColor(getResources().getColor(android.R.color.darker_gray));
                                } else if (movedHour < 24) {
                                    mWindowState.setText(getString(R.string.moved) + movedHour + getString(R.string.hour));
                                } else {
                                    mWindowState.setText(getString(R.string.moved) + (movedHour / 24) + getString(R.string.day));
                                }
                                mWindowState.setTextColor(getResources().getColor(android.R.color.darker_gray));
                            }
                        }
                        // The address is looked up again on every successful reply, and the
                        // geocode listener fills mWindowPlace.
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mMashionLatLng).newVersion(1));
                    } else if (error == 10001) {
                        // 10001 only shows a toast; the countdown keeps running and the query is
                        // retried at the next zero.
                        ToastUtils.shortToast(MashionDeatilMap.this, getString(R.string.found_error));
                    } else if (error == 401) { // 说明你需要重新登录
                        // The firstIn flag is cleared and login opened. This screen finishes, and
                        // onDestroy stops its timer.
                        SharedPreferences pre1 = getSharedPreferences("firstIn", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pre1.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        startActivity(new Intent(MashionDeatilMap.this, LoginActivity.class));
                        finish();
                    } else if (error == -1) {
                        // -1 shows a retry toast. -2 posts an extra tick after 2 s, which advances
                        // the countdown by one or, if it lands at zero, triggers the next query.
                        ToastUtils.shortToast(MashionDeatilMap.this, getString(R.string.try_again));
                    } else if (error == -2) {
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }
        });

        // These four listeners are set again on every quarryInfo call, and each setOnClickListener
        // replaces the previous listener, so only one stays attached.
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, OrderActivity.class);
                // product and name are still null when this is tapped before the first successful
                // reply.
                intent.putExtra("imei", mImei);
                intent.putExtra("product", mProduct);
                intent.putExtra("name", mMashionName);
                startActivity(intent);
            }
        });
        mTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, RoutActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        mRail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, TrackActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMap.this, RecodActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        // Builds the loading dialog once. Its image spins with a linear interpolator, and a touch
        // outside the dialog does not dismiss it.
        mBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // This only defers to the default, which finishes the screen. getDatas and the back button
        // both rely on it.
        super.onBackPressed();
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers with a title react to a tap.
        if (marker.getTitle() != null) {
            // 显示InfoWindow
            initInfo(marker);
            // mCurrentMarker and mCurrentImei are only recorded here.
            mCurrentMarker = marker;
            mCurrentImei = marker.getTitle();
            // Unlike the bottom-bar toggle, this only slides the window in, from 400 dp below to
            // the lowered offset, and only when it is not already lowered.
            if (!isDown) {
                mWindow.setVisibility(View.VISIBLE);
                float p = (float) 0.28;
                int distance = (int) (DensityUtil.dip2px(MashionDeatilMap.this, 400) * p);
                ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{DensityUtil.dip2px(MashionDeatilMap.this, 400), distance});
                animator.setDuration(600);
                animator.start();
                isDown = true;
            }
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(marker.getPosition()).newVersion(1));

        }
        return false;
    }

    /**
     * Created in initData and used by quarryInfo and onMarkerClick, with results delivered to
     * listener.
     */
    private GeoCoder mSearch;

    /**
     * 弹框
     *
     * @param marker
     */
    private void initInfo(Marker marker) {
        // Builds the same info window as a successful reply, at the tapped marker's position. Its
        // label is mMashionName whichever marker was tapped.
        View view = LayoutInflater.from(this).inflate(R.layout.info_bg, null);
        TextView textView = (TextView) view.findViewById(R.id.home_info_tv);
        textView.setText(mMashionName);
        InfoWindow infoWindow = new InfoWindow(view, marker.getPosition(), -100);
        mMapView.getMap().showInfoWindow(infoWindow);
    }

}
