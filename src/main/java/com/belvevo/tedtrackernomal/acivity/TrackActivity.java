/*
 * Shows a list of fences, either for one device when an "imei" extra is given or without a device
 * id otherwise. Every resume shows a loading dialog and reloads the fence list from the server,
 * which rebuilds the list and its adapter. Unhandled error codes repeat the load every two seconds
 * through mHandler. Once a load succeeds, mHandler drives a one-at-a-time reverse-geocode chain:
 * each result fills in one fence's place and posts the next lookup, tracked by mCurrentGeoIndex.
 * With a device set, its name is also fetched once for the title, and the add button passes the
 * list on to an add-fence screen.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.TrackAdpter;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.FeansBean;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivity extends BaseActivity {
    @InjectView(R.id.track_back)
    ImageView mBack;
    @InjectView(R.id.track_add)
    ImageView mAdd;
    @InjectView(R.id.track_list)
    ListView mListView;

    @InjectView(R.id.track_title)
    TextView mTitle;

    /**
     * Replaced by a fresh list on every load in quarryInfo; the geocode chain indexes into
     * whichever list is current.
     */
    private List<FeansBean> mDatas;
    private TrackAdpter mAdapter;
    private RequestQueue mQueue;
    /**
     * Device id from the "imei" extra; null selects the other URL in quarryInfo and skips
     * quarryInfo2.
     */
    private String mImei;
    private AlertDialog mDialog;
    private AlertDialog.Builder mBuilder;

    // 地理编码
    private GeoCoder mSearch = null;
    /**
     * Position in mDatas of the fence whose address is being looked up; it is reset to 0 on each
     * load and advanced by the reverse-geocode callback.
     */
    private int mCurrentGeoIndex = 0;

    /**
     * Built during field initialisation, so it uses the main thread's looper. what 0 re-runs
     * quarryInfo with the imei kept in the bundle (the retry path); what 1 starts the reverse
     * geocode for the fence at mCurrentGeoIndex.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    String imei = msg.getData().getString("imei");
                    quarryInfo(imei);
                    break;
                case 1:
                    // mSearch stays null when GeoCoder creation failed, so geocoding is skipped
                    // and places are never filled.
                    if (mSearch != null){
                        FeansBean bean = mDatas.get(mCurrentGeoIndex);
                        // Only one lookup is in flight at a time; the listener advances the index
                        // and posts what 1 again, so with three fences the chain runs indexes 0, 1
                        // and 2 and stops.
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bean.getLatitude(), bean.getLongtitude())).newVersion(1));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_en__adm);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        mImei = getIntent().getStringExtra("imei");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The queue has to exist before quarryInfo2 and onResume's quarryInfo hand it to
        // UrlOperate.
        mQueue = Volley.newRequestQueue(this);
        if (mImei != null){
            quarryInfo2(mImei);
        }

        // 地址解析
        try {
            // If creation throws UnsatisfiedLinkError, the error is swallowed before the
            // assignment, so mSearch stays null; the handler and onDestroy both check for that.
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(listener);

        }catch (UnsatisfiedLinkError e){

        }

        // Empty starting list so the ListView has an adapter before the first response; quarryInfo
        // later swaps in a new list and a new adapter.
        mDatas = new ArrayList<>();
        mAdapter = new TrackAdpter(mDatas, this);
        mListView.setAdapter(mAdapter);

        // The dialog is built here, shown in onResume, and dismissed from quarryInfo's response
        // handler.
        initDialog();
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackActivity.this.onBackPressed();
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current fence list in the static MyApplication2.mFeans before
                // starting the next screen.
                MyApplication2.mFeans = mDatas;
                Intent intent;
                SharedPreferences sp = getSharedPreferences("mapType", 0);
                // The value is -1 when no map type was saved; only 1 picks AddTrackActivityG, and
                // every other value, including that default, picks AddTrackActivity.
                int type = sp.getInt("mapType", -1);
                if (type == 1){
                    intent = new Intent(TrackActivity.this, AddTrackActivityG.class);
                } else {
                    intent = new Intent(TrackActivity.this, AddTrackActivity.class);
                }

                // Without a device the extra carries the text "none" rather than being left out.
                if (mImei == null){
                    intent.putExtra("imei", "none");
                } else {
                    intent.putExtra("imei", mImei);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDialog != null) {
            // Shown before every reload; the response handler dismisses it for error 0, 10001 and
            // 401, while any other code leaves it up during retries.
            mDialog.show();
        }
        // The argument is only copied into the retry message; the URL comes from the mImei field.
        this.quarryInfo("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending retries (what 0) and geocode steps (what 1) so neither runs after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Releases the GeoCoder; this is skipped when creation failed.
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    // listener 地址解析回调
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Stops the chain when a result arrives after quarryInfo has replaced mDatas with a
            // shorter list, for example an empty list while the index is 0.
            if (mCurrentGeoIndex >= mDatas.size()) {
                return;
            }
            // A null or failed result still fills the slot with a string resource, so the chain
            // can move on to the next fence.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                FeansBean bean = mDatas.get(mCurrentGeoIndex);
                bean.setPlace(getString(R.string.cancel_choose));
                mAdapter.notifyDataSetChanged();
            } else {
                FeansBean bean = mDatas.get(mCurrentGeoIndex);
                bean.setPlace(reverseGeoCodeResult.getAddress());
                mAdapter.notifyDataSetChanged();
            }

            // The index advances even on failure; posting what 1 only while fences remain ends the
            // chain after the last one, so with size 3 it stops once the index reaches 3.
            mCurrentGeoIndex ++;

            if (mDatas != null && mDatas.size() > mCurrentGeoIndex){
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * 请求网络
     */
    private void quarryInfo(final String imei){
        // Each load starts a fresh list and restarts geocoding at 0; removing queued what 1
        // messages keeps a pending step from running against the new list.
        mDatas = new ArrayList<>();
        mCurrentGeoIndex = 0;
        mHandler.removeMessages(1);
        String url;
        // With a device id the URL asks for that device's fences; without one it uses the
        // GET_PEN_INFO path.
        if (mImei != null){
            url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_BIND_MASHION + "/" + mImei + "/fences/";
        }else {
            url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO;
        }

        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                Log.i("trackList", response.toString());
                if (response != null){
                    // optInt yields 0 when "error" is absent, and this code treats 0 as success.
                    int error = response.optInt("error");
                    // The retry below keeps the loading dialog up; 10001 and 401 close it.
                    if ((error == 10001 || error == 401) && mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    if (error == 0){
                        int count = response.optInt("count");
                        // A count of 0 or less, or a missing count, skips parsing and only closes
                        // the dialog.
                        if (count > 0){
                            if (mDialog != null){
                                if (mDialog.isShowing()){
                                    mDialog.dismiss();
                                }
                            }

                            try {
                                // getJSONArray and getJSONObject throw when a key is missing, so
                                // one malformed fence jumps to the catch; fences parsed before it
                                // stay in mDatas, but the adapter is not replaced and geocoding is
                                // not started.
                                JSONArray jsonArray = response.getJSONArray("fences");
                                for (int i=0; i<jsonArray.length(); i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("devices");
                                    FeansBean feansBean = new FeansBean();
                                    feansBean.setId(jsonObject.optInt("id"));
                                    feansBean.setName(jsonObject.optString("name"));
                                    feansBean.setShape(jsonObject.optInt("shape"));
                                    feansBean.setActive(jsonObject.optBoolean("active"));

                                    JSONObject object = jsonObject.getJSONObject("data");
                                    // optDouble returns NaN for a missing diameter or coordinate.
                                    feansBean.setDiameter(object.optDouble("diameter"));
                                    JSONObject object1 = object.getJSONObject("center");
                                    double latitude = object1.optDouble("latitude");
                                    double longtitude = object1.optDouble("longitude");
                                    feansBean.setLatitude(latitude);
                                    feansBean.setLongtitude(longtitude);


                                    // Every fence takes this screen's device id, which is null
                                    // without one; the devices listed in the response are kept
                                    // separately in imeis.
                                    feansBean.setImei(mImei);
                                    List<String> imeis = new ArrayList<String>();
                                    for (int j=0; j<jsonArray1.length(); j++){
                                        String imei = jsonArray1.getString(j);
                                        imeis.add(imei);
                                    }
                                    feansBean.setImeis(imeis);
                                    feansBean.setCount(1);
                                    feansBean.setCompare(false);

                                    mDatas.add(feansBean);
                                    // The same list is stored again on each pass, so
                                    // MyApplication2 ends up holding the full list.
                                    MyApplication2.setmFeans(mDatas);
                                }

                                // A new adapter is needed because mDatas is now a different list
                                // from the one the earlier adapter wraps.
                                mAdapter = new TrackAdpter(mDatas, TrackActivity.this);
                                mListView.setAdapter(mAdapter);

                                if (mDatas.size() > 0){
                                    // Starts the reverse-geocode chain at index 0.
                                    mHandler.sendEmptyMessage(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            if (mDialog != null){
                                if (mDialog.isShowing()){
                                    mDialog.dismiss();
                                }
                            }
                        }
                    }else if (error == 10001){
                        ToastUtils.shortToast(TrackActivity.this, getString(R.string.found_error));
                    }else if (error == 401){
                        // Clears the "firstIn" flag and opens LoginActivity without finishing this
                        // activity.
                        SharedPreferences sp = getSharedPreferences("firstIn", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        Intent intent = new Intent(TrackActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else {
                        // Any other error code re-posts what 0 after 2 seconds, re-running the
                        // request until the server returns a handled code; there is no retry
                        // limit.
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("imei", imei);
                        message.what = 0;
                        message.setData(bundle);
                        mHandler.sendMessageDelayed(message, 2000);
                    }
                }
            }
        });

    }

    //初始化dialog
    private void initDialog(){
        // Builds the loading dialog: a spinning image whose linear interpolator keeps the speed
        // constant, and the dialog cannot be dismissed by touching outside it.
        mBuilder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(v);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

    //用来联网获取单个设备的信息
    private void quarryInfo2(final String mashionName){
        // GET_MASHION_POSITION1 is joined directly to the device id, with no separator added.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mashionName;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                Log.i("mashionEditeor", response.toString());
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {/*无错误*/
                        String name = response.optString("device_name");
                        // An empty name and the literal text "null" both count as no name.
                        if (name.length() > 0 && !name.equals("null")) {
                            mTitle.setText(name);
                        } else {
                            // mImei needs at least six characters here; for example,
                            // 123456789012345 gives the title GT809-012345.
                            mTitle.setText("GT809-" + mImei.substring(mImei.length() - 6, mImei.length()));
                        }
                    } else if (error == 10001) {
                        ToastUtils.shortToast(TrackActivity.this, getString(R.string.found_error));
                    } else if (error == 401) {
                        SharedPreferences sp = getSharedPreferences("firstIn", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        Intent intent = new Intent(TrackActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (error == -2) {
                        Message message = new Message();
                        message.what = 0;

                    } else if (error == -1) {
                        // Error -1 shows a long toast with the network error string; codes not
                        // listed here are ignored.
                        ToastUtils.LongToast(TrackActivity.this, getString(R.string.net_error));
                    }
                }
            }
        });
    }
}
