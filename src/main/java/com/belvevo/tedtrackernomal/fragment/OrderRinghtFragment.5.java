package com.belvevo.tedtrackernomal.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends control commands and parameter changes for the device in mImei: lock and unlock, the
 * removal alarm, the three SOS numbers, the SOS alarm type and the work mode.
 */
public class OrderRinghtFragment extends BaseFragment {
    private String mControlUrl;
    private String mParamUrl;
    private RequestQueue mQueue;
    private Button mSOS1Send;
    private Button mSOS2Send;
    private boolean isLocked = true;
    private EditText mSOS1Number1;
    private EditText mSOS1Number2;
    private EditText mSOS1Number3;
    private String mImei;
    private String mProduct;
    private TextView mLockOn;
    private TextView mLockOff;
    private RadioButton mDemoSet;
    private RadioButton mDemoDelete;
    private RadioButton mLowSet;
    private RadioButton mLowDelet;
    private RadioButton mSOS1Set;
    private RadioButton mSOS1Detlete;
    private RadioButton mSOS2Set;
    private TextView mSOS1Hint;
    private LinearLayout mSOsSetLin;
    private LinearLayout mSosDelete;
    private CheckBox mSOSdelete1;
    private CheckBox mSOSdelete2;
    private CheckBox mSOSdelete3;
    private RadioButton mSOS2Delete;
    private TextView mSOS1Hint1;
    private TextView mSOS1Exprore;
    private LinearLayout mSOS2Lin;
    private TextView mSOS2SendType1;
    private TextView mSOS2SendType2;
    private TextView mSOS2Hint;
    /**
     * -1 means no SOS type chosen yet, and the send button ignores it. Delete sets 0, the first
     * send type sets 1, and both the set radio and the second send type set 2.
     */
    private int mSOS2Type = -1;
    private Button mDemoSend;
    private TextView mDemoSendType1;
    private TextView mDemoSendType2;
    private RadioButton mMode1;
    private RadioButton mWorkModeType3;
    private LinearLayout mWorkMode1Hint;
    private Button mWorkSend;
    private TextView mFireHint;
    private ProgressBar mFirwareProgress;
    private Button mFirwareSend;
    private long mLastSeen = 0;
    private boolean isUse = false;
    private boolean isMcu = false;
    private List<String> mTypes = new ArrayList<>();

