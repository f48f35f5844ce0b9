/*
 * An Android screen that shows one tracked device on a Google Map, identified by the "imei" intent
 * extra, and polls the server for it on a countdown. A Timer posts a message every second to
 * mHandler, which counts mRefashSecond down and, at zero, calls quarryInfo; that response redraws
 * the single device marker, fills the info panel (mWindow), and starts a GeocodeAddress task whose
 * result fills the address line. mMapView is assigned only in onMapReady, and quarryInfo adds
 * markers through it. The isDown flag is shared by the panel's slide animations and records
 * whether the panel sits in its lowered position. Each button opens another screen.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseMapActivity;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.bean.PlaceBean;
import com.belvevo.tedtrackernomal.myview.BatteryView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DensityUtil;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MashionDeatilMapG extends BaseMapActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private GoogleMap mMapView;
    private UiSettings mMapUi;
    private LinearLayout mWindow;
    private BatteryView mBatteryView;
    private ImageView mDestroy;
    private LinearLayout mFollow;
    private RadioButton mFind;
    private RadioButton mWarm;
    private RadioButton mDetail;
    private RadioButton mRecord;
    private RadioButton mOrder;
    private LinearLayout mTrack;
    private RadioButton mRail;
    private TextView mWindowName;
    private TextView mWindowSpeed;
    private TextView mWindowLastLocation;
    private TextView mWindowLastSeen;
    private TextView mWindowPlace;
    private TextView mWindwomWay;
    private TextView mWindowBattery;
    private TextView mWindowState;
    private TextView mRefash;
    private String mImei;
    private MashionInfo mMashInfo;
    private LinearLayout mBottomControl;
    /**
     * True when the panel is in its lowered position, 0.28 of dip2px(400) below its resting place.
     * The swipe-down animation runs only when this is false, and swipe-up only when it is true.
     * Marker clicks, successful queries and bottom-bar clicks all set it to true.
     */
    private boolean isDown = false;
    private Marker mMarker;
    private LatLng mCurrentPoint;
    private RequestQueue mQueue;
    /**
     * mPosX/mPosY hold the ACTION_DOWN point and mCurPosX/mCurPosY the latest ACTION_MOVE point.
     * ACTION_UP compares only their Y values.
     */
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    private int mRefashSecond = 10;//刷新倒计时
    /**
     * Created in getIntentData and cancelled in onDestroy.
     */
    private Timer mTimer;

    @Override
    protected void loadXml() {
        setContentView(R.layout.mashion_detailg_lay);
        // The map arrives asynchronously through onMapReady. Until then mMapView stays null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mashion_detailg_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // One Volley queue for this activity, passed to every UrlOperate request made by
        // quarryInfo.
        mQueue = Volley.newRequestQueue(this);
        mImei = getIntent().getStringExtra("imei");
        // A missing "imei" extra leaves the screen. The method still goes on to start the timer,
        // which onDestroy cancels.
        if (mImei == null) {
            onBackPressed();
        }
        /*定时刷新*/
        mTimer = new Timer();
        // The first tick runs with no delay. After that, ticks come every second on the Timer's own
        // thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Message 0 is the only code mHandler acts on. It runs one countdown step.
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    @Override
    protected void initView() {
        // These views are filled in by quarryInfo, GeocodeAddress and the countdown, so they must
        // be looked up before the first tick reaches mHandler.
        mWindow = (LinearLayout) findViewById(R.id.home_bar);
        mWindowName = (TextView) findViewById(R.id.home_window_name);
        mWindowSpeed = (TextView) findViewById(R.id.home_bottom_speed);
        mWindowLastLocation = (TextView) findViewById(R.id.home_bottom_lastLoction);
        mWindowLastSeen = (TextView) findViewById(R.id.home_bottom_lastReport);
        mWindowPlace = (TextView) findViewById(R.id.home_window_place);
        mBatteryView = (BatteryView) findViewById(R.id.home_window_battery1);
        mWindwomWay = (TextView) findViewById(R.id.home_bottom_way);
        mWindowBattery = (TextView) findViewById(R.id.home_window_battery2);
        mWindowState = (TextView) findViewById(R.id.home_window_state);
        mWindwomWay = (TextView) findViewById(R.id.home_bottom_way);
        mBottomControl = (LinearLayout) findViewById(R.id.home_bottom_top);
        mDestroy = (ImageView) findViewById(R.id.home_botom_destory);
        mFollow = (LinearLayout) findViewById(R.id.home_botom_follow);
        mFind = (RadioButton) findViewById(R.id.home_botom_find);
        mWarm = (RadioButton) findViewById(R.id.home_botom_wram);
        mDetail = (RadioButton) findViewById(R.id.home_botom_detail);
        mRecord = (RadioButton) findViewById(R.id.home_botom_record);
        mOrder = (RadioButton) findViewById(R.id.home_botom_order);
        mTrack = (LinearLayout) findViewById(R.id.home_botom_track);
        mRail = (RadioButton) findViewById(R.id.home_botom_rail);
        mRefash=(TextView)findViewById(R.id.home_refashg);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mBottomControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This moves the panel by scrolling its content rather than by translationY, which
                // the swipe and marker animations use. It still sets isDown, so a later swipe down
                // will not animate.
                if (!isDown) {
                    // getHeight is 0 before the panel has been laid out. In that case the scroll
                    // distance is 0, but isDown still becomes true.
                    int height = mWindow.getHeight();
                    // 计算需要滚动的距离
                    int scrollHeight = -(int) (height * 0.28);
                    // 平移
                    if (!isDown) {
                        mWindow.scrollBy(0, scrollHeight);
                        isDown = true;
                    }
                }
            }
        });

        /*点击销毁*/
        mDestroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(MashionDeatilMapG.this, R.anim.pop_out);
                // The animation starts and the view is hidden at once. isDown is left unchanged,
                // and the next marker click or successful query makes the panel visible again.
                mWindow.startAnimation(animation);
                mWindow.setVisibility(View.GONE);
            }
        });
        /*点击实施跟踪*/
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like most of the screens opened below, the follow screen receives the device id
                // under the key "imei".
                Intent intent = new Intent(MashionDeatilMapG.this, FollowMashionActivityG.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        /*点击定位*/
        mFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMapG.this, FindActivityG.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        mWarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMapG.this, WarmAcivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        /*点击详情*/
        mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMapG.this, MashionDetail.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        /*点击订单*/
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMapG.this, OrderActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        /*点击路线*/
        mTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMapG.this, RoutActivityG.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        /*点击轨迹*/
        mRail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this starts TrackActivityG with no "imei" extra.
                startActivity(new Intent(MashionDeatilMapG.this, TrackActivityG.class));
            }
        });
        /*点击历史*/
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MashionDeatilMapG.this, RecodActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        /*触摸监听*/
        mWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This compares the raw action, so only these three single-pointer actions are
                // handled.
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
                        // The gesture counts as a swipe only when the vertical travel exceeds 25
                        // px. Horizontal travel is ignored. For example, DOWN at y=100 and the
                        // last MOVE at y=140 gives 40 > 25, which is a swipe down. A travel of
                        // exactly 25 does nothing.
                        if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 25)) {
                            //向下
                            float height = DensityUtil.dip2px(MashionDeatilMapG.this, 400);
                            // 计算需要滚动的距离
                            int scrollHeight = -(int) (height * 0.28);
                            // 平移
                            if (!isDown) {
                                // scrollHeight is negative, so -scrollHeight is positive, and the
                                // panel slides from 0 down by 0.28 of dip2px(400) over 600 ms.
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{0, -scrollHeight});
                                animator.setDuration(600);
                                animator.start();
                                isDown = true;
                            }
                        } else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 25)) {
                            //向上
                            float height = DensityUtil.dip2px(MashionDeatilMapG.this, 400);
                            // 计算需要滚动的距离
                            int scrollHeight = (int) (height * 0.28);
                            // 平移
                            if (isDown) {
                                // This reverses the swipe-down animation, from the lowered offset
                                // back to translationY 0.
                                ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{scrollHeight, 0});
                                animator.setDuration(600);
                                animator.start();
                                isDown = false;
                            }
                        }
                        break;
                }
                // Returning true consumes every event, so the panel keeps receiving the MOVE and
                // UP events that follow a DOWN.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the Timer ends the once-per-second ticks that would otherwise keep posting to
        // mHandler after the screen is gone.
        mTimer.cancel();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMapView = googleMap;
        mMapUi = mMapView.getUiSettings();
        mMapUi.setZoomControlsEnabled(true);
        mMapUi.setZoomGesturesEnabled(true);
        // The zoom buttons and pinch zoom are enabled. Clicks on markers are routed to
        // onMarkerClick.
        mMapView.setOnMarkerClickListener(this);
    }


    /**
     * 标记物的点击监听
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The device marker always gets mImei as its title. Only markers with a non-null title
        // reopen the panel.
        if (marker.getTitle() != null) {
            mCurrentPoint = marker.getPosition();
            // The marker's own position is geocoded again, so the address line refreshes when the
            // task finishes.
            new GeocodeAddress().execute(mCurrentPoint);
            mWindow.setVisibility(View.VISIBLE);
            float height = DensityUtil.dip2px(this, 400);
            // 计算需要滚动的距离
            int scrollHeight = (int) (height * 0.28);
            // The panel slides up from dip2px(400) to 0.28 of that value. It ends in the same
            // lowered position that swipe-down produces, which is why isDown becomes true.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{DensityUtil.dip2px(this, 400), scrollHeight});
            animator.setDuration(600);
            animator.start();
            isDown = true;
        }
        // Returning false lets the map also run its default marker behaviour, which centres the
        // camera on the marker and shows its info window.
        return false;
    }


    private void quarryInfo(String mashionName) {
        // The device id is appended directly to the end of the position endpoint.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mashionName;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                // A null response is ignored. The countdown keeps running and tries again on its
                // next cycle.
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {
                        // Every successful poll, roughly every 11 seconds, makes the panel visible
                        // and replays the slide-in, even after the close button has hidden it.
                        mWindow.setVisibility(View.VISIBLE);
                        float height = DensityUtil.dip2px(MashionDeatilMapG.this, 400);
                        // 计算需要滚动的距离
                        int scrollHeight = (int) (height * 0.28);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mWindow, "translationY", new float[]{DensityUtil.dip2px(MashionDeatilMapG.this, 400), scrollHeight});
                        animator.setDuration(600);
                        animator.start();
                        isDown = true;
                        int signal = response.optInt("signal");
                        int battery = response.optInt("battery");
                        int locate_way = response.optInt("locate_way");
                        String longitude = response.optString("longitude");
                        String latitude = response.optString("latitude");
                        long last_locate = response.optLong("last_locate");
                        long last_seen = response.optLong("last_seen");
                        long store_silent_time = response.optLong("store_silent_time");
                        // optString returns an empty string for a missing key, and parseDouble
                        // then throws NumberFormatException. In that case nothing below this point
                        // runs for that response.
                        double mlongitude = Double.parseDouble(longitude);
                        double mlatitude = Double.parseDouble(latitude);
                        boolean moving = response.optBoolean("moving");
                        int speed = response.optInt("speed");
                        boolean online = response.optBoolean("online");
                        int gps_signal = response.optInt("gps_signal");
                        String device_name = response.optString("device_name");
                        // An empty device name is shown as the fixed label "tedtracker".
                        if (device_name.length() == 0) {
                            device_name = "tedtracker";
                        }
                        mCurrentPoint = new LatLng(mlatitude, mlongitude);
                        // The previous marker is removed first, so at most one device marker is on
                        // the map at a time.
                        if (mMarker != null) {
                            mMarker.remove();
                        }
                        // Online and offline devices use different car icons. The rest of the
                        // marker options are the same in both branches.
                        if (online) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(mCurrentPoint);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                    getResources(), R.mipmap.ic_car_wz)));
                            markerOptions.title(mImei);
                            markerOptions.draggable(true);
                            mMarker = mMapView.addMarker(markerOptions);
                        } else {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(mCurrentPoint);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                    getResources(), R.mipmap.ic_car_wz2)));
                            markerOptions.title(mImei);
                            markerOptions.draggable(true);
                            mMarker = mMapView.addMarker(markerOptions);
                        }
                        // The address is filled in later by the background geocoding task. Until
                        // it finishes, the panel keeps the previous address.
                        new GeocodeAddress().execute(mCurrentPoint);
                        // A value of 1 shows the GPS signal after a colon. A value of 2 shows the
                        // second string. Any other value, including the 0 that optInt returns for
                        // a missing key, shows the third string.
                        if (locate_way == 1) {
                            mWindwomWay.setText(getString(R.string.star_location) + ":" + gps_signal + "");// 位置来源
                        } else if (locate_way == 2) {
                            mWindwomWay.setText(getString(R.string.base_location));
                        } else {
                            mWindwomWay.setText(getString(R.string.wifi_location));
                        }
                        mWindowName.setText(device_name);// 名称
                        mWindowSpeed.setText(speed + "km/h");// 速度
                        // The raw battery value is converted by ArithmeticUtils before both the
                        // gauge and the percentage text use it.
                        mBatteryView.setPower(ArithmeticUtils.getBatteryPercentage(battery));// 电量
                        mWindowBattery.setText(ArithmeticUtils.getBatteryPercentage(battery) + "%");// 电量
                        // The server times are multiplied by 1000 to turn seconds into
                        // milliseconds before DateTransformer formats them.
                        mWindowLastLocation.setText(DateTransformer.utc2Local(last_locate * 1000));// 最后定位时间
                        mWindowLastSeen.setText(DateTransformer.utc2Local(last_seen * 1000));// 最后上报时间

                        if (online) {
                            if (moving) {
                                mWindowState.setText(getString(R.string.moving));
                                mWindowState.setBackground(getResources().getDrawable(R.drawable.follow_state));
                            } else {
                                // The time since store_silent_time is shown in whole minutes under
                                // 60, in whole hours under 24, and otherwise in whole days.
                                // Integer division truncates each value. For example, 90 min gives
                                // 90 ≥ 60, so the text shows 1 hour. 30 h gives 30 ≥ 24, so it
                                // shows 30/24 = 1 day.
                                long dif = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(store_silent_time * 1000);
                                if ((int) (dif / 1000 / 60) < 60) {
                                    mWindowState.setText(getString(R.string.slient) + ((int) (dif / 1000 / 60)) + getString(R.string.minter));
                                } else if ((int) (dif / 1000 / 60 / 60) < 24) {
                                    mWindowState.setText(getString(R.string.slient) + ((int) (dif / 1000 / 60 / 60)) + getString(R.string.hour));
                                } else {
                                    mWindowState.setText(getString(R.string.slient) + (int) (dif / 1000 / 60 / 60) / 24 + getString(R.string.day));
                                }
                                mWindowState.setBackground(getResources().getDrawable(R.drawable.follow_state));
                            }
                        } else {
                            // Offline devices are timed from last_seen instead, using the same
                            // minute, hour and day bands but the other text prefix and background.
                            long dif = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(last_seen * 1000);
                            if ((int) (dif / 1000 / 60) < 60) {
                                mWindowState.setText(getString(R.string.moved) + ((int) (dif / 1000 / 60)) + getString(R.string.minter));
                            } else if ((int) (dif / 1000 / 60 / 60) < 24) {
                                mWindowState.setText(getString(R.string.moved) + ((int) (dif / 1000 / 60 / 60)) + getString(R.string.hour));
                            } else {
                                mWindowState.setText(getString(R.string.moved) + (int) (dif / 1000 / 60 / 60) / 24 + getString(R.string.day));
                            }
                            mWindowState.setBackground(getResources().getDrawable(R.drawable.follow_state1));
                        }
                    } else if (error == 10001) {
                        // A server error code of 10001 only shows a toast. The marker and panel
                        // keep their previous contents.
                        ToastUtils.shortToast(MashionDeatilMapG.this, MashionDeatilMapG.this.getString(R.string.found_error));
                    } else if (error == 401) {
                        // The stored "firstIn" flag is set to false synchronously with commit, and
                        // then this screen is replaced by the login screen.
                        SharedPreferences whetherFirst = getSharedPreferences("firstIn", MODE_PRIVATE);
                        SharedPreferences.Editor edit = whetherFirst.edit();
                        edit.putBoolean("firstIn", false);
                        edit.commit();
                        startActivity(new Intent(MashionDeatilMapG.this, LoginActivity.class));
                        finish();
                    } else if (error == -1) {
                        ToastUtils.shortToast(MashionDeatilMapG.this, getString(R.string.try_again));
                    } else if (error == -2) {
                        // A code of -2 posts one extra countdown message after 2 s. That message
                        // counts as an ordinary tick, so it usually brings the next query one
                        // second closer rather than querying at once.
                        mHandler.sendEmptyMessageDelayed(0, 2000);

                    }
                }

            }
        });

    }

    /**
     * 解地理编码（坐标-->地址）
     */
    public class GeocodeAddress extends AsyncTask<LatLng, Void, PlaceBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PlaceBean doInBackground(LatLng... params) {
            // A null coordinate skips geocoding, and the task returns null.
            if (params[0] != null) {
                // getFromLocation blocks while it looks up the address, so it runs here on the
                // AsyncTask's background thread. At most one result is requested.
                Geocoder geocoder = new Geocoder(MashionDeatilMapG.this);
                PlaceBean bean = new PlaceBean();
                try {
                    List<Address> address = geocoder.getFromLocation(params[0].latitude, params[0].longitude, 1);
                    if (address.size() > 0) {
                        // The coordinates are stored multiplied by 1E6. Only the first address
                        // line is used on this screen.
                        bean.setLongitude(address.get(0).getLongitude() * 1E6);
                        bean.setLatitude(address.get(0).getLatitude() * 1E6);
                        bean.setPlace(address.get(0).getAddressLine(0));
                        return bean;
                    }
                } catch (IOException e) {
                    // If the lookup fails with an IOException, the task falls through and returns
                    // null.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(PlaceBean result) {
            // A null result, meaning no match, a failed lookup or a null coordinate, leaves the
            // previous address text in place.
            if (result != null) {
                mWindowPlace.setText(result.getPlace());// 地址
            }
        }
    }
    /**
     * The Timer thread cannot touch views, so each tick is posted here. This Handler is built
     * while the activity is constructed on the main thread, so messages are handled there. Ticks
     * arrive every second and the counter starts at 10, so it reaches 0 on the eleventh tick. The
     * first query therefore runs about 10 s after start and then every 11 s.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The label reads 10, 9, down to 1 over successive ticks, then 0 on the tick
                    // that starts the query. The counter is reset to 10 as soon as the request is
                    // sent, not when the response comes back.
                    if (mRefashSecond == 0) {
                        mRefash.setText(mRefashSecond + getString(R.string.refash));
                        quarryInfo("" + mImei);
                        mRefashSecond = 10;
                    } else {
                        mRefash.setText(mRefashSecond + getString(R.string.refash));
                        mRefashSecond = mRefashSecond - 1;
                    }
                    break;


            }
        }

    };

}
