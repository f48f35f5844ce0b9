/*
 * Shows one device's recorded track on a Baidu map and replays it point by point. A track query
 * fills a set of parallel lists that all share one index: coordinates, times, speeds, locate
 * types, signal values, gps_signal values, moving flags, isTunnel values and raw timestamps. The
 * query's range comes either from unix-second bounds passed in the intent or from the two time
 * text fields. A Timer posts message 0 to mHandler on every tick, and while isPlay is set the
 * handler moves the car marker to point progress, refreshes the labels and advances progress. The
 * seek bar, the play, replay and view buttons, and marker taps all read and reset that same
 * progress. Reverse geocode answers arrive in listener, which fills the place labels and the stop
 * info window, and a ContentObserver reopens the location settings whenever GPS is switched off.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.myview.MySeekBar;
import com.belvevo.tedtrackernomal.pickerview.TimePickerView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.BaiduMapUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DateUtils;
import com.belvevo.tedtrackernomal.utils.DensityUtil;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles map marker taps itself, through onMarkerClick. Tapping a numbered point
 * marker updates the detail labels, and tapping a stop marker (title "slicence" plus an index)
 * opens that stop's info window.
 */
public class RoutActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener {


    /**
     * Looked up by hand in findViews instead of being injected. Its click reopens the time-range
     * panel and makes a new query possible.
     */
    private TextView mChangeTime;
    @InjectView(R.id.route_map)
    MapView mMapView;
    @InjectView(R.id.route_bag)
    View mBg;
    @InjectView(R.id.route_control1)
    LinearLayout mControl1;
    @InjectView(R.id.route_control2)
    LinearLayout mControl2;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    @InjectView(R.id.route_last_week)
    Button mLastWeek;
    @InjectView(R.id.route_this_week)
    Button mThisWeek;
    @InjectView(R.id.route_yesterday)
    Button mYesterday;
    @InjectView(R.id.route_today)
    Button mToDay;
    @InjectView(R.id.route_startTime)
    TextView mStartTime;
    @InjectView(R.id.route_startTime_choose)
    ImageView mStartChoose;
    @InjectView(R.id.route_endTime)
    TextView mEndTime;
    @InjectView(R.id.route_fast)
    Button mFast;
    @InjectView(R.id.route_endTime_choose)
    ImageView mEndChoose;
    private TimePickerView mPvTime;
    /**
     * Tells the time picker callback which field to fill with the chosen date: true fills the
     * start field and false fills the end field. It is set by the two choose buttons.
     */
    private boolean isStart;
    @InjectView(R.id.route_ensure)
    Button mEnsure;
    @InjectView(R.id.route_cancel)
    Button mCancel;
    /**
     * Holds the four quick-range buttons in the order last week, this week, yesterday, today.
     * setTextColor picks the highlighted button by its index in this list, so the order must stay
     * in step with the values 0 to 3 passed by the click handlers.
     */
    private List<TextView> mDays;
    private RequestQueue mQueue;
    /**
     * Holds the shifted track coordinates. Index i matches index i of mTimes, mSpeeds, mTypes,
     * mSingal, mGpsDbs, mTunnels, mMoveStates and mSlicenceTimes, because requstData fills all of
     * them in one loop. Play and replay append a copy of the first point when the list has a
     * single point, so this list can then be one entry longer than the others.
     */
    private List<LatLng> mLatlngs;
    private List<Double> mSpeeds;
    @InjectView(R.id.route_signal)
    ImageView mImageView;
    /**
     * Holds 1 when the position reported moving and 0 otherwise. It is only consulted for stop
     * markers when isAdmin is set.
     */
    private List<Integer> mMoveStates;
    private List<String> mTimes;
    @InjectView(R.id.route_location_time)
    TextView mLocationTime;
    @InjectView(R.id.route_location_way)
    TextView mLocationWay;
    @InjectView(R.id.route_location_way1)
    TextView mLocationWay1;
    @InjectView(R.id.route_location_speed)
    TextView mSpeed;
    /**
     * Holds the locate_way value for each point. 1 shows the R.string.start label with the blue
     * point icon, 2 shows base station with the red icon, and any other value shows wifi with the
     * green icon.
     */
    private List<Integer> mTypes;
    @InjectView(R.id.route_number)
    TextView mNumber;
    @InjectView(R.id.route_play)
    ImageView mPlay;
    @InjectView(R.id.route_again)
    TextView mAgain;
    /**
     * Its maximum is set to the number of points and its value mirrors progress during playback.
     * setCanTouch(false) is applied whenever the track is empty or the connection fails.
     */
    @InjectView(R.id.route_progress)
    MySeekBar mProgress;
    @InjectView(R.id.route_chage)
    ImageView mMapMode;
    private BaiduMapUtils mBaiduUtils;
    /**
     * Is false while the normal map type is shown and true while the other type is shown. Each
     * click of the map-mode button flips it and swaps the button icon.
     */
    private boolean isMode = false;
    /**
     * Is true for the point view, in which every point has its own marker, and false for the line
     * view, which draws a textured line behind the car. The handler replays the track differently
     * in each view.
     */
    private boolean isPosition = true;
    @InjectView(R.id.route_state)
    ImageView mState;
    @InjectView(R.id.route_back)
    ImageView mBack;
    @InjectView(R.id.route_start)
    RadioButton mStart;
    @InjectView(R.id.route_base_location)
    RadioButton mBaseLocation;
    @InjectView(R.id.route_wifi)
    RadioButton mWifi;
    @InjectView(R.id.route_speed_text)
    TextView mSpeedText;
    @InjectView(R.id.route_speed)
    ImageView mSpeedImage;
    /**
     * Keeps running for the whole life of the activity and posts message 0 on each tick. Playback
     * is paused through isPlay rather than by stopping the timer. A speed change cancels it and
     * replaces it with a new Timer, and onDestroy cancels it.
     */
    private Timer mTimer;
    /**
     * Gates the timer ticks. Play, replay and the end of the drag gesture set it, while pause, the
     * view toggle, Ensure and reaching the end of the track clear it.
     */
    private boolean isPlay = false;
    /**
     * Holds the line drawn for playback. getAngle(int) reads its points, so it has to be assigned
     * before that overload runs.
     */
    private Polyline mVirtureRoad;
    @InjectView(R.id.route_imei)
    TextView mRouteIme;
    @InjectView(R.id.route_find_space)
    TextView mPlace;
    // 校正系数
    private static final double DISTANCE = 0.0001;
    /**
     * The car marker that is moved along the track. moveLooper repositions it and turns it on
     * every playback step.
     */
    private Marker mMoveMarker;
    /**
     * Point index of the stop marker tapped last. The geocoder callback passes it to initInfo once
     * the address for that stop arrives.
     */
    private int mCurrentPosition;
    @InjectView(R.id.route_start_time)
    TextView mRouteStartTime;
    @InjectView(R.id.route_end_time)
    TextView mRouteEndTime;
    @InjectView(R.id.route_start_place)
    TextView mStartPlace;
    @InjectView(R.id.route_end_place)
    TextView mEndPlace;
    @InjectView(R.id.route_name)
    TextView mMashionID;

    @InjectView(R.id.control1_control)
    TextView mControl1Control;
    @InjectView(R.id.track_lay2)
    LinearLayout mLayout2;

    /**
     * Upper bound from the intent, or -1 when absent. It goes into the URL unchanged, in the slot
     * that the manual path fills with milliseconds divided by 1000.
     */
    private long mEndTimeL;
    /**
     * Lower bound from the intent, or -1 when absent. If either bound is -1, initData sends no
     * query.
     */
    private long mStartTimeL;
    /**
     * Turns false to true once, when the place label is tapped. From then on every change of the
     * shown point also starts a reverse geocode for that point.
     */
    private boolean isRequestPlace = false;
    // 声明GeoCoder检索实例；
    private GeoCoder mSearch;

    /**
     * Raw signal value for each point. The handler adds 110 to it to choose one of five signal
     * icons.
     */
    private List<Integer> mSingal;

    @InjectView(R.id.route_location_db)
    TextView mDb;
    /**
     * Device identifier taken from the "imei" extra. It is appended to both query URLs.
     */
    private String mMashionName;
    /**
     * Display name taken from the "name" extra. When it is present, quarryInfo does not overwrite
     * the labels with device_name.
     */
    private String mMashionName1;

