package com.belvevo.tedtrackernomal.fragment;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings panel for one device order. The panel shown depends on the list position and on the
 * product model in mProduct. The ID and IP panels send what the user entered to mParamUrl.
 */
public class OrderRinghtFragment extends BaseFragment {
    private LinearLayout mLocation;                                    //定位策略
    private LinearLayout mMode;                                        //工作模式
    private LinearLayout mLow;                                            //低电提醒
    private LinearLayout mLock;                                        //锁定时间
    private LinearLayout mLong;                                         //久置提醒
    private LinearLayout mShake1;                                        //震动设置
    private LinearLayout mDisassembleLin;                                //拆卸警告
    private LinearLayout mIdLayout;                                        //设备ID更换
    private LinearLayout mSOS1;                                            //SOS设置
    private LinearLayout mIpSet;                                        //IP设置
    private LinearLayout mChargerPlug;                                     //充电器插拔提醒
    private LinearLayout mSOS2;                                            //SOS报警
    private LinearLayout mFirware;                                      //远程固件升级
    private LinearLayout mSpeed;                                        //超速警告
    private LinearLayout mLocationMode;                                    //定位模式
    private LinearLayout mWorkMode1;                                    //工作模式
    private LinearLayout mAccLin;                                        //acc设置

    private EditText mIdMashion;
    private EditText mIdPsd;
    private Button mIdSend;
    private EditText mIp1;
    private EditText mIp2;
    private EditText mIp3;
    private RadioButton mIpother;
    private RadioButton mIplocal;
    private Button mIpSend;
    private TextView mIp1Text;

    private String mProduct;
    private boolean isThreeMode=false;
    private String mParamUrl;
    private String mIpPort;
    private String mSelfIp;


    // Picks and prepares the settings layout for the given list position, depending on the product model
    private View DistinguishView(int postition) {
        LinearLayout viewLayout = null;
        Log.i("productMashion", mProduct);
        // The admin flag is read from the "isadmin" preferences file and defaults to false when it
        // has never been stored.
        boolean isAdmin= mActivity.getSharedPreferences("isadmin", Context.MODE_PRIVATE).getBoolean("isadmin",false);
        // The null check comes first, so this line cannot fail on a null mProduct. isThreeMode is
        // only ever set to true here, and it only changes the result for position 11.
        if(mProduct!=null&&mProduct.equals("GT_801")&&isAdmin){
            isThreeMode=true;
        }
        // Positions -3 and -2 select the ID and IP panels for every model. Any position not listed
        // below falls through to the SOS panel.
        if (postition == -3) {
            initId();
            viewLayout = mIdLayout;
        } else if (postition == -2) {
            initIp();
            viewLayout = mIpSet;
        } else if (postition == 0) {
            initSOS1Data();
            viewLayout = mSOS1;
        } else if (postition == 1) {
            // The same position maps to different panels per model. For example, position 1 shows
            // vibration settings for GT_808, GT_809, GT_802 and GT_801, and the SOS alarm for any
            // other model.
            if (mProduct.equals("GT_808") || mProduct.equals("GT_809") || mProduct.equals("GT_802")||mProduct.equals("GT_801")) {
                initShake1Data();
                viewLayout = mShake1;
            } else {
                initSOS2Data();
                viewLayout = mSOS2;
            }
        } else if (postition == 2) {
            if (mProduct.equals("GT_808") || mProduct.equals("GT_809") || mProduct.equals("GT_802")) {
                initLowData();
                viewLayout = mLow;
            } else if(mProduct.equals("GT_801")) {
                initDisassem();
                viewLayout = mDisassembleLin;
            } else {
                initShake1Data();
                viewLayout = mShake1;
            }
        } else if (postition == 4) {
            if (mProduct.equals("GT_808") || mProduct.equals("GT_809") || mProduct.equals("GT_802")) {
                initSpeed();
                viewLayout = mSpeed;
            } else if(mProduct.equals("GT_801")||mProduct.equals("tracker")) {
                initPlugData();
                viewLayout = mChargerPlug;
            } else {
                initLowData();
                viewLayout = mLow;
            }
        } else if (postition == 9) {
            if (mProduct.equals("GT_808") || mProduct.equals("GT_809")||mProduct.equals("GT_801") || mProduct.equals("tracker")) {
                initFirWare();
                viewLayout = mFirware;
            } else if (mProduct.equals("GT_802")) {
                initFirWare();
                viewLayout = mFirware;
            } else {
                initLocationData();
                viewLayout = mLocation;
            }
        } else if (postition == 10) {
            if (mProduct.equals("GT_801") || mProduct.equals("GT_809") || mProduct.equals("tracker") || mProduct.equals("GT_808")) {
                initFirWare();
                viewLayout = mFirware;
            } else {
                initLocak();
                viewLayout = mLock;
            }
        } else if (postition == 11) {
            if (mProduct.equals("GT_808") || mProduct.equals("GT_809")) {
                initWorkMode();
                viewLayout = mMode;
            } else {
                // Models other than GT_808 and GT_809 get the three-mode work panel only when
                // isThreeMode is true, which means GT_801 with the admin flag set.
                if(isThreeMode){
                    initWorkMode2();
                    viewLayout = mWorkMode1;
                }else{
                    initWorkMode();
                    viewLayout = mMode;
                }
            }
        } else if (postition == 13) {
            initLocationMode();
            viewLayout = mLocationMode;
        } else if (postition == 14) {
            initIp();
            viewLayout = mIpSet;
        } else if (postition == 7) {
            if (mProduct.equals("GT_808") || mProduct.equals("GT_802")) {
                initLocak();
                viewLayout = mLock;
            } else {
                if (mProduct.equals("tracker") || mProduct.equals("GT_809")||mProduct.equals("GT_801")) {
                    initLocationData();
                    viewLayout = mLocation;
                } else {
                    initSpeed();
                    viewLayout = mSpeed;
                }
            }

        } else if (postition == 5) {
            if (mProduct.equals("GT_808") || mProduct.equals("GT_809") || mProduct.equals("GT_802")) {
                initLongData();
                viewLayout = mLong;
            } else {
                if (mProduct.equals("GT_801") || mProduct.equals("tracker")) {
                    initSpeed();
                    viewLayout = mSpeed;
                } else {
                    initAcc();
                    viewLayout = mAccLin;
                }
            }

        } else if (postition == 12) {
            if (mProduct.equals("GT_808")||mProduct.equals("GT_809")||mProduct.equals("tracker")||mProduct.equals("GT_802")||mProduct.equals("mozu")) {
                initFirWare();
                viewLayout = mFirware;
            } else {
                initFirWare();
                viewLayout = mFirware;
            }

        } else if (postition == 8) {
            if (mProduct.equals("GT_808")) {
                initWorkMode();
                viewLayout = mMode;
            } else if (mProduct.equals("GT_801")) {
                initWorkMode2();
                viewLayout = mWorkMode1;
            } else if (mProduct.equals("GT_802")) {
                initFirWare();
                viewLayout = mFirware;
            } else if (mProduct.equals("tracker")) {
                initWorkMode();
                viewLayout = mMode;
            } else if (mProduct.equals("GT_809")) {
                initLocak();
                viewLayout = mLock;
            } else {
                initLongData();
                viewLayout = mLong;
            }
        } else if (postition == 6) {
            if (mProduct.equals("GT_808") || mProduct.equals("GT_802")) {
                initLocationData();
                viewLayout = mLocation;
            } else {
                if (mProduct.equals("GT_801") || mProduct.equals("tracker")) {
                    initLongData();
                    viewLayout = mLong;
                } else {
                    if (mProduct.equals("GT_809")) {
                        initAcc();
                        viewLayout = mAccLin;
                    } else {
                        initPlugData();
                        viewLayout = mChargerPlug;
                    }
                }
            }
        } else if (postition == 3) {
            if (mProduct.equals("GT_808")) {
                initAcc();
                viewLayout = mAccLin;
            } else {
                if (mProduct.equals("GT_802")) {
                    initPlugData();
                    viewLayout = mChargerPlug;
                } else {
                    if (mProduct.equals("GT_801") || mProduct.equals("tracker")) {
                        initLowData();
                        viewLayout = mLow;
                    } else {
                        if (mProduct.equals("GT_809")) {
                            initPlugData();
                            viewLayout = mChargerPlug;
                        } else {
                            initDisassem();
                            viewLayout = mDisassembleLin;
                        }
                    }
                }
            }
        } else {
            initSOS1Data();
            viewLayout = mSOS1;
        }

        return viewLayout;
    }

