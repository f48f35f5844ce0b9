/*
 * Screen for creating or editing a circular fence on a Baidu map: the fence centre is whatever
 * point the map is centred on, and its radius is the seek bar's progress. initData picks a mode
 * from the intent extras. When an id is given, the screen is in edit mode and quarryInfo2 loads
 * that fence; otherwise it is in add mode and quarryInfo centres the map on one device. In add
 * mode a device list from TaskUtils can feed showMashionDialog, which lets the user pick several
 * devices. The chosen device codes collect in mImeis, which is exchanged with MashionListActivity
 * through MyApplication2. mEnsure builds the fence JSON and sendOrder posts or puts it, while
 * mHandler runs the delayed retries and the single loading dialog mDialog wraps each request.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.myview.SlipButton;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.BaiduMapUtils;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTrackActivity extends BaseActivity {
    @InjectView(R.id.add_track_back)
    ImageView mBack;
    @InjectView(R.id.add_track_results)
    ListView mResults;
    @InjectView(R.id.add_track_mashion)
    ImageView mMashion;
    @InjectView(R.id.add_track_map)
    MapView mMap;
    @InjectView(R.id.add_track_radius)
    SeekBar mRadiusProgress;
    @InjectView(R.id.add_track_add)
    LinearLayout mRadiusAdd;
    @InjectView(R.id.add_track_plus)
    LinearLayout mRadiusPlus;
    @InjectView(R.id.add_track_search)
    ImageView mSearch;
    @InjectView(R.id.add_track_ed)
    EditText mSearchEd;
    @InjectView(R.id.add_track_radius_text)
    TextView mRadiusText;
    @InjectView(R.id.track_editor)
    TextView mEditor;
    @InjectView(R.id.add_track_name)
    TextView mTrackName;
    @InjectView(R.id.add_track_null)
    TextView mNull;
    @InjectView(R.id.add_track_lin)
    LinearLayout mLinear;
    @InjectView(R.id.track_ensure)
    Button mEnsure;
    @InjectView(R.id.track_in)
    TextView mWarmSet;
    @InjectView(R.id.track_out)
    TextView mWarmOut;
    @InjectView(R.id.track_add_mashion)
    TextView mAdd;
    @InjectView(R.id.add_track_warm)
    SlipButton mWarm;
    @InjectView(R.id.tracker_location)
    ImageView mLocation;
    @InjectView(R.id.add_track_warm2)
    SlipButton mWarm2;
    private BaiduMapUtils mBaiduUtils;
    private LatLng mCircleCentre;
    /**
     * Device code from the intent extra imei. showMashionDialog later replaces it with the first
     * listed or first chosen device code.
     */
    private String mImei;
    private AlertDialog.Builder mDialogBuilder;
    private AlertDialog mEditorDialog;

    /**
     * Volley queue used only by the UrlOperate lookups; sendOrder goes through the NoHttp queue
     * held by MyApplication2 instead.
     */
    private RequestQueue mQueue;
    private TaskUtils mTaskUtils;
    //记录添加的tracker列表
    private List<String> mImeis;
    //点的id，用于判断编辑还是添加
    private int mTrackId;
    /**
     * Stays -1 unless the intent (or a later onNewIntent) carries mashionList. Any other value
     * skips the initial loading in initData, and the value 1 makes mEnsure read the device list
     * from MyApplication2.
     */
    private int isMashionList;
    private AlertDialog.Builder mBuilder;
    /**
     * Loading dialog built in initDialog2. onBackPressed sets it to null, which is why every show
     * and dismiss first checks it for null.
     */
    private AlertDialog mDialog;

    //记录标准位置
    private LatLng mMashionPosition;
    private String mMashionName;

    @Override
    protected void loadXml() {
        setContentView(R.layout.add_racker_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mImei = intent.getStringExtra("imei");
        // A missing id gives -1, which selects add mode and a POST in sendOrder; any other value
        // selects edit mode and a PUT to that fence's URL.
        mTrackId = intent.getIntExtra("id", -1);
        isMashionList = intent.getIntExtra("mashionList", -1);
    }

    @Override
    protected void initView() {
        // Starts the label at a radius of 0 to match the seek bar's starting progress; setRail
        // rewrites the label on every later change.
        mRadiusText.setText(getString(R.string.radius1) + "0" + getString(R.string.radius2));
        // Both alarm switches start on, so a new fence alarms on both entry and exit unless the
        // user changes them. Edit mode overwrites both from the server in quarryInfo2.
        mWarm.setNowChoose(true);
        mWarm2.setNowChoose(true);
    }

    @Override
    protected void initData() {
        mBaiduUtils = new BaiduMapUtils(mMap, this);
        // Zoom level 20 is the value every setCentre call on this screen uses.
        mBaiduUtils.setControlCenter();
        mQueue = Volley.newRequestQueue(this);
        mImeis = new ArrayList<>();
        // Without a known own location the map keeps its default view and mMashionPosition stays
        // null, so both recentre buttons do nothing until a device or fence position arrives.
        if (MyApplication2.mSelfLocation != null) {
            mBaiduUtils.setCentre(MyApplication2.mSelfLocation, 20);
            mMashionPosition = MyApplication2.mSelfLocation;
        }
        // When the user stops panning or zooming, the circle is redrawn around the new map centre,
        // using the progress as the radius. This keeps the drawn circle on the same point that
        // mEnsure sends as the fence centre.
        mMap.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mBaiduUtils.drawCircle(mapStatus.target, mRadiusProgress.getProgress());
            }
        });
        // The list path starts when mHandler message 0 calls mTaskUtils.getMashions(). A non-empty
        // list closes the loading dialog and opens the device picker. A null list with status -2
        // schedules the same fetch again after 2 seconds, and any other null status is ignored. An
        // empty list shows a toast and leaves the screen.
        mTaskUtils = new TaskUtils(this, new TaskUtils.CallBack() {
            @Override
            public void callback(List<MashionInfo> mashionInfos, int isSuccess) {
                if (mashionInfos != null && mashionInfos.size() > 0) {
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    showMashionDialog(mashionInfos);
                } else if (mashionInfos == null) {
                    if (isSuccess == -2) {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessageDelayed(message, 2 * 1000);
                    }

                } else if (mashionInfos.size() == 0) {
                    ToastUtils.shortToast(AddTrackActivity.this, getString(R.string.found_error));
                    onBackPressed();
                }
            }
        });
        //初始化弹出框
        initDialog();
        // Both dialogs must exist before the loading logic below, because edit mode shows mDialog
        // right away.
        initDialog2();
        //只有当不在显示mashionlist界面时才会调取不显示dialog
        if (isMashionList == -1) {
            //如果有id，则调用另一个方法
            if (mTrackId == -1) {
                // In add mode an imei of "none", or no imei at all, skips the position lookup and
                // leaves mImeis empty until devices are chosen.
                if (mImei != null && !mImei.equals("none"))
                    quarryInfo(mImei);
            } else {
                if (mDialog != null)
                    mDialog.show();
                quarryInfo2();
            }
        }
    }

    @Override
    protected void setListener() {
        mMashion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMashionPosition != null)
                    mBaiduUtils.setCentre(mMashionPosition, 20);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRadiusAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is 50. For example, 5000 still passes the check and is asked to become
                // 5050, while 5001 or more is left alone. The SeekBar clamps any value to its own
                // maximum.
                int i = mRadiusProgress.getProgress();
                if (i <= 5000)
                    mRadiusProgress.setProgress(i + 50);
                // The circle is redrawn here straight away, whereas the seek bar listener only
                // updates the label.
                mBaiduUtils.drawCircle(mMap.getMap().getMapStatus().target, mRadiusProgress.getProgress());
            }
        });
        mRadiusPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value such as 30 is asked to become -20, and the SeekBar clamps it to 0. No
                // circle is redrawn until the map next stops moving or the add button is pressed.
                int i = mRadiusProgress.getProgress();
                if (i >= 0)
                    mRadiusProgress.setProgress(i - 50);
                setRail();
            }
        });
        mRadiusProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires for user drags and also for programmatic setProgress calls from the
                // buttons and quarryInfo2, so the label always follows the progress.
                setRail();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text field is looked up only after show(), because the dialog's views are
                // installed when it is first shown. Reading mTrackName each time makes the field
                // show the current name.
                if (!mEditorDialog.isShowing()) {
                    mEditorDialog.show();
                    ((EditText) mEditorDialog.findViewById(R.id.add_track_dialog_ed)).setText(mTrackName.getText().toString());
                }
            }
        });
        mNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the pop_out animation on the search result panel and removes the panel
                // from the layout.
                Animation animation = AnimationUtils.loadAnimation(AddTrackActivity.this, R.anim.pop_out);
                mLinear.startAnimation(animation);
                mLinear.setVisibility(View.GONE);
            }
        });
        mResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是从别的界面，通过myapplication获取显示，获取添加过的tracker列表，再改变集合长度
                if (isMashionList == 1)
                    mImeis = MyApplication2.getmImeis();
                // Outside the list flow, mImeis holds whatever quarryInfo, quarryInfo2 or
                // showMashionDialog put there. An empty or null list blocks the save and shows a
                // toast.
                if (mImeis != null && mImeis.size() != 0) {
                    //获取之前记录的数据
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("active", 1);
                        JSONObject jsonObject1 = new JSONObject();
                        JSONObject jsonObject2 = new JSONObject();
                        // The fence centre is the map's current centre, not the drawn circle's
                        // stored position. It is converted by toGps, and the result is read under
                        // the keys la and lo.
                        LatLng latLng = mMap.getMap().getMapStatus().target;
                        HashMap<String, Double> map = mBaiduUtils.toGps(latLng);
                        jsonObject2.put("latitude", map.get("la"));
                        jsonObject2.put("longitude", map.get("lo"));
                        jsonObject1.put("center", jsonObject2);
                        // The server stores a diameter, so the radius is doubled. For example,
                        // progress 300 is sent as 600.0, and quarryInfo2 halves it back when
                        // loading.
                        jsonObject1.put("diameter", mRadiusProgress.getProgress() * 2.0);
                        jsonObject.put("data", jsonObject1);
                        if (mTrackId != -1)
                            jsonObject.put("id", mTrackId);
                        jsonObject.put("name", mTrackName.getText().toString());
                        jsonObject.put("shape", 0);
                        // mWarm2 maps to alarm_out and mWarm to alarm_in; quarryInfo2 reads them
                        // back the same way.
                        if (mWarm2.isNowChoose())
                            jsonObject.put("alarm_out", true);
                        else
                            jsonObject.put("alarm_out", false);
                        if (mWarm.isNowChoose())
                            jsonObject.put("alarm_in", true);
                        else
                            jsonObject.put("alarm_in", false);
                        JSONArray jsonArray = new JSONArray();
                        if (mImeis != null && mImeis.size() > 0) {
                            for (int i = 0; i < mImeis.size(); i++) {
                                jsonArray.put(mImeis.get(i));
                            }
                        } else {
                            jsonArray.put(mImei);
                        }
                        jsonObject.put("devices", jsonArray);
                        // Add mode sends to GET_PEN_INFO followed by "/", and edit mode appends
                        // the id. For example, id 12 gives GET_PEN_INFO + "/12". sendOrder chooses
                        // POST or PUT from the same mTrackId test.
                        if (mTrackId == -1) {
                            sendOrder(TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO + "/", jsonObject);
                        } else {
                            sendOrder(TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO + "/" + mTrackId, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast(getString(R.string.no_add_mashion));
                }
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTrackActivity.this, MashionListActivity.class);
                // The current device list is stored in MyApplication2, and mEnsure reads it back
                // from there once isMashionList is 1.
                if (mImeis != null)
                    MyApplication2.setmImeis(mImeis);
                intent.putExtra("fenceId", -1);
                startActivity(intent);
            }
        });
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("radioLocation","click");
                if ( mMashionPosition!= null) {
                    Log.i("radioLocation","buwei null");
                    // Same recentring as the mMashion button, with logging added.
                    mBaiduUtils.setCentre( mMashionPosition , 20);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView receives the activity's pause, resume and destroy calls so that its
        // rendering follows the activity's lifecycle.
        mMap.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
        // Drops any pending retry messages, so no lookup runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This two-argument overload is invoked only for activities declared with a persistable mode;
     * the one-argument overload below covers all others. The map state is saved into the ordinary
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mMap.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }

    /**
     * Writes the label as radius1 + progress + radius2. For example, progress 250 gives radius1 +
     * "250" + radius2.
     */
    private void setRail() {
        int i = mRadiusProgress.getProgress();
        mRadiusText.setText(getString(R.string.radius1) + i + getString(R.string.radius2));
    }

    /**
     * Name-editing dialog. The text field is filled from mTrackName each time it is shown. Not
     * cancelable: only the buttons close it. The positive slot carries the cancel label and does
     * nothing; the negative slot applies the name.
     */
    private void initDialog() {
        mDialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.add_track_dialog, null);
        final EditText dialogName = (EditText) view.findViewById(R.id.add_track_dialog_ed);
        // The name is copied here only once; the mEditor listener refreshes it on each show.
        dialogName.setText(mTrackName.getText().toString());
        mDialogBuilder.setView(view);
        mDialogBuilder.setCancelable(false);
        mDialogBuilder.setPositiveButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        mDialogBuilder.setNegativeButton(getString(R.string.pickerview_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String changeName = dialogName.getText().toString();
                // An empty entry only marks the field with an error and leaves mTrackName
                // unchanged.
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
     * Returns true when the event's point lies inside the view's on-screen rectangle, edges
     * included. For example, a view at (100, 200) with size 50×40 accepts x from 100 to 150 and y
     * from 200 to 240. The event's getX and getY are compared directly against screen coordinates.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * Builds the loading dialog: a spinning image that sendOrder, quarryInfo and quarryInfo2 show
     * while a request runs.
     */
    private void initDialog2() {
        mBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        // The linear interpolator keeps the dialog_anim animation at an even rate instead of
        // easing in and out.
        operatingAnim.setInterpolator(interpolator);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // Touches outside the dialog do not close it, but the dialog stays cancelable by other
        // means.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the loading dialog and sends jsonObject as a JSON body. The method is POST when
     * mTrackId is -1 and PUT otherwise, so it must match the URL that mEnsure built.
     */
    private void sendOrder(String url, JSONObject jsonObject) {
        if (mDialog != null)
            mDialog.show();
        RequestMethod method;
        if (mTrackId == -1)
            method = RequestMethod.POST;
        else
            method = RequestMethod.PUT;
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, method);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        // Without a stored token, the request goes out with no Authorization header.
        String Token = getSharedPreferences("token", MODE_PRIVATE).getString("token", null);
        if (Token != null) {
            // The token is the user name and the password is empty. For example, a token "abc"
            // becomes "abc:" before Base64 encoding, and NO_WRAP keeps the encoded value on one
            // header line.
            String userPass = String.format("%s:%s", Token, "");
            String headBasic = "Basic " + Base64.encodeToString(userPass.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", headBasic);
        }
        // Uses request code 0 on the shared NoHttp queue; the callbacks below ignore the code.
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {
            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {
                Log.i("rrackInf0", response.toString());
                if (mDialog != null)
                    mDialog.dismiss();
                // A missing error field reads as 0, the success value. Error 10001 shows
                // device_not_find and finishes the screen, 60001 shows its own message and keeps
                // the screen open, and any other code shows a failure toast.
                int error = response.get().optInt("error");
                if (error == 0) {
                    ToastUtils.shortToast(AddTrackActivity.this, getString(R.string.send_order_success));
                    // onBackPressed also clears mDialog, whereas the finish() call below leaves
                    // the screen without doing so.
                    onBackPressed();
                } else if (error == 10001) {
                    ToastUtils.shortToast(AddTrackActivity.this, getString(R.string.device_not_find));
                    finish();
                } else if (error == 60001) {
                    showShortToast(getString(R.string.a60001));
                } else {
                    ToastUtils.shortToast(AddTrackActivity.this, getString(R.string.send_order_faild));
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {
                if (mDialog != null)
                    mDialog.dismiss();
                ToastUtils.shortToast(AddTrackActivity.this, getString(R.string.send_order_faild));
            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    /**
     * Fetches the whole fence list from GET_PEN_INFO, without an id, and fills the screen from the
     * entry whose id equals mTrackId. Any error code other than 0, 10001 and 401 schedules another
     * attempt through mHandler.
     */
    private void quarryInfo2() {
        if (mDialog != null)
            mDialog.show();
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {
                        int count = response.optInt("count");
                        // A count of 0 only closes the loading dialog and leaves the fields at
                        // their defaults.
                        if (count > 0) {
                            if (mDialog != null && mDialog.isShowing())
                                mDialog.dismiss();
                            try {
                                JSONArray array = response.getJSONArray("fences");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    for (int j = 0; j < array.length(); j++) {
                                        // The first fence whose id matches fills every field, and
                                        // the return below then skips the remaining entries.
                                        if (object.optInt("id") == mTrackId) {
                                            mTrackName.setText(object.optString("name"));
                                            boolean isAlarm = object.optBoolean("alarm_in");
                                            boolean isAlarm2 = object.optBoolean("alarm_out");
                                            mWarm.setNowChoose(isAlarm);
                                            mWarm2.setNowChoose(isAlarm2);
                                            JSONObject object2 = object.getJSONObject("data");
                                            JSONObject object1 = object2.getJSONObject("center");
                                            // The cast applies before the division, so the stored
                                            // diameter is truncated first and then integer-halved.
                                            // For example, 601.0 becomes 601 and then 300.
                                            mRadiusText.setText(getString(R.string.radius1) +
                                                    (int) object2.optDouble("diameter") / 2 + getString(R.string.radius2));
                                            mRadiusProgress.setProgress((int) object2.optDouble("diameter") / 2);
                                            double latitude = object1.optDouble("latitude");
                                            double longtitude = object1.optDouble("longitude");
                                            // The fence's device codes are appended to mImeis,
                                            // which mEnsure then sends back unchanged unless the
                                            // user picks others.
                                            JSONArray array1 = object.optJSONArray("devices");
                                            for (int i1 = 0; i1 < array1.length(); i1++) {
                                                mImeis.add(array1.getString(i1));
                                            }
                                            // Server coordinates pass through shiftLatng before
                                            // display, while mEnsure passes the map centre through
                                            // toGps before sending.
                                            mBaiduUtils.setCentre(mBaiduUtils.shiftLatng(new LatLng(latitude, longtitude)), 20);
                                            mMashionPosition = mBaiduUtils.shiftLatng(new LatLng(latitude, longtitude));
                                            if (mDialog != null && mDialog.isShowing())
                                                mDialog.dismiss();
                                            return;
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (mDialog != null && mDialog.isShowing())
                                mDialog.dismiss();
                        }
                    } else if (error == 10001) {
                        ToastUtils.shortToast(AddTrackActivity.this, getString(R.string.found_error));
                    } else if (error == 401) {
                        // A 401 stores firstIn as false and opens LoginActivity on top of this
                        // screen without finishing it.
                        SharedPreferences preferences = getSharedPreferences("firstIn", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        startActivity(new Intent(AddTrackActivity.this, LoginActivity.class));
                    } else {
                        // Any other error re-runs quarryInfo2 through handler message 2, after
                        // 2 seconds.
                        mHandler.sendEmptyMessageDelayed(2, 2 * 1000);
                    }
                }
            }
        });
    }

    /**
     * Clearing mDialog after leaving the screen makes late network callbacks skip showing or
     * dismissing it, since they all check for null first.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mDialog = null;
    }

    /**
     * Multi-choice picker of device codes built from the TaskUtils list. The button with the
     * cancel label leaves the screen, but only in add mode. The OK button takes the ticked devices
     * as the fence's device list and, in add mode, centres the map on the first one.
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
        // Codes are turned into strings so that they can serve both as item labels and as the
        // strings later compared and sent.
        final String[] arrColor = new String[mashionInfos.size()];
        final List<String> chooseMashions = new ArrayList<>();
        final boolean[] isChoose = new boolean[mashionInfos.size()];
        for (int i = 0; i < mashionInfos.size(); i++) {
            arrColor[i] = "" + mashionInfos.get(i).getDevice_code();
        }
        // Until the user confirms a choice, mImei defaults to the first listed device. The list is
        // non-empty, because the TaskUtils callback calls this method only for a non-empty list.
        mImei = "" + mashionInfos.get(0).getDevice_code();
        builder.setMultiChoiceItems(arrColor, null, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // isChoose follows the checkbox states by position in mashionInfos; every item
                // starts unticked.
                isChoose[which] = isChecked;
            }
        });
        builder.setPositiveButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mTrackId == -1)
                    onBackPressed();
            }
        });
        builder.setNegativeButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < isChoose.length; i++) {
                    if (isChoose[i]) {
                        chooseMashions.add("" + mashionInfos.get(i).getDevice_code());
                    }
                }
                //按钮点击不消失
                if (chooseMashions.size() == 0) {
                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        Log.e("AddTrackActivity", String.valueOf(e.getMessage()));
                        e.printStackTrace();
                    }
                } else {
                    // A non-empty choice replaces mImeis entirely, and mShowing is set back to
                    // true so that the dialog closes as usual.
                    mImeis = chooseMashions;
                    mImei = "" + chooseMashions.get(0) ;
                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，表示对话框打开
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mTrackId == -1) {
                    // After an empty choice mImeis is still the earlier list, so the map may still
                    // be centred on a device from before.
                    if (mImeis.size() > 0) {
                        String firstMashion = mImeis.get(0);
                        for (int j = 0 ; j < mashionInfos.size() ; j++){
                            // Devices are matched by their code as a string. The position is
                            // shifted like the other loaded positions and is also kept for the
                            // recentre buttons.
                            if ((""+mashionInfos.get(j).getDevice_code()).equals(firstMashion) ) {
                                mBaiduUtils.setCentre(mBaiduUtils.shiftLatng(new LatLng(mashionInfos.get(j).getLatitude(),
                                        mashionInfos.get(j).getLongitude())), 20);
                                mMashionPosition = mBaiduUtils.shiftLatng(new LatLng(mashionInfos.get(j).getLatitude(),
                                        mashionInfos.get(j).getLongitude()));
                            }
                        }
                    }else {
                       showShortToast(getString(R.string.no_mashion));
                    }
            }
        }

        });
        builder.show();
    }

    /**
     * Looks up one device's position at GET_MASHION_POSITION1 followed by the device code. On
     * success it centres the map there and adds that device to mImeis. Error -2 defers to mHandler
     * message 0, which fetches the device list and leads to the picker.
     */
    private void quarryInfo(String mashionName) {
        if (mDialog != null)
            mDialog.show();
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mashionName;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // The coordinates arrive as strings and are parsed with Double.valueOf
                        // before shifting. mMashionPosition is not updated on this path.
                        String longitude = response.optString("longitude");
                        String latitude = response.optString("latitude");
                        mBaiduUtils.setCentre(mBaiduUtils.shiftLatng(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))), 20);
                        // Adding mImei is what lets mEnsure save a fence in add mode without
                        // opening the picker.
                        mImeis.add(mImei);
                    } else if (error == 10001) {
                        ToastUtils.shortToast(AddTrackActivity.this, getString(R.string.found_error));
                    } else if (error == 401) {
                        SharedPreferences preferences = getSharedPreferences("firstIn", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        startActivity(new Intent(AddTrackActivity.this, LoginActivity.class));
                    } else if (error == -2) {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessageDelayed(message, 2 * 1000);
                    } else if (error == -1) {
                        // Error -1 only shows a long toast and schedules no retry; the loading
                        // dialog is not dismissed on this path.
                        ToastUtils.LongToast(AddTrackActivity.this, getString(R.string.net_error));
                    }
                }
            }
        });
    }


    /**
     * Runs the delayed retries on the main thread. Message 0 fetches the device list through
     * TaskUtils, and message 2 repeats quarryInfo2; any other message code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mTaskUtils.getMashions();
                    break;
                case 2:
                    quarryInfo2();
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the mashionList flag is taken from a new intent; the imei and id from the first
        // launch stay in effect.
        isMashionList = intent.getIntExtra("mashionList", -1);
    }
}
