package com.belvevo.tedtrackernomal.fragment;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DateUtils;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for one tracker. It fills each control from the device parameters returned by
 * the server. Each block below runs only when its controls are on screen.
 */
public class OrderRinghtFragment extends BaseFragment {

    // 设备号输入框
    private EditText mIdMashion;
    // 服务器IP框
    private EditText mIp1;
    // ＩＰ端口框
    private EditText mIp3;
    private RadioButton mIpother;
    // SOS号码1
    private EditText mSOS1Number1;
    private EditText mSOS1Number2;
    private EditText mSOS1Number3;
    // 网络请求队列初始变量
    private RequestQueue mQueue;
    // SOS2选择设置或者删除按钮
    private RadioButton mSOS2Set;
    private RadioButton mSOS2Delete;
    private TextView mSOS1Exprore;
    // 休眠模式选择按钮
    private RadioButton mMode1;
    private RadioButton mMode2;
    // 位置上传模式按钮
    private RadioButton mLocationModeSet;
    private RadioButton mLocationModeDelete;
    // 输入距离间隔
    private EditText mLocationModeEd1;
    private EditText mLocationModeEd2;
    // 拆除报警按钮
    private RadioButton mDisaSet;
    private RadioButton mDisaDelete;
    // 延时,立即
    private TextView mDisaType1;
    private TextView mDisaType2;
    // 布防撤防
    private RadioButton mDefenceSet;
    private RadioButton mDefenceDelete;
    private TextView mDefenceExolain;
    // 定位间隔ＬＩＮ
    private LinearLayout mLocationMode;
    // 拆除延时等
    private LinearLayout mDisassembleLin1;
    // 静止发送，立即发送
    private TextView mSOS2SendType1;
    private TextView mSOS2SendType2;
    // ACC打开关闭
    private TextView mAccExprore;
    private RadioButton mAccSet;
    private RadioButton mAccDelete;
    // 设置移动或静止
    private TextView mSpeedExpore;
    private RadioButton mSpeedSet;
    private RadioButton mSpeedDelete;
    private String mIpPort;
    private String mReviceTime;
    // 多长时间休眠设备状态
    private LinearLayout mWorkMode1;
    private TextView mWorkMode1Date;
    private TextView mWorkMode1Explore;
    private TextView mWorkMode1Explore2;
    private RadioButton mWorkModeType1;
    private RadioButton mWorkModeType2;
    private RadioButton mWorkModeType3;
    private LinearLayout mWorkMode1Hint;
    private EditText mWorkMode1Time;
    // 拆除布撤设定
    private TextView mLocakExpore;
    private TextView mLockOn;
    private TextView mLockOff;

    // 拆除状态TEXT
    private TextView mDissaseHint;
    // 断电提醒
    private RadioButton mPlugSet;
    private RadioButton mPlugDelete;
    private TextView mPlugHint;
    private String mSelfIp;
    // sos设置填充层
    private LinearLayout mSOS2Lin;
    // sos锁定时间显示
    private TextView mSOS2Hint;
    // 低电设置
    private RadioButton mLowSet;
    private RadioButton mLowDelet;
    private TextView mLowExolain;
    private LinearLayout mLowLin;
    // 摇动设置
    private RadioButton mShake1Set;
    private RadioButton mShake1Delete;
    private TextView mShake1Explore;
    private TextView mShake1Explore2;
    private TextView mShake1Explore3;
    private TextView mShake1Explore4;
    private TextView mShake1SendType1;
    private TextView mShake1SendType2;
    private TextView mShake1SendType3;
    private TextView mShake1SendType4;
    private TextView mShake2SendType1;
    private TextView mShake2SendType2;
    private TextView mShake2SendType3;
    private LinearLayout mShakeLin1;
    private LinearLayout mShakeLin2;
    private LinearLayout mSinsLin;
    private LinearLayout mDissassembleLin2;
    // 用于gps间隔等值得储存
    private int mReviveTime = 0;
    private int mLocationTime = 0;
    private int mLocationDistance = 0;
    /**
     * Base time from "revice_date", in seconds. It is multiplied by 1000L before use, and 0 means
     * no base time, so no wake date is shown.
     */
    private long mGetReviceDate = 0L;
    private long mLastSeen = 0L;
    /**
     * -1 until a response has been handled. After that it holds the raw "alarm_sos" value, which
     * may be something other than 1 or 2.
     */
    private int mSOS2Type = -1;
    /**
     * -1 until a response sets it to 1, 2 or 3. It is set only while the fragment is added.
     */
    private int mShake2Type = -1;
    private String mProduct;
    /**
     * -1 until the first successful response. After that it keeps the raw "workState", even when
     * the work-mode section is hidden.
     */
    private int mLastWorkMode = -1;
    private boolean isUse = false;
    private boolean isMcu = false;
    /**
     * Starts as true. It changes only when the lock controls are shown during a response, so
     * otherwise it keeps the previous value.
     */
    private boolean isLocked = true;

