/*
 * Shows one tracked device on a Google map and refreshes it every ten seconds. loadXml requests
 * the map asynchronously and onMapReady stores it; until then quarryInfo sends nothing. A Timer
 * posts message 0 to mHandler, which runs quarryInfo on the main thread. Each successful answer
 * moves the marker from the previous position to the new one along a straight line, adds a green
 * segment between the two, and fills the status texts. Expanding the detail panel reverse-geocodes
 * the latest position in a background task. A content observer and onActivityResult send the user
 * to location settings while GPS is off, and leave the screen if it is still off on return.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseMapActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FollowMashionActivityG extends BaseMapActivity implements OnMapReadyCallback {

    /**
     * Toggle state for mChange. When true, the next tap selects the normal map type; when false,
     * it selects the satellite type.
     */
    private boolean isMode = true;
    /**
     * Value passed to setTrafficEnabled on the next tap of mTraffic, after which it is inverted.
     * Because it starts true, the first tap turns traffic on.
     */
    private boolean isTraffic = true;
    /**
     * Whether the detail panel is expanded; the mDetial click handler flips it.
     */
    private boolean isOut = false;
    /**
     * True until the first successful answer. While it is true, quarryInfo shows the loading
     * dialog, and the answer creates both markers and seeds both stored positions.
     */
    private boolean isFirst = true;

    /**
     * These package-visible fields are filled by FollowMashionActivityG$$ViewInjector.
     */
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
    private String mMashionName;
    private AlertDialog mDialog;
    private AlertDialog.Builder mBuilder;
    /**
     * Length of one animation step in degrees along the segment; getXMoveDistance turns it into
     * the latitude part of each step.
     */
    private static final double DISTANCE = 0.0001;
    private RequestQueue mQueue;
    private Timer mTimer;
    /**
     * Latest position from the server, or null until the first successful answer. The location
     * button queries only while it is null.
     */
    private LatLng mMashionPosition;
    /**
     * Holds the newest position. After the first answer it equals mLastLatLng; each later answer
     * shifts it into mLastLatLng before being replaced.
     */
    private LatLng mCurrentLatLng;
    private LatLng mLastLatLng;
    /**
     * Moving marker created on the first answer; moveLooper repositions and rotates it.
     */
    private Marker mMoveMarker;
    private LocationManager mLocationManager;
    /**
     * Null until onMapReady. quarryInfo checks it, and every marker, line and camera call goes
     * through it.
     */
    private GoogleMap mMapView;


    @Override
    protected void loadXml() {
        setContentView(R.layout.follow_activityg);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.follow_map);

        // onMapReady is called back later, and mMapView stays null until that callback arrives.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // The identifier from the "imei" extra serves as the marker title, the shown name and the
        // last part of the query URL.
        mMashionName = getIntent().getStringExtra("imei");

        // Without an identifier the screen backs out at once, and quarryInfo's own null check
        // sends no request.
        if (mMashionName == null) {
            onBackPressed();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // One Volley queue for the activity, reused by every query.
        mQueue = Volley.newRequestQueue(FollowMashionActivityG.this);

        mTimer = new Timer();
        // Fires immediately and then every 10 s on the timer's own thread. It only posts message
        // 0, so the query and the view updates run on mHandler's thread. Ticks that arrive before
        // the map is ready do nothing.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 10 * 1000);

        // The dialog must exist before the first handled tick, because quarryInfo shows it while
        // isFirst is true.
        initDialog();
        //监听GPS
        mLocationManager = (LocationManager) FollowMashionActivityG.this.getSystemService(LOCATION_SERVICE);

        // If GPS is off, the location settings screen opens. onActivityResult leaves this screen
        // if GPS is still off when the user returns.
        boolean isGPSEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isGPSEnable) {
            openGPS();
        }
        // Watches the location-provider setting, so turning GPS off while this screen is open
        // sends the user back to the location settings. onDestroy unregisters it.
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
                // isMode false selects the satellite map with the ic_xs_w icon, true selects the
                // normal map with ic_xs_y, and the flag flips on each tap.
                if (!isMode) {
                    mChange.setImageResource(R.mipmap.ic_xs_w);
                    mMapView.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    isMode = true;
                } else {
                    mChange.setImageResource(R.mipmap.ic_xs_y);
                    mMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    isMode = false;
                }
            }
        });

        mTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the current flag and then inverts it, so successive taps go on, off, on.
                mMapView.setTrafficEnabled(isTraffic);

                if (isTraffic) {
                    isTraffic = false;
                } else {
                    isTraffic = true;
                }
            }
        });

        mMashionLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Triggers an extra query only before any position is known; after the first
                // answer this tap does nothing.
                if (mMashionPosition == null) {
                    quarryInfo();
                }
            }
        });

        mDetial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing restores the unpressed icon and the blue text and plays follow_out on
                // mDetail3. mDetail2 keeps the visibility it was given when expanding.
                if (isOut) {
                    isOut = false;
                    mDetailImageView.setImageResource(R.mipmap.ic_xq_zz);
                    mDetailText.setTextColor(getResources().getColor(R.color.brightBlue));
                    Animation animation = AnimationUtils.loadAnimation(FollowMashionActivityG.this, R.anim.follow_out);
                    mDetail3.startAnimation(animation);
                } else {
                    // Reads mCurrentLatLng, which is set only after the first successful query, so
                    // before it the panel opens without a lookup. The address is looked up again
                    // on every expand.
                    if (mCurrentLatLng != null)
                        new GeocodeAddress().execute(new LatLng(mCurrentLatLng.latitude, mCurrentLatLng.longitude));
                    isOut = true;
                    mDetailImageView.setImageResource(R.mipmap.ic_xq_zz_h);
                    mDetailText.setTextColor(getResources().getColor(R.color.gray1));
                    Animation animation = AnimationUtils.loadAnimation(FollowMashionActivityG.this, R.anim.follow_in);
                    // mDetail2 is made visible before follow_in starts on mDetail3.
                    mDetail2.setVisibility(View.VISIBLE);
                    mDetail3.startAnimation(animation);
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so both timer posts and
     * delayed retries run quarryInfo there. Only what 0 is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    quarryInfo();
                    break;
            }
        }
    };

    private void quarryInfo() {

        // Nothing is asked before onMapReady has handed over the map that shows the answer.
        if (mMashionName != null && mMapView != null) {
            // The dialog appears only before the first success. Every non-null answer dismisses
            // it, whatever its error code.
            if (isFirst && mDialog != null) {
                mDialog.show();
            }

            mName.setText(mMashionName);
            // The URL is the server address, then the position path, then the identifier appended
            // as is.
            String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mMashionName;
            new UrlOperate(url, FollowMashionActivityG.this, mQueue, new UrlOperate.getCallBack() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void getResponse(JSONObject response) {
                    Log.i("mashionDetail", response.toString());
                    if (response != null) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // The error code picks the branch: 0 updates the map and texts, 404 and -1
                        // show a toast, 401 goes to login, and -2 retries after 2 s. Any other
                        // code only dismisses the dialog.
                        int error = response.optInt("error");
                        if (error == 0) {//请求成功
                            response.optInt("signal");
                            response.optInt("battery");
                            int locate_way = response.optInt("locate_way");
                            String longitude = response.optString("longitude");
                            boolean ismove = response.optBoolean("moving");
                            boolean online = response.optBoolean("online");
                            String latitude = response.optString("latitude");
                            long lastlocate = response.optLong("last_locate");
                            long lastseen = response.optLong("last_seen");
                            long storesilent = response.optLong("store_silent_time");
                            // parseDouble throws NumberFormatException when a coordinate is
                            // missing (optString gives an empty string) or is not a number. That
                            // ends the callback before any marker or text changes.
                            double lon = Double.parseDouble(longitude);
                            double lat = Double.parseDouble(latitude);
                            String workmode = response.optString("work_mode");
                            int gpssigle = response.optInt("gps_signal");
                            int str = response.optInt("speed");

                            LatLng latLng = new LatLng(lat, lon);

                            mMashionPosition = latLng;

                            // The first answer adds a fixed start marker and the moving marker at
                            // the same point and zooms to level 16. Setting last and current to
                            // that same point gives the first moveLooper and line a zero-length
                            // segment.
                            if (isFirst) {//首次加载
                                addOneMarke2(mMashionPosition, mMashionName, R.mipmap.ic_qi_wz);

                                mMoveMarker = addOneMarke2(mMashionPosition, mMashionName, R.mipmap.ic_djt_qc);

                                mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mMashionPosition, 16, 0, 0)));
                                mCurrentLatLng = latLng;
                                mLastLatLng = mCurrentLatLng;
                                isFirst = false;
                            } else {
                                // Later answers move the previous current position into last, then
                                // store the new one.
                                mLastLatLng = mCurrentLatLng;
                                mCurrentLatLng = latLng;
                            }

                            //运动
                            moveLooper();

                            // moveLooper has already finished at the new point by this line; the
                            // camera then re-centres there at zoom 16 with no tilt or bearing. The
                            // line drawn next joins last to current, so the track grows by one
                            // segment per answer.
                            mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));

                            //画线
                            drawLine(mLastLatLng, mCurrentLatLng);

                            // speed is read as an integer and shown with a km/h suffix.
                            mSpeed.setText(str + "km/h");

                            // Three online states: moving; not moving with work_mode equal to the
                            // literal below, shown as sleep; or still, which shows the time since
                            // store_silent_time. Offline shows the time since last_seen on the
                            // follow_state1 background.
                            if (online) {
                                if (ismove) {
                                    mState.setText(getString(R.string.moving));

                                    mState.setBackground(getResources().getDrawable(R.drawable.follow_state));
                                } else {
                                    if (workmode.equals("休眠")) {
                                        mState.setText(getString(R.string.sleep));

                                        mState.setBackground(getResources().getDrawable(R.drawable.follow_state));
                                    } else {
                                        // Server times are in seconds, so they are multiplied by
                                        // 1000 and converted with DateTransformer.utc2LocalTimes
                                        // before being subtracted from the current time.
                                        long date = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(storesilent * 1000);

                                        // Both values truncate. 90 minutes gives minutes 90 and
                                        // hour 1, shown as 1 hour; 30 hours gives 30 / 24 = 1 day.
                                        // A difference below zero lands in the minute branch.
                                        int hour = (int) (date / 1000 / 60 / 60);
                                        int minutes = (int) (date / 1000 / 60);

                                        if (minutes < 60) {
                                            mState.setText(getString(R.string.slient) + minutes + getString(R.string.minter));
                                        } else {
                                            if (hour < 24) {
                                                mState.setText(getString(R.string.slient) + hour + getString(R.string.hour));
                                            } else {
                                                mState.setText(getString(R.string.slient) + hour / 24 + getString(R.string.day));
                                            }
                                        }
                                        mState.setBackground(getResources().getDrawable(R.drawable.follow_state));
                                    }
                                }
                            } else {//离线
                                // Uses the same minute, hour and day ranges as the silent case,
                                // measured from last_seen with the moved label.
                                long date = System.currentTimeMillis() - DateTransformer.utc2LocalTimes(lastseen * 1000);

                                int hour = (int) (date / 1000 / 60 / 60);
                                int minutes = (int) (date / 1000 / 60);

                                if (minutes < 60) {
                                    mState.setText(getString(R.string.moved) + minutes + getString(R.string.minter));
                                } else {
                                    if (hour < 24) {
                                        mState.setText(getString(R.string.moved) + hour + getString(R.string.hour));
                                    } else {
                                        mState.setText(getString(R.string.moved) + hour / 24 + getString(R.string.day));
                                    }
                                }

                                mState.setBackground(getResources().getDrawable(R.drawable.follow_state1));
                            }

                            // locate_way 1 shows satellite positioning with the gps_signal value,
                            // 2 shows base station, and any other value shows Wi-Fi.
                            if (locate_way == 1) {
                                mWay.setText(getString(R.string.star_location) + ":" + gpssigle);
                            } else {
                                if (locate_way == 2) {
                                    mWay.setText(getString(R.string.base_location));
                                } else {
                                    mWay.setText(getString(R.string.wifi_location));
                                }
                            }

                            // Both timestamps arrive in seconds and are scaled by 1000 for
                            // DateTransformer.utc2Local.
                            mLocationTime.setText(getString(R.string.location_time) + " " + DateTransformer.utc2Local(lastlocate * 1000));
                            mSeenTime.setText(getString(R.string.seen_time) + " " + DateTransformer.utc2Local(lastseen * 1000));
                        } else if (error == 404) {
                            ToastUtils.shortToast(FollowMashionActivityG.this, getString(R.string.found_error));
                        } else if (error == 401) {
                            // Clears the "firstIn" flag before opening the login screen. This
                            // activity finishes, so its timer stops polling.
                            SharedPreferences pref = getSharedPreferences("firstIn", MODE_PRIVATE);
                            SharedPreferences.Editor edits = pref.edit();
                            edits.putBoolean("firstIn", false);
                            edits.commit();

                            startActivity(new Intent(FollowMashionActivityG.this, LoginActivity.class));
                            finish();
                        } else if (error == -2) {
                            // The retry uses the same message the timer posts, so it runs 2 s
                            // later in addition to the regular 10 s polling.
                            Message message = new Message();
                            message.what = 0;
                            mHandler.sendMessageDelayed(message, 2000);
                        } else if (error == -1) {
                            ToastUtils.LongToast(FollowMashionActivityG.this, getString(R.string.net_error));
                        }
                    }
                }
            });
        }
    }

    //根据地理上的经纬度获得地址信息(逆地理编码)
    public class GeocodeAddress extends AsyncTask<LatLng, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a background thread and uses only the first LatLng. Geocoder is asked for at
         * most one result, and its first address line is returned. The result is null when nothing
         * is found or the lookup throws IOException.
         */
        @Override
        protected String doInBackground(LatLng... params) {
            String texts;
            if (params[0] != null) {
                Geocoder geocoder = new Geocoder(FollowMashionActivityG.this);

                try {
                    List<Address> addressList = geocoder.getFromLocation(params[0].latitude, params[0].longitude, 1);
                    if (addressList.size() > 0) {

                        texts = addressList.get(0).getAddressLine(0);
                        return texts;
                    } else {
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            return null;
        }

        /**
         * Runs on the main thread. A null result leaves the previous text in mPlace.
         */
        @Override
        protected void onPostExecute(String s) {
            if (s != null) {
                mPlace.setText(s);
            }
        }
    }

    /**
     * Sends title as plain text through a chooser whose heading is texts. FLAG_ACTIVITY_NEW_TASK
     * starts the chosen target in a new task.
     */
    private void shareUrl(String title, String texts) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, texts));
    }

    /**
     * Marker heading for the segment, derived from the plane slope of latitude over longitude,
     * in degrees clockwise as Marker.setRotation takes it. Equal longitudes give 0 going north
     * and 180 otherwise. For slope 1 with both coordinates increasing, atan gives 45, and 90 minus
     * that is 45.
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
        // 180 is added when heading toward smaller longitude, which atan alone cannot distinguish.
        if (toPoint.longitude - fromPoint.longitude < 0) {
            deltAngle = 180;
        }
        double radian = Math.atan(slope);
        // Example for slope 1 with both coordinates decreasing: atan gives 45, and 90 - 45 - 180 =
        // -135, the same heading as 225 clockwise.
        double angle = 90 - 180 * (radian / Math.PI) - deltAngle;
        return angle;
    }

    /**
     * Returns Double.MAX_VALUE for a vertical segment (equal longitudes), which getAngle,
     * getXMoveDistance and moveLooper all test for. Two equal points also give this value.
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;

    }

    /**
     * 移动
     */
    public void moveLooper() {

        // Starts at the previous point, rotated toward the new one. Every later position is then
        // set in one loop, with no pause, on the calling thread.
        mMoveMarker.setPosition(mLastLatLng);
        mMoveMarker.setRotation((float) getAngle(mLastLatLng, mCurrentLatLng));

        double slope = getSlope(mLastLatLng, mCurrentLatLng);
        //是不是正向的标示
        boolean isReverse = mLastLatLng.latitude > mCurrentLatLng.latitude;

        // Intercept b of latitude = slope * longitude + b through the previous point. With
        // MAX_VALUE as the slope it goes unused, because the vertical branch keeps the longitude
        // fixed.
        double intercept = getInterception(slope, mLastLatLng);

        // The step is subtracted from latitude on each pass, so it is positive when heading south
        // and negative when heading north. Example: slope 1 gives 0.0001 / sqrt(2), about
        // 0.0000707 degrees of latitude per step.
        double xMoveDistance = isReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);

        // a zero step (horizontal movement) would never leave the loop
        if (mLastLatLng.latitude != mLastLatLng.latitude - xMoveDistance) {
            // Heading north, the loop runs while j <= the new latitude; heading south, while j >
            // it. For the first answer both points are equal: the step is -0.0001, so one pass
            // sets the marker on the point and the next j exceeds it.
            for (double j = mLastLatLng.latitude; !((j > mCurrentLatLng.latitude) ^ isReverse); j = j
                    - xMoveDistance) {
                LatLng latLng2;
                if (slope != Double.MAX_VALUE) {
                    // The longitude comes from inverting latitude = slope * longitude + intercept
                    // at latitude j.
                    latLng2 = new LatLng(j, (j - intercept) / slope);
                } else {
                    // A vertical segment keeps the previous longitude and only walks the latitude.
                    latLng2 = new LatLng(j, mLastLatLng.longitude);
                }
                mMoveMarker.setPosition(latLng2);
            }
        }
    }

    /**
     * 获取截距
     */
    private double getInterception(double slope, LatLng point) {

        // Example: a point at latitude 10, longitude 20 with slope 0.5 gives 10 - 0.5 * 20 = 0.
        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    /**
     * 计算
     */
    private double getXMoveDistance(double slope) {
        // Vertical travel moves the full DISTANCE in latitude on each step.
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // This is the latitude share of a DISTANCE-long step along the line, DISTANCE * |sin(atan
        // slope)|. Slope 0 gives 0, which the guard in moveLooper skips.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    private void initDialog() {

        // Built once per activity. The loading image's animation uses a linear interpolator, so it
        // runs at a constant rate.
        mBuilder = new AlertDialog.Builder(FollowMashionActivityG.this);
        View view = LayoutInflater.from(FollowMashionActivityG.this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator li = new LinearInterpolator();

        operatingAnim.setInterpolator(li);
        imageView.setAnimation(operatingAnim);

        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // Touching outside does not close it; only quarryInfo's answer dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The dialog is cleared after back navigation. Both uses in quarryInfo check for null, so
        // a late answer neither shows nor dismisses it.
        mDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops new ticks. Removing message 0 drops any pending retry, and
        // the observer registered in initData is released.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeMessages(0);
        getContentResolver().unregisterContentObserver(mGpsMonitor);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on quarryInfo can send requests; the first one goes out on the next timer tick
        // or location button tap.
        mMapView = googleMap;
    }

    /**
     * 将marker添加到地图上
     */
    private Marker addOneMarke2(LatLng position, String title,int icon) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(title);
        // Draggable markers can be moved by a long press. The title appears in the marker's info
        // window.
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                icon)));
        markerOptions.position(position);
        Marker mMarker = mMapView.addMarker(markerOptions);
        return mMarker;
    }

    /**
     * Adds an opaque green geodesic polyline 8 px wide between the two points. Each call adds a
     * new one and none is removed, so the segments accumulate into a track.
     */
    private Polyline drawLine(LatLng startPoint, LatLng endPoint) {

        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(startPoint);
        latLngs.add(endPoint);
        Polyline mPolyline = mMapView
                .addPolyline(new PolylineOptions().color(Color.argb(255, 0, 255, 0))
                        .add(startPoint, endPoint).geodesic(true).width(8));
        return mPolyline;
    }

    /**
     * Built with a null handler, so onChange runs off the main thread. It only checks the GPS
     * provider and may start the settings screen.
     */
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            boolean isGPSEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGPSEnable) {
                openGPS();
            }
        }
    };

    public final void openGPS() {
        // Uses request code 0. The result arrives in onActivityResult, which does not check the
        // code.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks GPS again after returning from any activity started for a result, and leaves the
        // screen if it is still off.
        mLocationManager = (LocationManager) FollowMashionActivityG.this.getSystemService(LOCATION_SERVICE);

        boolean isGPSEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnable) {
            onBackPressed();
        }
    }
}
