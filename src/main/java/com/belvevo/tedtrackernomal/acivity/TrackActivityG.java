/*
 * Lists geofences loaded from the server, either those bound to one device when an "imei" extra is
 * given or the general fence list when it is not, and opens an add screen chosen by a stored map
 * type. Each onResume calls quarryInfo, which shows the loading dialog, requests the URL through
 * UrlOperate and, on success, parses every fence into a FeansBean in a new mDatas before attaching
 * a fresh TrackAdpter. For each fence a GeocodeAddress task looks up an address line and writes it
 * into the fences at that point, then refreshes the current adapter. Error 10001 shows a toast,
 * 401 sends the user to login, and any other nonzero code schedules a retry through mHandler.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.android.gms.maps.model.LatLng;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.TrackAdpter;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.FeansBean;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.GpsCorrect;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivityG extends BaseActivity {


    @InjectView(R.id.track_back)
    ImageView mBack;

    @InjectView(R.id.track_add)
    ImageView mAdd;

    @InjectView(R.id.track_list)
    ListView mListView;

    @InjectView(R.id.track_title)
    TextView mTitle;

    /**
     * From the "imei" extra; null selects the general fence URL in quarryInfo and is sent as
     * "none" to the add screen.
     */
    private String mImei;

    private RequestQueue mQueue;

    /**
     * Replaced by a new list at the start of every quarryInfo; GeocodeAddress always reads
     * whichever list is current when it finishes.
     */
    private List<FeansBean> mDatas;

    /**
     * Rebuilt after each successful load so that it wraps the same list object GeocodeAddress
     * updates.
     */
    private TrackAdpter mAdapter;

    private AlertDialog.Builder mBuilder;

    /**
     * Loading dialog built in initDialog; quarryInfo shows it and the response callback dismisses
     * it.
     */
    private AlertDialog mDialog;

    /**
     * Message 0 carries the "imei" string in its data bundle and reruns quarryInfo; only the retry
     * branch of the response callback sends it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String imei = msg.getData().getString("imei");
                    quarryInfo(imei);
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
        // The title is set only when the extra is present; otherwise it keeps its layout text.
        mImei = getIntent().getStringExtra("imei");
        if (mImei != null) {
            mTitle.setText("IMEI:" + mImei);
        }
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initData() {
        // The adapter starts on an empty list; the list fills only once a later quarryInfo
        // response replaces mDatas and mAdapter.
        mQueue = Volley.newRequestQueue(this);
        mDatas = new ArrayList<>();
        mAdapter = new TrackAdpter(mDatas, this);
        mListView.setAdapter(mAdapter);
        initDialog();
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Hands the current fence list to the add screen through MyApplication2's static
                // field before the screen starts.
                MyApplication2.mFeans = mDatas;
                SharedPreferences preferences = getSharedPreferences("mapType", 0);
                // A stored value of 1 selects AddTrackActivityG; any other value, including the
                // default -1 when nothing is stored, selects AddTrackActivity.
                int type = preferences.getInt("mapType", -1);
                if (type == 1) {
                    intent = new Intent(TrackActivityG.this, AddTrackActivityG.class);
                } else {
                    intent = new Intent(TrackActivityG.this, AddTrackActivity.class);
                }
                if (mImei == null) {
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
        // Reloading on every resume makes the list reflect a fence added on the screen just left;
        // the "" argument only travels into a retry message.
        quarryInfo("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued retry so that quarryInfo does not run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void quarryInfo(final String imei) {
        // The adapter keeps its old list until a successful response attaches this new one; if the
        // load fails, the screen still shows the previous fences.
        mDatas = new ArrayList<>();
        // mDialog is null until initDialog has run, and an already showing dialog is left alone.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        String url;
        // With mImei "123" the URL is SERVER_ADRESS + GET_BIND_MASHION + "/123/fences/"; the imei
        // parameter plays no part in the URL.
        if (mImei != null) {
            url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_BIND_MASHION + "/" + mImei + "/" + "fences/";
        } else {
            url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO;
        }
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                // Dismissed on any response, including null, before the response is examined.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (response != null) {
                    // optInt yields 0 when "error" is missing, so such a response is handled as a
                    // success.
                    int error = response.optInt("error");
                    if (error == 0) {
                        // When count is 0 or missing, only mDatas has been emptied; the adapter
                        // still shows the earlier list.
                        int count = response.optInt("count");
                        if (count > 0) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            try {
                                // A missing "fences", "devices", "data" or "center" throws
                                // JSONException, which ends the loop; fences already parsed stay
                                // in mDatas, but the adapter and MyApplication2 are not updated.
                                JSONArray jsonArray = response.getJSONArray("fences");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("devices");
                                    FeansBean feansBean = new FeansBean();
                                    feansBean.setId(jsonObject.optInt("id"));
                                    feansBean.setName(jsonObject.optString("name"));
                                    feansBean.setShape(jsonObject.optInt("shape"));
                                    feansBean.setActive(jsonObject.optBoolean("active"));
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                    feansBean.setDiameter(jsonObject1.optDouble("diameter"));
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("center");
                                    // optDouble gives NaN for a missing coordinate, and NaN never
                                    // compares equal, so GeocodeAddress cannot match such a fence.
                                    final double latitude = jsonObject2.optDouble("latitude");
                                    double longtitude = jsonObject2.optDouble("longitude");
                                    feansBean.setLatitude(latitude);
                                    feansBean.setLongtitude(longtitude);
                                    feansBean.setImei("IMEI:");
                                    // The geocoder receives the transformed pair, while the fence
                                    // keeps the raw coordinates; the raw pair is passed second so
                                    // onPostExecute can find the fence again.
                                    double[] doubles = GpsCorrect.transform(latitude, longtitude);
                                    // One task starts per fence, and their results can arrive in
                                    // any order; each task fills in only the fences at its own
                                    // point.
                                    new GeocodeAddress().execute(new LatLng(doubles[0], doubles[1]),
                                            new LatLng(latitude, longtitude));

                                    List<String> imeis = new ArrayList<>();
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        String s = jsonArray1.getString(j);
                                        imeis.add(s);
                                    }
                                    feansBean.setImeis(imeis);
                                    mDatas.add(feansBean);
                                }
                                // Publishing and rebinding the same mDatas object keeps the shared
                                // copy, the adapter and later geocode updates all pointing at one
                                // list.
                                MyApplication2.setmFeans(mDatas);
                                mAdapter = new TrackAdpter(mDatas, TrackActivityG.this);
                                mListView.setAdapter(mAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //数据为空
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    } else if (error == 10001) {
                        // No retry follows this code; the list keeps its previous contents.
                        ToastUtils.shortToast(TrackActivityG.this, getString(R.string.found_error));
                    } else if (error == 401) {
                        //token有问题，需要重新登录获取tocken
                        SharedPreferences sharedPreferences = getSharedPreferences("firstIn", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        startActivity(new Intent(TrackActivityG.this, LoginActivity.class));
                    } else {
                        // Any error code other than 0, 10001 and 401 queues a retry after 2
                        // seconds through mHandler, using the same imei.
                        Message message = new Message();
                        // The bundle key "imei" must match the key read back in
                        // mHandler.handleMessage.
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

    /**
     * This reverse-geocodes the first point off the UI thread and writes the address line into the
     * fences stored at the second.
     */
    public class GeocodeAddress extends AsyncTask<LatLng, Void, String> {
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the main
         * thread, one point per task.
         */
        private LatLng mPoint;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            // Only the first point is geocoded; the second is only recorded.
            if (params[0] != null) {
                Geocoder geocoder = new Geocoder(TrackActivityG.this);
                // 解析经纬度
                try {
                    // This records the fence's stored point in this task.
                    // onPostExecute reads it back to decide which fence gets the address.
                    mPoint = params[1];
                    // At most one result is requested; an IOException, thrown for instance when no
                    // network is available, leads to a null result.
                    List<Address> address = geocoder.getFromLocation(
                            params[0].latitude, params[0].longitude, 1);
                    if (address.size() > 0) {
                        // Only the first address line of the first match is used.
                        String addressStr = address.get(0).getAddressLine(0);
                        return addressStr;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the lookup; if a reload has since replaced mDatas with
            // an empty list, nothing is updated.
            if (mDatas != null && mDatas.size() > 0) {
                double la = mPoint.latitude;
                double lo = mPoint.longitude;
                for (int j = 0; j < mDatas.size(); j++) {
                    // Exact double equality is used, so only fences whose stored coordinates equal
                    // mPoint exactly receive the place.
                    if (mDatas.get(j).getLatitude() == la &&
                            mDatas.get(j).getLongtitude() == lo) {
                        // A null result is written as well, leaving the place empty.
                        mDatas.get(j).setPlace(result);
                    }
                }
                // Refreshes the current adapter, which wraps mDatas after a successful load.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initDialog() {
        // Builds a loading dialog whose image rotates by the dialog_anim animation.
        mBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator keeps the rotation at a constant speed, without easing at start
        // or end.
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        // 设置视图
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // Touching outside does not close the dialog; only the response callbacks or onDestroy
        // dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

}