    @Override
    protected void loadXml() {
        setContentView(R.layout.route_activity);
        // Stops the display from sleeping while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mMashionName = intent.getStringExtra("imei");
        mStartTimeL = intent.getLongExtra("startTime", -1);
        mEndTimeL = intent.getLongExtra("endTime", -1);

        // Without an imei there is nothing to query, so the screen is closed. The method still
        // runs on after onBackPressed returns.
        if (mMashionName == null) {
            onBackPressed();
        }

        mMashionName1 = intent.getStringExtra("name");
        Log.i("routInfod", "1..." + mMashionName1);
        if (mMashionName1 != null && mMashionName1.length() > 0) {
            mRouteIme.setText(mMashionName1);
            mMashionID.setText(mMashionName1);
        }

        // A start time in the intent means the range is already chosen, so the playback panel is
        // shown and the range panel is hidden.
        if (mStartTimeL != -1) {
            mControl1.setVisibility(View.VISIBLE);
            mControl2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        findViews();

        // Today is the default range, running from midnight today to now, and the today button is
        // highlighted to match.
        mToDay.setTextColor(getResources().getColor(R.color.lightBlue));
        mStartTime.setText(DateUtils.getDateString() + " 00:00");
        mEndTime.setText(DateUtils.getNow());

        // For Vietnamese only, the second layout gets wrap_content in both directions in place of
        // the size given in the layout file.
        if (getResources().getConfiguration().locale.getLanguage().equals("vi")) {
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayout2.setLayoutParams(lp1);
        }

    }

    @Override
    protected void initData() {

        // Reads the admin flag from the "isadmin" preferences, defaulting to false. It changes
        // which points are treated as stops, in addMarker, in the view toggle and in the handler.
        SharedPreferences preferences = getSharedPreferences("isadmin", MODE_PRIVATE);
        isAdmin = preferences.getBoolean("isadmin", false);

        mFilter = new IntentFilter();

        // These lists have to exist before the intent query below runs, because its response
        // clears and refills them.
        mTunnels = new ArrayList<>();
        mMoveStates = new ArrayList<>();
        mGpsDbs = new ArrayList<>();

        // If GPS is off, the system location settings open. onActivityResult closes this screen if
        // GPS is still off when the user returns.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean onq = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!onq) {
            openGPS();
        }


        // The picker and the loading dialog are built before any query, because requstData shows
        // mDialog straight away.
        initTimePicker();

        initDialog();

        // A single Volley queue carries both the track queries and the current-position query in
        // quarryInfo.
        mQueue = Volley.newRequestQueue(this);


        // mBaiduUtils wraps the map for every drawing call in this class. Marker taps are routed
        // to this activity.
        mBaiduUtils = new BaiduMapUtils(mMapView, this);
        mBaiduUtils.setControlCenter();
        mMapView.getMap().setOnMarkerClickListener(this);

        // One GeoCoder serves every reverse lookup. All answers come back to listener, which uses
        // isFindPlace, isWindow and the empty place labels to decide what each answer updates.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);

        mLatlngs = new ArrayList<>();
        mTypes = new ArrayList<>();
        mSingal = new ArrayList<>();
        mTimes = new ArrayList<>();
        mSpeeds = new ArrayList<>();
        mSlicenceTimes = new ArrayList<>();
        mDays = new ArrayList<>();

        mDays.add(mLastWeek);
        mDays.add(mThisWeek);
        mDays.add(mYesterday);
        mDays.add(mToDay);

        // The first tick runs immediately and later ticks follow every TIME_INTERVAL ms (600 at
        // first). A tick does nothing until isPlay is true.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, TIME_INTERVAL);

        // When both intent bounds exist, the query is sent now. isQuering blocks a second request
        // while this one is pending, and this path's response clears it again. The map and
        // playback state are reset right away, before any answer arrives, so the response draws on
        // an empty map starting from point 0.
        if (mStartTimeL != -1 && mEndTimeL != -1) {
            if (!isQuering) {
                requstData(mStartTimeL + "", mEndTimeL + "", true);
                isQuering = true;
            }
            mBaiduUtils.clearMap();
            isPlay = false;
            progress = 0;
            mProgress.setProgress(0);
            mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
            mLatlngs.clear();
        }

        // Watches the allowed-providers setting so that switching GPS off later reopens the
        // location settings. onStop removes this observer.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);

        // Chinese text gets 18 sp on the quick-range buttons and the fast button, and other
        // languages get 14 sp.
        Locale locale = getResources().getConfiguration().locale;
        String lan = locale.getLanguage();
        if (lan.endsWith("zh")) {
            mYesterday.setTextSize(18);
            mThisWeek.setTextSize(18);
            mLastWeek.setTextSize(18);
            mFast.setTextSize(18);
        } else {
            mYesterday.setTextSize(14);
            mThisWeek.setTextSize(14);
            mLastWeek.setTextSize(14);
            mFast.setTextSize(14);
        }

        // Fetches the device's current position to centre the map and set the name labels. This
        // runs independently of the track query.
        quarryInfo(mMashionName);

    }

