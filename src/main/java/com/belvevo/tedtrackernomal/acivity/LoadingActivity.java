/*
 * Runs a device upgrade screen: it shows a loading animation, polls the device's info endpoint
 * every three seconds and sends an upgrade command until the server reports that the upgrade is
 * done or has failed. A Timer thread posts message 0 to mHandler, which calls querryInfo2 on the
 * handler's thread. That response decides whether to call sendOrder2, which POSTs the command
 * through the app-wide NoHttp queue. The isUpdate flag is shared by all of these paths: it gates
 * polling, upgrading and the back button, and each terminal path clears it before leaving.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.gastudio.gabottleloading.library.GABottleLoadingView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

    /**
     * Control endpoint for the device: the info URL plus the GET_LONGG_RESULT suffix; it is the
     * target of the upgrade POST.
     */
    private String mControlUrl;
    /**
     * Info endpoint for the device identified by mImei; it is polled on every timer tick.
     */
    private String mMashionInfosUrl;
    private String mImei;
    /**
     * While true, the timer keeps polling and the back button is ignored. It is set to false on
     * every terminal outcome so that onBackPressed can close the screen.
     */
    private boolean isUpdate = true;
    private RequestQueue mQueue;
    private GABottleLoadingView mBottleLoadingView;
    private Timer mTimer;

    @Override
    protected void loadXml() {

        // Adds FLAG_TRANSLUCENT_STATUS to the window's existing flags rather than replacing them.
        WindowManager.LayoutParams localLayoutParams = getWindow()
                .getAttributes();
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | localLayoutParams.flags;

        setContentView(R.layout.loanding_layout);
        mBottleLoadingView = (GABottleLoadingView) findViewById(R.id.ga_bottle_loading_view);
        mBottleLoadingView.performAnimation();
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

        // May be null if the intent carries no "imei" extra; the URLs would then end in the text
        // "null".
        mImei = getIntent().getStringExtra("imei");
        mMashionInfosUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION
                + mImei;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

        mQueue = Volley.newRequestQueue(this);
        // Built here and not in getIntentData, so it relies on mImei having been read first, which
        // is what BaseActivity's call order must provide.
        mControlUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION
                + mImei + TedTrackURL.GET_LONGG_RESULT;
        mTimer = new Timer();
        // The first poll runs immediately, then every 3000 ms. Ticks keep firing after isUpdate
        // turns false but send nothing.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (isUpdate) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, 0, 3000);
    }

    @Override
    protected void setListener() {
    }

    /**
     * The handler moves each timer tick onto the thread that created the activity, so the request
     * callbacks can touch views and show toasts.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    querryInfo2(mMashionInfosUrl);
                    break;

                default:
                    break;
            }
        }
    };

    private void querryInfo2(String url) {

        // The Volley queue created in initData is passed in, so initData must run before the first
        // poll.
        new UrlOperate(url, LoadingActivity.this, mQueue, new UrlOperate.getCallBack() {

            @Override
            public void getResponse(JSONObject response) {

                // If the loading view is no longer on screen, for example while the activity is
                // closing, the response is ignored.
                if (!mBottleLoadingView.isShown()) {
                    return;
                }
                // A missing "error" field reads as 0 and counts as success.
                int error = response.optInt("error");
                if (error == 0) {
                    int version = response.optInt("version");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("command", "upgrade");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A device reporting a version below 33, or a missing "version" field (read as
                    // 0), ends the flow with the less_version message.
                    if (version >= 33) {
                        //在版本为3.3还没更新的情况下，才进行更新操作
                        if (isUpdate) {
                            // Statuses 0 and 1 resend the upgrade command on every poll. Status 3
                            // and unknown values match no case, so polling simply continues.
                            switch (response.optInt("upgrade_status")){
                                case 0://未更新
                                    sendOrder2(mControlUrl, jsonObject);
                                    break;
                                case 1://正在更新
                                    sendOrder2(mControlUrl, jsonObject);
                                    break;
                                case 2://更新完成
                                    // isUpdate is cleared before onBackPressed, otherwise the
                                    // override would swallow the back call and the screen would
                                    // stay open.
                                    isUpdate = false;
                                    onBackPressed();
                                    showShortToast(getString(R.string.update_done));
                                    break;

                                case 4://更新失败
                                    isUpdate = false;
                                    showShortToast(getString(R.string.update_faild));
                                    onBackPressed();
                                    break;
                            }
                        }
                    } else {
                        isUpdate = false;
                        ToastUtils.shortToast(LoadingActivity.this, getString(R.string.less_version));
                        onBackPressed();
                    }
                } else {
                    // A nonzero server error is mapped to a message by ServiceErrorType and ends
                    // polling.
                    isUpdate = false;
                    ToastUtils.shortToast(LoadingActivity.this, ServiceErrorType.getErrorType(LoadingActivity.this, error));
                    onBackPressed();
                }
            }
        });
    }

    //发布升级指令
    private void sendOrder2(String url, JSONObject jsonObject) {

        // Skips sending the upgrade command when the loading view is no longer visible.
        if (!mBottleLoadingView.isShown()) {
            return;
        }
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        // A stored token is sent as HTTP Basic credentials with an empty password. For example,
        // the token "abc" becomes "abc:", which is sent as "Basic YWJjOg==". With no token, no
        // Authorization header is sent.
        SharedPreferences sharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
        String hadToken = sharedPreferences.getString("token", null);
        if (hadToken != null) {
            String auth = String.format("%s:%s", hadToken, "");
            String Auth = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", Auth);
        }
        // Uses the shared NoHttp queue from MyApplication2, not the Volley queue used for polling.
        // The request id is 0 and is not checked in the callbacks.
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<JSONObject> response) {

                int error = response.get().optInt("error");
                if (error == 0) {
                    // An accepted command keeps isUpdate true, so polling continues and the next
                    // info response reports the progress.
                    isUpdate = true;
                } else {
                    // isUpdate is cleared before the visibility check, so a rejected command stops
                    // polling even when no message can be shown.
                    isUpdate = false;
                    if (!mBottleLoadingView.isShown()) {
                        return;
                    }
                    ToastUtils.shortToast(LoadingActivity.this, ServiceErrorType.getErrorType(LoadingActivity.this, error));
                    onBackPressed();
                }
            }

            @Override
            public void onFailed(int i, Response<JSONObject> response) {

                // On a network or transport failure, an invisible screen returns early and leaves
                // isUpdate unchanged, so polling goes on.
                if (!mBottleLoadingView.isShown()) {
                    return;
                }
                ToastUtils.shortToast(LoadingActivity.this, getString(R.string.send_order_faild));
                isUpdate = false;
                onBackPressed();
            }

            @Override
            public void onFinish(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {

        // The timer is cancelled so that its thread stops posting ticks after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Passing null removes every pending tick, so querryInfo2 cannot run after onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back is ignored while an upgrade is still in progress.
        if (!isUpdate) {
            super.onBackPressed();
        }
    }
}