    private void initId() {
        // setOnClickListener replaces any earlier listener, so showing this panel again does not
        // stack up duplicate sends.
        mIdSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("device_id", mIdMashion.getText().toString());
                    jsonObject.put("password", mIdPsd.getText().toString());
                    // If building the body throws, nothing is sent and the failure only reaches
                    // the log.
                    sendOrder(mParamUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initIp() {
        // The two radio buttons are unchecked by hand in each listener, so exactly one of them
        // stays checked.
        mIpother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIpother.setChecked(true);
                mIplocal.setChecked(false);
                // getString needs the fragment to be attached, so the hint is skipped after
                // detach.
                if (isAdded()) {
                    mIp1Text.setText(getString(R.string.ip_hint1));
                }
                // The comparison is against the text "null", not a Java null. mIpPort must not be
                // a Java null here, and any other value is expected in host:port form.
                if (!mIpPort.equals("null")) {
                    String ip1 = mIpPort.substring(0, mIpPort.indexOf(":"));
                    mIp1.setText(ip1);
                    String ip3 = mIpPort.substring(mIpPort.indexOf(":") + 1);
                    mIp3.setText(ip3);
                }

            }
        });
        mIplocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIplocal.setChecked(true);
                mIpother.setChecked(false);
                if (isAdded()) {
                    mIp1Text.setText(getString(R.string.ip_hint6));
                }
                // Same rules as the other-server case: the text "null" skips the prefill, and any
                // other value must hold a colon.
                if (!mSelfIp.equals("null")) {
                    String ip1 = mSelfIp.substring(0, mSelfIp.indexOf(":"));
                    mIp1.setText(ip1);
                    String ip3 = mSelfIp.substring(mSelfIp.indexOf(":") + 1);
                    mIp3.setText(ip3);
                }
            }
        });
        mIpSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip1 = mIp1.getText().toString();

                String ip2 = mIp2.getText().toString();

                // The fields are checked in order, so only the first empty one is reported, and
                // nothing is sent until both are filled.
                if (ip1 == null || ip1.length() == 0) {
                    // Both the toast and its text lookup are skipped when the fragment is not
                    // attached, so an empty field then fails silently.
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, mActivity.getString(R.string.ip_hint3));
                    }
                    return;
                }
                if (ip2 == null || ip2.length() == 0) {
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, mActivity.getString(R.string.ip_hint4));
                    }
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only mIp1 and mIp2 go into the body. The port in mIp3 is not sent as a
                    // separate field.
                    jsonObject.put("ip_port", ip1);
                    jsonObject.put("password", ip2);
                    sendOrder(mParamUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