    @Override
    protected void setListener() {
        // Reopens the range panel over the map: it shows the backdrop, slides mControl2 in and
        // mControl1 out, and clears isQuering. Clearing the flag lets Ensure send a new query even
        // if the previous one never answered.
        mChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBg.setVisibility(View.VISIBLE);
                inAndOut(mControl2, mControl1);
                isQuering = false;
                mProgress.setCanTouch(true);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Flips between the two map types and swaps the button icon, with isMode recording which
        // type is shown.
        mMapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMode) {
                    mBaiduUtils.setMapType(BaiduMapUtils.START_MAP);
                    mMapMode.setImageResource(R.mipmap.ic_xs_w);
                    isMode = true;
                } else {
                    mBaiduUtils.setMapType(BaiduMapUtils.NORMAL_MAP);
                    mMapMode.setImageResource(R.mipmap.ic_xs_y);
                    isMode = false;
                }
            }
        });

        // Cycles playback speed 1, 2, 3, then back to 1, setting TIME_INTERVAL to 600, 400 or 200
        // ms. The timer has to be rebuilt because a java.util.Timer task's period cannot change
        // once scheduled, and a cancelled Timer cannot take new tasks. Example: from speed 3 a
        // click gives speed 1 and a 600 ms tick.
        mSpeedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speed == 3) {
                    speed = 1;
                } else {
                    speed++;
                }

                switch (speed) {
                    case 1:
                        TIME_INTERVAL = 600;
                        TIMETTYPE = 1;
                        mSpeedText.setText(getString(R.string.route_speed1));
                        mTimer.cancel();
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        }, 0, TIME_INTERVAL);
                        break;
                    case 2:
                        TIME_INTERVAL = 400;
                        TIMETTYPE = 2;
                        mSpeedText.setText(getString(R.string.route_speed2));
                        mTimer.cancel();
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        }, 0, TIME_INTERVAL);
                        break;
                    case 3:
                        TIME_INTERVAL = 200;
                        TIMETTYPE = 3;
                        mSpeedText.setText(getString(R.string.route_speed3));
                        mTimer.cancel();
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        }, 0, TIME_INTERVAL);
                        break;
                }

            }
        });

        // Last week runs from Monday 00:00 to Sunday 23:59. setTextColor(0) highlights this button
        // by its index in mDays. The fields are only filled in here, and nothing is queried until
        // Ensure.
        mLastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(0);

                mStartTime.setText(DateUtils.getLastWeekMonday() + " 00:00");
                try {
                    // getLastWeekSunday declares ParseException. If it throws, the end field keeps
                    // its previous text while the start field has already changed.
                    mEndTime.setText(DateUtils.getLastWeekSunday() + " 23:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // This week runs from Monday 00:00 to now, highlighted at index 1.
        mThisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(1);
                mStartTime.setText(DateUtils.getThisWeekModay() + " 00:00");
                mEndTime.setText(DateUtils.getNow());
            }
        });
        // Yesterday covers its whole day, 00:00 to 23:59, highlighted at index 2.
        mYesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(2);
                mStartTime.setText(DateUtils.getYestarDay() + " 00:00");
                mEndTime.setText(DateUtils.getYestarDay() + " 23:59");
            }
        });
        // Today runs from 00:00 to now, highlighted at index 3. This is the same range initView
        // sets.
        mToDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(3);
                mStartTime.setText(DateUtils.getDateString() + " 00:00");
                mEndTime.setText(DateUtils.getNow());
            }
        });

        // Both choose buttons open the same picker, preset to the current time. isStart decides
        // which field the picker callback writes.
        mStartChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPvTime.setDate(Calendar.getInstance());
                mPvTime.show();
                isStart = true;
            }
        });
        mEndChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPvTime.setDate(Calendar.getInstance());
                mPvTime.show();
                isStart = false;
            }
        });
        // Sends the query using the two text fields, in the format yyyy-MM-dd HH:mm, unless a
        // query is already marked pending. Playback is reset at once. isQuering is set even when
        // requstData rejects the range. It is cleared again by the intent-path response and by the
        // Change time button.
        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isQuering) {
                    requstData(mStartTime.getText().toString(), mEndTime.getText().toString(), false);
                    isQuering = true;
                }
                mBaiduUtils.clearMap();
                isPlay = false;
                progress = 0;
                mProgress.setProgress(0);
                mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                mLatlngs.clear();

            }
        });
        // mLatlngs is assigned once in initData and never set to null, so Cancel closes the range
        // panel. An empty track sets isEmpty, which disables the panel toggle, the swipe and the
        // seek bar.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLatlngs != null) {
                    mBg.setVisibility(View.GONE);
                    inAndOut(mControl1, mControl2);

                    if (mLatlngs.size() == 0) {
                        isEmpty = true;
                        mProgress.setCanTouch(false);
                    }
                } else {
                    onBackPressed();
                }
            }
        });
        // Switches between point view and line view. At least two points are required because the
        // car heading reads index 1. Both branches stop playback, rewind to point 0, clear the map
        // and redraw everything for the new view.
        mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mLatlngs != null && mLatlngs.size() > 1) {
                    if (isPosition) {
                        progress = 0;
                        mProgress.setProgress(0);
                        isPlay = false;
                        mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                        mState.setImageResource(R.mipmap.ic_gj_ckgj_01);

                        mStart.setVisibility(View.GONE);
                        mBaseLocation.setVisibility(View.GONE);
                        mWifi.setVisibility(View.GONE);


                        isPosition = false;
                        mBaiduUtils.clearMap();

                        if (mLatlngs != null && mLatlngs.size() > 0) {
                            mMoveMarker = mBaiduUtils.addOneMarker(mLatlngs.get(0), "", R.mipmap.ic_car);
                            mVirtureRoad = mBaiduUtils.drawTextureLine(mLatlngs);

                            //添加停车点
                            for (int i = 1; i < mSlicenceTimes.size() - 1; i++) {
                                // A stop is any point i from 1 to size-2 whose next timestamp is
                                // at least 300 s later. For example, 1000 then 1320 gives 320 and
                                // a stop marker. Admins additionally need the point to be not
                                // moving. An isTunnel value of 1 picks the second parking icon,
                                // and the title "slicence"+i lets onMarkerClick recover i.
                                long p = mSlicenceTimes.get(i + 1) - mSlicenceTimes.get(i);
                                if (isAdmin) {
                                    if (mMoveStates.get(i) == 0 && p >= 300) {
                                        if (mTunnels.get(i) == 1) {
                                            mBaiduUtils.addOneMarker(mLatlngs.get(i), "slicence" + i, R.mipmap.ic_park2);
                                        } else {
                                            mBaiduUtils.addOneMarker(mLatlngs.get(i), "slicence" + i, R.mipmap.ic_park);
                                        }
                                    }
                                } else {
                                    if (p >= 300) {
                                        if (mTunnels.get(i) == 1) {
                                            mBaiduUtils.addOneMarker(mLatlngs.get(i), "slicence" + i, R.mipmap.ic_park2);
                                        } else {
                                            mBaiduUtils.addOneMarker(mLatlngs.get(i), "slicence" + i, R.mipmap.ic_park);
                                        }
                                    }
                                }
                            }

                            // getAngle(0) reads the line drawn just above, so that line must exist
                            // before this call.
                            mMoveMarker.setRotate((float) getAngle(0));
                            mBaiduUtils.addStartAndEnd(mLatlngs.get(0), mLatlngs.get(mLatlngs.size() - 1));
                            //添加基站wifi
                            mBaiduUtils.addMarkers(mLatlngs);

                            // Parks the car on point 0, turned along the segment from point 0 to
                            // point 1.
                            if (mMoveMarker != null) {
                                mMoveMarker.setPosition(mLatlngs.get(0));
                                mMoveMarker.setRotate((float) getAngle(mLatlngs.get(0), mLatlngs.get(1)));
                            }

                            if (isRequestPlace) {
                                LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                        .newVersion(1));
                            }

                            // Sets the labels for point 0, because progress was reset above. The
                            // type decides the locate-way label.
                            if (mTypes.get(progress) == 1) {
                                mLocationWay.setText(getString(R.string.start));
                                mDb.setText(String.valueOf(mGpsDbs.get(progress)) + "db");
                                mDb.setVisibility(View.GONE);
                            } else if (mTypes.get(progress) == 2) {
                                mLocationWay.setText(getString(R.string.base_station));
                                mDb.setVisibility(View.GONE);
                            } else {
                                mLocationWay.setText(getString(R.string.wifi));
                                mDb.setVisibility(View.GONE);
                            }
                            mNumber.setText((progress + 1) + "");
                            mSpeed.setText(mSpeeds.get(progress) + getString(R.string.speed2));
                            mLocationTime.setText(mTimes.get(progress));


                        }
                    } else {
                        progress = 0;
                        mProgress.setProgress(0);
                        isPlay = false;
                        mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                        mState.setImageResource(R.mipmap.ic_gj_ckgj);
                        isPosition = true;
                        mBaiduUtils.clearMap();


                        mStart.setVisibility(View.GONE);
                        mBaseLocation.setVisibility(View.GONE);
                        mWifi.setVisibility(View.GONE);

                        addMarker();

                        mBaiduUtils.addStartAndEnd(mLatlngs.get(0), mLatlngs.get(mLatlngs.size() - 1));
                        //添加基站wifi
                        mBaiduUtils.addMarkers(mLatlngs);

                        if (mMoveMarker != null) {
                            mMoveMarker.setPosition(mLatlngs.get(0));
                            mMoveMarker.setRotate((float) getAngle(mLatlngs.get(0), mLatlngs.get(1)));
                        }

                        if (isRequestPlace) {
                            LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                    .newVersion(1));
                        }

                        if (mTypes.get(progress) == 1) {
                            mLocationWay.setText(getString(R.string.start));
                            mDb.setText(String.valueOf(mGpsDbs.get(progress)) + "db");
                            mDb.setVisibility(View.GONE);
                        } else if (mTypes.get(progress) == 2) {
                            mLocationWay.setText(getString(R.string.base_station));
                            mDb.setVisibility(View.GONE);
                        } else {
                            mLocationWay.setText(getString(R.string.wifi));
                            mDb.setVisibility(View.GONE);
                        }

                        mSpeed.setText(mSpeeds.get(progress) + getString(R.string.speed2));
                        mNumber.setText((progress + 1) + "");
                        mLocationTime.setText(mTimes.get(progress));
                    }
                }
            }
        });

        // Pauses or resumes playback. On resume, progress wraps to 0 once it has passed the end.
        // The map is cleared only at seek position 0, so a paused run keeps the markers it has
        // already drawn. The old car marker is removed and a new one is drawn at the current
        // point.
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlay) {
                    mProgress.setCanTouch(true);
                    isPlay = false;
                    mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                } else {
                    if (mLatlngs != null && mLatlngs.size() > 0) {
                        if (progress >= mLatlngs.size()) {
                            progress = 0;
                        }
                        isPlay = true;
                        mPlay.setImageResource(R.mipmap.ic_zt_ckgj);

                        if (mProgress.getProgress() == 0) {
                            mBaiduUtils.clearMap();
                        }

                        // A one-point track gets a copy of its point appended so that a line can
                        // be drawn. This makes mLatlngs one longer than the other lists.
                        if (mLatlngs.size() < 2) {
                            mLatlngs.add(mLatlngs.get(0));
                        }
                        mVirtureRoad = mBaiduUtils.drawTrasLine(mLatlngs);
                        if (mMoveMarker != null) {
                            mMoveMarker.remove();
                        }
                        mMoveMarker = mBaiduUtils.addOneMarker(mLatlngs.get(progress), "", R.mipmap.ic_car);

                        // getAngle(0) needs a second point on the line; the car is only turned
                        // when there are more than two points.
                        if (mLatlngs.size() > 2) {
                            mMoveMarker.setRotate((float) getAngle(0));
                        }
                    } else {
                        showShortToast(getString(R.string.none_local));
                    }

                }

            }
        });

        // Restarts playback from point 0 and locks the seek bar while it runs. The line is drawn
        // only when none exists yet, because getAngle(0) below reads mVirtureRoad's points. The
        // map is then cleared and a fresh car is placed at point 0 with zoom 10.
        mAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLatlngs != null && mLatlngs.size() >= 1) {


                    if (mVirtureRoad == null) {
                        if (mLatlngs.size() < 2) {
                            mLatlngs.add(mLatlngs.get(0));
                        }
                        mVirtureRoad = mBaiduUtils.drawTrasLine(mLatlngs);
                    }

                    progress = 0;
                    mProgress.setProgress(0);
                    isPlay = true;
                    mProgress.setCanTouch(false);
                    mPlay.setImageResource(R.mipmap.ic_zt_ckgj);
                    mBaiduUtils.clearMap();
                    mMoveMarker = mBaiduUtils.addOneMarker(mLatlngs.get(0), "", R.mipmap.ic_car);
                    if (mLatlngs.size() > 1) {
                        mMoveMarker.setRotate((float) getAngle(0));
                        mBaiduUtils.setZoom(10);
                    }
                } else {
                    showShortToast(getString(R.string.none_local));
                }
            }
        });
        // A drag during playback pauses it, isTouch records that pause, and onStopTrackingTouch
        // resumes playback. Only changes made by the user move the car; the handler's own
        // setProgress calls pass through without effect.
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    if (!isTouch && isPlay) {
                        isPlay = false;
                        isTouch = true;
                    }
                }

                if (mLatlngs != null && mLatlngs.size() > 0) {

                    if (fromUser) {

                        if (mMoveMarker == null) {
                            mMoveMarker = mBaiduUtils.addOneMarker(mLatlngs.get(0), "", R.mipmap.ic_car);
                        }

                        // Index 0 does not move the car here. The last index has no next point, so
                        // its heading uses the segment that leads into it.
                        if (progress < mLatlngs.size() && progress > 0) {

                            if (progress == mLatlngs.size() - 1) {
                                mMoveMarker.setRotate((float) getAngle(mLatlngs.get(mLatlngs.size() - 2),
                                        mLatlngs.get(mLatlngs.size() - 1)));
                            } else {
                                mMoveMarker.setRotate((float) getAngle(mLatlngs.get(progress),
                                        mLatlngs.get(progress + 1)));
                            }
                            mMoveMarker.setPosition(mLatlngs.get(progress));

                        }

                        // The dragged value becomes the shared progress, so the next tick
                        // continues from this point. Dragging to the maximum, which equals the
                        // point count, makes the next point-view tick treat the track as finished.
                        RoutActivity.this.progress = progress;
                        if (RoutActivity.this.progress < mLatlngs.size()) {
                            mProgress.setProgress(RoutActivity.this.progress);
                            mNumber.setText((RoutActivity.this.progress + 1) + "");
                            if (RoutActivity.this.progress == 0) {
                                mLocationWay1.setText(getString(R.string.location_way));
                                mBaiduUtils.addOneMarker(mLatlngs.get(RoutActivity.this.progress), (RoutActivity.this.progress + 1) + "", R.mipmap.amap_start);
                            }

                            if (RoutActivity.this.progress == mLatlngs.size() - 1) {
                                mBaiduUtils.addOneMarker(mLatlngs.get(RoutActivity.this.progress), (RoutActivity.this.progress + 1) + "", R.mipmap.amap_end);
                            }
                            mLocationTime.setText(mTimes.get(RoutActivity.this.progress));

                            if (isRequestPlace) {
                                LatLng searchLatlng = new LatLng(mLatlngs.get(RoutActivity.this.progress).latitude, mLatlngs.get(RoutActivity.this.progress).longitude);
                                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                        .newVersion(1));
                            }

                            // Recentres the map when the point falls outside the visible area:
                            // left of or above the screen, right of its width, or below the screen
                            // height minus 100 px of padding and the 260 dp panel. Example: with a
                            // height of 1920 px and 260 dp equal to 780 px, any y above 1040
                            // recentres.
                            Display display = getWindow().getWindowManager().getDefaultDisplay();
                            int xWidth = display.getWidth();
                            int yWidth = display.getHeight();
                            Projection projection1 = mMapView.getMap().getProjection();
                            Point point = projection1.toScreenLocation(mLatlngs.get(RoutActivity.this.progress));
                            int x = point.x;
                            int y = point.y;
                            int padding = 100;
                            int h1 = DensityUtil.dip2px(RoutActivity.this, 260);
                            if (x < 0 || y < 0 || x > xWidth || y > yWidth - padding - h1) {
                                mBaiduUtils.setCentre(mLatlngs.get(progress), -1);
                            }
                        }
                    }


                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isTouch && !isPlay) {
                    isPlay = true;
                    isTouch = false;
                }
            }
        });
        // Turns on place lookup for every later change of the shown point and asks for the current
        // point's address now. isFindPlace lets the answer update this label.
        mPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRequestPlace = true;
                isFindPlace = true;

                if (mLatlngs != null && mLatlngs.size() > 0) {
                    if (progress < mLatlngs.size()) {
                        LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                .newVersion(1));
                    }
                }

            }
        });

        // Slides the playback panel down by 52% of 260 dp, or back up. For example, 260 dp of 780
        // px gives (int)(780 × 0.52) = 405 px. Both branches animate between 0 and that positive
        // offset, because the minus sign on t is undone by -t. isBottom records which end the
        // panel is at, and nothing happens while the track is empty.
        mControl1Control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEmpty) {

                    if (isBottom) {

                        int t = (int) ((DensityUtil.dip2px(RoutActivity.this, 260)) * 0.52);
                        mControl1Control.setBackgroundResource(R.mipmap.ic_control_back);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mControl1, "translationY", t, 0);
                        animator.setDuration(400);
                        animator.start();
                        isBottom = false;
                    } else {

                        int t = -(int) ((DensityUtil.dip2px(RoutActivity.this, 260)) * 0.52);
                        mControl1Control.setBackgroundResource(R.mipmap.bottom_up);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mControl1, "translationY", 0, -t);
                        animator.setDuration(400);
                        animator.start();
                        isBottom = true;
                    }
                }
            }
        });
        // Swipe handling records positions on down and move, and on up compares the vertical
        // distance. A move of more than 25 px downward collapses the panel and one of more than 25
        // px upward opens it. Returning true consumes every touch on the panel.
        mControl1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isEmpty) {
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

                            // A positive difference means the finger ended lower than it started,
                            // so the panel collapses. The animation runs only if the panel is not
                            // already down.
                            if (mCurPosY - mPosY > 0
                                    && (Math.abs(mCurPosY - mPosY) > 25)) {
                                //向下滑动
                                mControl1Control.setBackgroundResource(R.mipmap.bottom_up);
                                int t = -(int) ((DensityUtil.dip2px(RoutActivity.this, 260)) * 0.52);
                                if (!isBottom) {
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(mControl1, "translationY", 0, -t);
                                    animator.setDuration(400);
                                    animator.start();
                                    isBottom = true;
                                }
                            } else if (mCurPosY - mPosY < 0
                                    && (Math.abs(mCurPosY - mPosY) > 25)) {
                                //向上滑动
                                mControl1Control.setBackgroundResource(R.mipmap.ic_control_back);
                                int t = (int) ((DensityUtil.dip2px(RoutActivity.this, 260)) * 0.52);
                                if (isBottom) {
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(mControl1, "translationY", t, 0);
                                    animator.setDuration(400);
                                    animator.start();
                                    isBottom = false;
                                }
                            }
                            break;
                    }
                }
                return true;
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The MapView has its own lifecycle hooks, which are forwarded here.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Cancelling the timer stops the ticks that would otherwise keep touching the map after
     * destruction. The geocoder is released as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        mTimer.cancel();
        mSearch.destroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Removes the GPS observer that initData registered.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    private void findViews() {
        mChangeTime = (TextView) findViewById(R.id.route_change_time);
    }


    /**
     * The picker allows any date from 2000 up to now and opens on now. Calendar months are
     * zero-based, so set(2000, 1, 1) means 1 February 2000. A confirmed date is written as
     * yyyy-MM-dd HH:mm, the same format the quick-range buttons use.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(System.currentTimeMillis()));
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 1, 1);

        mPvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (isStart) {
                    mStartTime.setText(f.format(date));
                } else {
                    mEndTime.setText(f.format(date));
                }

            }
        }).setContentSize(20)
                .setLabel("", "", "", "", "", "")
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .build();
    }

    /**
     * Builds the loading dialog with a spinning image, which outside taps do not dismiss. The
     * error listeners check whether it is showing to decide whether to retry.
     */
    private void initDialog() {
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
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

    /**
     * Highlights the button at index which in mDays and greys all the others, where 0 is last week
     * and 3 is today.
     */
    private void setTextColor(int which) {
        for (int i = 0; i < mDays.size(); i++) {
            if (i != which) {
                mDays.get(i).setTextColor(getResources().getColor(R.color.gray));
            } else {
                mDays.get(i).setTextColor(getResources().getColor(R.color.lightBlue));
            }
        }
    }

    /**
     * Plays pop_out on outView and hides it when the animation ends. When inView is mControl1, it
     * appears already slid down by 52% of 260 dp and isBottom becomes true, so the playback panel
     * opens collapsed. Any other view slides in with pop_in.
     */
    private void inAndOut(final View inView, final View outView) {
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.pop_out);
        outView.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outView.setVisibility(View.GONE);
                outView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (inView.getId() == mControl1.getId()) {
            mControl1.setVisibility(View.VISIBLE);
            int t = -(int) ((DensityUtil.dip2px(RoutActivity.this, 260)) * 0.52);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mControl1, "translationY", 0, -t);
            animator.setDuration(400);
            animator.start();
            isBottom = true;

        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_in);
            inView.setVisibility(View.VISIBLE);
            inView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    inView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Requests the track between start and end, and on success refills the shared point lists and
     * redraws the map. When isTrip is true, start and end are the intent's second values and go
     * straight into the URL. Otherwise they are text fields that are parsed to milliseconds,
     * checked for order, converted to UTC and divided by 1000. Both paths build the same URL
     * shape, send the same Basic header and use a 5 s timeout with no retry.
     */
    private void requstData(String start, String end, boolean isTrip) {
        if (isTrip) {

            if (mDialog != null) {
                mDialog.show();
            }
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
                    Request.Method.GET, TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_TRACK1 + mMashionName
                    + TedTrackURL.GET_MASHION_TRACK2 + start + TedTrackURL.GET_MASHION_TRACK3 + end,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.i("routInfo", response.toString());
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }

                            // Only this intent-path response clears the pending flag.
                            isQuering = false;
                            int error = response.optInt("error");
                            // An error value of 0 with a count of 0 means the range holds no
                            // points. isEmpty then disables the seek bar, the panel toggle and the
                            // swipe.
                            if (error == 0) {
                                int count = response.optInt("count");
                                if (count == 0) {
                                    ToastUtils.shortToast(RoutActivity.this, getString(R.string.none_local));
                                    mBg.setVisibility(View.GONE);
                                    isEmpty = true;
                                    mProgress.setCanTouch(false);
                                } else {
                                    isEmpty = false;
                                    mProgress.setCanTouch(true);
                                    mBg.setVisibility(View.GONE);
                                    try {
                                        JSONArray positions = response.getJSONArray("positions");
                                        Log.i("positions", positions.toString());
                                        // All the lists are cleared together and refilled in a
                                        // single loop, so index i refers to the same position in
                                        // every one of them.
                                        mTimes.clear();
                                        mTypes.clear();
                                        mSingal.clear();
                                        mSpeeds.clear();
                                        mGpsDbs.clear();
                                        mTunnels.clear();
                                        mMoveStates.clear();
                                        mSlicenceTimes.clear();
                                        mLatlngs.clear();

                                        for (int i = 0; i < positions.length(); i++) {
                                            JSONObject jsonObject = ((JSONObject) positions.get(i));
                                            LatLng latLng = new LatLng(jsonObject.optDouble("latitude"),
                                                    jsonObject.optDouble("longitude"));
                                            // Missing fields fall back to the opt defaults: 0 for
                                            // locate_way, timestamp and gps_signal on this path,
                                            // false for moving, and -1 for isTunnel.
                                            int way = jsonObject.optInt("locate_way");
                                            long timestamp = jsonObject.optLong("timestamp");
                                            double speed = jsonObject.optDouble("speed");
                                            boolean moving = jsonObject.optBoolean("moving");
                                            int gps_signal = jsonObject.optInt("gps_signal", 0);
                                            mGpsDbs.add(gps_signal);

                                            mSingal.add(jsonObject.optInt("signal"));

                                            int isTunnel = jsonObject.optInt("isTunnel", -1);
                                            mTunnels.add(isTunnel);

                                            if (moving) {
                                                mMoveStates.add(1);
                                            } else {
                                                mMoveStates.add(0);
                                            }
                                            mSpeeds.add(speed);
                                            // The timestamp is in seconds and is multiplied by
                                            // 1000 for the converter, which takes milliseconds.
                                            // The raw seconds go to mSlicenceTimes for the stop
                                            // durations.
                                            String time = DateTransformer.utc2Local(timestamp * 1000);
                                            mTimes.add(time);
                                            mTypes.add(way);
                                            mSlicenceTimes.add(timestamp);

                                            // Points are shifted by mBaiduUtils before they are
                                            // stored, so every marker, line and geocode in this
                                            // class uses the shifted coordinates.
                                            LatLng latLng1 = mBaiduUtils.shiftLatng(latLng);
                                            mLatlngs.add(latLng1);


                                            // The first and last points get start and end markers
                                            // and a reverse geocode each. listener fills the empty
                                            // start place label with the first successful answer
                                            // and the end place label with the next one. Both
                                            // lookups on this path use the point at progress.
                                            if (i == 0) {
                                                mBaiduUtils.addOneMarker(mLatlngs.get(0), (i + 1) + "", R.mipmap.amap_start);

                                                LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                                                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                                        .newVersion(1));
                                            }
                                            if (i == positions.length() - 1) {
                                                mBaiduUtils.addOneMarker(mLatlngs.get(positions.length() - 1), (i + 1) + "", R.mipmap.amap_end);
                                                LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                                                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                                        .newVersion(1));
                                            }
                                        }
                                        // addMarker needs the lists complete, because it reads the
                                        // next timestamp for each stop and the next point for each
                                        // heading.
                                        addMarker();

                                        //添加基站wifi
                                        mBaiduUtils.addMarkers(mLatlngs);

                                        // The maximum equals the point count, so valid indices run
                                        // from 0 to size-1. The labels show point 1, which is
                                        // index 0.
                                        mProgress.setMax(mLatlngs.size());
                                        mLocationWay.setText(getString(R.string.start));
                                        mSpeed.setText(mSpeeds.get(progress) + getString(R.string.speed2));
                                        mNumber.setText(1 + "");
                                        mLocationTime.setText(mTimes.get(0));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a NoConnectionError counts as offline. Any other error retries 2000
                    // ms later through message 1, and only while the loading dialog is still
                    // showing. The dialog stays up.
                    if (error instanceof NoConnectionError) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        isEmpty = true;
                        mProgress.setCanTouch(false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(RoutActivity.this);
                        builder.setTitle(getString(R.string.no_connection));
                        builder.setMessage(getString(R.string.try_again));
                        builder.create().setCanceledOnTouchOutside(false);
                        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    } else if (mDialog.isShowing()) {
                        // Message 1 retries with the two text fields, through the manual path, and
                        // not with the intent's second values.
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessageDelayed(msg, 2000);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The token is sent as the Basic user name with an empty password. Example:
                    // "abc" becomes "abc:", which encodes to "YWJjOg==". NO_WRAP keeps the header
                    // on one line. Returns no header when no token is stored.
                    HashMap<String, String> params = new HashMap<>();
                    String hadToken = getSharedPreferences("token", MODE_PRIVATE).getString("token", null);
                    if (hadToken != null) {
                        params = new HashMap<>();

                        String creds = String.format("%s:%s", hadToken, "");
                        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                        params.put("Authorization", auth);
                    }
                    return params;
                }
            };

            // Volley waits 5000 ms, makes 0 retries, and uses a backoff multiplier of 1.0.
            jsonObjRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            5000,
                            0, 1.0f));
            jsonObjRequest.setShouldCache(true);
            mQueue.add(jsonObjRequest);
        } else {

            // On the manual path a start after the end is rejected with a toast, while equal times
            // are allowed. The dialog is not shown in that case.
            long startMillis = ArithmeticUtils.getLongTime(start);
            long endMillis = ArithmeticUtils.getLongTime(end);
            if (startMillis - endMillis > 0) {
                showShortToast(getString(R.string.time_choose_error));
            } else {
                mDialog.show();

                // local2UTCL shifts local milliseconds to UTC, and dividing by 1000 gives whole
                // seconds. For example, 1,700,000,000,000 ms becomes 1,700,000,000.
                JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
                        Request.Method.GET, TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_TRACK1 + mMashionName
                        + TedTrackURL.GET_MASHION_TRACK2 + DateTransformer.local2UTCL(startMillis) / 1000 + TedTrackURL.GET_MASHION_TRACK3
                        + DateTransformer.local2UTCL(endMillis) / 1000,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                // This listener leaves isQuering as it is; the Change time button
                                // clears it.
                                if (mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                int error = response.optInt("error");
                                if (error == 0) {
                                    int count = response.optInt("count");
                                    // Whether or not the range held points, the playback panel
                                    // replaces the range panel, and it opens collapsed.
                                    if (count == 0) {
                                        ToastUtils.shortToast(RoutActivity.this, getString(R.string.none_local));
                                        mBg.setVisibility(View.GONE);
                                        inAndOut(mControl1, mControl2);
                                        isEmpty = true;
                                    } else {
                                        isEmpty = false;
                                        mBg.setVisibility(View.GONE);
                                        inAndOut(mControl1, mControl2);

                                        try {
                                            JSONArray positions = response.getJSONArray("positions");
                                            mTimes.clear();
                                            mTypes.clear();
                                            mSingal.clear();
                                            mSpeeds.clear();
                                            mGpsDbs.clear();
                                            mTunnels.clear();
                                            mMoveStates.clear();
                                            mSlicenceTimes.clear();
                                            mLatlngs.clear();

                                            for (int i = 0; i < positions.length(); i++) {
                                                JSONObject jsonObject = ((JSONObject) positions.get(i));
                                                LatLng latLng = new LatLng(jsonObject.optDouble("latitude"),
                                                        jsonObject.optDouble("longitude"));
                                                int way = jsonObject.optInt("locate_way");
                                                long timestamp = jsonObject.optLong("timestamp");
                                                double speed = jsonObject.optDouble("speed");
                                                boolean moving = jsonObject.optBoolean("moving");
                                                // gps_signal defaults to -1 on this path but to 0 on
                                                // the intent path.
                                                int gps_signal = jsonObject.optInt("gps_signal", -1);
                                                Log.i("gps_signal", gps_signal + "");
                                                mGpsDbs.add(gps_signal);

                                                mSingal.add(jsonObject.optInt("signal"));


                                                int isTunnel = jsonObject.optInt("isTunnel", -1);
                                                mTunnels.add(isTunnel);

                                                if (moving) {
                                                    mMoveStates.add(1);
                                                } else {
                                                    mMoveStates.add(0);
                                                }
                                                mSpeeds.add(speed);
                                                String time = DateTransformer.utc2Local(timestamp * 1000);
                                                mTimes.add(time);
                                                mTypes.add(way);
                                                mSlicenceTimes.add(timestamp);

                                                LatLng latLng1 = mBaiduUtils.shiftLatng(latLng);
                                                mLatlngs.add(latLng1);


                                                if (i == 0) {
                                                    mBaiduUtils.addOneMarker(mLatlngs.get(0), (i + 1) + "", R.mipmap.amap_start);

                                                    // This path looks up point 0 and the last point, one
                                                    // request for each.
                                                    LatLng searchLatlng = new LatLng(mLatlngs.get(0).latitude, mLatlngs.get(0).longitude);
                                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                                            .newVersion(1));
                                                }
                                                if (i == positions.length() - 1) {
                                                    mBaiduUtils.addOneMarker(mLatlngs.get(positions.length() - 1), (i + 1) + "", R.mipmap.amap_end);
                                                    LatLng searchLatlng = new LatLng(mLatlngs.get(positions.length() - 1).latitude, mLatlngs.get(positions.length() - 1).longitude);
                                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                                            .newVersion(1));
                                                }
                                            }
                                            addMarker();

                                            //添加基站wifi
                                            mBaiduUtils.addMarkers(mLatlngs);

                                            mProgress.setMax(mLatlngs.size());
                                            mLocationWay.setText(getString(R.string.start));
                                            // Writes point 0's gps_signal into the dB label;
                                            // progress is 0 here because Ensure reset it.
                                            mDb.setText(String.valueOf(mGpsDbs.get(progress)) + "db");
                                            mSpeed.setText(mSpeeds.get(progress) + getString(R.string.speed2));
                                            mNumber.setText(1 + "");
                                            mLocationTime.setText(mTimes.get(0));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (error instanceof NoConnectionError) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(RoutActivity.this);
                            builder.setTitle(getString(R.string.no_connection));
                            builder.setMessage(getString(R.string.try_again));
                            builder.create().setCanceledOnTouchOutside(false);
                            builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        } else if (mDialog.isShowing()) {
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessageDelayed(msg, 2000);
                        }
                    }
                }) {
                    // Sends the same header as the intent path: the token as the Basic user name
                    // with an empty password, or no header when no token is stored.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        String hadToken = getSharedPreferences("token", MODE_PRIVATE).getString("token", null);
                        if (hadToken != null) {
                            params = new HashMap<>();

                            String creds = String.format("%s:%s", hadToken, "");
                            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                            params.put("Authorization", auth);
                        }
                        return params;
                    }
                };

                jsonObjRequest.setRetryPolicy(
                        new DefaultRetryPolicy(
                                5000,
                                0, 1.0f));
                jsonObjRequest.setShouldCache(true);
                mQueue.add(jsonObjRequest);
            }

        }

    }

    /**
     * Tick period in ms: 600, 400 or 200 for speeds 1, 2 and 3. It is only read when a Timer is
     * scheduled, so changing it alone has no effect.
     */
    private int TIME_INTERVAL = 600;
    /**
     * Holds the same value as speed and is set next to it in the speed button's handler.
     */
    private int TIMETTYPE = 1;

    private int mRouteProgress = 0;
    /**
     * The current speed step, from 1 to 3, cycled by the speed button.
     */
    private int speed = 1;
    /**
     * Index of the next point to play. It is shared by the handler, the seek bar, the buttons and
     * marker taps. In point view, the handler treats any value at or past the point count as the
     * end of the track.
     */
    private int progress = 0;

    //模拟移动过程中车头的方向
    private double getAngle(int startIndex) {
        // There must be a next point on mVirtureRoad, so the last index throws a RuntimeException.
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    //计算以正北方向为起点,沿着顺时针方向,到终点的角度
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        // Returns the car icon's rotation for the segment. A vertical segment (equal longitudes)
        // returns 0 heading north and 180 otherwise, which includes two identical points. Any
        // other segment returns atan(slope) in degrees minus 90, plus 180 when heading west.
        // Examples: due east gives slope 0 and -90, due west gives 90, and north-east with slope 1
        // gives 45 - 90 = -45.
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

    //根据点和斜率算出截距
    private double getInterception(double slope, LatLng point) {

        // Returns b in latitude = slope × longitude + b. For example, slope 2 through latitude 3
        // and longitude 1 gives b = 1.
        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    //算出距离
    private double getXMoveDistance(double slope) {
        // Returns the latitude change for one DISTANCE-long step along the line: DISTANCE ×
        // |slope| / sqrt(1 + slope²). For example, slope 1 gives 0.0001 × 0.7071 ≈ 0.0000707 and
        // slope 0 gives 0. A vertical segment steps the full DISTANCE.
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Slope here is latitude per longitude. Double.MAX_VALUE marks a vertical segment in place
        // of a division by zero, and every caller checks for it.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }

    /**
     * Puts the car on point progress and turns it, along with the optional marker, toward point
     * progress+1. It then steps the car along the segment in latitude increments, ending at the
     * end point either way. Nothing happens at or past the last point, and progress is left for
     * the handler to advance.
     */
    public void moveLooper(Marker marker) {

        if (progress < mLatlngs.size() - 1) {
            LatLng startPoint = mLatlngs.get(progress);
            LatLng endPoint = mLatlngs.get(progress + 1);
            mMoveMarker.setPosition(startPoint);
            mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));

            if (marker != null) {
                marker.setRotate((float) getAngle(startPoint, endPoint));
            }

            // 终点纬度小于起点时为反向
            boolean isReverse = (startPoint.latitude > endPoint.latitude);
            double slope = getSlope(startPoint, endPoint);

            double intercept = getInterception(slope, startPoint);
            // The sign is chosen so that j = j - xMoveDistance moves toward the end latitude. It
            // is positive when heading south and negative when heading north.
            double xMoveDistance = isReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
            // A zero step, as on a flat east-west segment with slope 0, leaves the latitude
            // unchanged, so the loop is skipped and cannot run forever.
            if (startPoint.latitude == startPoint.latitude - xMoveDistance) {

            } else {
                // y is the step count and is negative in both directions because of the sign
                // chosen above. A magnitude over 50 jumps straight to the end point. Example at
                // slope 1: a latitude change of 0.003 needs about 42 steps and is walked, while
                // 0.004 needs about 57 and jumps.
                double y = (endPoint.latitude - startPoint.latitude) / xMoveDistance;
                if ((y > 50) || (y < -50)) {
                    mMoveMarker.setPosition(endPoint);
                } else {
                    // j walks from the start latitude toward the end latitude. The XOR with
                    // isReverse ends the loop once j passes the end in the direction of travel.
                    // Longitude comes from the line equation, or stays fixed for a vertical
                    // segment.
                    for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isReverse); j = j
                            - xMoveDistance) {
                        LatLng latLng;
                        if (slope != Double.MAX_VALUE) {
                            latLng = new LatLng(j, (j - intercept) / slope);
                        } else {
                            latLng = new LatLng(j, startPoint.longitude);
                        }
                        mMoveMarker.setPosition(latLng);
                    }
                }
            }
        }
    }


    /**
     * Raw unix-second timestamps for each point. The difference between neighbouring entries is
     * the stop duration in seconds.
     */
    private List<Long> mSlicenceTimes;
    private TextView mSlicnce;

    /**
     * Created on the main thread with its default looper, so every branch below may touch views.
     * Message 0 is the playback tick, message 1 the delayed retry after a failed query, and
     * message 2 closes the stop info window.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (isPlay) {
                        if (progress > 0) {
                            // Applies the same stop rule as the view toggle: the next timestamp is
                            // at least 300 s later, and for admins the point is also not moving.
                            // Point 0 and the last point are never stops.
                            if (progress < mSlicenceTimes.size() && progress < mSlicenceTimes.size() - 1) {
                                long v = mSlicenceTimes.get(progress + 1) - mSlicenceTimes.get(progress);
                                if (isAdmin) {
                                    if (mMoveStates.get(progress) == 0 && v >= 300) {
                                        if (mTunnels.get(progress) == 1) {
                                            mBaiduUtils.addOneMarker(mLatlngs.get(progress), "slicence" + progress, R.mipmap.ic_park2);
                                        } else {
                                            mBaiduUtils.addOneMarker(mLatlngs.get(progress), "slicence" + progress, R.mipmap.ic_park);
                                        }
                                    }
                                } else {
                                    if (v >= 300) {
                                        if (mTunnels.get(progress) == 1) {
                                            mBaiduUtils.addOneMarker(mLatlngs.get(progress), "slicence" + progress, R.mipmap.ic_park2);
                                        } else {
                                            mBaiduUtils.addOneMarker(mLatlngs.get(progress), "slicence" + progress, R.mipmap.ic_park);
                                        }
                                    }
                                }
                            }
                        }


                        // 信号
                        if (progress < mSingal.size()) {
                            // Signal icon choice: the value plus 110, below 0 gives signal0, below
                            // 8 signal1, below 16 signal2, below 24 signal3, and anything else
                            // signal4. For example, -95 becomes 15 and shows signal2.
                            double db = mSingal.get(progress) + 110;
                            if (db < 0) {
                                mImageView.setImageResource(R.mipmap.signal0);
                            } else if (db < 8) {
                                mImageView.setImageResource(R.mipmap.signal1);
                            } else if (db < 16) {
                                mImageView.setImageResource(R.mipmap.signal2);
                            } else if (db < 24) {
                                mImageView.setImageResource(R.mipmap.signal3);
                            } else {
                                mImageView.setImageResource(R.mipmap.signal4);
                            }
                        }
                        // Point view: adds a coloured numbered marker for this point, updates the
                        // labels, moves the car along the next segment and then advances. Every
                        // tick adds another marker, so the played part of the track stays marked.
                        if (isPosition) {
                            if (progress < mLatlngs.size()) {
                                mProgress.setProgress(progress);

                                Marker marker;
                                if (mTypes.get(progress) == 1) {
                                    marker = mBaiduUtils.addOneMarker(mLatlngs.get(progress), (progress + 1) + "", R.mipmap.ic_gjd_b);
                                    mLocationWay.setText(getString(R.string.start));
                                    mDb.setText(String.valueOf(mGpsDbs.get(progress)) + "db");
                                    mDb.setVisibility(View.GONE);
                                } else if (mTypes.get(progress) == 2) {
                                    marker = mBaiduUtils.addOneMarker(mLatlngs.get(progress), (progress + 1) + "", R.mipmap.ic_gjd_r);
                                    mLocationWay.setText(getString(R.string.base_station));
                                    mDb.setVisibility(View.GONE);
                                } else {
                                    marker = mBaiduUtils.addOneMarker(mLatlngs.get(progress), (progress + 1) + "", R.mipmap.ic_gjd_g);
                                    mLocationWay.setText(getString(R.string.wifi));
                                    mDb.setVisibility(View.GONE);
                                }

                                mNumber.setText((progress + 1) + "");
                                if (progress == 0) {
                                    mLocationWay1.setText(getString(R.string.location_way));
                                    mBaiduUtils.addOneMarker(mLatlngs.get(progress), (progress + 1) + "", R.mipmap.amap_start);
                                }

                                if (progress == mLatlngs.size() - 1) {
                                    mBaiduUtils.addOneMarker(mLatlngs.get(progress), (progress + 1) + "", R.mipmap.amap_end);
                                }
                                mLocationTime.setText(mTimes.get(progress));
                                mSpeed.setText(mSpeeds.get(progress) + getString(R.string.speed2));


                                //根据Latlng获取address
                                if (isRequestPlace) {
                                    LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                            .newVersion(1));
                                }

                                // The point's new marker is passed in so that it turns the same
                                // way as the car.
                                moveLooper(marker);

                                Display display = getWindow().getWindowManager().getDefaultDisplay();
                                int xWidth = display.getWidth();
                                int yWidth = display.getHeight();
                                Projection projection1 = mMapView.getMap().getProjection();
                                Point point = projection1.toScreenLocation(mLatlngs.get(progress));
                                int x = point.x;
                                int y = point.y;
                                int padding = 100;
                                int h1 = DensityUtil.dip2px(RoutActivity.this, 260);
                                if (x < 0 || y < 0 || x > xWidth || y > yWidth - padding - h1) {
                                    mBaiduUtils.setCentre(mLatlngs.get(progress), -1);
                                }

                                // progress is advanced only after drawing, so it always names the
                                // next point to show.
                                progress++;
                            } else {
                                // Past the last point: stop, rewind to 0 and show point 0's
                                // details. The car heading between points 0 and 1 needs at least
                                // two entries, which play guarantees by padding a one-point track.
                                isPlay = false;
                                progress = 0;
                                mProgress.setProgress(0);
                                mPlay.setImageResource(R.mipmap.ic_bf_ckgj);

                                //添加基站wifi
                                mBaiduUtils.addMarkers(mLatlngs);

                                if (mMoveMarker != null) {
                                    mMoveMarker.setPosition(mLatlngs.get(0));
                                    mMoveMarker.setRotate((float) getAngle(mLatlngs.get(0), mLatlngs.get(1)));
                                }

                                //根据Latlng获取address
                                if (isRequestPlace) {
                                    LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                            .newVersion(1));
                                }

                                if (mTypes.get(progress) == 1) {
                                    mLocationWay.setText(getString(R.string.start));
                                    mDb.setText(String.valueOf(mGpsDbs.get(progress)) + "db");
                                    mDb.setVisibility(View.GONE);
                                } else if (mTypes.get(progress) == 2) {
                                    mLocationWay.setText(getString(R.string.base_station));
                                    mDb.setVisibility(View.GONE);
                                } else {
                                    mLocationWay.setText(getString(R.string.wifi));
                                    mDb.setVisibility(View.GONE);
                                }

                                mSpeed.setText(mSpeeds.get(progress) + getString(R.string.speed2));
                                mNumber.setText((progress + 1) + "");
                                mLocationTime.setText(mTimes.get(progress));
                            }
                        } else {
                            // Line view: moves the car along the segment from progress to
                            // progress+1 and draws that segment textured, so the line grows behind
                            // the car. It stops one point earlier than point view because each
                            // step needs a next point, so the end marker is placed on the step at
                            // size-2.
                            if (progress < mLatlngs.size() - 1) {
                                mProgress.setProgress(progress);

                                moveLooper(null);

                                Display display = getWindow().getWindowManager().getDefaultDisplay();
                                int xWidth = display.getWidth();
                                int yWidth = display.getHeight();
                                Projection projection1 = mMapView.getMap().getProjection();
                                Point point = projection1.toScreenLocation(mLatlngs.get(progress));
                                int x = point.x;
                                int y = point.y;
                                int padding = 100;
                                int h1 = DensityUtil.dip2px(RoutActivity.this, 260);
                                if (x < 0 || y < 0 || x > xWidth || y > yWidth - padding - h1) {
                                    mBaiduUtils.setCentre(mLatlngs.get(progress), -1);
                                }

                                mNumber.setText((progress + 1) + "");
                                mSpeed.setText(mSpeeds.get(progress) + getString(R.string.speed2));
                                mLocationTime.setText(mTimes.get(progress));

                                if (isRequestPlace) {
                                    LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                            .newVersion(1));
                                }

                                if (progress == 0) {
                                    mLocationWay1.setText(getString(R.string.speed1));
                                    mBaiduUtils.addOneMarker(mLatlngs.get(progress), (progress + 1) + "", R.mipmap.amap_start);
                                }

                                // The end marker is placed one step early because line view never
                                // plays index size-1.
                                if (progress == mLatlngs.size() - 2) {
                                    mBaiduUtils.addOneMarker(mLatlngs.get(mLatlngs.size() - 1), (mLatlngs.size()) + "", R.mipmap.amap_end);
                                }

                                List<LatLng> latLngs = new ArrayList<>();
                                latLngs.add(mLatlngs.get(progress));
                                latLngs.add(mLatlngs.get(progress + 1));
                                mBaiduUtils.drawTextureLine(latLngs);

                                progress++;

                            } else {
                                // End of line-view playback is handled the same way as in point
                                // view: rewind, re-add the extra markers and show point 0.
                                isPlay = false;
                                progress = 0;
                                mProgress.setProgress(0);
                                mPlay.setImageResource(R.mipmap.ic_bf_ckgj);

                                //添加基站wifi
                                mBaiduUtils.addMarkers(mLatlngs);

                                if (mMoveMarker != null) {
                                    mMoveMarker.setPosition(mLatlngs.get(0));
                                    mMoveMarker.setRotate((float) getAngle(mLatlngs.get(0), mLatlngs.get(1)));
                                }

                                //根据Latlng获取address
                                if (isRequestPlace) {
                                    LatLng searchLatlng = new LatLng(mLatlngs.get(progress).latitude, mLatlngs.get(progress).longitude);
                                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                            .newVersion(1));
                                }

                                if (mTypes.get(progress) == 1) {
                                    mLocationWay.setText(getString(R.string.start));
                                    mDb.setText(String.valueOf(mGpsDbs.get(progress)) + "db");
                                    mDb.setVisibility(View.GONE);
                                } else if (mTypes.get(progress) == 2) {
                                    mLocationWay.setText(getString(R.string.base_station));
                                    mDb.setVisibility(View.GONE);
                                } else {
                                    mLocationWay.setText(getString(R.string.wifi));
                                    mDb.setVisibility(View.GONE);
                                }

                                mNumber.setText((progress + 1) + "");
                                mSpeed.setText(mSpeeds.get(progress) + getString(R.string.speed2));
                                mLocationTime.setText(mTimes.get(progress));
                            }
                        }
                    }
                    break;
                case 1:
                    // Skipped while a query is marked pending. It always uses the two text fields,
                    // even after an intent-range query failed.
                    if (!isQuering) {
                        requstData(mStartTime.getText().toString(), mEndTime.getText().toString(), false);
                    }
                    break;
                case 2:
                    // Sent 2000 ms after initInfo opens a window, so each stop window closes by
                    // itself.
                    mMapView.getMap().hideInfoWindow();
                    break;
            }
        }
    };

    /**
     * Opens the system location settings. onActivityResult checks GPS again whatever request code
     * comes back.
     */
    public final void openGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0);
    }

    /**
     * Closes the screen if GPS is still off after returning from any activity started for a
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean onq = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!onq) {
            onBackPressed();
        }
    }

    /**
     * Fetches the device's latest position through UrlOperate, centres the map on it at zoom 20
     * and adds an online or offline car icon. Name labels prefer driver_name, where an empty value
     * or the text "null" counts as missing. device_name is used only when no name came with the
     * intent. A locate_way of -1 keeps the coordinates unshifted, and any other value is shifted
     * like the track points.
     */
    private void quarryInfo(final String name) {
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + name;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {
                        String longitude = response.optString("longitude");
                        String latitude = response.optString("latitude");
                        response.optBoolean("moving");
                        boolean state = response.optBoolean("online");

                        double longituded = Double.parseDouble(longitude);
                        double latituded = Double.parseDouble(latitude);

                        int locate_way = response.optInt("locate_way");


                        String driver_name = response.optString("driver_name");

                        if (driver_name != null && driver_name.length() > 0 && !driver_name.equals("null")) {
                            mRouteIme.setText(driver_name);
                            mMashionID.setText(driver_name);
                        } else {
                            if (mMashionName1 == null || mMashionName1.length() == 0) {
                                String device_name = response.optString("device_name");
                                mRouteIme.setText(device_name);
                                mMashionID.setText(device_name);
                            }
                        }

                        LatLng latLng;
                        if (locate_way != -1) {
                            latLng = mBaiduUtils.shiftLatng(new LatLng(latituded, longituded));

                        } else {
                            latLng = new LatLng(latituded, longituded);
                        }
                        mBaiduUtils.setCentre(latLng, 20);

                        // This marker's title is the device identifier. onMarkerClick parses
                        // titles as numbers and ignores the NumberFormatException when parsing
                        // fails.
                        if (state) {
                            mBaiduUtils.addOneMarker(latLng, name,
                                    R.mipmap.ic_car_wz);
                        } else {
                            mBaiduUtils.addOneMarker(latLng, name,
                                    R.mipmap.ic_car_wz2);
                        }
                    } else if (error == 10001) {
                        ToastUtils.shortToast(RoutActivity.this, getString(R.string.found_error));
                    } else if (error == 401) {
                        SharedPreferences preferences = getSharedPreferences("firstIn", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();

                        startActivity(new Intent(RoutActivity.this, LoginActivity.class));
                    } else if (error == -1) {
                        ToastUtils.shortToast(RoutActivity.this, getString(R.string.try_again));
                    }
                }
            }
        });
    }

    /**
     * True when no track is loaded. It disables the panel toggle and the swipe.
     */
    private boolean isEmpty = false;

    /**
     * Marks a track request as pending so that Ensure and the retry message do not send another.
     */
    private boolean isQuering = false;

    /**
     * True while the playback panel is slid down by its offset.
     */
    private boolean isBottom = false;
    private boolean isFirstLocation = true;
    /**
     * Touch-down and last-move coordinates used by the swipe test.
     */
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    /**
     * Lets reverse geocode answers update the place label. Only the place label tap sets it.
     */
    private boolean isFindPlace = false;

    private boolean isAdmin;
    /**
     * isTunnel value for each point, -1 when absent. A value of 1 selects the second parking icon.
     */
    private List<Integer> mTunnels;

    /**
     * Shows the playback panel if it is hidden, then dispatches on the marker title. A
     * "slicence"+i title opens or toggles the info window for stop i, and the window is built once
     * its address arrives. A numeric title n shows point n-1. "null" and other non-numeric titles
     * are ignored. Every tap returns false.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (!mControl1.isShown()) {
            mControl1.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_in);
            mControl1.setVisibility(View.VISIBLE);
            mControl1.startAnimation(animation);
        }

        String s = marker.getTitle();

        if (s.startsWith("slicence")) {

            isWindow = true;

            s = s.replace("slicence", "");
            Log.i("slicence", s);
            int sp = Integer.parseInt(s);
            mCurrentPosition = sp;
            mCurrentMarker = marker;
            // A different stop always triggers a new lookup. Tapping the same stop again hides the
            // open window, or looks it up again if isInfo is false. isWindow makes listener call
            // initInfo for the answer.
            if (mWindowPosition != sp) {
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(marker.getPosition())
                        .newVersion(1));
            } else {
                if (isInfo) {
                    mMapView.getMap().hideInfoWindow();
                    isInfo = false;
                } else {
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(marker.getPosition())
                            .newVersion(1));
                }
            }


        } else {
            if (s.equals("null")) {

            } else {
                isWindow = false;
                try {
                    // Numbered marker titles are 1-based, so n-1 is the list index.
                    int number = Integer.parseInt(marker.getTitle()) - 1;


                    mNumber.setText((number + 1) + "");

                    if (isPosition) {
                        mLocationWay1.setText(getString(R.string.location_way));

                        if (mTypes.get(number) == 1) {
                            mLocationWay.setText(getString(R.string.start));
                            mDb.setVisibility(View.GONE);
                            mDb.setText(String.valueOf(mGpsDbs.get(number)) + "db");
                        } else if (mTypes.get(number) == 2) {
                            mLocationWay.setText(getString(R.string.base_station));
                            mDb.setVisibility(View.GONE);
                        } else {
                            mLocationWay.setText(getString(R.string.wifi));
                            mDb.setVisibility(View.GONE);
                        }
                    } else {
                        // In line view the second label shows the speed at the playback position
                        // progress, not at the tapped point.
                        mLocationWay1.setText(getString(R.string.speed1));
                        mLocationWay.setText(mSpeeds.get(progress) + getString(R.string.speed2));
                    }
                    mLocationTime.setText(mTimes.get(number));

                    if (isRequestPlace) {
                        LatLng searchLatlng = new LatLng(mLatlngs.get(number).latitude, mLatlngs.get(number).longitude);
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng)
                                .newVersion(1));
                    }
                } catch (NumberFormatException enumberFormatException) {

                }
            }
        }

        return false;
    }

    /**
     * Point index of the stop whose window was shown last, or -1 before any window has opened.
     */
    private int mWindowPosition = -1;

    /**
     * Draws a numbered marker for every point, coloured by type: 2 red, 1 blue, anything else
     * green. It also adds stop markers. The stop rule here differs from playback: for admins any
     * non-moving point from 1 to size-2 counts regardless of duration, while others need the next
     * timestamp at least 300 s later.
     */
    private void addMarker() {
        for (int i = 0; i < mLatlngs.size(); i++) {
            Marker marker;
            switch (mTypes.get(i)) {
                case 2:
                    marker = mBaiduUtils.addOneMarker(mLatlngs.get(i), (i + 1) + "", R.mipmap.ic_gjd_r);
                    break;
                case 1:
                    marker = mBaiduUtils.addOneMarker(mLatlngs.get(i), (i + 1) + "", R.mipmap.ic_gjd_b);
                    break;
                default:
                    marker = mBaiduUtils.addOneMarker(mLatlngs.get(i), (i + 1) + "", R.mipmap.ic_gjd_g);
                    break;
            }

            if (i > 0 && i < mSlicenceTimes.size() - 1) {
                long v = mSlicenceTimes.get(i + 1) - mSlicenceTimes.get(i);
                if (isAdmin) {
                    if (mMoveStates.get(i) == 0) {
                        if (mTunnels.get(i) == 1) {
                            mBaiduUtils.addOneMarker(mLatlngs.get(i), "slicence" + i, R.mipmap.ic_park2);
                        } else {
                            mBaiduUtils.addOneMarker(mLatlngs.get(i), "slicence" + i, R.mipmap.ic_park);
                        }
                    }
                } else {
                    if (v >= 300) {
                        if (mTunnels.get(i) == 1) {
                            mBaiduUtils.addOneMarker(mLatlngs.get(i), "slicence" + i, R.mipmap.ic_park2);
                        } else {
                            mBaiduUtils.addOneMarker(mLatlngs.get(i), "slicence" + i, R.mipmap.ic_park);
                        }
                    }
                }
            }

            // Markers at indices 0 and 1 keep their default rotation. From index 2 on, a marker
            // points toward the next point, and the last one follows the final segment.
            if (marker != null && (i - 2 > -1)) {
                if (i != mLatlngs.size() - 1) {
                    marker.setRotate((float) getAngle(mLatlngs.get(i),
                            mLatlngs.get(i + 1)));
                } else {
                    marker.setRotate((float) getAngle(mLatlngs.get(mLatlngs.size() - 2),
                            mLatlngs.get(mLatlngs.size() - 1)));
                }
            }
        }
    }

    private Marker mCurrentMarker;
    private boolean isInfo = true;

    /**
     * Builds the stop window. Its start is the stop point's time, its end is the next point's
     * time, and the duration is their difference written as h:m:s. It is shown with a y offset of
     * -100 and closed 2000 ms later through message 2. Callers pass sp from 1 to size-2, so sp+1
     * is always valid.
     */
    private void initInfo(Marker marker, int sp, String place) throws ParseException {
        View view = LayoutInflater.from(this).inflate(R.layout.slicence_info, null);
        TextView startTime = (TextView) view.findViewById(R.id.slicence_start_time);
        TextView endTime = (TextView) view.findViewById(R.id.slicence_end_time);
        TextView slicenceTime = (TextView) view.findViewById(R.id.slicence_slicence_time);
        TextView way = (TextView) view.findViewById(R.id.slicence_location_way);
        TextView placeTv = (TextView) view.findViewById(R.id.slicence_plcae);

        placeTv.setText(place);

        startTime.setText(getString(R.string.start_time) + "：" + DateUtils.longToString(mSlicenceTimes.get(sp) * 1000, "yyyy-MM-dd HH:mm:ss") );
        endTime.setText(getString(R.string.end_time) + "：" + DateUtils.longToString(mSlicenceTimes.get(sp + 1) * 1000, "yyyy-MM-dd HH:mm:ss"));


        long v = mSlicenceTimes.get(sp + 1) - mSlicenceTimes.get(sp);
        // 停留时长，格式 h:m:s
        StringBuffer sb = new StringBuffer();
        // Example: 3725 s gives 3725 / 3600 = 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60
        // = 5 seconds, written "1:2:5" without zero padding.
        int hours = (int) (v / (60 * 60));
        sb.append(hours);
        sb.append(":");
        int minute = (int) (v % (60 * 60) / 60);
        sb.append(minute);
        sb.append(":");
        int second = (int) (v % 60);
        sb.append(second);

        slicenceTime.setText(getString(R.string.slicence_time) + "：" + sb.toString());

        if (mTypes.get(sp) == 1) {
            way.setText(getString(R.string.location_way) + "：" + getString(R.string.start));
        } else if (mTypes.get(sp) == 2) {
            way.setText(getString(R.string.location_way) + "：" + getString(R.string.base_station));
        } else {
            way.setText(getString(R.string.location_way) + "：" + getString(R.string.wifi));
        }


        InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), -100);
        mMapView.getMap().showInfoWindow(mInfoWindow);

        mHandler.sendEmptyMessageDelayed(2, 2000);

        // Records which stop is shown so that a second tap on it can hide the window.
        mWindowPosition = sp;
        isInfo = true;
    }

    private LocationManager mLocationManager;
    private boolean isWindow = false;

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

        // This activity only ever asks for reverse lookups, so this callback just logs.
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址有误或查无此结果
            }
            Log.i("baiduResult", result.getAddress());
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failed or empty lookup resets the place label to its prompt text in grey.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                mPlace.setText(getString(R.string.find_place));
                mPlace.setTextColor(Color.GRAY);
            } else {
                if (isFindPlace) {
                    mPlace.setText(result.getAddress());
                    mPlace.setTextColor(Color.GRAY);
                }

                LatLng latLng = result.getLocation();
                if (mLatlngs != null && mLatlngs.size() > 0) {
                    LatLng start = mLatlngs.get(0);
                    LatLng end = mLatlngs.get(mLatlngs.size() - 1);

                    // The first success fills the start place label and time from point 0, and the
                    // next success fills the end place label and time from the last point. These
                    // labels do not check which point the answer belongs to, and once both are
                    // filled later answers leave them alone.
                    String sp = mStartPlace.getText().toString();
                    if (sp.length() == 0) {
                        mStartPlace.setText(result.getAddress());
                        mRouteStartTime.setText(mTimes.get(0));
                    } else {
                        String ep = mEndPlace.getText().toString();
                        if (ep.length() == 0) {
                            mEndPlace.setText(result.getAddress());
                            mRouteEndTime.setText(mTimes.get(mLatlngs.size() - 1));
                        }
                    }
                }

                // isWindow stays set until a numbered marker is tapped, so every successful answer
                // until then rebuilds the window for mCurrentMarker.
                if (isWindow) {
                    try {
                        initInfo(mCurrentMarker, mCurrentPosition, result.getAddress());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * True while a drag has paused playback. onStopTrackingTouch resumes playback only in that
     * case.
     */
    private boolean isTouch = false;
    private IntentFilter mFilter;

    /**
     * Opens the location settings whenever the provider setting changes and GPS is off.
     */
    private ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean b = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!b) {
                openGPS();
            }
        }
    };
    /**
     * gps_signal value for each point. It is written into the dB label, which every branch keeps
     * hidden.
     */
    private List<Integer> mGpsDbs;
}
