/*
 * Shows tracked devices as markers on a Google map, refreshes them on a countdown, and lets the
 * user pick one to see its status in a sliding bottom panel and open per-device screens. A
 * one-second Timer posts ticks to mHandler, which counts mRefashSecond down and asks TaskUtils for
 * the device list. The TaskUtils callback then rebuilds the per-device caches and the markers. A
 * marker tap, a row in the list popup, or the previous/next buttons set mCurrentImei, fill the
 * panel from the cache through fillWindow, and start a GeocodeAddress lookup whose address is
 * applied only if that device is still selected. The isDown flag, shared by the click, swipe and
 * selection handlers, records whether the panel sits in its lowered position.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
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

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.AddMahsionActivity;
import com.belvevo.tedtrackernomal.acivity.FindActivityG;
import com.belvevo.tedtrackernomal.acivity.FollowMashionActivityG;
import com.belvevo.tedtrackernomal.acivity.MashionDetail;
import com.belvevo.tedtrackernomal.acivity.MashionListAdapter;
import com.belvevo.tedtrackernomal.acivity.OrderActivity;
import com.belvevo.tedtrackernomal.acivity.RecodActivity;
import com.belvevo.tedtrackernomal.acivity.RoutActivityG;
import com.belvevo.tedtrackernomal.acivity.TrackActivityG;
import com.belvevo.tedtrackernomal.acivity.TripActivity;
import com.belvevo.tedtrackernomal.acivity.WarmAcivity;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.bean.PlaceBean;
import com.belvevo.tedtrackernomal.myview.BatteryView;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DensityUtil;
import com.belvevo.tedtrackernomal.utils.TaskUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragmentG extends BaseFragment implements LocationListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private MapView mMapView;
    private ImageView mNameIv;
    private GoogleMap mMap;
    private UiSettings mMapUi;
    private LinearLayout mZoomControl;
    private ImageView mMode;
    private ImageView mAdd;
    private ImageView mTraffic;
    private ImageView mHomeLocation;
    /**
     * Holds the state the next traffic-button click will pass to setTrafficEnabled, so it starts
     * true and the first click turns the traffic layer on.
     */
    private boolean isTraffic = true;
    /**
     * True means the next mode-button click selects the normal map type, and false means it
     * selects satellite.
     */
    private boolean isMode = true;
    private LinearLayout mWindow;
    private LinearLayout mBottomControl;
    private ImageView mDestroy;
    private TextView mWindowName;
    private TextView mWindowState;
    private TextView mWindowSpeed;
    private TextView mWindowLastLocation;
    private TextView mWindowLastSeen;
    private TextView mWindowPlace;
    private TextView mWindowPre;
    private TextView mWindowNext;
    /**
     * Finger position at ACTION_DOWN on the panel, compared at ACTION_UP with mCurPosX/mCurPosY to
     * detect a vertical swipe.
     */
    private float mPosX;
    private float mPosY;
    /**
     * Latest finger position, updated on each ACTION_MOVE.
     */
    private float mCurPosX;
    private float mCurPosY;
    private ImageView mHomeBottomIv;
    private RadioGroup mParentRG;
    private RadioButton mOrder;
    private LinearLayout mTrack;
    private RadioButton mRail;
    private RadioButton mRecord;
    private RadioButton mFind;
    private PopupWindow mMashionList;
    private ListView mMashionLv;
    private List<MashionInfo> mMashions;
    /**
     * Latest record per device, keyed by the device code converted to a String, which is the same
     * key fillWindow receives from marker titles and mCurrentImei.
     */
    private Map<String, MashionInfo> mMashionInfos;
    /**
     * Markers keyed by the device code String, so a refresh can move or re-icon an existing marker
     * instead of adding a second one.
     */
    private Map<String, Marker> mMarkers;
    private boolean isResume = true;
    /**
     * Position of the selected device, copied into the PlaceBean sent to GeocodeAddress.
     */
    private LatLng mCurrentPoint;
    /**
     * Device code String of the selected device, or null until one is picked; passed as the "imei"
     * extra to every per-device screen and checked by GeocodeAddress before it shows an address.
     */
    private String mCurrentImei;
    /**
     * Makes only the first non-empty refresh fit the camera around all devices, so later refreshes
     * do not pull the camera away from where the user moved it.
     */
    private boolean isFirst = true;
    private boolean isFaild = false;
    private TextView mWindwomWay;
    /**
     * True while the panel rests at the lowered translation of 28% of 400dp, and false while it is
     * fully raised at translation 0 or has been hidden by the cancel button.
     */
    private boolean isDown = false;
    private LinearLayout mFollow;
    /**
     * Display names keyed by device code String, with a null value stored when a device has no
     * name so that fillWindow falls back to showing the code.
     */
    private Map<String, String> mDeviceNames = new HashMap<>();
    private RadioButton mDetail;
    private RadioButton mWarm;
    private TaskUtils mTaskUtils;
    private LocationManager mLocationManager;
    private BatteryView mBattetyView;
    private TextView mWindowBattery;
    private RadioButton mTrip;
    /**
     * Seconds left before the next fetch, shown in mRefash; the handler resets it to 10 after each
     * fetch.
     */
    private int mRefashSecond = 10;
    private TextView mRefash;
    private Timer mTimer;
    private android.location.LocationListener mNetworkListener;
    /**
     * Snapshot of the list the popup adapter was built from, so a row position still maps to the
     * right device after a refresh replaces mMashions.
     */
    private List<MashionInfo> mShownMashions;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment2, null);
        mMapView = view.findViewById(R.id.home_map);
        // MapView needs its lifecycle calls forwarded, and onCreate must run before getMapAsync.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();//这里需要onResume

        // Used in onResume and onPause to add and remove network location updates.
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

        // Initializes the Maps SDK so factories such as BitmapDescriptorFactory can be used; any
        // exception is only printed, and setup continues.
        try {
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onMapReady sets mMap later, on the main thread, so handlers that use mMap depend on that
        // callback having run.
        mMapView.getMapAsync(this);

        // The views must be found here before initData runs setLinsner, which attaches listeners
        // to them.
        findViews(view);

        return view;
    }

    @Override
    protected void initData() {
        // Relies on findViews having set every view field; a listener attached to a null field
        // would throw here.
        setLinsner();
        mMashions = new ArrayList<>();
        mMashionInfos = new HashMap<>();
        mMarkers = new HashMap<>();
        // The callback gets the fetched device list and updates the name map, the info map and the
        // markers for each device, then fits the camera once.
        mTaskUtils = new TaskUtils(mActivity, new TaskUtils.CallBack() {
            @Override
            public void callback(List<MashionInfo> mashionInfos, int result) {
                try {
                    // Removes every marker from the map; any exception thrown here is swallowed,
                    // and processing continues.
                    mMap.clear();
                } catch (Exception e) {

                }
                // mMashions is replaced on every result, including by null or an empty list.
                // The location button reads this field.
                mMashions = mashionInfos;
                // A null or empty result leaves the caches and the marker map unchanged, with only
                // mMashions replaced.
                if (mashionInfos != null && mashionInfos.size() > 0) {
                    List<LatLng> latLngs = new ArrayList<>();
                    for (int i = 0; i < mashionInfos.size(); i++) {
                        MashionInfo mashionInfo = mashionInfos.get(i);
                        // Storing null for a missing name keeps the key present while still making
                        // fillWindow fall back to the device code.
                        if (mashionInfo.getDevice_name() != null) {
                            mDeviceNames.put("" + mashionInfo.getDevice_code(), mashionInfo.getDevice_name());
                        } else {
                            mDeviceNames.put("" + mashionInfo.getDevice_code(), null);
                        }
                        // Either branch leaves the newest record under the code String, replacing
                        // any older one.
                        if (mMashionInfos.get(mashionInfo.getDevice_code()) != null) {
                            mMashionInfos.remove("" + mashionInfo.getDevice_code());
                            mMashionInfos.put("" + mashionInfo.getDevice_code(), mashionInfo);
                        } else {
                            mMashionInfos.put("" + mashionInfo.getDevice_code(), mashionInfo);
                        }


                        // An existing marker is reused, and only new devices get a marker added to
                        // the map.
                        Marker hadMarker = mMarkers.get(mashionInfo.getDevice_code());
                        LatLng latLng = new LatLng(mashionInfo.getLatitude(), mashionInfo.getLongitude());
                        latLngs.add(latLng);
                        // A new marker gets the online or offline car icon and the device code as
                        // its title, which onMarkerClick reads back as the selection key.
                        if (hadMarker == null) {
                            Marker marker;
                            if (mashionInfo.isOnline()) {
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latLng);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz)));
                                markerOptions.title(mashionInfo.getDevice_code() + "");
                                markerOptions.draggable(true);
                                marker = mMap.addMarker(markerOptions);
                            } else {
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latLng);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz2)));
                                markerOptions.title(mashionInfo.getDevice_code() + "");
                                markerOptions.draggable(true);
                                marker = mMap.addMarker(markerOptions);
                            }
                            mMarkers.put(mashionInfo.getDevice_code() + "", marker);
                        } else {
                            // When the position is unchanged, only the icon is refreshed, because
                            // the online state may still have changed.
                            if (hadMarker.getPosition().latitude == latLng.latitude && hadMarker.getPosition().longitude == latLng.longitude) {
                                if (mashionInfo.isOnline()) {
                                    hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz)));
                                } else {
                                    hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz2)));
                                }
                            } else {
                                hadMarker.setPosition(latLng);
                                if (mashionInfo.isOnline()) {
                                    hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz)));
                                } else {
                                    hadMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_car_wz2)));
                                }
                            }
                        }

                    }
                    // Fitting runs once, on the first non-empty list, and the flag is cleared
                    // afterwards.
                    if (isFirst) {
                        addMarkers(latLngs);
                        isFirst = false;
                    }
                }
            }
        });
        // Ticks every 1000 ms starting immediately, but TimerTask runs on the Timer's own thread,
        // so it only sends a message and lets mHandler touch the views.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        initListWindow();
    }

    /**
     * Built with the no-argument constructor on the thread that creates the fragment, so
     * handleMessage runs there and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Counting pauses while mTraffic is not shown, for example when the fragment's
                    // view is hidden. Ticks that arrive then neither change the countdown nor
                    // fetch.
                    if (isResume && mTraffic.isShown()) {
                        // From 10 the display goes 10, 9 … 1, 0, and the fetch happens on the 0
                        // tick. With the first tick at time 0, the first fetch is at about 10 s
                        // and later ones every 11 ticks.
                        if (mRefashSecond == 0) {
                            mRefash.setText(mRefashSecond + getString(R.string.refash));
                            getMashions();
                            mRefashSecond = 10;
                        } else {
                            mRefash.setText(mRefashSecond + getString(R.string.refash));
                            mRefashSecond--;
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // 获取定位管理服务
        if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Listens to the network provider every 2000 ms or 10 m while either fine or coarse
            // permission is granted. A new listener is created on each resume and kept in
            // mNetworkListener so that onPause can remove it.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, mNetworkListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // 位置改变回调函数
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                }

                @Override
                public void onProviderEnabled(String provider) {
                    // Provider被enable时触发此函数，比如GPS被打开
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // Provider被disable时触发此函数，比如GPS被关闭
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // The listener is removed and the field cleared, so a later resume registers exactly one
        // new listener.
        if (mNetworkListener != null) {
            mLocationManager.removeUpdates(mNetworkListener);
            mNetworkListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tick source so no more refresh messages are posted after the view is gone;
        // initData creates a fresh Timer if the view is built again.
        if (mTimer != null) {
            mTimer.cancel();
        }

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on mMap is non-null for the listeners that use it.
        mMap = googleMap;
        mMapUi = mMap.getUiSettings();
        mMapUi.setZoomControlsEnabled(true);//放大缩小按钮
        mMapUi.setZoomGesturesEnabled(true);//是否可以缩放
        // Routes marker taps to onMarkerClick, which selects the device named in the marker title.
        mMap.setOnMarkerClickListener(this);

    }

    private void findViews(View view) {

        mNameIv = view.findViewById(R.id.home_window_name_iv);
        mZoomControl = view.findViewById(R.id.home_my_zoom);
        mMode = view.findViewById(R.id.home_chage);
        mHomeLocation = view.findViewById(R.id.home_location);
        mWindow = view.findViewById(R.id.home_bar);
        mBottomControl = view.findViewById(R.id.home_bottom_top);
        mDestroy = view.findViewById(R.id.home_botom_destory);

        mAdd = view.findViewById(R.id.home_add_mashion);
        mMode = view.findViewById(R.id.home_chage);
        mTraffic = view.findViewById(R.id.home_traffic);
        mWindowName = view.findViewById(R.id.home_window_name);
        mWindowSpeed = view.findViewById(R.id.home_bottom_speed);
        mWindowLastLocation = view.findViewById(R.id.home_bottom_lastLoction);
        mWindowLastSeen = view.findViewById(R.id.home_bottom_lastReport);
        mWindowPlace = view.findViewById(R.id.home_window_place);
        mOrder = view.findViewById(R.id.home_botom_order);
        mTrack = view.findViewById(R.id.home_botom_track);
        mRail = view.findViewById(R.id.home_botom_rail);
        mHomeLocation = view.findViewById(R.id.home_location);
        mFollow = view.findViewById(R.id.home_botom_follow);
        mFind = view.findViewById(R.id.home_botom_find);
        mWarm = view.findViewById(R.id.home_botom_wram);
        mDetail = view.findViewById(R.id.home_botom_detail);
        mRecord = view.findViewById(R.id.home_botom_record);
        mWindowState = view.findViewById(R.id.home_window_state);
        mWindwomWay = view.findViewById(R.id.home_bottom_way);
        mWindowPre = view.findViewById(R.id.home_window_pre);
        mWindowNext = view.findViewById(R.id.home_window_next);
        // Looked up in the hosting activity's layout, not in this fragment's view.
        mParentRG = mActivity.findViewById(R.id.rg);
        mBattetyView = view.findViewById(R.id.home_window_battery1);
        mWindowBattery = view.findViewById(R.id.home_window_battery2);
        mHomeBottomIv = view.findViewById(R.id.home_bottom_control);
        mTrip = view.findViewById(R.id.home_botom_trip);
        mRefash = view.findViewById(R.id.home_refash2);
    }

    private void setLinsner() {
        // Each click passes the current isTraffic to the map and then flips it, so clicks
        // alternate between on and off.
        mTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shown is set together with the layer state so the two stay in step.
                if (isTraffic) {
                    mTraffic.setImageResource(R.mipmap.tacffic2);
                    mMap.setTrafficEnabled(isTraffic);
                    isTraffic = false;
                } else {
                    mTraffic.setImageResource(R.mipmap.ic_lk_zx);
                    mMap.setTrafficEnabled(isTraffic);
                    isTraffic = true;
                }

            }
        });
        mMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips isMode after applying the map type, so clicks alternate between
                // normal and satellite.
                if (!isMode) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    mMode.setImageResource(R.mipmap.ic_xs_w);
                    isMode = true;
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMode.setImageResource(R.mipmap.ic_xs_y);
                    isMode = false;
                }
            }
        });
        mHomeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a refresh has produced at least one device.
                if (mMashions != null && mMashions.size() > 0) {
                    if (mMashionList != null) {
                        // anchor on an attached view so the popup gets a valid window token
                        mMashionList.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
                        // The adapter is rebuilt on each open from the current list, and
                        // mShownMashions keeps that list for the row-click handler.
                        mShownMashions = mMashions;
                        MashionListAdapter adapter = new MashionListAdapter(mMashions, mActivity);
                        mMashionLv.setAdapter(adapter);
                    } else {
                        initListWindow();
                    }
                }
            }
        });
        mBottomControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDown) {
                    mHomeBottomIv.setImageResource(R.mipmap.bottom_up);
                    // The distance is 28% of 400dp in pixels, negated here and negated again in
                    // ofFloat, so the panel slides from 0 down to +distance. For example, at a
                    // density of 2, 400dp is 800 px, and the panel moves to 224 px.
                    int distance = -(int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
                    // After this the panel is lowered and isDown is true; the else branch animates
                    // back from that same offset to 0.
                    ObjectAnimator anim = ObjectAnimator
                            .ofFloat(mWindow,
                                    "translationY", 0,
                                    -distance);
                    anim.setDuration(600);
                    anim.start();
                    isDown = true;
                } else {

                    mHomeBottomIv.setImageResource(R.mipmap.ic_control_back);
                    int distance = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
                    ObjectAnimator anim = ObjectAnimator
                            .ofFloat(mWindow,
                                    "translationY", distance,
                                    0);
                    anim.setDuration(600);
                    anim.start();
                    isDown = false;
                }

            }
        });
        mDestroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Animation localAnimation = AnimationUtils.loadAnimation(mActivity,
                        R.anim.pop_out);
                mWindow.startAnimation(localAnimation);
                mWindow.setVisibility(View.GONE);
            }
        });
        mWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true below consumes the whole gesture, so the panel keeps receiving
                // MOVE and UP events after DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press position is recorded here and the current position starts at
                        // it, so a release with no move counts as no travel.
                        mPosX = event.getX();
                        mPosY = event.getY();
                        mCurPosX = mPosX;
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A downward drag of more than 25 px lowers the panel only if it is
                        // raised. For example, pressing at y=100 and releasing after moving to
                        // y=140 gives +40, which lowers it.
                        if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 25)) {
                            int distance = -(int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
                            if (!isDown) {
                                mHomeBottomIv.setImageResource(R.mipmap.bottom_up);

                                ObjectAnimator anim = ObjectAnimator
                                        .ofFloat(mWindow,
                                                "translationY", 0,
                                                -distance);
                                anim.setDuration(600);
                                anim.start();
                                isDown = true;
                            }

                        } else if (mCurPosY - mPosY < 0 && (Math.abs(mCurPosY - mPosY) > 25)) {
                            // An upward drag of more than 25 px always shows the collapse icon,
                            // but it animates the panel back to 0 only when it is lowered.
                            mHomeBottomIv.setImageResource(R.mipmap.ic_control_back);
                            int distance = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
                            if (isDown) {
                                ObjectAnimator anim = ObjectAnimator
                                        .ofFloat(mWindow,
                                                "translationY", distance,
                                                0);
                                anim.setDuration(600);
                                anim.start();
                                isDown = false;

                            }

                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
        // One listener serves both the previous and the next button, choosing the direction by
        // comparing v with mWindowNext.
        View.OnClickListener step = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMashions != null && mMashions.size() > 0) {
                    // An unmatched code leaves index 0. Previous wraps from the first device to the
                    // last, Next from the last to the first.
                    int index = 0;
                    // The loop scans the whole list and keeps the last match, so if a code
                    // appeared twice, the later index would be used.
                    for (int i = 0; i < mMashions.size(); i++) {
                        if (("" + mMashions.get(i).getDevice_code()).equals(mCurrentImei)) {
                            index = i;
                        }
                    }
                    // Adding size−1 instead of subtracting 1 keeps the sum non-negative, so %
                    // never yields a negative index. With 3 devices and index 0, Previous gives
                    // (0+2)%3 = 2, and Next gives (0+1)%3 = 1.
                    index = (index + (v == mWindowNext ? 1 : mMashions.size() - 1)) % mMashions.size();
                    mCurrentImei = mMashions.get(index).getDevice_code() + "";
                    fillWindow(mCurrentImei);
                    mCurrentPoint = new LatLng(mMashions.get(index).getLatitude(), mMashions.get(index).getLongitude());
                    PlaceBean place = new PlaceBean();
                    place.setLatitude(mCurrentPoint.latitude);
                    place.setLongitude(mCurrentPoint.longitude);
                    place.setImei(mCurrentImei);
                    new GeocodeAddress().execute(place);
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(mCurrentPoint));
                    // Looks up the marker by the same String key the refresh callback used when
                    // storing it.
                    mMarkers.get(mCurrentImei).showInfoWindow();
                }
            }
        };
        mWindowPre.setOnClickListener(step);
        mWindowNext.setOnClickListener(step);
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentImei can still be null here if no device has been selected yet.
                Intent intent = new Intent(mActivity, FollowMashionActivityG.class);
                intent.putExtra("imei", mCurrentImei);
                mActivity.startActivity(intent);
            }
        });
        mTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RoutActivityG.class);
                intent.putExtra("imei", mCurrentImei);
                mActivity.startActivity(intent);
            }
        });
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OrderActivity.class);
                intent.putExtra("imei", mCurrentImei);
                startActivity(intent);
            }
        });
        mRail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TrackActivityG.class);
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
        mFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FindActivityG.class);
                intent.putExtra("imei", mCurrentImei);
                mActivity.startActivity(intent);
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only action screen started without the "imei" extra.
                Intent intent = new Intent(mActivity, AddMahsionActivity.class);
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
    }

    private void getMashions() {
        // Triggers a fetch whose result arrives through the TaskUtils callback set up in initData.
        mTaskUtils.getMashions();
    }

    private void addMarkers(List<LatLng> latLngs) {
        // The bounds cover every given point, and the camera moves to them with 150 px padding.
        // With a single point, the bounds collapse to that point.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < latLngs.size(); i++) {
            builder.include(latLngs.get(i));
        }
        LatLngBounds latlngBounds = builder.build();
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 150));
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a title are ignored, because the title is the device key used for every
        // lookup.
        if (marker.getTitle() != null) {
            mCurrentImei = marker.getTitle();
            mCurrentPoint = marker.getPosition();
            PlaceBean place = new PlaceBean();
            place.setLatitude(mCurrentPoint.latitude);
            place.setLongitude(mCurrentPoint.longitude);
            place.setImei(mCurrentImei);
            // The lookup runs in the background, and its address appears only if this device is
            // still selected when it finishes.
            new GeocodeAddress().execute(place);
            fillWindow(marker.getTitle());
            mWindow.setVisibility(View.VISIBLE);
            // The panel slides up from a full 400dp offset to the lowered rest position of 28% of
            // 400dp, which is why isDown is set true afterwards.
            int distance = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
            ObjectAnimator anim = ObjectAnimator
                    .ofFloat(mWindow,
                            "translationY", DensityUtil.dip2px(mActivity, 400),
                            distance);
            anim.setDuration(600);
            anim.start();
            isDown = true;
        }

        // Returning false lets the map also run its default marker-click behaviour of centring the
        // camera and showing the info window.
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void fillWindow(String mashionName) {
        // Looks up the cached record by code String; a code that has not been cached yet leaves
        // the panel unchanged.
        MashionInfo mashionInfo = mMashionInfos.get(mashionName);

        if (mashionInfo != null && mashionName != null) {
            LatLng latLng = new LatLng(mashionInfo.getLatitude(), mashionInfo.getLongitude());
            int locateWay = mashionInfo.getLocate_way();
            // Locate way 1 adds the GPS signal value, 2 uses the base-station label, and any other
            // value falls back to the Wi-Fi label. Each setText is guarded by isAdded because
            // getString needs the fragment attached to its activity.
            if (locateWay == 1) {
                if (isAdded())
                    mWindwomWay.setText(getString(R.string.star_location) + ":" + mashionInfo.getGps_signal());
            } else if (locateWay == 2) {
                if (isAdded())
                    mWindwomWay.setText(getString(R.string.base_location));
            } else {
                if (isAdded())
                    mWindwomWay.setText(getString(R.string.wifi_location));
            }
            // Shows the stored name with its icon when it is non-empty; otherwise it hides the
            // icon and shows the device code.
            String deviceName = mDeviceNames.get(mashionName);
            if (deviceName != null && deviceName.length() > 0) {
                mNameIv.setVisibility(View.VISIBLE);
                mWindowName.setText(deviceName);
            } else {
                mNameIv.setVisibility(View.GONE);
                mWindowName.setText(mashionName);
            }
            mWindowSpeed.setText(mashionInfo.getSpeed() + "km/h");
            // The last-locate and last-seen values are in seconds and are multiplied by 1000L to
            // milliseconds before conversion, with the long literal keeping the product from
            // overflowing int.
            mWindowLastLocation.setText(DateTransformer.utc2Local(mashionInfo.getLast_locate() * 1000L));
            mWindowLastSeen.setText(DateTransformer.utc2Local(mashionInfo.getLast_seen() * 1000L));
            // The same percentage drives both the battery drawing and its text.
            mBattetyView.setPower(ArithmeticUtils.getBatteryPercentage(mashionInfo.getBattery()));
            mWindowBattery.setText(ArithmeticUtils.getBatteryPercentage(mashionInfo.getBattery()) + "%");
            boolean isOnline = mashionInfo.isOnline();
            boolean isMoving = mashionInfo.isMoving();
            // Online and moving shows the moving state. Online and not moving shows sleep when the
            // work mode matches the fixed sleep string, and otherwise shows how long the device
            // has been silent. Offline shows how long ago it was last seen.
            if (isOnline) {
                if (isMoving) {
                    if (isAdded()) {
                        mWindowState.setText(getString(R.string.moving));
                        mWindowState.setBackground(getResources().getDrawable(R.drawable.follow_state));
                    }
                } else {
                    if (mashionInfo.getWorkMode().equals("休眠")) {
                        if (isAdded()) {
                            mWindowState.setText(getString(R.string.sleep));
                            mWindowState.setBackground(getResources().getDrawable(R.drawable.follow_state));
                        }
                    } else {
                        if (isAdded()) {
                            // Elapsed milliseconds since the stored silent time, converted from
                            // seconds in the same way as the other timestamps.
                            long silentTime = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(mashionInfo.getStore_silent_time() * 1000L);
                            if (isAdded()) {
                                int slient = 0;
                                // Under 60 minutes shows minutes. Otherwise it shows whole hours
                                // below 24, and whole days beyond that. For example, 5,400,000 ms
                                // is 90 minutes, which gives 1 hour, and 100 hours gives 4 days.
                                int minutes = (int) (((silentTime / 1000) / 60));
                                if (minutes < 60) {
                                    mWindowState.setText(getString(R.string.slient) + minutes + getString(R.string.minter));
                                } else {
                                    // Integer division truncates, so 119 minutes still reads as 1
                                    // hour.
                                    slient = (int) (((silentTime / 1000) / 60) / 60);
                                    if (slient < 24) {
                                        if (isAdded())
                                            mWindowState.setText(getString(R.string.slient) + slient + getString(R.string.hour));

                                    } else {
                                        if (isAdded())
                                            mWindowState.setText(getString(R.string.slient) + (slient / 24) + getString(R.string.day));
                                    }
                                    if (isAdded())
                                        mWindowState.setBackground(getResources().getDrawable(R.drawable.follow_state));
                                }
                            }
                        }
                    }
                }
            } else {
                if (isAdded()) {
                    // Whole hours since last seen, shown as hours below 24 and as whole days
                    // beyond that. For example, 50 hours reads as 2 days.
                    int time = (int) ((System.currentTimeMillis() - DateTransformer.utc2LocalTimes(mashionInfo.getLast_seen() * 1000L)) / 1000 / 60 / 60);
                    if (time < 24) {
                        if (isAdded())
                            mWindowState.setText(getString(R.string.moved) + time + getString(R.string.hour));
                    } else {
                        if (isAdded())
                            mWindowState.setText(getString(R.string.moved) + (time / 24) + getString(R.string.day));
                    }
                    if (isAdded())
                        mWindowState.setBackground(getResources().getDrawable(R.drawable.follow_state1));
                }
            }


        }
    }

    /**
     * Reverse-geocodes one PlaceBean off the main thread and writes the first address line into
     * the panel.
     */
    public class GeocodeAddress extends AsyncTask<PlaceBean, Void, PlaceBean> {
        /**
         * Set from the request in doInBackground and compared with mCurrentImei in onPostExecute,
         * so a slow answer for a device the user has since left is dropped.
         */
        String imei = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected PlaceBean doInBackground(PlaceBean... params) {
            // A null request, an empty result or an IOException all lead to a null result, which
            // onPostExecute ignores.
            if (params[0] != null) {
                imei = params[0].getImei();
                Geocoder geocoder = new Geocoder(mActivity);
                PlaceBean place = new PlaceBean();
                try {
                    // At most one address is requested, and only its first line is used.
                    List<Address> list = geocoder.getFromLocation(params[0].getLatitude(), params[0].getLongitude(), 1);
                    if (list.size() > 0) {
                        // The coordinates are stored scaled by 1e6, but only the place text is
                        // read afterwards.
                        place.setLongitude(list.get(0).getLongitude() * 1e6);
                        place.setLatitude(list.get(0).getLatitude() * 1e6);
                        place.setPlace(list.get(0).getAddressLine(0));
                        return place;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(PlaceBean placeBean) {
            // Runs on the main thread, so setting the text directly is allowed here.
            if (placeBean != null && imei.equals(mCurrentImei))
                mWindowPlace.setText(placeBean.getPlace());
        }

    }

    /**
     * Builds the popup that lists all devices; initData calls it once, and the location button
     * calls it again only if the popup is null.
     */
    private void initListWindow() {

        View mView = LayoutInflater.from(mActivity).inflate(
                R.layout.home_mashion, null);
        // The popup spans the full width and sizes its height to the list.
        mMashionList = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup uses the PopAnim style for its show and hide animation.
        mMashionList.setAnimationStyle(R.style.PopAnim);
        // 设置此参数获得焦点，否则无法点击
        mMashionList.setFocusable(true);
        // Its adapter is set each time the location button shows the popup.
        mMashionLv = mView.findViewById(R.id.home_list_lv);
        TextView cancel = mView.findViewById(R.id.home_mashion_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the list refits the camera around every device in the current mMashions.
                if (mMashionList.isShowing()) {
                    mMashionList.dismiss();
                    // Uses the latest mMashions rather than the shown snapshot, so devices added
                    // by a refresh are also fitted.
                    if (mMashions != null && mMashions.size() > 0) {
                        List<LatLng> latLngs = new ArrayList<>();
                        for (int i = 0; i < mMashions.size(); i++) {
                            latLngs.add(new LatLng(mMashions.get(i).getLatitude(), mMashions.get(i).getLongitude()));
                        }
                        addMarkers(latLngs);
                    }

                }
                // If the panel is lowered, it is hidden with the pop-out animation and isDown is
                // reset so that a later selection slides it in again.
                if (isDown) {
                    Animation localAnimation = AnimationUtils.loadAnimation(mActivity,
                            R.anim.pop_out);
                    mWindow.startAnimation(localAnimation);
                    mWindow.setVisibility(View.GONE);
                    isDown = false;
                }
            }
        });
        // Picking a row selects that device in the same way as a marker tap: it moves the camera,
        // fills the panel, starts the address lookup and shows the panel.
        mMashionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list the adapter was built from, kept in mShownMashions.
                MashionInfo mashion = mShownMashions.get(position);
                // Centres the camera on the picked device without changing the zoom.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mashion.getLatitude(), mashion.getLongitude())));
                if (mMashionList.isShowing()) {
                    mMashionList.dismiss();
                }

                // The selection must be set before fillWindow and the lookup, because
                // GeocodeAddress compares its device against mCurrentImei.
                mCurrentImei = mashion.getDevice_code() + "";
                fillWindow(mashion.getDevice_code() + "");
                mCurrentPoint = new LatLng(mashion.getLatitude(), mashion.getLongitude());


                PlaceBean place = new PlaceBean();
                place.setLatitude(mCurrentPoint.latitude);
                place.setLongitude(mCurrentPoint.longitude);
                place.setImei(mCurrentImei);
                // The address fills in later, and only if this device is still the one selected.
                new GeocodeAddress().execute(place);
                // The slide-in animation runs only when the panel is not already lowered;
                // otherwise the panel stays where it is with the new contents.
                if (!isDown) {
                    mWindow.setVisibility(View.VISIBLE);
                    int distance = (int) (DensityUtil.dip2px(mActivity, 400) * 0.28);
                    ObjectAnimator anim = ObjectAnimator
                            .ofFloat(mWindow,
                                    "translationY", DensityUtil.dip2px(mActivity, 400),
                                    distance);
                    anim.setDuration(600);
                    anim.start();
                    isDown = true;
                }
            }
        });
    }
}
