/*
 * Shows one device's alarms page by page from the server, newest first, with pull-to-refresh and
 * automatic loading of the next page when scrolling nears the end. getDatas builds the paged URL,
 * stamps each request with a rising id so that only the latest response is applied, and appends
 * parsed alarms to mDatas before sorting and reattaching the adapter. mCurrentPager, isLoading,
 * isEnd and mRequestId are shared by the scroll listener, onRefresh and the response callback;
 * rollbackPager undoes a page advance when a page fails or comes back empty. Error -2 schedules a
 * retry after two seconds through mHandler, 401 sends the user to login, and tapping an alarm
 * opens a detail screen chosen by a stored map type.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.WarmAdapter;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.WarmInfoBean;
import com.belvevo.tedtrackernomal.ljlistview.view.LJListView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarmAcivity extends BaseActivity implements LJListView.IXListViewListener {

    /**
     * Required; getIntentData leaves the screen when it is null.
     */
    private String mImei;

    private ImageView mBack;

    private LJListView mListView;

    /**
     * One-based page number appended to the URL; the scroll listener raises it, onRefresh sets it
     * to 1 and rollbackPager lowers it, never below 1.
     */
    private int mCurrentPager = 1;

    private List<WarmInfoBean> mDatas;

    private RequestQueue mQueue;

    private WarmAdapter mAdapter;

    /**
     * Set true once scrolling first goes idle and never set back to false here, so after that,
     * scroll events can trigger page loads.
     */
    private boolean isStop = false;

    /**
     * True while a request is pending or a -2 retry is queued; it blocks scroll-triggered loads.
     */
    private boolean isLoading = false;

    /**
     * Set when a page returns no alarms; it stops further scroll loads until onRefresh clears it.
     */
    private boolean isEnd = false;

    /**
     * Incremented for each request; a response whose captured id differs from this value is
     * ignored.
     */
    private int mRequestId = 0;

    private String mLastRefashTime;

    private AlertDialog.Builder mBuilder;

    private AlertDialog mDialog;

    /**
     * Makes only the first request of the screen show the loading dialog.
     */
    private boolean isFirst = true;

    private static int refreshCnt = 1;

    /**
     * Message 0 reruns getDatas for mImei at the current page; only the -2 branch sends it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getDatas(mImei);
                    break;
            }
        }
    };

    @Override
    protected void loadXml() {
        setContentView(R.layout.warm_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        mImei = getIntent().getStringExtra("imei");
        if (mImei == null) {
            // Without an imei the screen closes itself.
            onBackPressed();
        }
    }

    @Override
    protected void initView() {
        mListView = (LJListView) findViewById(R.id.warm_lv);
        mBack = (ImageView) findViewById(R.id.warm_activity_back);
    }

    @Override
    protected void initData() {
        mQueue = Volley.newRequestQueue(this);
        mDatas = new ArrayList<>();
        // initDialog runs before the first getDatas so that the first request can show the dialog.
        initDialog();
        getDatas(mImei);
        initListView();
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initListView() {
        mAdapter = new WarmAdapter(mDatas, this);
        mListView.setAdapter(mAdapter);
        // The list's own load-more is off; paging is done by the scroll listener instead, which is
        // why onLoadMore is empty.
        mListView.setPullLoadEnable(false, "");
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent intent;
                SharedPreferences preferences = getSharedPreferences("mapType", 0);
                int type = preferences.getInt("mapType", -1);
                if (type == 1) {
                    intent = new Intent(WarmAcivity.this, WarmDetailActivityG.class);
                } else {
                    intent = new Intent(WarmAcivity.this, WarmDetailActivity.class);
                }
                // Positions are shifted by one, so position 1 reads mDatas index 0.
                intent.putExtra("imei", mDatas.get(arg2 - 1).getName());
                intent.putExtra("message", mDatas.get(arg2 - 1).getAmessage());
                intent.putExtra("time", mDatas.get(arg2 - 1).getTimestamp());
                intent.putExtra("la", mDatas.get(arg2 - 1).getLatitude());
                // The detail screens must read these same keys, including "la" and "l0".
                intent.putExtra("l0", mDatas.get(arg2 - 1).getLongitude());
                intent.putExtra("name", mDatas.get(arg2 - 1).getDevice_name());
                startActivity(intent);
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Recording an idle state first means a load only follows real scrolling, not
                    // the first layout pass.
                    isStop = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (isStop && !isLoading && !isEnd) {
                    // This fires when the last visible index equals totalItemCount - 2. For
                    // example, with total 22, first 10 and visible 11, the sum is 21 and page + 1
                    // is requested. A match sends a request only when none is pending and the end
                    // has not been reached.
                    if (visibleItemCount + firstVisibleItem == totalItemCount - 1) {
                        // The page is raised before the request is sent, so a failed or empty
                        // response has to roll it back.
                        mCurrentPager++;
                        getDatas(mImei);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and allows paging again after an end was reached.
        mCurrentPager = 1;
        isEnd = false;
        // Removes a queued -2 retry so that it does not send a second request after the refresh;
        // an older response still in flight is dropped by the request-id check.
        mHandler.removeMessages(0);
        mDatas.clear();
        // Clearing and notifying first empties the screen until the new page arrives.
        mAdapter.notifyDataSetChanged();
        getDatas(mImei);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a queued retry so that getDatas does not run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadMore() {

    }

    private void rollbackPager() {
        // Page 3 becomes 2 and page 1 stays 1, so the next trigger asks again for the page that
        // failed.
        if (mCurrentPager > 1) {
            mCurrentPager--;
        }
    }

    private void getIime() {
        // Stamps the request start time, for example 14:05:09, as the list's last refresh time.
        SimpleDateFormat sd = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        mLastRefashTime = sd.format(date);
        mListView.setRefreshTime(mLastRefashTime);
    }

    private void getDatas(final String mashionName) {

        if (isFirst) {
            if (mDialog != null)
                mDialog.show();
            isFirst = false;
        }
        getIime();
        // For device "123" on page 2, the URL is SERVER_ADRESS + GET_MASHION_POSITION1 + "123/" +
        // ALARM + "2".
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mashionName + "/" + TedTrackURL.ALARM + mCurrentPager;
        // The callback captures this id; any later request makes this one stale.
        final int requestId = ++mRequestId;
        isLoading = true;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                if (requestId != mRequestId) {
                    // A stale response changes nothing; isLoading stays as the newer request left
                    // it.
                    return;
                }
                isLoading = false;
                // A null response or any error other than 0 and -2 undoes the page advance; -2
                // keeps the page so that its retry asks for the same one.
                if (response == null || (response.optInt("error") != 0 && response.optInt("error") != -2)) {
                    rollbackPager();
                }
                if (mDialog != null && mDialog.isShowing()) {
                    // Dismissed on every current response, including null.
                    mDialog.dismiss();
                }
                if (response != null) {
                    // Ends the pull-to-refresh animation for any non-null response, whatever its
                    // error code.
                    mListView.stopRefresh();
                    int error = response.optInt("error");
                    if (error == 0) {
                        int count = response.optInt("count");
                        if (count > 0) {

                            JSONArray alarms = response.optJSONArray("alarms");
                            for (int i = 0; i < alarms.length(); i++) {
                                // A malformed element is skipped while the remaining alarms are
                                // still added.
                                try {
                                    JSONObject jsonO = alarms.getJSONObject(i);
                                    WarmInfoBean warm = new WarmInfoBean();
                                    warm.setName(mashionName);
                                    warm.setLatitude(jsonO.optDouble("latitude"));
                                    warm.setLongitude(jsonO.optDouble("longitude"));
                                    warm.setAmessage(jsonO.optString("message"));
                                    warm.setTimestamp(jsonO.optLong("timestamp"));
                                    warm.setDevice_name(jsonO.optString("device_name"));
                                    mDatas.add(warm);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // newest alarms first
                                Comparator comp = new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        int result = 0;
                                        WarmInfoBean p1 = (WarmInfoBean) o1;
                                        WarmInfoBean p2 = (WarmInfoBean) o2;
                                        if (p1.getTimestamp() < p2.getTimestamp()) {
                                            result = 1;
                                        } else if (p1.getTimestamp() == p2.getTimestamp()) {

                                        } else {
                                            if (p1.getTimestamp() > p2.getTimestamp()) {
                                                result = -1;
                                            }
                                        }
                                        return result;
                                    }
                                };
                                // Sorting and adapter replacement run once per alarm inside the
                                // loop, so the list ends fully sorted after the last alarm.
                                Collections.sort(mDatas, comp);
                                mAdapter = new WarmAdapter(mDatas, WarmAcivity.this);
                                mListView.setAdapter(mAdapter);
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                            }
                        } else {
                            //数据为空
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            // Example: page 4 comes back empty, isEnd stops further scroll loads
                            // and the page returns to 3.
                            isEnd = true;
                            rollbackPager();
                            ToastUtils.shortToast(WarmAcivity.this, getString(R.string.command_none));

                        }
                    } else if (error == 10001) {
                        // The page was already rolled back by the check at the top of the
                        // callback.
                        mListView.stopRefresh();
                        ToastUtils.shortToast(WarmAcivity.this, getString(R.string.found_error));
                    } else if (error == 401) {
                        //token有问题，需要重新登录获取tocken
                        SharedPreferences sharedPreferences = getSharedPreferences("firstIn", 0);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // commit writes the flag synchronously, before LoginActivity starts.
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        startActivity(new Intent(WarmAcivity.this, LoginActivity.class));
                    } else if (error == -1) {
                        mListView.stopRefresh();
                        // Shown after the rollback above, so a later scroll retries the same page.
                        ToastUtils.shortToast(WarmAcivity.this, getString(R.string.net_error));
                    } else if (error == -2) {
                        mListView.stopRefresh();
                        // Keeping isLoading true stops scroll loads while the retry waits;
                        // mHandler then calls getDatas for the same page.
                        isLoading = true;
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                    }

                }
            }
        });

    }

    private void initDialog() {
        // Builds the same rotating loading dialog as the fence list screen; touching outside does
        // not close it.
        mBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        // 设置视图
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

}
