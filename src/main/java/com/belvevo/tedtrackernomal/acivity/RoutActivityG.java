/*
 * Shows a device's recorded positions on a Google map and plays them back one point at a time. A
 * time window comes from the quick-pick buttons, the date picker or the start and end times in the
 * launching Intent. requstData sends it to the track service, and the response fills parallel
 * lists of points, location types, times, speeds and delays. A Timer posts message 0 to mHandler
 * at the chosen interval, and each tick advances the shared progress index, either dropping a type
 * marker (position mode) or moving a car marker and drawing a green segment (track mode). The seek
 * bar and the play, replay, mode and place controls read or change that same progress and isPlay
 * state, and mMapView has to be set by onMapReady before any of them touch the map.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseMapActivity;
import com.belvevo.tedtrackernomal.myview.MySeekBar;
import com.belvevo.tedtrackernomal.pickerview.TimePickerView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DateUtils;
import com.belvevo.tedtrackernomal.utils.GpsCorrect;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

import java.io.IOException;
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
 * Receives the map through onMapReady, because loadXml asks the map fragment for it
 * asynchronously. The fields marked with InjectView are filled by the view injector's inject.
 */
public class RoutActivityG extends BaseMapActivity implements OnMapReadyCallback {
    @InjectView(R.id.route_back ) ImageView mBack;
    @InjectView(R.id.route_chage)ImageView mMapMode;
    @InjectView(R.id.route_speed) ImageView mSpeedImage;
    @InjectView(R.id.route_speed_text)TextView mSpeedText;
    @InjectView(R.id.route_fast) Button mFast;
    @InjectView(R.id.route_last_week) Button mLastWeek;
    @InjectView(R.id.route_this_week) Button mThisWeek;
    @InjectView(R.id.route_yesterday) Button mYesterday;
    @InjectView(R.id.route_today) Button mToDay;
    @InjectView(R.id.route_startTime) TextView mStartTime;
    @InjectView(R.id.route_endTime) TextView mEndTime;
    @InjectView(R.id.route_startTime_choose) ImageView mStartChoose;
    @InjectView(R.id.route_endTime_choose)ImageView mEndChoose;
    @InjectView(R.id.route_control1) LinearLayout mControl1;
    @InjectView(R.id.route_control2) LinearLayout mControl2;
    @InjectView(R.id.route_ensure) Button mEnsure;
    @InjectView(R.id.route_cancel) Button mCancel;
    @InjectView(R.id.route_state) ImageView mState;
    @InjectView(R.id.route_play) ImageView mPlay;
    @InjectView(R.id.route_progress) MySeekBar mProgress;
    @InjectView(R.id.route_number) TextView mNumber;
    @InjectView(R.id.route_name) TextView mMashionID;
    @InjectView(R.id.route_location_way) TextView mLocationWay;
    @InjectView(R.id.route_location_time) TextView mLocationTime;
    @InjectView(R.id.route_again) Button mAgain;
    @InjectView(R.id.route_find_space) TextView mPlace;
    @InjectView(R.id.route_start)RadioButton mStart;
    @InjectView(R.id.routeg_imei)TextView mRouteIme;
    @InjectView(R.id.route_base_location) RadioButton mBaseLocation;
    @InjectView(R.id.route_wifi)RadioButton mWifi;
    @InjectView(R.id.route_location_way1)TextView mLocationWay1;
    @InjectView(R.id.control1_control)TextView mControl1Control;
    private List<TextView> mDays;
    /**
     * Length, in degrees, of each step moveLooper takes along a segment; getXMoveDistance turns it
     * into the matching latitude step.
     */
    private static final double DISTANCE=0.0001;
    /**
     * Null until onMapReady runs. The handlers that clear, draw on or move the map need it set
     * first.
     */
    private GoogleMap mMapView;
    /**
     * Holds the last polyline drawn: the whole track after a switch to track mode, or a single
     * two-point segment after each playback tick in track mode. getAngle(int) reads its points.
     */
    private Polyline mVirtureRoad;
    /**
     * time_delay of each response entry, indexed like mTimes. A value of 600 or more makes the
     * playback tick wait 3000 ms after that point.
     */
    private List<Long> mSlicenceTimes;
    private List<LatLng> mPloyLatlngs;
    /**
     * Points whose locate_way is 1, 2 or 4, in response order. mTypes, mTimes, mSpeeds and
     * mSlicenceTimes hold one entry per response entry, so their indexes line up with this list
     * only when every entry has one of those three types.
     */
    private List<LatLng> mLatlngs;
    private List<Integer> mTypes;
    private List<String> mTimes;
    private List<Double> mSpeeds;
    private RequestQueue mQueue;
    private LocationManager mLocationManager;
    private LocationListener mLocationLintener;
    /**
     * Car marker used in track mode. Playback start, replay, a mode switch or a first seek-bar
     * drag creates it anew.
     */
    private Marker mMoveMarker;
    private boolean isMode=false;
    /**
     * True shows one marker per point as playback advances. False draws the track line and moves
     * the car along it.
     */
    private boolean isPosition=true;
    private boolean isPlay=false;
    /**
     * Set when a seek-bar drag paused playback, so that releasing the bar resumes only playback
     * that the drag itself paused.
     */
    private boolean isTouch=false;
    private boolean isRequestPlace=false;
    /**
     * Cleared by the Ensure button. After that, a late first location fix no longer adds the user
     * marker or moves the camera away from the track.
     */
    private boolean isLocation=true;
    private boolean isFirst=true;
    /**
     * Tick period in ms: 600, 400 or 200 by chosen speed, or 3000 while waiting after a point with
     * a long delay.
     */
    private int TIME_INTERVAL=600;
    /**
     * Speed chosen by the user (1 to 3), kept so the normal period can be restored after a 3000 ms
     * wait.
     */
    private int TIMETTYPE=1;
    private int mRouteProgress=0;
    /**
     * Chooses which text the date picker writes: the start field when true, the end field when
     * false.
     */
    private boolean isStart;
    private Button mChangeTime;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private String mMashionName;
    /**
     * startTime and endTime from the Intent, or -1 when absent. Both must be present for initData
     * to request that window.
     */
    private long mStartTimeL;
    private long mEndTimeL;
    /**
     * Cycles 1, 2, 3, then back to 1 on each press of the speed image.
     */
    private int speed=1;
    /**
     * Index of the next point to show. The tick handler, moveLooper, the seek bar and the place
     * button all share it, and it returns to 0 when playback ends, restarts or the mode changes.
     */
    private int progress=0;
    private TimePickerView mPvTime;
    private Timer mTimer;
    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * main looper. Timer threads only post message 0 here and never touch views themselves.
     * Message 0 is a playback tick, and message 1 repeats a failed request.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Ticks keep arriving while paused but do nothing until isPlay is set.
                    if(isPlay){
                        // Checked before the point is shown, and only with more than two delay
                        // entries. At speed 1 with delays 20, 900, 30, the second point is shown
                        // and the next tick comes 3000 ms later; the third point then restores
                        // 600. A Timer's period cannot change, so each change cancels the timer
                        // and schedules a new one.
                        if (isPlay && mSlicenceTimes.size() > 2 && progress < mSlicenceTimes.size()) {
                            if (mSlicenceTimes.get(progress) >= 600) {
                                TIME_INTERVAL = 3000;
                                mTimer.cancel();
                                mTimer = new Timer();
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }, TIME_INTERVAL, TIME_INTERVAL);
                            } else if (TIME_INTERVAL == 3000) {
                                if (TIMETTYPE == 1) {
                                    TIME_INTERVAL = 600;
                                } else if (TIMETTYPE == 2) {
                                    TIME_INTERVAL = 400;
                                } else {
                                    TIME_INTERVAL = 200;
                                }
                                mTimer.cancel();
                                mTimer = new Timer();
                                mTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }, TIME_INTERVAL, TIME_INTERVAL);
                            }
                        }
                        // Position mode shows point progress with its type icon, label and time,
                        // and moves the camera to it. Once progress reaches the point count,
                        // playback stops and the camera fits the whole track.
                        if(isPosition){
                            if(progress<mLatlngs.size()){
                                mProgress.setProgress(progress);
                                // mTypes is indexed by response entry. Types 1 and 2 pick their
                                // own icon and label, and any other type shows the wifi icon and
                                // label.
                                if(mTypes.get(progress)==1){
                                    addMarker(mLatlngs.get(progress),progress+1+"", R.mipmap.ic_wx_ckgj);
                                    mLocationWay.setText(getString(R.string.start));
                                }else if(mTypes.get(progress)==2){
                                    addMarker(mLatlngs.get(progress),progress+1+"",R.mipmap.ic_jz_ckgj);
                                    mLocationWay.setText(getString(R.string.base_station));
                                }else{
                                        addMarker(mLatlngs.get(progress),progress+1+"",R.mipmap.ic_wifi_ckgj);
                                    mLocationWay.setText(getString(R.string.wifi));
                                }
                            mNumber.setText((progress+1)+"");
                            if(progress == 0){
                                mLocationWay1.setText(getString(R.string.location_way));
                                addMarker(mLatlngs.get(progress),progress+1+"",R.mipmap.amap_start);

                            }
                            // The second-to-last index gets the end icon. The last index instead
                            // fits the camera to every point.
                            if(progress==mLatlngs.size()-2){
                                addMarker(mLatlngs.get(progress),progress+1+"",R.mipmap.amap_end);
                            }
                             mLocationTime.setText(mTimes.get(progress));
                                // Apart from the last point, each point is shown alone inside a
                                // one-point bounds with 300 px of padding.
                                if(progress==mLatlngs.size()-1){
                                    addMarkers(mLatlngs);
                                }else{
                                    LatLngBounds.Builder builder=new LatLngBounds.Builder();
                                    builder.include(mLatlngs.get(progress));
                                    LatLngBounds latlngBounds=builder.build();
                                    mMapView.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds,300));
                                }
                                progress++;
                        }else{
                                // Reached after the last point: playback stops, the bar returns to
                                // 0 and the play icon comes back, so the next press of play starts
                                // from the first point.
                                isPlay=false;
                                progress=0;
                                mProgress.setProgress(0);
                                mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                                addMarkers(mLatlngs);
                            }
                        }else{
                            // Track mode stops one point earlier, because each tick draws the
                            // segment from progress to progress+1. With 5 points, the ticks use
                            // indexes 0 to 3.
                            if(progress<mLatlngs.size()-1){
                                mProgress.setProgress(progress);
                                // Slides the car along this segment before the labels change.
                                moveLooper();
                                mNumber.setText((progress+1)+"");
                                // In track mode, the first label shows the speed at this entry
                                // followed by the speed2 text, in place of the location type.
                                mLocationWay.setText(mSpeeds.get(progress)+getString(R.string.speed2));
                                mLocationTime.setText(mTimes.get(progress));
                                if(progress == 0){
                                    mLocationWay1.setText(getString(R.string.speed1));
                                    addMarker(mLatlngs.get(progress),progress+1+"",R.mipmap.amap_start);

                                }
                                if(progress==mLatlngs.size()-2){
                                    addMarker(mLatlngs.get(progress),progress+1+"",R.mipmap.amap_end);
                                }
                                PolylineOptions options = new PolylineOptions();
                                options.add(mLatlngs.get(progress));
                                options.add(mLatlngs.get(progress+1));
                                options.color(Color.argb(255, 0, 255, 0));
                                // Each tick adds a separate green two-point polyline, so the drawn
                                // track grows one segment at a time; mVirtureRoad keeps only the
                                // newest segment.
                                mVirtureRoad = mMapView.addPolyline(options);
                                progress++;
                            }else{
                                isPlay=false;
                                progress=0;
                                mProgress.setProgress(0);
                                mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                                addMarkers(mLatlngs);
                            }
                        }
                    }
                    break;
                case 1:
                    // Retries with the start and end text fields and isTrip false, even when the
                    // failed request used the Intent times.
                    requstData(mStartTime.getText().toString(),mEndTime.getText().toString(),false);
                default:
                    break;
            }
        }
    };

    @Override
    protected void loadXml() {
        // The map arrives later through onMapReady, so mMapView stays null until then.
        setContentView(R.layout.route_activityg);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.route_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // Reads the device id and the optional time window. It uses mRouteIme, mControl1 and
        // mControl2, so the views must already be injected.
        Intent intent=getIntent();
        mMashionName=intent.getStringExtra("imei");
        mStartTimeL=intent.getLongExtra("startTime",-1);
        mEndTimeL=intent.getLongExtra("endTime",-1);
        // A missing id sends the user back, but the lines after it still run, with a null id.
        if(mMashionName==null){
            onBackPressed();
        }
        mRouteIme.setText(mMashionName);
        // An Intent window starts with mControl1 shown and mControl2 hidden.
        if(mStartTimeL!=-1){
            mControl1.setVisibility(View.VISIBLE);
            mControl2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // Must run before setListener, because mChangeTime only gets its click listener there.
        findViews();
        mToDay.setTextColor(getResources().getColor(R.color.lightBlue));
        // The default window runs from midnight today to now, matching the Today button
        // highlighted above.
        mStartTime.setText(DateUtils.getDateString()+" 00:00");
        mEndTime.setText(DateUtils.getNow());
    }

    @Override
    protected void initData() {
        // Sets up the picker, the dialog, the request queue and the lists the handlers read. The
        // playback timer starts at once with TIME_INTERVAL at its initial 600 ms.
        initTimePicker();
        initDialog();
        mQueue = Volley.newRequestQueue(this);
        mLatlngs=new ArrayList<>();
        mTypes=new ArrayList<>();
        mTimes=new ArrayList<>();
        mSpeeds=new ArrayList<>();
        mDays=new ArrayList<>();
        mSlicenceTimes=new ArrayList<>();
        // The order fixes the indexes setTextColor uses: 0 for mLastWeek, 1 for mThisWeek, 2 for
        // mYesterday and 3 for mToDay.
        mDays.add(mLastWeek);
        mDays.add(mThisWeek);
        mDays.add(mYesterday);
        mDays.add(mToDay);
        if(mMashionName!=null){
        mMashionID.setText(mMashionName);
        }
        mTimer=new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        },0,TIME_INTERVAL);
        Locale locale=getResources().getConfiguration().locale;
        // Chinese-language locales get text size 18 on these buttons, and all other locales get
        // 16.
        if(locale.getLanguage().endsWith("zh")){
            mYesterday.setTextSize(18);
            mThisWeek.setTextSize(18);
            mLastWeek.setTextSize(18);
            mFast.setTextSize(18);
        }else{
            mYesterday.setTextSize(16);
            mThisWeek.setTextSize(16);
            mLastWeek.setTextSize(16);
            mFast.setTextSize(16);
        }
        // Intent values go into the URL as they are (isTrip true), so they must already be in the
        // unit the text path sends after local2UTCL(..)/1000. The map is not ready yet here, so
        // there is nothing on it to clear.
        if(mStartTimeL!=-1&&mEndTimeL!=-1){
            requstData(mStartTimeL+"",mEndTimeL+"",true);
            // These lines run before the response, because Volley delivers it later on the main
            // thread. The cleared list is then filled by that response.
            isPlay=false;
            progress=0;
            mProgress.setProgress(0);
            mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
            mLatlngs.clear();
        }
    }

    @Override
    protected void setListener() {
        // Needs mChangeTime from initView, and mPvTime and mDialog from initData. getLocation
        // starts the one-time wait for the user's own position.
        getLocation();
        mChangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the time-choice panel mControl2 and slides mControl1 out.
                inAndOut(mControl2,mControl1);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mMapMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between satellite and normal map types and swaps the icon to match.
                if(!isMode){
                    mMapView.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    mMapMode.setImageResource(R.mipmap.ic_xs_w);
                    isMode=true;
                }else{
                    mMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMapMode.setImageResource(R.mipmap.ic_xs_y);
                    isMode=false;
                }
            }
        });
        mSpeedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 1, 2, 3, 1: a press at speed 3 gives speed 1 and a 600 ms period. The
                // timer is replaced with a first tick at once, so the new rate applies right away,
                // even in the middle of a 3000 ms wait.
                if(speed==3){
                    speed=1;
                }else{
                    speed++;
                }
                switch (speed) {
                    case 1:
                        TIME_INTERVAL=600;
                        TIMETTYPE=1;
                        mSpeedText.setText(getString(R.string.route_speed1));
                        mTimer.cancel();
                        mTimer=new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        },0,TIME_INTERVAL);
                        break;
                    case 2:
                        TIME_INTERVAL=400;
                        TIMETTYPE=2;
                        mSpeedText.setText(getString(R.string.route_speed2));
                        mTimer.cancel();
                        mTimer=new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        },0,TIME_INTERVAL);
                        break;
                    case 3:
                        TIME_INTERVAL=200;
                        mSpeedText.setText(getString(R.string.route_speed3));
                        TIMETTYPE=3;
                        mTimer.cancel();
                        mTimer=new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(0);
                            }
                        },0,TIME_INTERVAL);
                        break;
                    default:
                        break;
                }
            }
        });
        mLastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each quick-pick button only fills the two text fields and highlights itself.
                // Nothing is requested until Ensure is pressed.
                setTextColor(0);
                mStartTime.setText(DateUtils.getLastWeekMonday()+" 00:00");
                // If the last-Sunday text cannot be built, the end field keeps its previous value.
                try {
                    mEndTime.setText(DateUtils.getLastWeekSunday()+" 23:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        mThisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(1);
                mStartTime.setText(DateUtils.getThisWeekModay()+" 00:00");
                mEndTime.setText(DateUtils.getNow());
            }
        });
        mYesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(2);
                mStartTime.setText(DateUtils.getYestarDay()+" 00:00");
                mEndTime.setText(DateUtils.getYestarDay()+" 23:59");
            }
        });
        mToDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor(3);
                mStartTime.setText(DateUtils.getDateString()+" 00:00");
                mEndTime.setText(DateUtils.getNow());
            }
        });
        mStartChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current time. isStart can be set after show, because the
                // selection callback only runs later, when the user confirms.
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
        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new search with the text fields. It marks that a window was chosen,
                // clears the map and resets playback. The list is emptied here, before the
                // asynchronous response arrives and refills it.
                isLocation=false;
                mMapView.clear();
                requstData(mStartTime.getText().toString(),mEndTime.getText().toString(),false);
                isPlay=false;
                progress=0;
                mProgress.setProgress(0);
                mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                mLatlngs.clear();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once initData has run, mLatlngs is not null, so this shows mControl1 and slides
                // mControl2 out.
                if(mLatlngs!=null){
                        inAndOut(mControl1,mControl2);
                }else{
                    onBackPressed();
                }
            }
        });
        mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least two points, because track mode puts the car on index 1 and reads
                // a first segment.
                if(mLatlngs!=null&&mLatlngs.size()>1){
                    // Switches to track mode: all points are drawn as one green line, and the car
                    // is placed on point 1, facing along the first segment. getAngle(0) reads the
                    // line just drawn.
                    if(isPosition){
                       progress=0;
                        mProgress.setProgress(0);
                        isPlay=false;
                        mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                        mState.setImageResource(R.mipmap.ic_gj_ckgj_01);
                        mStart.setVisibility(View.GONE);
                        mBaseLocation.setVisibility(View.GONE);
                        mWifi.setVisibility(View.GONE);
                        isPosition=false;
                        mMapView.clear();
                        if(mLatlngs!=null&&mLatlngs.size()>0){
                            PolylineOptions options = new PolylineOptions();
                            for (int i = 0; i < mLatlngs.size(); i++) {
                                options.add(mLatlngs.get(i));
                            }
                            options.color(Color.argb(255, 0, 255, 0));
                            mVirtureRoad = mMapView.addPolyline(options);
                            mMoveMarker=addMarker(mLatlngs.get(1),"", R.mipmap.ic_car);
                            mMoveMarker.setRotation((float) getAngle(0));
                            addMarker(mLatlngs.get(0),"1",R.mipmap.amap_start);
                            addMarker(mLatlngs.get(mLatlngs.size()-1),mLatlngs.size()+"",R.mipmap.amap_end);
                            addMarkers(mLatlngs);
                        }
                    }else{
                        // Switches back to position mode and redraws one type marker per point,
                        // plus start and end markers, with the camera fitted to the whole track.
                        progress=0;
                        mProgress.setProgress(0);
                        isPlay=false;
                        mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                        mState.setImageResource(R.mipmap.ic_gj_ckgj);
                        isPosition=true;
                        mMapView.clear();

                        mStart.setVisibility(View.VISIBLE);
                        mBaseLocation.setVisibility(View.VISIBLE);
                        mWifi.setVisibility(View.VISIBLE);
                        if(mLatlngs!=null&&mLatlngs.size()>0){
                            for (int i=0;i<mLatlngs.size();i++){
                                LatLng latLng=mLatlngs.get(i);
                                // Types other than 1, 2 and 4 draw no marker here.
                                int way=mTypes.get(i);
                                if(way==1){
                                    addMarker(latLng,""+(i+1),R.mipmap.ic_wx_ckgj);
                                }else if(way==2){
                                    addMarker(latLng,""+(i+1),R.mipmap.ic_jz_ckgj);
                                }else if(way==4){
                                    addMarker(latLng,""+(i+1),R.mipmap.ic_wifi_ckgj);
                                }
                            }
                        }
                        addMarker(mLatlngs.get(0),"1",R.mipmap.amap_start);
                        addMarker(mLatlngs.get(mLatlngs.size()-1),mLatlngs.size()+"",R.mipmap.amap_end);
                        addMarkers(mLatlngs);
                    }
                }
            }
        });
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses or resumes while keeping progress, so resuming continues from the current
                // point. Only a start with the bar at 0 clears the map.
                if(isPlay){
                    isPlay=false;
                    mPlay.setImageResource(R.mipmap.ic_bf_ckgj);
                }else{
                    isPlay=true;
                    mPlay.setImageResource(R.mipmap.ic_zt_ckgj);
                    if(mProgress.getProgress()==0){
                        mMapView.clear();
                    }
                    // Track mode needs a car marker before moveLooper runs. Its first heading
                    // comes from whatever polyline mVirtureRoad holds.
                    if(!isPosition){
                        mMoveMarker=addMarker(mLatlngs.get(0),"", R.mipmap.ic_car);
                        mMoveMarker.setRotation((float) getAngle(0));
                    }
                }
            }
        });
        mAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts playback from the first point on a cleared map.
                progress=0;
                mProgress.setProgress(0);
                isPlay=true;
                mPlay.setImageResource(R.mipmap.ic_zt_ckgj);
                mMapView.clear();
                if(!isPosition){
                    MarkerOptions markerOptions=new MarkerOptions();
                    markerOptions.anchor(0.5f,0.5f);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_car));
                    markerOptions.position(mLatlngs.get(0));
                    mMoveMarker=addMarker(mLatlngs.get(0),"", R.mipmap.ic_car);
                    mMoveMarker.setRotation((float) getAngle(0));
                }
            }
        });
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A drag during playback pauses it and records that the drag did so.
                // onStopTrackingTouch resumes playback only in that case.
                if(fromUser&&!isTouch&&isPlay){
                    isPlay=false;
                    isTouch=true;
                }
                // The maximum is the number of points, one above the last index, and is ignored.
                if(fromUser&&mLatlngs!=null&&progress<mLatlngs.size()){
                    // A drag in position mode may come before any car marker exists, so one is
                    // created on the first point.
                    if(mMoveMarker==null){
                        mMoveMarker=addMarker(mLatlngs.get(0),"", R.mipmap.ic_car);
                    }
                    // The last point takes its heading from the segment before it. The car stands
                    // on the points as they are, like the track line and playback.
                    if(progress<mLatlngs.size()-1){
                        mMoveMarker.setRotation((float) getAngle(mLatlngs.get(progress),mLatlngs.get(progress+1)));
                    }else if(progress>0){
                        mMoveMarker.setRotation((float) getAngle(mLatlngs.get(progress-1),mLatlngs.get(progress)));
                    }
                    mMoveMarker.setPosition(mLatlngs.get(progress));
                    // Writes the outer progress field, which the parameter hides, so the next tick
                    // continues from the dragged point.
                    RoutActivityG.this.progress=progress;
                    mNumber.setText((progress+1)+"");
                    mLocationTime.setText(mTimes.get(progress));
                    LatLngBounds.Builder builder=new LatLngBounds.Builder();
                    builder.include(mLatlngs.get(progress));
                    // Centres the camera on the chosen point with 300 px of padding, as the
                    // position-mode tick does.
                    mMapView.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),300));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(isTouch&&!isPlay){
                    isPlay=true;
                    isTouch=false;
                }
            }
        });
        mPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse-geocodes the point at progress after the same GpsCorrect.transform that
                // markers use. The lookup runs in GeocodeAddress, off the main thread.
                if(mLatlngs!=null&&mLatlngs.size()>0){
                    double [] dss= GpsCorrect.transform(mLatlngs.get(progress).latitude,mLatlngs.get(progress).longitude);
                    new GeocodeAddress().execute(new LatLng(dss[0],dss[1]));
                }
            }
        });
        mControl1Control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides mControl1 out and hides it when the animation ends. Unlike inAndOut,
                // nothing is shown in its place.
                Animation animation= AnimationUtils.loadAnimation(RoutActivityG.this,R.anim.pop_out);
                mControl1.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mControl1.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    private void findViews() {
        // mChangeTime is not one of the injected fields, so it is looked up here.
        mChangeTime=(Button)findViewById(R.id.route_change_time);
    }

    private void initTimePicker() {// 初始化时间选择器
        // The picker's range ends at the current moment, so later times cannot be chosen. A
        // confirmed time goes into the field picked by isStart as yyyy-MM-dd HH:mm.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(System.currentTimeMillis()));
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 1, 1);
        // 时间选择器
        mPvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (isStart) mStartTime.setText(sdf.format(date));
                else  mEndTime.setText(sdf.format(date));
            }
        })
                .setContentSize(20)
                .setLabel("", "", "", "", "", "")
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .build();
    }
    private void initDialog() {
        // Builds the loading dialog once. requstData shows it, and the response or the
        // no-connection path dismisses it. Touches outside do not close it, and the error path
        // treats a still-showing dialog as the sign that a retry is wanted.
        mBuilder=new AlertDialog.Builder(this);
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_view,null);
        ImageView imageView=(ImageView)view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

    private void setTextColor(int i){
        // Highlights the button at index i of mDays and greys the rest. An i outside 0 to 3 greys
        // all four.
        for(int j=0;j<mDays.size();j++){
            if(j!=i){
                mDays.get(j).setTextColor(getResources().getColor(R.color.gray));
            }else{
                mDays.get(j).setTextColor(getResources().getColor(R.color.lightBlue));
            }
        }
    }
    private void inAndOut(final View viewIn,final View viewOut){
        // viewOut plays pop_out and is hidden when it ends, while viewIn becomes visible at once
        // and plays pop_in. Each view clears its animation when it ends, so no finished animation
        // stays attached.
        Animation animation=AnimationUtils.loadAnimation(RoutActivityG.this,R.anim.pop_out);
        viewOut.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewOut.setVisibility(View.GONE);
                viewOut.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation animation1=AnimationUtils.loadAnimation(RoutActivityG.this,R.anim.pop_in);
        viewIn.setVisibility(View.VISIBLE);
        viewIn.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewIn.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    //请求数据
    private void requstData(String startTime,String endTime,boolean isTrip){
        // Loads the track and fills the per-point lists. With isTrip the two times go into the URL
        // unchanged. Otherwise they are text dates that are parsed, turned from local time to UTC
        // with local2UTCL and divided by 1000, e.g. 1500000000000 becomes 1500000000.
        if(isTrip){
            // Unlike the text path, this path appends to the lists without clearing them first.
            if (mDialog != null) {
                mDialog.show();
            }
            // The URL is the server address and the track path pieces, with the device id and the
            // two times placed between them.
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, TedTrackURL.SERVER_ADRESS+TedTrackURL.GET_MASHION_TRACK1+mMashionName+TedTrackURL.GET_MASHION_TRACK2+startTime+TedTrackURL.GET_MASHION_TRACK3+endTime, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if(mDialog!=null&&mDialog.isShowing()){mDialog.dismiss();}
                    // optInt gives 0 for a missing key, so a response without error counts as
                    // success. A missing count likewise shows the no-points toast.
                    int error=response.optInt("error");
                    if(error ==0){
                        int count =response.optInt("count");
                        if(count==0){
                            ToastUtils.shortToast(RoutActivityG.this,getString(R.string.none_local));
                        }else{
                            // When points are found, the playback panel mControl1 slides in and
                            // the time panel mControl2 slides out.
                            inAndOut(mControl1, mControl2);
                            try {
                                JSONArray array= response.getJSONArray("positions");
                                // Every entry adds to speeds, times, types and delays, but only
                                // types 1, 2 and 4 add a point and a type marker. timestamp is in
                                // seconds: 1500000000 becomes 1500000000000 ms before utc2Local
                                // formats it.
                                for (int i=0;i<array.length();i++){
                                    JSONObject object=(JSONObject) array.get(i);
                                    LatLng gps=new LatLng(object.optDouble("latitude"),object.optDouble("longitude"));
                                    int type=object.optInt("locate_way");
                                    long times=object.optLong("timestamp");
                                    double speedd=object.optDouble("speed");
                                    long slicenceTime=object.optLong("time_delay");
                                    mSpeeds.add(speedd);
                                    String time=DateTransformer.utc2Local(times*1000l);
                                    mTimes.add(time);
                                    mTypes.add(type);
                                    mSlicenceTimes.add(slicenceTime);
                                    if (type ==1){
                                            addMarker(gps,""+(i+1),R.mipmap.ic_wx_ckgj);
                                        mLatlngs.add(gps);
                                    }else if(type==2){
                                            addMarker(gps,""+(i+1),R.mipmap.ic_jz_ckgj);
                                        mLatlngs.add(gps);
                                    }else if(type==4){
                                            addMarker(gps,""+(i+1),R.mipmap.ic_wifi_ckgj);
                                        mLatlngs.add(gps);
                                    }
                                    // The first and last entries also get start and end icons,
                                    // drawn on top of their type marker.
                                    if(i==0){
                                            addMarker(gps,""+(i+1),R.mipmap.amap_start);
                                    }
                                    if(i== array.length()-1){
                                            addMarker(gps,""+(i+1),R.mipmap.amap_end);
                                    }
                                }

                                addMarkers(mLatlngs);
                                // The bar's maximum is the point count, one above the last index.
                                // For 10 points the bar runs from 0 to 10.
                                mProgress.setMax(mLatlngs.size());
                                mLocationWay.setText(getString(R.string.start));
                                mNumber.setText("1");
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

                    // A NoConnectionError counts as network-unreachable. Any other
                    // error schedules one retry in 2000 ms, and only while the loading dialog is
                    // still showing.
                    if(error instanceof NoConnectionError) {
                        // No connection dismisses the loading dialog and shows a notice whose OK
                        // button only closes it. No retry is scheduled on this path.
                        if(mDialog.isShowing()){mDialog.dismiss();}
                        AlertDialog.Builder builder=new AlertDialog.Builder(RoutActivityG.this);
                        builder.setTitle(getString(R.string.no_connection));
                        builder.setMessage(getString(R.string.try_again));
                        AlertDialog d=builder.create();
                        d.setCanceledOnTouchOutside(false);
                        builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }else{
                        if(mDialog.isShowing()) {
                            Message msg =new Message();
                            msg.what=1;
                            mHandler.sendMessageDelayed(msg,2000);
                        }
                    }
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError{
                    SharedPreferences token=getSharedPreferences("token",MODE_PRIVATE);
                    String hadToken=token.getString("token",null);
                    if(hadToken!=null){
                        Map<String,String> params=new HashMap<>();
                        String creds = String.format("%s:%s",hadToken,"");
                        String auth = "Basic "
                                + Base64.encodeToString(creds.getBytes(),Base64.NO_WRAP);
                        params.put("Authorization",auth);
                        return params;
                    }
                    return new HashMap<>();
                }
            };
            // Sets a 5000 ms timeout and no Volley retries, so a retry only comes through message
            // 1, 2000 ms after a failure.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,0, 1.0f));
            jsonObjRequest.setShouldCache(true);
            mQueue.add(jsonObjRequest);
        }else{
            // Both texts are turned into times by ArithmeticUtils.getLongTime. A start after the
            // end shows an error and sends nothing, while equal times are still sent.
            long starts= ArithmeticUtils.getLongTime(startTime);
            long ends=ArithmeticUtils.getLongTime(endTime);
            if((starts-ends)>0){
                showShortToast(getString(R.string.time_choose_error));
            }else{
                if (mDialog != null) {
                    mDialog.show();
                }
                JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, TedTrackURL.SERVER_ADRESS+TedTrackURL.GET_MASHION_TRACK1+mMashionName+TedTrackURL.GET_MASHION_TRACK2+DateTransformer.local2UTCL(starts)/1000+TedTrackURL.GET_MASHION_TRACK3+DateTransformer.local2UTCL(ends)/1000, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(mDialog!=null&&mDialog.isShowing()){mDialog.dismiss();}
                        int error=response.optInt("error");
                        if(error ==0){
                            int count =response.optInt("count");
                            if(count==0){
                                ToastUtils.shortToast(RoutActivityG.this,getString(R.string.none_local));
                            }else{
                                inAndOut(mControl1, mControl2);
                                try {
                                    JSONArray array= response.getJSONArray("positions");
                                    // A new window replaces the points of the last one.
                                    mSpeeds.clear();
                                    mTimes.clear();
                                    mTypes.clear();
                                    mSlicenceTimes.clear();
                                    mLatlngs.clear();
                                    // Each entry is handled as on the Intent path: all four lists
                                    // grow, and only types 1, 2 and 4 add a point.
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object=(JSONObject) array.get(i);
                                        LatLng gps=new LatLng(object.optDouble("latitude"),object.optDouble("longitude"));
                                        int type=object.optInt("locate_way");
                                        long times=object.optLong("timestamp");
                                        double speedd=object.optDouble("speed");
                                        long slicenceTime=object.optLong("time_delay");
                                        mSpeeds.add(speedd);
                                        String time=DateTransformer.utc2Local(times*1000l);
                                        mTimes.add(time);
                                        mTypes.add(type);
                                        mSlicenceTimes.add(slicenceTime);
                                        if (type == 1){
                                            addMarker(gps,""+(i+1),R.mipmap.ic_wx_ckgj);
                                            mLatlngs.add(gps);
                                        }else if(type==2){
                                            addMarker(gps,""+(i+1),R.mipmap.ic_jz_ckgj);
                                            mLatlngs.add(gps);
                                        }else if(type==4){
                                            addMarker(gps,""+(i+1),R.mipmap.ic_wifi_ckgj);
                                            mLatlngs.add(gps);
                                        }
                                        if(i==0){
                                            addMarker(gps,""+(i+1),R.mipmap.amap_start);
                                        }
                                        if(i== array.length()-1){
                                            addMarker(gps,""+(i+1),R.mipmap.amap_end);
                                        }
                                    }

                                    addMarkers(mLatlngs);
                                    // The bar again runs from 0 to the point count.
                                    mProgress.setMax(mLatlngs.size());
                                    mLocationWay.setText(getString(R.string.start));
                                    mNumber.setText("1");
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

                        // Same handling as the Intent path: no connection shows a notice, and any
                        // other error retries after 2000 ms while the dialog is still up.
                        if(error instanceof NoConnectionError) {
                            if(mDialog.isShowing()){mDialog.dismiss();}
                            AlertDialog.Builder builder=new AlertDialog.Builder(RoutActivityG.this);
                            builder.setTitle(getString(R.string.no_connection));
                            builder.setMessage(getString(R.string.try_again));
                            AlertDialog d=builder.create();
                            d.setCanceledOnTouchOutside(false);
                            builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        }else{
                            if(mDialog.isShowing()) {
                                Message msg =new Message();
                                msg.what=1;
                                mHandler.sendMessageDelayed(msg,2000);
                            }
                        }
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError{
                        // Same token header as the Intent path.
                        SharedPreferences token=getSharedPreferences("token",MODE_PRIVATE);
                        String hadToken=token.getString("token",null);
                        if(hadToken!=null){
                            Map<String,String> params=new HashMap<>();
                            String creds = String.format("%s:%s",hadToken,"");
                            String auth = "Basic "
                                    + Base64.encodeToString(creds.getBytes(),Base64.NO_WRAP);
                            params.put("Authorization",auth);
                            return params;
                        }
                        return new HashMap<>();
                    }
                };
                jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,0, 1.0f));
                jsonObjRequest.setShouldCache(true);
                mQueue.add(jsonObjRequest);
            }
        }
    }
    /**
     * Looks up one address for a point on a background thread and puts its first line into mPlace.
     */
    public class GeocodeAddress extends AsyncTask<LatLng,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(LatLng... params) {
            // A null point, an empty result or an IOException all give null, which leaves mPlace
            // unchanged.
            if(params[0]!=null){
                Geocoder geocoder=new Geocoder(RoutActivityG.this);
                try {
                    List<Address> address =geocoder.getFromLocation(params[0].latitude,params[0].longitude,1);
                    if(address.size()>0){
                        return address.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;

        }
        @Override
        protected void onPostExecute(String s) {
            // Skips the update when mPlace is not shown.
            if(s!=null&&mPlace.isShown())mPlace.setText(s);
        }
    }
    //计算角度
    private double getAngle(int startIndex) {
        // Needs a segment from startIndex to startIndex+1 in mVirtureRoad. With a two-point
        // segment, only 0 is valid.
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }
    /**
     * Heading used to rotate the car marker, in degrees clockwise as Marker.setRotation takes it.
     * Equal longitudes give 0 when moving to a larger latitude and 180 otherwise. Otherwise, from
     * (0,0) to (1,1): slope 1, atan 45 degrees, no 180 added, result 100 - 45 = 55. From (0,0) to
     * (-1,-1): 100 - 45 - 180 = -125.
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
        // atan only covers -90 to 90 degrees, so movement toward a smaller longitude is turned to
        // the opposite heading by subtracting 180.
        if (toPoint.longitude - fromPoint.longitude < 0) {
            deltAngle = 180;
        }
        double radian = Math.atan(slope);
        double angle=100 - 180 * (radian / Math.PI) - deltAngle;
        return angle;
    }
    private double getInterception(double slope, LatLng point) {
        // Intercept b of the line latitude = slope * longitude + b through the point. For example,
        // latitude 3, longitude 1 and slope 2 give 1.
        double interception = point.latitude - point.longitude * slope;
        return interception;
    }
    private double getXMoveDistance(double slope) {
        // A segment with equal longitudes steps the full DISTANCE in latitude.
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // Latitude part of a step of length DISTANCE along the line. Slope 1 gives 0.0001 / √2,
        // about 0.0000707, and slope 0 gives 0.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Equal longitudes mark the segment with Double.MAX_VALUE, which getAngle and
        // getXMoveDistance check for.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        // Latitude change over longitude change. From (0,0) to latitude 2, longitude 1, this gives
        // 2.
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }
    /**
     * Slides the car over the segment from progress to progress+1. It places the car on the start
     * point, turns it toward the end, then steps along the line by latitude, all within one
     * handler call. It does not change progress; the tick handler does that.
     */
    public void moveLooper() {
        if (progress < mLatlngs.size() - 1) {
            final LatLng startPoint = mLatlngs.get(progress);
            final LatLng endPoint =mLatlngs.get(progress+1);
            mMoveMarker.setPosition(startPoint);
            mMoveMarker.setRotation((float) getAngle(startPoint,endPoint));
            double slope = getSlope(startPoint, endPoint);
            // isReverse means moving to a smaller latitude. The sign of the step is chosen so that
            // j moves from the start latitude toward the end.
            boolean isReverse = (startPoint.latitude > endPoint.latitude);
            double intercept = getInterception(slope, startPoint);
            double xMoveDistance = isReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
            // A zero step, from a segment with equal latitudes, would never reach the end
            // latitude, so the walk is skipped and the car stays on the start point.
            if(startPoint.latitude!=startPoint.latitude - xMoveDistance){
                // Moving north, the loop runs while j is at most the end latitude; moving south,
                // while j is above it. Each pass puts the car on the line at latitude j.
                for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isReverse); j = j - xMoveDistance) {
                    LatLng latLng;
                    if (slope != Double.MAX_VALUE) {
                        // Longitude from the line equation: (j - b) / slope.
                        latLng = new LatLng(j, ((j - intercept) / slope));
                    } else {
                        latLng = new LatLng(j, startPoint.longitude);
                    }
                    mMoveMarker.setPosition(latLng);
                }
            }
            // Fits the camera to every point after each segment.
            addMarkers(mLatlngs);
        }
    }
    @Override
    public void onMapReady(GoogleMap map) {
        // Stores the map for the handlers. The location source set here does nothing when
        // activated or deactivated.
        mMapView=map;
        mMapView.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
            }

            @Override
            public void deactivate() {
            }
        });
    }
    //获取经纬度
    private void getLocation(){
        // Listens for GPS fixes every 5000 ms with no minimum distance, and only when a location
        // permission is granted. The first fix before any Ensure press marks the user's position
        // and centres the camera on it, then updates stop.
        mLocationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria=new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        mLocationManager.getBestProvider(criteria,true);
        mLocationLintener=new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if(isFirst&&isLocation){
                    LatLngBounds.Builder builder=new LatLngBounds.Builder();
                    builder.include(new LatLng(location.getLatitude(),location.getLongitude()));
                    LatLngBounds latlngBounds=builder.build();
                    addMarker(new LatLng(location.getLatitude(),location.getLongitude()),"",R.mipmap.ic_zb);
                    mMapView.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds,200));
                    // removeUpdates and the clearing of isFirst sit under the same permission
                    // check the request needs.
                    if (ActivityCompat.checkSelfPermission(RoutActivityG.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(RoutActivityG.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mLocationManager.removeUpdates(mLocationLintener);
                        isFirst=false;
                    }
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,5000,0,mLocationLintener);
        }
    }
    private Marker addMarker(LatLng latLng, String number, int resId){
        // Converts the point with GpsCorrect.transform, taking element 0 as latitude and element 1
        // as longitude, and decodes the icon from resources on every call. The marker's title is
        // the number text, and the marker can be dragged.
        double[] ds = GpsCorrect.transform(latLng.latitude, latLng.longitude);
        LatLng latLng1 = new LatLng(ds[0], ds[1]);
        MarkerOptions options=new MarkerOptions();
        options.position(latLng1);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),resId)));
        options.title(number);
        options.draggable(true);//设置Marker可拖动
        return mMapView.addMarker(options);
    }
//移动镜头以显示所有点
    private void addMarkers(List<LatLng> list){
        // Fits the camera around all points, after the same conversion addMarker uses, with 150 px
        // of padding. An empty list throws, because LatLngBounds.Builder.build needs at least one
        // point.
        LatLngBounds.Builder builder=new LatLngBounds.Builder();
        for(int i=0;i<list.size();i++){
            double [] ds= GpsCorrect.transform(list.get(i).latitude,list.get(i).longitude);
            builder.include(new LatLng(ds[0],ds[1]));
        }
        LatLngBounds latlngBounds=builder.build();
        mMapView.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds,150));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer so no tick reaches the handler after the activity is gone, and drops the
        // dialog reference.
        mTimer.cancel();
        mDialog=null;
    }
}
