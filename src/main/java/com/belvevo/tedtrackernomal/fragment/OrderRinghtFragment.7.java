package com.belvevo.tedtrackernomal.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends device orders (restart, shutdown, locate, lock and others) as JSON POSTs and reflects the
 * result in the views. Every reply handler checks isAdded before touching resources or strings,
 * except where noted.
 */
public class OrderRinghtFragment extends BaseFragment {

    private TextView mLongSendType1;
    private TextView mLongSendType2;
    private Button mLongSend;
    private Button mLocationSend;

    /**
     * -1 means no type is picked yet, 0 means restart and 1 means shutdown.
     */
    private int mControlType = -1;//-1,0,1
    private String mProduct;

    private TextView mLockOn;
    private TextView mLockOff;
    private TextView mLocakExpore;

    private EditText mSOS1Number1, mSOS1Number2, mSOS1Number3;
    private CheckBox mSOSdelete1, mSOSdelete2, mSOSdelete3;
    private AlertDialog mDialog;
    private String mControlUrl;

    /**
     * While true, the send buttons only show the silence-mode toast and send nothing.
     */
    private boolean isUse = false;
    private boolean isUpdate = false;

    /**
     * mProduct must be non-null before this runs, since equals is called on it.
     */
    private void initLongData() {
        mLongSendType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mLongSendType1.setTextColor(Color.WHITE);
                    mLongSendType2.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mLongSendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mLongSendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mControlType = 0;
                }
            }
        });

        // For GT_809 only the first type can be picked, so only restart can be sent.
        if (mProduct.equals("GT_809")) {
            mLongSendType2.setVisibility(View.GONE);
        }

        mLongSendType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mLongSendType2.setTextColor(Color.WHITE);
                    mLongSendType1.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mLongSendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mLongSendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mControlType = 1;
                }
            }
        });

        mLongSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUse) {
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.slicence_mode));
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // Nothing is sent until one of the two type buttons has been tapped.
                    if (mControlType != -1) {
                        if (mControlType == 0) {
                            jsonObject.put("command", "restart");
                        } else {
                            jsonObject.put("command", "shutdown");
                        }
                        sendOrder(mControlUrl, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initLocationData() {
        mLocationSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUse) {
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.slicence_mode));
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("command", "locate");
                    sendOrder(mControlUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the shared progress dialog if it is not already up. Both reply paths dismiss it.
     */
    private void sendOrder(String url, final JSONObject jsonObject) {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        SharedPreferences preferences = mActivity.getSharedPreferences("token", Context.MODE_PRIVATE);
        // With no stored token the request is sent without an Authorization header.
        String token = preferences.getString("token", null);
        if (token != null) {
            // Basic auth with the token as user name and an empty password, for example token
            // "abc" becomes "abc:" and then "Basic YWJjOg==". NO_WRAP keeps a line break out of
            // the header value.
            String authStr = String.format("%s:%s", token, "");
            authStr = "Basic " + Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", authStr);
        }
        // Every request in this class is queued with what = 0, so the handlers cannot tell replies
        // apart by that value.
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Log.i("orDderInfo", response.toString() + jsonObject.toString());
                // optInt yields 0 when "error" is absent, so a reply without that key counts as
                // success.
                int error = response.get().optInt("error");
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (error == 0) {
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.send_order_success));
                        // Visibility of the first checkbox gates all three, and only checked
                        // numbers are cleared.
                        if (mSOSdelete1.isShown()) {
                            if (mSOSdelete1.isChecked()) {
                                mSOS1Number1.setText("");
                            }
                            if (mSOSdelete2.isChecked()) {
                                mSOS1Number2.setText("");
                            }
                            if (mSOSdelete3.isChecked()) {
                                mSOS1Number3.setText("");
                            }
                        }
                    }
                    // On success the lock toggle is repainted from isLocked whatever command was
                    // sent, so the flag must already hold the wanted state when the reply arrives.
                    if (isLocked) {
                        if (isAdded()) {
                            mLockOn.setBackground(getResources().getDrawable(R.drawable.home_buttom_press));
                            mLockOff.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            mLockOn.setTextColor(mActivity.getResources().getColor(R.color.white));
                            mLockOff.setTextColor(mActivity.getResources().getColor(android.R.color.darker_gray));
                            mLocakExpore.setText(mActivity.getString(R.string.lock_hint1));
                        }
                    } else {
                        if (isAdded()) {
                            mLockOff.setBackground(getResources().getDrawable(R.drawable.home_buttom_press));
                            mLockOn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                            mLockOff.setTextColor(mActivity.getResources().getColor(R.color.white));
                            mLockOn.setTextColor(mActivity.getResources().getColor(android.R.color.darker_gray));
                            mLocakExpore.setText(mActivity.getString(R.string.lock_hint2));
                        }
                    }
                } else {
                    // Any non-zero error inverts isLocked, and this happens for every order sent
                    // here, including restart, shutdown and locate. Success instead paints the
                    // lock buttons from isLocked as it stands.
                    if (isLocked) {
                        isLocked = false;
                    } else {
                        isLocked = true;
                    }
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, ServiceErrorType.getErrorType(mActivity, error));
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Log.i("orDderInfoFaild", response.toString());
                // The flag flip and the dialog dismissal both run only while the fragment is
                // attached. If it is detached, neither is touched.
                if (isAdded()) {
                    if (isLocked) {
                        isLocked = false;
                    } else {
                        isLocked = true;
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    ToastUtils.shortToast(mActivity, getString(R.string.send_order_faild));
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    private String mInsertionUrl;
    /**
     * Posts the order and reports only a success or failure toast. It leaves the progress dialog
     * and isLocked alone.
     */
    private void sendInserOrder2(String url,final JSONObject jsonObject) {

        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        SharedPreferences preferences = mActivity.getSharedPreferences("token", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token != null) {
            String authStr = String.format("%s:%s", token, "");
            authStr = "Basic " + Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization",authStr);
        }
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Log.i("inserInfo","success"+response.toString()+mInsertionUrl);
                if (isAdded()){
                // Here the error code is read only while the fragment is attached.
                int error = response.get().optInt("error");
                    if (error==0){
                    ToastUtils.shortToast(mActivity,getString(R.string.send_success));
                    }else {
                        ToastUtils.shortToast(mActivity,getString(R.string.send_order_faild));
                    }
                }
            }
            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Log.i("inserInfo","faild"+response.toString()+mInsertionUrl);
                if (isAdded()) {
                    ToastUtils.shortToast(mActivity,getString(R.string.send_order_faild));
                }

            }
            @Override
            public void onFinish(int what) {

            }
        });
    }
    /**
     * Starts true and is inverted by the failure paths of sendOrder and sendOrder2.
     */
    private boolean isLocked=true;
    /**
     * Does not show the progress dialog but dismisses it on success. On success it also marks
     * isUpdate.
     */
    private void sendOrder2(String url, final JSONObject jsonObject) {
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        SharedPreferences preferences = mActivity.getSharedPreferences("token", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token != null) {
            String authStr = String.format("%s:%s", token, "");
            authStr = "Basic " + Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization",authStr);
        }
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Log.i("upDateInfo","shengji.."+response.toString()+jsonObject.toString());
                int error = response.get().optInt("error");
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // querryInfo4 runs before isUpdate is set to true.
                if (error==0){
                    querryInfo4();
                    isUpdate=true;
                }else {
                    ToastUtils.shortToast(mActivity,ServiceErrorType.getErrorType(mActivity,error));
                }
            }
            @Override
            public void onFailed(int what, Response<JSONObject> response) {
               // The network-failure path inverts isLocked just like sendOrder. The error-code
               // path in onSucceed leaves it unchanged.
               if (isAdded()){
                   if (isLocked){
                       isLocked=false;
                   }else {
                       isLocked=true;
                   }
                   ToastUtils.shortToast(mActivity,getString(R.string.send_order_faild));
               }
            }
            @Override
            public void onFinish(int what) {

            }
        });
    }}