    /**
     * Loads device info. Only when error is 0 does it update the title, the work-mode controls and
     * the firmware state, then query mParamUrl, so parameters load only after this call succeeds.
     */
    private void querryInfo2(String url) {
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {

            @Override
            public void getResponse(JSONObject jsonObject) {
                // optInt gives 0 when "error" is absent, so a reply without that key counts as
                // success.
                int errorType = jsonObject.optInt("error");
                if (errorType == 0) {
                    // The -1 default means a missing field takes the else branch, which hides the
                    // work-mode send button and the third mode.
                    int scmHardwear=jsonObject.optInt("scmHardwear",-1);
                    String drive_name = jsonObject.optString("driver_name");
                    String device_name = jsonObject.optString("device_name");
                    // A JSON null can come back from optString as the text "null", so that text is
                    // treated as no driver name and the device name is shown instead.
                    if (drive_name != null && drive_name.length() > 0 && !drive_name.equals("null")) {
                        TextView titleName = (TextView) mActivity.findViewById(R.id.order_name);
                        titleName.setText(drive_name);
                    } else {
                        TextView titleName = (TextView) mActivity.findViewById(R.id.order_name);
                        titleName.setText(device_name);
                    }
                    if (scmHardwear == 1) {
                        mWorkSend.setVisibility(View.VISIBLE);
                        mWorkModeType3.setVisibility(View.VISIBLE);
                    } else {
                        mWorkSend.setVisibility(View.GONE);
                        mWorkModeType3.setVisibility(View.GONE);
                        // This is set for any value other than 1, including the -1 default.
                        isMcu = true;
                        // isShown is true only while the hint and all its parents are visible.
                        if (mWorkMode1Hint.isShown()) {
                            mWorkMode1Hint.setVisibility(View.GONE);
                        }
                    }
                    int version = jsonObject.optInt("version");
                    // Versions of 40 and above go to querryInfo3. Lower versions, including a
                    // missing field (optInt gives 0), stop the progress bar and show the firmware
                    // send button.
                    if (version >= 40) {
                        querryInfo3(version);
                    } else {
                        // getString needs an attached fragment, and the reply can arrive after the
                        // fragment is detached.
                        if (isAdded()) {
                            mFireHint.setText(getString(R.string.less_version));
                            mFirwareProgress.setVisibility(View.GONE);
                            mFirwareSend.setVisibility(View.VISIBLE);
                            mFireHint.setVisibility(View.GONE);
                        }
                    }
                    mLastSeen = jsonObject.optLong("last_seen");
                    querryInfo(mParamUrl);
                } else if (errorType != -2) {
                    if (isAdded()) {
                        mFirwareProgress.setVisibility(View.GONE);
                        mFirwareSend.setVisibility(View.VISIBLE);
                        mFireHint.setVisibility(View.GONE);
                        ToastUtils.shortToast(mActivity, ServiceErrorType.getErrorType(mActivity, errorType));
                    }
                }
            }
        });
    }

    /**
     * 获取工作模式
     */
    private void initWorkMode() {
        mWorkSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode 1 uses the first entry of mTypes and any other mode uses the second.
                // Nothing is sent while mTypes is empty. The URL is SERVER_ADRESS +
                // GET_BIND_MASHION + "/" + imei + "/" + type + WORK_MODE1.
                if (mMode1.isChecked()) {
                    if (mTypes.size() > 0) {
                        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_BIND_MASHION + "/" + mImei + "/" + mTypes.get(0) + TedTrackURL.WORK_MODE1;
                        querryInfo1(url);
                    }
                } else {
                    if (mTypes.size() > 0) {
                        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_BIND_MASHION + "/" + mImei + "/" + mTypes.get(1) + TedTrackURL.WORK_MODE1;
                        querryInfo1(url);
                    }
                }
            }
        });
    }

    /**
     * 锁车
     */
    private void initLocak() {
        mLockOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While isUse is true, lock and unlock only show the slicence_mode toast.
                if (isUse) {
                    if (isAdded()) ToastUtils.shortToast(mActivity, getString(R.string.slicence_mode));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("command", "lock");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendOrder(mControlUrl, jsonObject);
                    // isLocked follows the last command sent, not any reply from the server.
                    isLocked = true;
                }
            }
        });
        mLockOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isUse) {
                    if (isAdded()) ToastUtils.shortToast(mActivity, getString(R.string.slicence_mode));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("command", "unlock");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendOrder(mControlUrl, jsonObject);
                    isLocked = false;
                }
            }
        });
    }

    /**
     * 拆除报警设置
     */
    private void initDemoData() {
        mDemoSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The removal-alarm radios copy their state onto mLowSet and mLowDelet, which the
                // send button reads.
                mLowSet.setChecked(true);
                mLowDelet.setChecked(false);
            }
        });
        mDemoDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLowDelet.setChecked(true);
                mLowSet.setChecked(false);
            }
        });
        // The two send-type buttons only swap backgrounds. The removal-alarm payload does not
        // include this choice.
        mDemoSendType1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mDemoSendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mDemoSendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                }
            }
        });
        mDemoSendType2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mDemoSendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mDemoSendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                }
            }
        });
        mDemoSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // alarm_remove is true only when mLowSet is checked, otherwise false.
                    if (mLowSet.isChecked()) {
                        jsonObject.put("alarm_remove", true);
                    } else {
                        jsonObject.put("alarm_remove", false);
                    }
                    sendOrder(mParamUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * SOS号码数据设置
     */
    private void initSOS1Data() {
        mSOS1Set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSOS1Set.setChecked(true);
                mSOS1Detlete.setChecked(false);
                mSOsSetLin.setVisibility(View.VISIBLE);
                mSosDelete.setVisibility(View.GONE);
                // The hint appears only for products "tracker" and "GT_809". mProduct must be
                // non-null here, because equals is called on it.
                if (mProduct.equals("tracker") || mProduct.equals("GT_809")) {
                    mSOS1Hint.setVisibility(View.VISIBLE);
                }
                if (mProduct.equals("tracker") && isAdded()) {
                    mSOS1Hint1.setText(getString(R.string.sos_exolain));
                }
                if (mProduct.equals("GT_809") && isAdded()) {
                    mSOS1Hint1.setText(getString(R.string.sos1_hint5));
                }
            }
        });
        mSOS1Detlete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSOS1Detlete.setChecked(true);
                mSOS1Set.setChecked(false);
                mSOsSetLin.setVisibility(View.GONE);
                mSosDelete.setVisibility(View.VISIBLE);
                // Switching to delete clears all three boxes, so an earlier selection does not
                // carry over.
                mSOSdelete1.setChecked(false);
                mSOSdelete2.setChecked(false);
                mSOSdelete3.setChecked(false);
            }
        });

        mSOS1Send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isUse) {
                    if (isAdded()) ToastUtils.shortToast(mActivity, getString(R.string.slicence_mode));
                } else {
                    String number1 = mSOS1Number1.getText().toString();
                    String number2 = mSOS1Number2.getText().toString();
                    String number3 = mSOS1Number3.getText().toString();
                    // Each number must be shorter than 18 characters. A 17-character number
                    // passes, and 18 or more shows long_phone and sends nothing.
                    if (number1.length() < 18 && number2.length() < 18 && number3.length() < 18) {
                        if (number1 == null) number1 = "";
                        if (number2 == null) number2 = "";
                        if (number3 == null) number3 = "";
                        // In delete mode each checked slot is sent as an empty string, and
                        // unchecked slots keep the typed text.
                        if (mSOS1Detlete.isChecked()) {
                            if (mSOSdelete1.isChecked()) {
                                number1 = "";
                            }
                            if (mSOSdelete2.isChecked()) {
                                number2 = "";
                            }
                            if (mSOSdelete3.isChecked()) {
                                number3 = "";
                            }
                        }
                        // The array always has three entries in slot order. For example, deleting
                        // slot 2 sends ["123", "", "456"].
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(number1);
                        jsonArray.put(number2);
                        jsonArray.put(number3);
                        try {
                            jsonObject.put("sos_numbers", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendOrder(mParamUrl, jsonObject);
                    } else {
                        if (isAdded()) ToastUtils.shortToast(mActivity, getString(R.string.long_phone));
                    }
                }
            }
        });
    }

    /**
     * SOS发送类型设置
     */
    private void initSOS2Data() {
        mSOS2Set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set and delete change mSOS2Type only while the fragment is attached, but the
                // send-type buttons below change it either way.
                if (isAdded()) {
                    mSOS2Set.setChecked(true);
                    mSOS2Delete.setChecked(false);
                    mSOS1Exprore.setText(getString(R.string.sos_exolain2));
                    mSOS2Lin.setVisibility(View.VISIBLE);
                    mSOS2Hint.setVisibility(View.VISIBLE);
                    mSOS2Type = 2;
                }
            }
        });
        mSOS2Delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mSOS2Lin.setVisibility(View.GONE);
                    mSOS2Delete.setChecked(true);
                    mSOS2Set.setChecked(false);
                    mSOS1Exprore.setText(getString(R.string.sos_delete1));
                    mSOS2Hint.setVisibility(View.VISIBLE);
                    mSOS2Type = 0;
                }
            }
        });
        mSOS2SendType1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mSOS2SendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mSOS2SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mSOS2SendType1.setTextColor(getResources().getColor(android.R.color.white));
                    mSOS2SendType2.setTextColor(getResources().getColor(R.color.mainBarColor));
                    mSOS1Exprore.setText(getString(R.string.sos_hint2));
                }
                mSOS2Type = 1;
            }
        });
        mSOS2SendType2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mSOS2SendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mSOS2SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mSOS2SendType2.setTextColor(getResources().getColor(android.R.color.white));
                    mSOS2SendType1.setTextColor(getResources().getColor(R.color.mainBarColor));
                    mSOS1Exprore.setText(getString(R.string.sos_hint3));
                }
                mSOS2Type = 2;
            }
        });
        mSOS2Send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // alarm_sos is sent only after one of the SOS type controls has been tapped.
                    if (mSOS2Type != -1) {
                        jsonObject.put("alarm_sos", mSOS2Type);
                        sendOrder(mParamUrl, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
