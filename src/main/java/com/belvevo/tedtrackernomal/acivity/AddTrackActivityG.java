/*
 * Lets the user draw a circular fence on a Google map and save it to the server, either as a new
 * fence (intent id -1) or as an edit of an existing one. A new fence starts by asking TaskUtils
 * for the user's devices and showing a multi-choice picker whose ticks fill mImeis. An edit
 * instead fetches all fences and fills name, radius, alarm, devices, active flag and camera from
 * the entry whose id matches. The circle follows the camera: each camera move sets mCircleCentre
 * to the map centre and redraws through setRail, whose radius is seek bar progress plus 100. The
 * confirm button packs this state into JSON, sendOrder posts or puts it, and mHandler reruns
 * loaders after 2 seconds when a response calls for a retry.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseMapActivity;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.bean.PioResultBean1;
import com.belvevo.tedtrackernomal.myview.SlipButton;
import com.belvevo.tedtrackernomal.url.TableUrl;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.TaskUtils;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTrackActivityG extends BaseMapActivity implements OnMapReadyCallback, GoogleMap.OnCameraMoveListener {
    /**
     * Last device position stored by quarryInfo; the locate button moves the camera here only once
     * it is set.
     */
    private LatLng mMashionPosition;
    private String mMashionName;
    /**
     * The circle currently on the map, kept so setRail can remove it before drawing the next one;
     * null until the first draw succeeds.
     */
    private Circle mCircle;
    /**
     * Search result items, read by position when a row of mResults is tapped.
     */
    private List<PioResultBean1> mPioResults;
    /**
     * Volley queue shared by quarryInfo, quarryInfo2 and getPlace. The info responses stop it, and
     * both the message 2 retry and getPlace start it again before adding a request.
     */
    private RequestQueue mQueue;
    /**
     * Dispatches the delayed retries: what 0 reloads the device list, 1 reruns quarryInfo, and 2
     * restarts the queue and reruns quarryInfo2. The no-argument Handler binds to the looper of
     * the creating thread, so the reruns happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getMashions();
                    break;
                case 1:
                    quarryInfo();
                    break;
                case 2:
                    mQueue.start();
                    quarryInfo2();
                    break;
            }
        }
    };
    /**
     * Fence id from the intent, or -1 for a new fence. This one value chooses picker versus
     * loading, POST versus PUT, and whether the id goes into the URL and the body.
     */
    private int mTrackId;
    private GoogleMap mMapView;
    private UiSettings mMapUi;
    /**
     * Device codes sent as the fence's devices; replaced by the picker's ticks on create, or
     * appended from the stored fence on edit.
     */
    private List<String> mImeis;

    @Override
    protected void loadXml() {
        // The map arrives asynchronously, so mMapView stays null until onMapReady runs; setRail
        // checks for that null before drawing.
        setContentView(R.layout.add_racker_activityg);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.add_track_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // showMashionDialog overwrites this with the first listed device code, and again with the
        // first ticked one on confirm.
        mImei = intent.getStringExtra("imei");
        mTrackId = intent.getIntExtra("id", -1);//-1  添加电子栏栅
    }

    @Override
    protected void initView() {
        // Shows the label for progress 0, which setRail maps to a 100 m radius; every redraw
        // rewrites this text.
        mRadiusText.setText(getString(R.string.radius1) + "100" + getString(R.string.radius2));
    }

    @Override
    protected void initData() {
        mQueue = Volley.newRequestQueue(this);
        mPioResults = new ArrayList<>();
        mImeis = new ArrayList<>();
        // Three outcomes: a non-empty list closes the spinner and opens the picker, null with
        // result -2 retries through message 0 after 2 seconds, and an empty list reports an error
        // and leaves the screen. Null with any other result does nothing.
        mTaskUtils = new TaskUtils(this, new TaskUtils.CallBack() {
            @Override
            public void callback(List<MashionInfo> mashionInfos, int result) {

                if (mashionInfos != null && mashionInfos.size() > 0) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    showMashionDialog(mashionInfos);
                } else if (mashionInfos == null) {
                    if (result == -2) {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessageDelayed(message, 2000);
                    }
                } else if (mashionInfos.size() == 0) {
                    ToastUtils.shortToast(AddTrackActivityG.this, getString(R.string.found_error));
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    onBackPressed();
                }
            }
        });
        // initDialog reads mTrackName, so the views must already be injected; initDialog2 creates
        // mDialog before quarryInfo2 below shows it.
        initDialog();
        initDialog2();
        // Edit mode never opens the device picker; quarryInfo2 loads the fence's devices instead.
        if (mTrackId == -1) {
            mTaskUtils.getMashions();
        } else {
            quarryInfo2();
        }
    }

    @Override
    protected void setListener() {
        // Recentres on the device at zoom 16; does nothing until quarryInfo has stored a position.
        mMashion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMashionPosition != null) {
                    mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new
                            CameraPosition(mMashionPosition, 16, 0, 0)));
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Steps the radius up by 50 while progress is at most 4900, so 4900 becomes 4950. For
        // example progress 400 becomes 450, drawn as a 550 m circle. A changed value also fires
        // onProgressChanged, so setRail runs twice and the second draw replaces the first.
        mRadiusAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int current = mRadiusProgress.getProgress();
                if (current <= 4900) {
                    mRadiusProgress.setProgress(current + 50);
                }
                setRail();
            }
        });
        // Steps the radius down by 50 and redraws; for example progress 450 becomes 400, a 500 m
        // circle.
        mRadiusPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int current = mRadiusProgress.getProgress();
                if (current >= 0) {
                    mRadiusProgress.setProgress(current - 50);
                }
                setRail();
            }
        });
        // Any progress change, whether from a drag or from setProgress in code, redraws the circle
        // and its label.
        mRadiusProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setRail();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // An empty field sends no geocode request.
        mSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String place = mSearchEd.getText().toString();
                if (place != null && place.length() > 0) {
                    getPlace(place);
                }
            }
        });
        // Opens only when not already showing, so the name field is refilled from mTrackName just
        // on a fresh open.
        mEditor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mEditorDialog.isShowing()) {
                    mEditorDialog.show();
                    ((EditText) mEditorDialog.findViewById(R.id.add_track_dialog_ed)).setText(mTrackName.getText().toString());
                }
            }
        });
        // Closes the search result panel mLinear with the pop_out animation.
        mNull.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(AddTrackActivityG.this, R.anim.pop_out);
                mLinear.startAnimation(animation);
                mLinear.setVisibility(View.GONE);
            }
        });
        // Tapping a result closes the panel with the same animation as mNull.
        mResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPioResults.get(position).getPotions();
                Animation animation = AnimationUtils.loadAnimation(AddTrackActivityG.this, R.anim.pop_out);
                mLinear.startAnimation(animation);
                mLinear.setVisibility(View.GONE);
            }
        });
        // Builds the fence body from current widget state: active from mWarmSet, the centre from
        // mCircleCentre, both alarm flags from mWarm, the name, shape 0 and the device list, plus
        // the id only when editing. Create posts to the fence path with a trailing slash, and edit
        // puts to that path followed by the id.
        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (mWarmSet.isChecked()) {
                        jsonObject.put("active", 1);
                    } else {
                        jsonObject.put("active", 0);
                    }
                    JSONObject data = new JSONObject();
                    JSONObject center = new JSONObject();
                    center.put("latitude", mCircleCentre.latitude);
                    center.put("longitude", mCircleCentre.longitude);
                    data.put("center", center);
                    // Sends twice the radius setRail draws. For example, progress 400 is drawn as a
                    // 500 m circle and sent as 1000.0.
                    data.put("diameter", (mRadiusProgress.getProgress() + 100) * 2.0);
                    jsonObject.put("data", data);
                    if (mTrackId != -1) {
                        jsonObject.put("id", mTrackId);
                    }
                    jsonObject.put("name", mTrackName.getText().toString());
                    jsonObject.put("shape", 0);
                    // mWarm drives alarm_in and alarm_out together, so the two are always sent
                    // equal.
                    if (mWarm.isNowChoose()) {
                        jsonObject.put("alarm_in", true);
                        jsonObject.put("alarm_out", true);
                    } else {
                        jsonObject.put("alarm_in", false);
                        jsonObject.put("alarm_out", false);
                    }
                    JSONArray devices = new JSONArray();
                    for (int i = 0; i < mImeis.size(); i++) {
                        devices.put(mImeis.get(i));
                    }
                    jsonObject.put("devices", devices);
                    if (mTrackId == -1) {
                        sendOrder(TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO + "/", jsonObject);
                    } else {
                        sendOrder(TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO + "/" + mTrackId, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the last known position of device mImei, centres the map there at zoom 16, drops a
     * draggable marker and makes that point the circle centre before redrawing. Error -2 retries
     * through message 1 after 2 seconds, 401 opens login, and 404, 1001 and -1 show messages; a
     * null response does nothing, not even closing the spinner.
     */
    private void quarryInfo() {
        if (mDialog != null) {
            mDialog.show();
        }
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mImei;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        int type = response.optInt("locate_way");
                        String longitude = response.optString("longitude");
                        String latitude = response.optString("latitude");
                        long locateTime = response.optLong("last_locate");
                        long seen = response.optLong("last_seen");
                        // Both coordinates arrive as strings, so a value that is not a number
                        // makes parseDouble throw NumberFormatException.
                        double longituded = Double.parseDouble(longitude);
                        double latituded = Double.parseDouble(latitude);
                        mMashionPosition = new LatLng(latituded, longituded);
                        mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new
                                CameraPosition(mMashionPosition, 16, 0, 0)));
                        // Marker and circle start on the device; later camera moves pull the
                        // circle centre away while the marker stays put.
                        mCircleCentre = mMashionPosition;
                        MarkerOptions options = new MarkerOptions();
                        options.position(mCircleCentre);
                        options.icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_car_wz)));
                        options.title("");
                        options.draggable(true);
                        Marker marker = mMapView.addMarker(options);
                        marker.showInfoWindow();
                        mMapView.moveCamera(CameraUpdateFactory.newCameraPosition
                                (new CameraPosition(mCircleCentre, 16, 0, 0)));
                        setRail();
                    } else if (error == 404) {
                        showShortToast(getString(R.string.found_error));
                    } else if (error == 401) {
                        startActivity(new Intent(AddTrackActivityG.this, LoginActivity.class));
                    } else if (error == -2) {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessageDelayed(message, 2000);
                    } else if (error == -1) {
                        ToastUtils.LongToast(AddTrackActivityG.this, getString(R.string.net_error));
                    } else if (error == 1001) {
                        showShortToast(getString(R.string.found_error));
                    }
                    // Stops the shared Volley queue after any handled response, which is why
                    // getPlace restarts it.
                    mQueue.stop();
                }
            }
        });
    }


    /**
     * Redraws the fence circle: removes the previous one, then draws a red circle of progress plus
     * 100 metres around mCircleCentre. For example progress 0 gives 100 m and progress 400 gives
     * 500 m. When the map or the centre is not ready, the old circle is still removed and only the
     * label updates.
     */
    private void setRail() {
        if (mCircle != null) {
            mCircle.remove();
        }
        int i = (mRadiusProgress.getProgress()) + 100;
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(mCircleCentre);//圆心
        circleOptions.radius(i);//半径
        circleOptions.fillColor(getResources().getColor(R.color.red));//填充颜色
        circleOptions.strokeColor(getResources().getColor(R.color.red));//周边颜色
        if (mMapView != null && circleOptions != null && mCircleCentre != null) {
            mCircle = mMapView.addCircle(circleOptions);
        }
        mRadiusText.setText(getString(R.string.radius1) + i + getString(R.string.radius2));
    }

    /**
     * Rename dialog. Its text field is filled with the current name each time it is shown.
     */
    private void initDialog() {
        mDialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(AddTrackActivityG.this).inflate(R.layout.add_track_dialog, null);
        final EditText dialogName = (EditText) view.findViewById(R.id.add_track_dialog_ed);
        dialogName.setText(mTrackName.getText().toString());
        mDialogBuilder.setView(view);
        mDialogBuilder.setCancelable(false);
        // Labels and slots are crossed: the positive button carries the cancel text and does
        // nothing, and the negative button carries the submit text and applies the name.
        mDialogBuilder.setPositiveButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mDialogBuilder.setNegativeButton(getString(R.string
                .pickerview_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String changeName = dialogName.getText().toString();
                // An empty name only sets an error on the field; AlertDialog buttons dismiss the
                // dialog after their click, so it closes and the old name stays.
                if (changeName == null || changeName.isEmpty()) {
                    dialogName.setError(getString(R.string.name_null));
                } else {
                    mTrackName.setText(changeName);
                }
            }
        });
        mEditorDialog = mDialogBuilder.create();
    }

    /**
     * Returns true when the event point lies inside the rectangle from getLocationOnScreen, edges
     * counting as inside. For example a view at (10, 20) of size 100 by 50 accepts x from 10 to
     * 110 and y from 20 to 70.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < (float) x
                || ev.getX() > (float) (x + view.getWidth())
                || ev.getY() < (float) y
                || ev.getY() > (float) (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * Device list loader created in initData; its callback chooses between picker, retry and
     * leaving the screen.
     */
    private TaskUtils mTaskUtils;

    /**
     * Retry path for message 0: shows the spinner first, which the first call from initData does
     * not, then reloads the device list.
     */
    private void getMashions() {
        if (mDialog != null) {
            mDialog.show();
        }
        mTaskUtils.getMashions();
    }

    /**
     * Builds mDialog, the loading spinner all loaders share: its image runs dialog_anim at a
     * constant speed through the linear interpolator, and a touch outside does not close it.
     */
    private void initDialog2() {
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

    /**
     * Sends the fence JSON through the application's NoHttp queue, POST when creating and PUT when
     * editing. A stored token becomes Basic auth with the token as user name and an empty
     * password, so creds is the token followed by a colon; with no token the request carries no
     * Authorization header.
     */
    private void sendOrder(String url, JSONObject jsonObject) {
        if (mDialog != null) {
            mDialog.show();
        }
        RequestMethod method;
        if (mTrackId == -1) {
            method = RequestMethod.POST;
        } else {
            method = RequestMethod.PUT;
        }
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, method);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        SharedPreferences preferences = getSharedPreferences("token", MODE_PRIVATE);
        String hadToken = preferences.getString("token", null);
        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            // NO_WRAP keeps the encoded value on one line, since a line break inside it would
            // split the header.
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", auth);
        }
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Error 0 confirms and leaves the screen, 10001 reports a missing device and
                // finishes, and any other code keeps the form open for another try.
                int code = response.get().optInt("error");
                if (code == 0) {
                    ToastUtils.shortToast(AddTrackActivityG.this, getString(R.string.send_order_success));
                    onBackPressed();
                } else if (code == 10001) {
                    ToastUtils.shortToast(AddTrackActivityG.this, getString(R.string.device_not_find));
                    finish();
                } else {
                    ToastUtils.shortToast(AddTrackActivityG.this, getString(R.string.send_order_faild));
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                ToastUtils.shortToast(AddTrackActivityG.this, getString(R.string.send_order_faild));
            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    /**
     * Fetches the whole fence list and fills the form from the entry whose id equals mTrackId,
     * returning right after the first match. A count of 0 or no matching entry just closes the
     * spinner. Error 10001 shows a message, 401 clears firstIn and opens login, and any other
     * error retries.
     */
    private void quarryInfo2() {
        if (mDialog != null) {
            mDialog.show();
        }
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {
                        int count = response.optInt("count");
                        if (count > 0) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            try {
                                JSONArray jsonArray = response.getJSONArray("fences");
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                                    // The inner loop repeats the id test on the same entry, so a
                                    // match is found on its first pass and the return ends both
                                    // loops.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonObject.optInt("id") == mTrackId) {
                                            mTrackName.setText(jsonObject.optString("name"));
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            JSONObject center = data.getJSONObject("center");
                                            // The cast applies before the division, so the
                                            // diameter is truncated and then halved as an int; for
                                            // example 601.0 gives 300.
                                            mRadiusText.setText(getString(R.string
                                                    .radius1) + (int) data.optDouble("diameter") / 2 + getString(R.string
                                                    .radius2));
                                            // Inverse of the save mapping: a diameter of 600 gives
                                            // radius 300, progress 200. This call also fires setRail
                                            // through the seek bar listener.
                                            mRadiusProgress.setProgress((int) data.optDouble("diameter") / 2 - 100);
                                            // Only alarm_in is read back, which is enough because
                                            // saving always writes alarm_in and alarm_out as the
                                            // same value.
                                            mWarm.setNowChoose(jsonObject.optBoolean("alarm_in"));
                                            JSONArray devices = jsonObject.getJSONArray("devices");
                                            for (int j = 0; j < devices.length(); j++) {
                                                // Devices are appended to mImeis rather than
                                                // replacing it.
                                                mImeis.add(devices.getString(j));
                                            }
                                            double latitude = center.optDouble("latitude");
                                            double longtitude = center.optDouble("longitude");
                                            mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new
                                                    CameraPosition(new LatLng(latitude, longtitude), 16, 0, 0)));
                                            // Edit mode starts with the active box as stored.
                                            mWarmSet.setChecked(jsonObject.optBoolean("active"));
                                            if (mDialog != null && mDialog.isShowing()) {
                                                mDialog.dismiss();
                                            }
                                            return;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    } else if (error == 10001) {
                        ToastUtils.shortToast(AddTrackActivityG.this, getString(R.string
                                .found_error));
                    } else if (error == 401) {
                        // Clears the firstIn flag before sending the user to login, which
                        // quarryInfo's 401 path does not do.
                        SharedPreferences preferences = getSharedPreferences("firstIn", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        startActivity(new Intent(AddTrackActivityG.this, LoginActivity.class));
                    } else {
                        // Any other error retries through message 2 after 2 seconds, and this
                        // repeats until a different result arrives.
                        mHandler.sendEmptyMessageDelayed(2, 2000);
                    }
                    // Stops the shared queue after each handled response; the message 2 retry
                    // starts it again before its next request.
                    mQueue.stop();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Clears mDialog after the default back handling, so loader responses that arrive later
        // skip the spinner through their null checks.
        super.onBackPressed();
        mDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending retry messages so no loader reruns after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows a non-cancelable multi-choice list of device codes, with isChoose tracking ticks by
     * index. Confirming copies ticked codes into mImeis, sets mImei to the first and, on create,
     * centres the map on that device's stored position; the cancel-labelled button leaves the
     * screen.
     */
    private void showMashionDialog(final List<MashionInfo> mashionInfos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_mashion));
        builder.setCancelable(false);
        builder.create().setCanceledOnTouchOutside(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });
        String[] arrColor = new String[mashionInfos.size()];
        final List<String> chooseMashions = new ArrayList<>();
        final boolean[] isChoose = new boolean[mashionInfos.size()];
        for (int i = 0; i < mashionInfos.size(); i++) {
            arrColor[i] = "" + mashionInfos.get(i).getDevice_code();
        }
        // mashionInfos is never empty here, because the TaskUtils callback only calls this method
        // for a non-empty list.
        mImei = "" + mashionInfos.get(0).getDevice_code();
        // null means no item starts ticked, matching the all-false start of isChoose.
        builder.setMultiChoiceItems(arrColor, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                isChoose[which] = isChecked;
            }
        });
        builder.setPositiveButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        builder.setNegativeButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < isChoose.length; i++) {
                    if (isChoose[i]) {
                        chooseMashions.add("" + mashionInfos.get(i).getDevice_code());
                    }
                }
                // With nothing ticked, mImeis keeps its old value, so on create it stays empty and
                // the camera step below is skipped. Both branches write the dialog superclass's
                // mShowing field by reflection, which needs a field of that name there; on failure
                // the first branch logs the message and both print the stack trace.
                if (chooseMashions.size() == 0) {
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false); //将mShowing变量设为false，表示对话框已关闭
                    } catch (Exception e) {
                        Log.e("AddTrackActivityG", String.valueOf(e.getMessage()));
                        e.printStackTrace();
                    }
                } else {
                    // mImeis takes the chosen list itself, not a copy.
                    mImeis = chooseMashions;
                    mImei = "" + chooseMashions.get(0);
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true); //将mShowing变量设为true，使对话框可以关闭
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Centres on the first chosen device; if codes repeat, the last matching entry
                // wins because the loop does not stop at a match.
                if (mTrackId == -1 && !mImeis.isEmpty()) {
                    String mashion = mImeis.get(0);
                    for (int i = 0; i < mashionInfos.size(); i++) {
                        if (("" + mashionInfos.get(i).getDevice_code()).equals(mashion)) {
                            mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new
                                    CameraPosition(new LatLng(mashionInfos.get(i).getLatitude(),
                                    mashionInfos.get(i).getLongitude()), 16, 0, 0)));
                        }
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map and turns on zoom buttons and gestures; registering the camera listener
        // here is what makes the circle follow the map centre.
        mMapView = googleMap;
        mMapUi = mMapView.getUiSettings();
        mMapUi.setZoomControlsEnabled(true);
        mMapUi.setZoomGesturesEnabled(true);
        mMapView.setOnCameraMoveListener(this);
    }

    /**
     * Centre used for both drawing and saving; null until the first device position or camera
     * move, and setRail draws nothing while it is null.
     */
    private LatLng mCircleCentre;

    @Override
    public void onCameraMove() {
        // Runs on each camera movement, re-centring on the camera target and redrawing, so the
        // saved centre is wherever the map sits when the user confirms.
        mCircleCentre = mMapView.getCameraPosition().target;
        setRail();
    }

    /**
     * Geocodes the typed address and moves the camera to the first result at zoom 16. With no
     * results, getJSONObject(0) throws a JSONException that is caught, so the camera stays;
     * network errors are ignored.
     */
    private void getPlace(String address) {
        // The queue is restarted because mQueue may already have been stopped by an info response.
        mQueue.start();
        // Uri.encode escapes spaces and reserved characters so the whole address travels as one
        // query value.
        final String url = TableUrl.GEOCODE_HOST + "/maps/api/geocode/json?address=" + Uri.encode(address) + "&sensor=false";
        // Method 0 is GET in Volley's Request.Method constants.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(0, url,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            JSONArray results = jsonObject.getJSONArray("results");
                            JSONObject data = results.getJSONObject(0);
                            JSONObject geometry = data.getJSONObject("geometry");
                            JSONObject location = geometry.getJSONObject("location");
                            double longitude = location.optDouble("lng");
                            double latitude = location.optDouble("lat");
                            mMapView.moveCamera(CameraUpdateFactory.newCameraPosition(new
                                    CameraPosition(new LatLng(latitude, longitude), 16, 0, 0)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * AddTrackActivityG$$ViewInjector fills the fields below from these ids, so each field type
     * must match the widget in the layout.
     */
    @InjectView(R.id.track_add_mashiong)
    TextView mAdd;
    @InjectView(R.id.add_track_mashion)
    ImageView mMashion;
    @InjectView(R.id.add_track_back)
    ImageView mBack;
    @InjectView(R.id.add_track_radius)
    SeekBar mRadiusProgress;
    @InjectView(R.id.add_track_add)
    LinearLayout mRadiusAdd;
    @InjectView(R.id.add_track_name)
    TextView mTrackName;
    @InjectView(R.id.add_track_warm)
    SlipButton mWarm;
    @InjectView(R.id.add_track_plus)
    LinearLayout mRadiusPlus;
    @InjectView(R.id.add_track_search)
    ImageView mSearch;
    @InjectView(R.id.track_editor)
    TextView mEditor;
    @InjectView(R.id.add_track_results)
    ListView mResults;
    @InjectView(R.id.add_track_ed)
    EditText mSearchEd;
    @InjectView(R.id.add_track_null)
    TextView mNull;
    @InjectView(R.id.add_track_lin)
    LinearLayout mLinear;
    @InjectView(R.id.add_track_radius_text)
    TextView mRadiusText;
    @InjectView(R.id.track_ensure)
    Button mEnsure;
    @InjectView(R.id.track_in)
    CheckBox mWarmSet;
    /**
     * Device code used in quarryInfo's position URL; set from the intent, then from the picker.
     */
    private String mImei;
    private AlertDialog.Builder mBuilder;
    /**
     * Shared loading spinner built by initDialog2; onBackPressed sets it to null, so each use
     * checks for null first.
     */
    private AlertDialog mDialog;
    /**
     * Rename dialog built once by initDialog and reused by the editor button.
     */
    private AlertDialog mEditorDialog;
    private AlertDialog.Builder mDialogBuilder;
}