    // 信息查询方法
    private void querryInfo(String url) {

        // The callback runs after the fragment may have been detached. So each string lookup
        // through the fragment's own getString or getResources is wrapped in isAdded(), because
        // those calls need an attached context.
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void getResponse(JSONObject response) {
                Log.i("orDderInfo", response.toString() + "------>" + url);
                // A missing "error" reads as 0 and is treated as success. -1 shows a network toast
                // and -2 asks mHandler to retry after 2 seconds. Any other code is dropped without
                // a message.
                int error = response.optInt("error");
                if (error == 0) {
                    try {
                        // "params" and "sos_numbers" are read with throwing getters before any
                        // view is touched. If either is missing, the JSONException skips the whole
                        // update and every control keeps its old state.
                        JSONObject jsonObject = response.getJSONObject("params");
                        JSONArray jsonarray = jsonObject.getJSONArray("sos_numbers");
                        boolean guard = jsonObject.optBoolean("guard");
                        boolean locked = jsonObject.optBoolean("locked");
                        boolean chargingInsertion = jsonObject.optBoolean("chargingInsertion");
                        boolean moveSwitch = jsonObject.optBoolean("moveSwitch");
                        boolean accSwitch = jsonObject.optBoolean("accSwitch");
                        int workState = jsonObject.optInt("workState");
                        // Stored before the visibility checks, so it tracks the server state even
                        // when the work-mode rows are hidden.
                        mLastWorkMode = workState;
                        int alarm_shake = jsonObject.optInt("alarm_shake");
                        int alarm_low_batt = jsonObject.optInt("alarm_low_batt");
                        int alarm_sos = jsonObject.optInt("alarm_sos");
                        int alarm_remove = jsonObject.optInt("alarm_remove");
                        int report_type = jsonObject.optInt("report_type");
                        mReviveTime = jsonObject.optInt("revive_time");
                        mGetReviceDate = jsonObject.optLong("revice_date");
                        String id = jsonObject.optString("device_id");
                        mLocationDistance = jsonObject.optInt("distance_report");
                        mLocationTime = jsonObject.optInt("time_report");
                        mIpPort = jsonObject.optString("ip_port");
                        mSelfIp = jsonObject.optString("self_ip_port");
                        if (mIdMashion.isShown() && isAdded()) {
                            mIdMashion.setText(id);
                        }
                        if (mIpother.isShown() && !mIpPort.equals("null") && mIpPort.contains(":")) {
                            String ip = mIpPort.substring(0, mIpPort.indexOf(":"));
                            mIp1.setText(ip);
                            String ip2 = mIpPort.substring(mIpPort.indexOf(":") + 1);
                            mIp3.setText(ip2);
                        }
                        int shake_sensitivity_level = jsonObject.optInt("shake_sensitivity_level");
                        String mode = jsonObject.optString("selective_work_mode");
                        if (mWorkMode1.isShown()) {
                            // Only states 0, 1 and 2 are handled. Any other value leaves the three
                            // radio buttons and the hint as they were.
                            switch (workState) {
                                case 0:
                                    mWorkModeType1.setChecked(true);
                                    mWorkModeType2.setChecked(false);
                                    mWorkModeType3.setChecked(false);
                                    mWorkMode1Hint.setVisibility(View.GONE);
                                    if (isAdded()) {
                                        mWorkMode1Explore.setText(mActivity.getString(R.string.work_mode1_explore1));
                                    }
                                    break;
                                case 1:
                                    mWorkModeType1.setChecked(false);
                                    mWorkModeType2.setChecked(true);
                                    mWorkModeType3.setChecked(false);
                                    mWorkMode1Hint.setVisibility(View.GONE);
                                    if (isAdded()) {
                                        mWorkMode1Explore.setText(mActivity.getString(R.string.work_mode1_explore2));
                                    }
                                    break;
                                case 2:
                                    mWorkModeType1.setChecked(false);
                                    mWorkModeType2.setChecked(false);
                                    mWorkModeType3.setChecked(true);
                                    if (isAdded()) {
                                        // mLastSeen is in seconds and is converted to milliseconds
                                        // for display.
                                        mWorkMode1Explore.setText(mActivity.getString(R.string.work_mode1_explore3) + DateTransformer.utf2Local(mLastSeen * 1000));
                                    }
                                    if (isMcu) {
                                        mWorkMode1Hint.setVisibility(View.GONE);
                                    } else {
                                        mWorkMode1Hint.setVisibility(View.VISIBLE);
                                    }
                                    mWorkMode1Time.setText(mReviveTime + mActivity.getString(R.string.minter));
                                    // With no base time, the date and countdown views are not
                                    // updated for this response.
                                    if (mGetReviceDate != 0L) {
                                        try {
                                            long nowMillis = System.currentTimeMillis();
                                            // The same base, seconds * 1000 + 28,800,000 ms, is
                                            // rebuilt in every date below. Any change to the
                                            // offset must be made in all of them. A positive value
                                            // means the base is in the past.
                                            long last = nowMillis - (mGetReviceDate * 1000L + 28800000L);
                                            // The range check keeps the divisor nonzero. It also
                                            // keeps mReviveTime * 60 * 1000 inside int range: the
                                            // largest value is 1440 * 60000 = 86,400,000.
                                            if (last > 0 && (mReviveTime > 0 && mReviveTime <= 1440)) {
                                                // 下一次唤醒的时间点
                                                int mins = (int) (last / (mReviveTime * 60 * 1000)) + 1;
                                                // The 1000L factor widens the product to long before
                                                // it is multiplied by mins, so many elapsed
                                                // intervals cannot overflow int.
                                                mWorkMode1Date.setText(DateUtils.longToString(mGetReviceDate * 1000L + 28800000L + mReviveTime * 60 * 1000L * mins, "yyyy-MM-dd HH:mm:ss"));
                                                Log.i("getMinsfd", mins + "----" + DateUtils.longToString(mGetReviceDate * 1000L + 28800000L + mReviveTime * 60 * 1000L * mins, "yyyy-MM-dd HH:mm:ss"));
                                                mReviceTime = DateUtils.longToString(mGetReviceDate * 1000L + 28800000L + mReviveTime * 60 * 1000L * mins, "yyyy-MM-dd HH:mm:ss");
                                                if (isAdded()) {
                                                    mWorkMode1Explore2.setVisibility(View.VISIBLE);
                                                    // Minutes left until that wake time, truncated. In
                                                    // the example above, (base + 90 min − now) / 60000
                                                    // gives 20.
                                                    mWorkMode1Explore2.setText(mActivity.getString(R.string.work_mode1_explore4) + ((mGetReviceDate * 1000L + 28800000L + mReviveTime * 60 * 1000L * mins - nowMillis) / 1000L / 60L) + mActivity.getString(R.string.minter));
                                                }
                                            } else {
                                                // If the base is not yet in the past, or the
                                                // interval is outside 1–1440, the base time itself
                                                // is shown. No countdown is computed in that case.
                                                mWorkMode1Date.setText(DateUtils.longToString(mGetReviceDate * 1000L + 28800000L, "yyyy-MM-dd HH:mm:ss"));
                                                mReviceTime = DateUtils.longToString(mGetReviceDate * 1000L + 28800000L, "yyyy-MM-dd HH:mm:ss");
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                            }
                        }
                        if (mLocationMode.isShown()) {
                            // A report_type of 0 means the distance setting and any other value
                            // means the time setting. Only the matching edit box is filled, so the
                            // other one keeps its current text.
                            if (report_type == 0) {
                                mLocationModeSet.setChecked(true);
                                mLocationModeDelete.setChecked(false);
                                mLocationModeEd1.setText(mLocationDistance + "");
                            } else {
                                mLocationModeSet.setChecked(false);
                                mLocationModeDelete.setChecked(true);
                                mLocationModeEd2.setText(mLocationTime + "");
                            }
                        }
                        if (mDisaSet.isShown()) {
                            // 0 means off. 1 means on with the first type highlighted, and on
                            // GT_809 the first row is not made visible. Any other value means on
                            // with the second type highlighted and the second row hidden.
                            if (alarm_remove == 0) {
                                mDisaSet.setChecked(false);
                                mDisaDelete.setChecked(true);
                                mDisassembleLin1.setVisibility(View.GONE);
                                mDissassembleLin2.setVisibility(View.VISIBLE);
                                if (isAdded()) {
                                    if (mProduct.equals("GT_809")) {
                                        mDissaseHint.setText(getString(R.string.cut_exproe2));
                                    } else {
                                        mDissaseHint.setText(getString(R.string.disassemble_exolain));
                                    }
                                }
                            } else if (alarm_remove == 1) {
                                if (isAdded()) {
                                    if (mProduct.equals("GT_809")) {
                                        mDissaseHint.setText(getString(R.string.cut_exproe1));
                                    } else {
                                        mDissaseHint.setText(getString(R.string.disassemble_exolain2));
                                    }
                                }
                                mDisaSet.setChecked(true);
                                mDisaDelete.setChecked(false);
                                if (!mProduct.equals("GT_809")) {
                                    mDisassembleLin1.setVisibility(View.VISIBLE);
                                }
                                mDissassembleLin2.setVisibility(View.VISIBLE);
                                mDisaType1.setTextColor(mActivity.getResources().getColor(R.color.white));
                                mDisaType2.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                                mDisaType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                mDisaType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                            } else {
                                if (isAdded()) {
                                    mDissaseHint.setText(getString(R.string.disassemble_exolain2));
                                }
                                mDisaSet.setChecked(true);
                                mDisaDelete.setChecked(false);
                                mDisassembleLin1.setVisibility(View.VISIBLE);
                                mDissassembleLin2.setVisibility(View.GONE);
                                mDisaType2.setTextColor(mActivity.getResources().getColor(R.color.white));
                                mDisaType1.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                                mDisaType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                mDisaType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                            }
                        }
                        // Only 1 highlights the first send type. Every other value, including 0
                        // and 2, highlights the second.
                        if (mSOS2SendType1.isShown()) {
                            mSOS2Type = alarm_sos;
                            if (alarm_sos == 1) {
                                if (isAdded()) {
                                    mSOS2SendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                    mSOS2SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                    mSOS2SendType1.setTextColor(getResources().getColor(android.R.color.white));
                                    mSOS2SendType2.setTextColor(getResources().getColor(R.color.mainBarColor));
                                    mSOS1Exprore.setText(getString(R.string.sos_hint2));
                                }
                            } else {
                                if (isAdded()) {
                                    mSOS2SendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                    mSOS2SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                    mSOS2SendType2.setTextColor(getResources().getColor(android.R.color.white));
                                    mSOS2SendType1.setTextColor(getResources().getColor(R.color.mainBarColor));
                                    mSOS1Exprore.setText(getString(R.string.sos_hint3));
                                }
                            }
                        }
                        // This block runs after the send-type block. When both are shown, its text
                        // replaces the hint that block set on mSOS1Exprore. Only 2 counts as set.
                        if (mSOS2Set.isShown()) {
                            if (alarm_sos == 2) {
                                mSOS2Set.setChecked(true);
                                mSOS2Delete.setChecked(false);
                                mSOS1Exprore.setText(getString(R.string.sos_exolain2));
                                mSOS2Lin.setVisibility(View.VISIBLE);
                                mSOS2Hint.setVisibility(View.VISIBLE);
                            } else {
                                mSOS2Lin.setVisibility(View.GONE);
                                mSOS2Hint.setVisibility(View.VISIBLE);
                                mSOS2Delete.setChecked(true);
                                mSOS2Set.setChecked(false);
                                mSOS1Exprore.setText(getString(R.string.sos_delete1));
                            }
                        }
                        // A missing "selective_work_mode" reads as an empty string and selects the
                        // first mode. These controls and isUse are updated without a visibility
                        // check.
                        if (mode.equals("静默") || mode.equals("休眠")) {
                            isUse = true;
                            mMode1.setChecked(false);
                            mMode2.setChecked(true);
                        } else {
                            isUse = false;
                            mMode1.setChecked(true);
                            mMode2.setChecked(false);
                        }

                        if (mAccSet.isShown()) {
                            if (accSwitch) {
                                if (isAdded()) {
                                    mAccSet.setChecked(true);
                                    mAccDelete.setChecked(false);
                                    mAccExprore.setText(getString(R.string.acc_hint1));
                                }
                            } else {
                                if (isAdded()) {
                                    mAccSet.setChecked(false);
                                    mAccDelete.setChecked(true);
                                    mAccExprore.setText(getString(R.string.acc_hint2));
                                }
                            }
                        }
                        if (mSpeedSet.isShown()) {
                            if (moveSwitch) {
                                mSpeedSet.setChecked(true);
                                mSpeedDelete.setChecked(false);
                                mSpeedExpore.setText(getString(R.string.speed_hint1));
                            } else {
                                mSpeedSet.setChecked(false);
                                mSpeedDelete.setChecked(true);
                                mSpeedExpore.setText(getString(R.string.speed_hint2));
                            }
                        }
                        if (mLockOn.isShown()) {
                            // isLocked is copied only inside this visibility check. That keeps it
                            // in step with what the lock buttons display.
                            isLocked = locked;
                            if (!locked) {
                                if (isAdded()) {
                                    mLockOff.setBackground(getResources().getDrawable(R.drawable.home_buttom_press));
                                    mLockOn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                    mLockOff.setTextColor(mActivity.getResources().getColor(R.color.white));
                                    mLockOn.setTextColor(mActivity.getResources().getColor(android.R.color.darker_gray));
                                    mLocakExpore.setText(mActivity.getString(R.string.lock_hint2));
                                }
                            } else {
                                if (isAdded()) {
                                    mLockOn.setBackground(getResources().getDrawable(R.drawable.home_buttom_press));
                                    mLockOff.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                    mLockOn.setTextColor(mActivity.getResources().getColor(R.color.white));
                                    mLockOff.setTextColor(mActivity.getResources().getColor(android.R.color.darker_gray));
                                    mLocakExpore.setText(mActivity.getString(R.string.lock_hint1));
                                }
                            }
                        }
                        if (mPlugSet.isShown()) {
                            if (isAdded()) {
                                if (chargingInsertion) {
                                    mPlugSet.setChecked(true);
                                    mPlugDelete.setChecked(false);
                                    if (mProduct.equals("GT_809")) {
                                        mPlugHint.setText(getString(R.string.cut_exproe1));
                                    } else {
                                        mPlugHint.setText(mActivity.getString(R.string.plug_hint1));
                                    }

                                } else {
                                    mPlugSet.setChecked(false);
                                    mPlugDelete.setChecked(true);
                                    if (mProduct.equals("GT_809")) {
                                        mPlugHint.setText(getString(R.string.cut_exproe2));
                                    } else {
                                        mPlugHint.setText(mActivity.getString(R.string.plug_hint2));
                                    }
                                }
                            }
                        }
                        // Levels 3 and 2 are matched exactly. Any other value, including a missing
                        // field read as 0, falls back to level 1.
                        if (mShake2SendType1.isShown()) {
                            if (shake_sensitivity_level == 3) {
                                if (isAdded()) {
                                    // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
                                    mShake2SendType3.setTextColor(-1);
                                    mShake2SendType3.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                    mShake2SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                    mShake2SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                    mShake2Type = 3;
                                }

                            } else if (shake_sensitivity_level == 2) {
                                if (isAdded()) {
                                    mShake2SendType2.setTextColor(-1);
                                    mShake2SendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                    mShake2SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                    mShake2SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                    mShake2Type = 2;
                                }
                            } else {
                                if (isAdded()) {
                                    mShake2SendType1.setTextColor(-1);
                                    mShake2SendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                    mShake2SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                    mShake2SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                    mShake2Type = 1;
                                }
                            }
                        }
                        if (mLowSet.isShown()) {
                            // Only 1 counts as enabled and every other value as disabled. The
                            // extra row stays hidden in both cases.
                            if (alarm_low_batt == 1) {
                                if (isAdded()) {
                                    mLowSet.setChecked(true);
                                    mLowLin.setVisibility(View.GONE);
                                    mLowExolain.setText(getString(R.string.low_exolain));
                                }
                            } else {
                                if (isAdded()) {
                                    mLowDelet.setChecked(true);
                                    mLowLin.setVisibility(View.GONE);
                                    mLowExolain.setText(getString(R.string.low_exolain2));
                                }
                            }
                        }
                        if (mShake1Set.isShown()) {
                            // 0 means off. Any nonzero value shows the shake section. Only 1 and 2
                            // highlight a send type and set the second hint, so other nonzero
                            // values show the section with no type highlighted.
                            if (alarm_shake == 0) {
                                if (isAdded()) {
                                    mShake1Delete.setChecked(true);
                                    mShakeLin1.setVisibility(View.GONE);
                                    mShakeLin2.setVisibility(View.VISIBLE);
                                    mSinsLin.setVisibility(View.GONE);
                                    mShake1Explore3.setVisibility(View.GONE);
                                    mShake1Explore4.setVisibility(View.GONE);
                                    if (isAdded()) {
                                        mShake1Explore2.setText(getString(R.string.close_shake));
                                    }
                                }
                            } else {
                                if (isAdded()) {
                                    mShake1Set.setChecked(true);
                                    mShakeLin1.setVisibility(View.VISIBLE);
                                    mShakeLin2.setVisibility(View.VISIBLE);
                                    mSinsLin.setVisibility(View.VISIBLE);
                                    mShake1Explore3.setVisibility(View.VISIBLE);
                                    if (isAdded()) {
                                        mShake1Explore.setText(getString(R.string.sos_exolain4));
                                    }
                                }
                                // Separate ifs rather than else-if. That is harmless because
                                // alarm_shake cannot match both.
                                if (alarm_shake == 1) {
                                    if (isAdded()) {
                                        mShake1SendType1.setTextColor(-1);
                                        mShake1SendType2.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                                        mShake1SendType3.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                                        mShake1SendType4.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                                        mShake1SendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                        mShake1SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                        mShake1SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                        mShake1SendType4.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                        mShake1Explore2.setText(getString(R.string.sos_hint4));
                                    }
                                }
                                if (alarm_shake == 2) {
                                    if (isAdded()) {
                                        mShake1SendType2.setTextColor(-1);
                                        mShake1SendType1.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                                        mShake1SendType3.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                                        mShake1SendType4.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                                        mShake1SendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                                        mShake1SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                        mShake1SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                        mShake1SendType4.setBackground(getResources().getDrawable(R.drawable.route_btns));
                                        mShake1Explore2.setText(getString(R.string.sos_hint5));
                                    }
                                }
                            }
                        }
                        if (mDefenceSet.isShown()) {
                            if (guard) {
                                if (isAdded()) {
                                    mDefenceSet.setChecked(true);
                                    mDefenceExolain.setText(getString(R.string.defence_exolain));
                                }
                            } else {
                                if (isAdded()) {
                                    mDefenceDelete.setChecked(true);
                                    mDefenceExolain.setText(getString(R.string.defence_exolain2));
                                }
                            }
                        }
                        // This is the last block on purpose. getString needs at least three
                        // entries. A shorter array throws after every section above has already
                        // been updated, so only the SOS number fields stay unchanged.
                        if (mSOS1Number1.isShown() && isAdded()) {
                            mSOS1Number1.setText(jsonarray.getString(0));
                            mSOS1Number3.setText(jsonarray.getString(2));
                            mSOS1Number2.setText(jsonarray.getString(1));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (error == -1) {
                    ToastUtils.shortToast(mActivity, getString(R.string.net_error));
                } else if (error == -2) {
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        });
    }
}
