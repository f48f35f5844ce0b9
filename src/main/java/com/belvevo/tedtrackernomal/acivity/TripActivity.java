/*
 * Shows the trips of one device. initData binds an adapter to mDatas and, when an imei came in,
 * creates a Volley queue and sends the routes request. The response callback rebuilds mDatas in
 * place, so the adapter, which holds the same list, shows the new rows after notifyDataSetChanged.
 * Error 401 sends the user to login, -1 shows a network toast, and any other non-zero code shows a
 * server message. A row tap reads the saved map type, opens the matching playback screen, and
 * onDestroy stops the queue.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.TripAdapter;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.TripInfoBean;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行程. Lists the trips of the device in the "imei" extra (GET devices/<imei>/routes). A tap
 * opens the route playback of that trip, RoutActivityG when mapType is 1 and RoutActivity
 * otherwise, with startTime and endTime in seconds as the server sends them.
 */
public class TripActivity extends BaseActivity {

    private String mImei;
    private ImageView mBack;
    private ListView mListView;
    private TextView mNone;
    private List<TripInfoBean> mDatas;
    private TripAdapter mAdapter;
    private RequestQueue mQueue;

    @Override
    protected void loadXml() {
        setContentView(R.layout.trip_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // When the extra is missing, getIntentData leaves via onBackPressed, but the later setup
        // hooks can still run, so initData checks mImei again before any request.
        mImei = getIntent().getStringExtra("imei");
        if (mImei == null) {
            onBackPressed();
        }
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.trip_back);
        mListView = (ListView) findViewById(R.id.trip_lv);
        mNone = (TextView) findViewById(R.id.trip_none);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no header rows here, so the click position indexes mDatas
                // directly.
                openRoute(mDatas.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter keeps this same list object, which is why the callback clears and refills it
        // instead of assigning a new list.
        mDatas = new ArrayList<>();
        mAdapter = new TripAdapter(mDatas, this);
        mListView.setAdapter(mAdapter);
        if (mImei != null) {
            mQueue = Volley.newRequestQueue(this);
            getTrips();
        }
    }

    private void getTrips() {
        // The URL is the server address, the track path, the imei and then the trip suffix.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_TRACK1 + mImei + TedTrackURL.GET_TRIP;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                Log.i("tripInfo", response.toString());
                // optInt returns 0 when "error" is absent, so a response without that field is
                // treated as a success.
                int error = response.optInt("error");
                if (error == 0) {
                    // Clearing first means a repeated call replaces the rows instead of adding
                    // duplicates.
                    mDatas.clear();
                    JSONArray routes = response.optJSONArray("routes");
                    if (routes != null) {
                        for (int i = 0; i < routes.length(); i++) {
                            JSONObject route = routes.optJSONObject(i);
                            // Array entries that are not JSON objects are skipped.
                            if (route == null) {
                                continue;
                            }
                            TripInfoBean bean = new TripInfoBean();
                            // optLong gives 0 for a missing time; the values stay in seconds.
                            bean.setStart_time(route.optLong("start_time"));
                            bean.setEnd_time(route.optLong("end_time"));
                            bean.setStart_address(route.optString("start_address"));
                            bean.setEnd_address(route.optString("end_address"));
                            bean.setDistance(route.optDouble("distance", 0));
                            mDatas.add(bean);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The "none" text is shown only when the parsed list is empty.
                    mNone.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                } else if (error == 401) {
                    // token有问题，需要重新登录获取token
                    SharedPreferences sharedPreferences = getSharedPreferences("firstIn", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // commit writes synchronously, so the flag is saved before LoginActivity
                    // starts.
                    editor.putBoolean("firstIn", false);
                    editor.commit();
                    startActivity(new Intent(TripActivity.this, LoginActivity.class));
                } else if (error == -1) {
                    ToastUtils.shortToast(TripActivity.this, getString(R.string.net_error));
                } else {
                    // ServiceErrorType turns the numeric code into a message for the toast.
                    ToastUtils.shortToast(TripActivity.this, ServiceErrorType.getErrorType(TripActivity.this, error));
                }
            }
        });
    }

    private void openRoute(TripInfoBean trip) {
        SharedPreferences preferences = getSharedPreferences("mapType", 0);
        // With no saved value the default is -1, so only a stored 1 picks RoutActivityG and every
        // other value opens RoutActivity.
        int type = preferences.getInt("mapType", -1);
        Intent intent;
        if (type == 1) {
            intent = new Intent(TripActivity.this, RoutActivityG.class);
        } else {
            intent = new Intent(TripActivity.this, RoutActivity.class);
        }
        intent.putExtra("imei", mImei);
        // Both times are long extras in seconds, unchanged from the bean.
        intent.putExtra("startTime", trip.getStart_time());
        intent.putExtra("endTime", trip.getEnd_time());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQueue != null) {
            // mQueue stays null when no imei arrived, because then no queue was created.
            mQueue.stop();
        }
    }
}
