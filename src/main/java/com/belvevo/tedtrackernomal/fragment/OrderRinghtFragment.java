package com.belvevo.tedtrackernomal.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.InputMethodUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import com.belvevo.tedtrackernomal.pickerview.TimePickerView2;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DateUtils;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every settings panel lives in one inflated layout, and DistinguishView makes a single panel
 * visible. The response handlers then test isShown() on a panel's widgets to decide which parts of
 * a server reply to apply, so widgets of a hidden panel never receive loaded values.
 */
public class OrderRinghtFragment extends BaseFragment  {
    private LinearLayout mSOS1;
    private LinearLayout mWorkMode1;
    private EditText mIp1;
    private EditText mIp2;
    private Button mIpSend;
    private LinearLayout mSOS2;
    private LinearLayout mSinsLin;
    private LinearLayout mShake1;
    /**
     * Status text under the lock and unlock buttons; querryInfo and the success path of sendOrder
     * both rewrite it from the lock state.
     */
    private TextView mLocakExpore;
    private LinearLayout mLow;
    private LinearLayout mShake2;
    private LinearLayout mLocationMode;
    private LinearLayout mDefence;
    private LinearLayout mLock;
    /**
     * The three work-mode radio buttons of the three-mode panel map to workState 0, 1 and 2 in
     * that order, both when params are loaded and when an order is sent; only the third needs a
     * wake interval and a wake date.
     */
    private RadioButton mWorkModeType1;
    private RadioButton mWorkModeType2;
    private RadioButton mWorkModeType3;
    private Button mWorkMode1Send;
    private TextView mShake1Explore3;
    private TextView mShake1Explore4;
    private LinearLayout mLong;
    private LinearLayout mLocation;
    private LinearLayout mDemolition;

    private TextView mShake1Explore2;
    private LinearLayout mMode;
    private LinearLayout mFirware;
    private LinearLayout mDisassembleLin;
    private Button mFirwareSend;
    private TextView mSOS2Hint;
    /**
     * Firmware progress bar, set from upgradeInfo.progress times 100 by querryInfo4; querryInfo3
     * checks whether it is shown so that a running upgrade keeps its hint and its hidden send
     * button.
     */
    private ProgressBar mFirwareProgress;
    private RadioButton mSOS1Set;
    private TextView mSOS1Exprore;
    private RadioButton mSOS1Detlete;
    private EditText mSOS1Number1;
    private EditText mSOS1Number2;
    private TextView mSOS1Hint;
    private TextView mSOS1Hint1;
    private EditText mSOS1Number3;
    private Button mSOS1Send;
    private RadioButton mSOS2Set;
    private LinearLayout mSOS2Lin;
    private RadioButton mSOS2Delete;
    private RadioButton mDisaSet;
    private RadioButton mDisaDelete;
    private TextView mSOS2SendType1;
    private TextView mSOS2SendType2;
    private Button mSOS2Send;
    private RadioButton mShake1Set;
    private RadioButton mShake1Delete;
    private TextView mShake1SendType1;
    private LinearLayout mSOsSetLin;
    private TextView mShake1SendType2;
    private TextView mShake1SendType3;
    private TextView mShake1SendType4;
    private TextView mDisaType1;
    private TextView mDisaType2;
    private Button mShake1Send;
    private RadioButton mLowSet;
    private RadioButton mLowDelet;
    private Button mLowSend;
    private RadioButton mMode1;
    private RadioButton mMode2;
    private Button mWorkSend;
    private TextView mLowSendType1;
    private TextView mLowSendType2;
    private TextView mShake2SendType1;
    private TextView mShake2SendType2;
    private TextView mShake2SendType3;
    private RadioButton mDefenceSet;
    private RadioButton mDefenceDelete;
    private Button mDefenceSend;
    private Button mDisaSend;
    private TextView mLongSendType1;
    private TextView mLongSendType2;
    private Button mLongSend;
    private Button mLocationSend;
    private RadioButton mDemoSet;
    private RadioButton mDemoDelete;
    private Button mDemoSend;
    private TextView mDemoSendType1;
    private TextView mDemoSendType2;
    private TextView mLockOn;
    private TextView mLockOff;
    private LinearLayout mSosDelete;
    /**
     * Delete-mode check boxes: each one blanks the matching SOS number slot in the posted array,
     * and after a successful send sendOrder also clears the matching text field.
     */
    private CheckBox mSOSdelete1;
    private CheckBox mSOSdelete2;
    private CheckBox mSOSdelete3;
    private LinearLayout mShakeLin1;
    private LinearLayout mShakeLin2;
    private LinearLayout mLowLin;
    private TextView mLowExolain;
    private LinearLayout mDisassembleLin1;
    private TextView mDissaseHint;
    private LinearLayout mDissassembleLin2;
    private TextView mDefenceExolain;
    private TextView mFireHint;

    private TextView mModeNone;
    private RadioButton mPlugSet;
    private RadioButton mPlugDelete;
    private TextView mPlugHint;
    private Button mPlugSend;
    private LinearLayout mChargerPlug;
    private TextView mProgressText;

    private RadioButton mSpeedSet;
    private RadioButton mSpeedDelete;
    private Button mSpeedSend;
    private TextView mSpeedExpore;
    private LinearLayout mSpeed;

    private LinearLayout mAccLin;
    private RadioButton mAccSet;
    private RadioButton mAccDelete;
    private Button mAccSend;
    private TextView mAccExprore;
    private TextView mShake1Explore;
    private RadioButton mLocationModeSet;
    private RadioButton mLocationModeDelete;
    private Button mLocationModeSend;
    private EditText mLocationModeEd1;
    private EditText mLocationModeEd2;
    private RadioButton mIpother;
    private RadioButton mIplocal;
    private EditText mIp3;
    private TextView mIp1Text;
    private LinearLayout mIpSet;
    private LinearLayout mIdLayout;
    private EditText mIdMashion;
    private EditText mIdPsd;
    private Button mIdSend;
    private LinearLayout mWorkMode1Hint;
    private TextView mWorkMode1Explore;
    private TextView mWorkMode1Explore2;
    /**
     * Shows the next wake time as a yyyy-MM-dd HH:mm:ss string; tapping it opens the date picker
     * wired in initWorkMode2Type3.
     */
    private TextView mWorkMode1Date;
    /**
     * Holds the wake interval in minutes, usually followed by the localized minute suffix; the
     * send handlers strip that suffix before Integer.parseInt.
     */
    private EditText mWorkMode1Time;
    private RadioGroup mWorkGroup;

    /**
     * Interval and date dialog built by initDialog; a message with what 2 on mHandler dismisses it
     * when it is showing.
     */
    private AlertDialog mAlertDialog;
    private AlertDialog.Builder mBuilder;
    /**
     * Loading dialog built once by initDialog2; sendOrder shows it before posting, and the
     * response callbacks of sendOrder and sendOrder2 dismiss it.
     */
    private AlertDialog mDialog;
    /**
     * Horizontal progress dialog with a maximum of 100; every upgrade poll adds one to it, and
     * onDestroy saves its current progress to shared preferences.
     */
    private ProgressDialog mUpdateProgress;
    /**
     * Volley queue that every UrlOperate query in this fragment runs on; onDestroy stops it. The
     * three POST helpers use the queue from MyApplication2 instead.
     */
    private RequestQueue mQueue;

    /**
     * Endpoint for command orders: lock, unlock, restart, shutdown, locate and upgrade are all
     * posted here as a command field.
     */
    private String mControlUrl;
    private String mImei;
    /**
     * Charger-plug alarm endpoint, built from a different path than the others; only
     * sendInserOrder2 posts to it.
     */
    private String mInsertionUrl;
    /**
     * ip_port value from the params reply, expected as host:port; optString can hand back the text
     * "null", which the prefill checks reject.
     */
    private String mIpPort;
    private String mMashionInfosUrl;
    private String mOrderTypeUrl;
    /**
     * Params endpoint: querryInfo reads the current params from it and sendOrder posts changed
     * settings to it, so one URL serves both loading and saving.
     */
    private String mParamUrl;
    /**
     * Model name from the fragment arguments; nearly every branch of DistinguishView and the panel
     * setup methods compares it with the known model strings, so it must be set before they run.
     */
    private String mProduct;
    /**
     * self_ip_port value from the params reply, used by the local-server radio the same way
     * mIpPort is used by the other-server radio.
     */
    private String mSelfIp;
    private String mReviceDay;
    private String mReviceHour;
    private String mReviceMinter;
    private String mReviceMoth;
    /**
     * Next wake time as a yyyy-MM-dd HH:mm:ss string. It stays null until the picker sets it or a
     * wake time is derived from mGetReviceDate, and it must be non-empty before a timed work mode
     * can be sent.
     */
    private String mReviceTime;
    private String mReviceYear;

    /**
     * revice_date from the params reply, in seconds; 0 means no wake date was reported, and every
     * derivation of a wake time is skipped in that case.
     */
    private long mGetReviceDate = 0;
    /**
     * last_seen from the device info reply, in seconds; it is multiplied by 1000 before being
     * passed to DateTransformer.utc2Local.
     */
    private long mLastSeen = 0;

    /**
     * alarm_sos value to send: 0 after the off radio, 1 after the first send type, 2 after the on
     * radio or the second send type, or the loaded value. -1 means nothing was chosen, and the
     * send is then skipped.
     */
    private int mSOS2Type = -1;
    /**
     * Shake sensitivity level 1, 2 or 3 from the three sensitivity buttons or the params reply; it
     * stays -1 until one of these sets it and is sent as it stands.
     */
    private int mShake2Type = -1;
    /**
     * 0 after tapping restart, 1 after tapping shutdown; -1 means neither was tapped, and the send
     * button of that panel then does nothing.
     */
    private int mControlType = -1;
    /**
     * Shake alarm type sent while the shake alarm is on; it starts at 1, so alarm_shake is 1 if no
     * type button was tapped.
     */
    private int mShake1Type = 1;
    private int mAll = -1;
    private int mLocationDistance = 0;
    private int mLocationTime = 0;
    /**
     * Wake interval in minutes, loaded from revive_time or parsed from the time field; a timed
     * mode is only sent when it lies between 1 and 1440 inclusive.
     */
    private int mReviveTime = 0;
    /**
     * workState from the latest params reply, or -1 before one arrives; the three-mode send
     * handler uses it to pick which confirmation dialog, if any, to show.
     */
    private int mLastWorkMode = -1;

    /**
     * While true, most send buttons refuse with a toast. querryInfo sets it from
     * selective_work_mode, and querryInfo1 sets it to true after a successful mode switch and
     * false after a failed one.
     */
    private boolean isUse = false;
    /**
     * True only for a GT_801 when the isadmin preference is set; it makes position 11 open the
     * three-mode work panel instead of the two-mode one.
     */
    private boolean isThreeMode = false;
    private boolean isToday = true;
    /**
     * Set when the device info reports scmHardwear other than 1; it keeps the wake-time hint
     * hidden when the loaded mode is 2.
     */
    private boolean isMcu = false;
    /**
     * While true, the timer posts a poll message every three seconds. An accepted upgrade order
     * and an upgrade status of 1 set it; only onDestroy clears it.
     */
    private boolean isUpdate = false;

    /**
     * The two work-mode names from model_type: index 0 goes with the first radio button and index
     * 1 with the second, and each is inserted as a path segment of the mode-switch URL.
     */
    private List<String> mTypes = new ArrayList<>();
    /**
     * Lock state used to paint the lock buttons. The lock handlers set it before the reply
     * arrives, sendOrder and sendOrder2 flip it back on a failed order, and querryInfo overwrites
     * it with the loaded value.
     */
    private boolean isLocked = true;
    /**
     * Last firmware hint text built by querryInfo3, kept so querryInfo4 can append the updating
     * notice to it.
     */
    private String mHint = "";
    /**
     * Repeating timer started in initData; its task runs on the timer's own thread, which is why
     * it only posts to mHandler and never touches views.
     */
    private Timer mTimer;

    // 0: query order params, 1: poll update progress, 2: close the alert dialog
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Sent two seconds after a params query answers with error -2, so the params
                    // query repeats until it gets any other answer.
                    querryInfo(mParamUrl);
                    break;
                case 1:
                    // Upgrade poll from the timer; the progress dialog count is bumped by one per
                    // poll and does not follow the server's progress value.
                    querryInfo4();
                    mUpdateProgress.incrementProgressBy(1);
                    break;
                case 2:
                    // initDialog sends this right after opening the date picker, closing the old
                    // dialog; choosing a date then builds a fresh dialog through initDialog.
                    if (mAlertDialog.isShowing()) {
                        mAlertDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Every panel is in this one layout; findViews must bind the fields here because initData
        // and the panel setup methods use them immediately afterwards.
        View view = View.inflate(mActivity, R.layout.order_ringht_fragment, null);
        findViews(view);

        return view;
    }

    @Override
    protected void initData() {
        InputMethodUtil.closeInputMethod(mActivity);
        mQueue = Volley.newRequestQueue(mActivity);
        // The loading dialog must exist before any send handler can run, since sendOrder only
        // shows it when mDialog is non-null.
        initDialog2();
        Bundle bundle = getArguments();
        // A missing product argument gives null here, and the equals calls below would then throw,
        // so the caller has to pass it.
        mProduct = bundle.getString("product");
        if (mProduct.equals("tracker") || mProduct.equals("GT_809")) {
            mSOS1Hint.setVisibility(View.VISIBLE);
        }
        if (mProduct.equals("GT_809")) {
            mSOS1Hint1.setText(getString(R.string.sos1_hint5));
        }
        if (mProduct.equals("tracker")) {
            mSOS1Hint1.setText(getString(R.string.sos_exolain));
        }
        mAll = bundle.getInt("all",-1);
        int type = bundle.getInt("type");
        // The list position and product choose the panel; DistinguishView also wires that panel's
        // listeners, and positions it does not list fall back to the SOS number panel. Every
        // branch assigns a layout, so no null check is needed before setVisibility.
        View listView = DistinguishView(type);
        listView.setVisibility(View.VISIBLE);

        mImei = bundle.getString("imei");
        // These device URLs share SERVER_ADRESS + BIND_MASHION + IMEI and differ only in the
        // suffix, so the IMEI must be read before they are built.
        mParamUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL.SEND_ORDER;
        mControlUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL.GET_LONGG_RESULT;
        mMashionInfosUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei;
        mOrderTypeUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL.ORDER_TYPE;
        // The charging-insertion URL puts CHARGING_INNSER directly before the IMEI instead of the
        // BIND_MASHION prefix.
        mInsertionUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.CHARGING_INNSER + mImei;
        // Device info comes first because its callback reads last_seen and scmHardwear and only
        // then starts the params query; the order-type query runs independently and may finish
        // before or after it.
        querryInfo2(mMashionInfosUrl);
        getOrderType(mOrderTypeUrl);
        // Rebuilds mUpdateProgress; when the firmware panel was chosen, initFirWare already built
        // one and this call replaces it.
        initProgress();
        // while a firmware update runs, poll its progress every 3 seconds
        mTimer = new Timer();
        // Polls every 3000 ms starting at once; the task only posts message 1 while isUpdate is
        // true, so it idles until an upgrade is running.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isUpdate) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, 0, 3000);
        // One immediate status query, so an upgrade that is already running shows its progress and
        // sets isUpdate, which starts the polling.
        querryInfo4();

    }

    /**
     * Horizontal dialog with a maximum of 100; the back key can cancel it but touches outside it
     * cannot.
     */
    private void initProgress() {
        mUpdateProgress = new ProgressDialog(mActivity);
        mUpdateProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mUpdateProgress.setCancelable(true);
        mUpdateProgress.setCanceledOnTouchOutside(false);// 点击屏幕窗口不能消失
        mUpdateProgress.setIcon(R.mipmap.ic_launcher);
        // The title is only set while the fragment is attached; otherwise the dialog is left
        // without one.
        if (isAdded()){
            mUpdateProgress.setTitle(mActivity.getString(R.string.hint));
        }
        mUpdateProgress.setMax(100);

        mUpdateProgress.setMessage(mActivity.getString(R.string.isUpdating));
    }

    /**
     * Binds every widget of every panel, whether or not that panel will be shown; the visibility
     * calls at the end override the layout for a few send options.
     */
    private void findViews(View view) {
        mSOS1 = (LinearLayout) view.findViewById(R.id.layout_sos1);// sos1
        mWorkMode1 = (LinearLayout) view.findViewById(R.id.work_mode1);
        mIpSet = (LinearLayout) view.findViewById(R.id.ip_layout);
        mIp1 = (EditText) view.findViewById(R.id.ip_ip);
        mIp2 = (EditText) view.findViewById(R.id.ip_psd);
        mIpSend = (Button) view.findViewById(R.id.ip_send);

        mSOS2 = (LinearLayout) view.findViewById(R.id.sos_layout2);// sos2
        mSinsLin = (LinearLayout) view.findViewById(R.id.shake_sensi_lay);
        mShake1 = (LinearLayout) view.findViewById(R.id.shake_layout);// 震动1
        mLocakExpore = (TextView) view.findViewById(R.id.lock_explore);
        mLow = (LinearLayout) view.findViewById(R.id.low_layout);// 低电量
        mShake2 = (LinearLayout) view.findViewById(R.id.shake2_layout);// 震动2
        mLocationMode = (LinearLayout) view.findViewById(R.id.location_mode_ln);// 定位模式
        mDefence = (LinearLayout) view.findViewById(R.id.defence_layout);// 撤防
        mLock = (LinearLayout) view.findViewById(R.id.lock_layout);
        mWorkModeType1 = (RadioButton) view.findViewById(R.id.work_mode1_type1);
        mWorkModeType2 = (RadioButton) view.findViewById(R.id.work_mode1_type2);
        mWorkModeType3 = (RadioButton) view.findViewById(R.id.work_mode1_type3);
        mWorkMode1Send = (Button) view.findViewById(R.id.work_mode1_send);
        mShake1Explore3 = (TextView) view.findViewById(R.id.shake1_explore3);
        mShake1Explore4 = (TextView) view.findViewById(R.id.shake1_explore4);
        mLong = (LinearLayout) view.findViewById(R.id.long_layout);
        mLocation = (LinearLayout) view.findViewById(R.id.location_now);// 立即定位
        mDemolition = (LinearLayout) view.findViewById(R.id.demo_layout);
        mShake1Explore2 = (TextView) view.findViewById(R.id.shake1_explore2);
        mMode = (LinearLayout) view.findViewById(R.id.work_mode);// 工作模式
        mFirware = (LinearLayout) view.findViewById(R.id.firware_lin);// 固件升级
        mDisassembleLin = (LinearLayout) view.findViewById(R.id.disassemble_layout);
        mFirwareSend = (Button) view.findViewById(R.id.firware_send);
        mSOS2Hint = (TextView) view.findViewById(R.id.sos1_hint2);
        mFirwareProgress = (ProgressBar) view.findViewById(R.id.firware_progress);
        mSOS1Set = (RadioButton) view.findViewById(R.id.sos1_set);// sos1应答开
        mSOS1Exprore = (TextView) view.findViewById(R.id.sos1_explore);// 提示
        mSOS1Detlete = (RadioButton) view.findViewById(R.id.sos1_delete);
        mSOS1Number1 = (EditText) view.findViewById(R.id.sos1_number1);// SOS号码1
        mSOS1Number2 = (EditText) view.findViewById(R.id.sos1_number2);
        mSOS1Hint = (TextView) view.findViewById(R.id.sos1_hint);// 应答提示
        mSOS1Hint1 = (TextView) view.findViewById(R.id.sos1_hint1);// 应答提示
        mSOS1Number3 = (EditText) view.findViewById(R.id.sos1_number3);
        mSOS1Send = (Button) view.findViewById(R.id.sos1_send);
        mSOS2Set = (RadioButton) view.findViewById(R.id.sos2_set);// sos2 set
        mSOS2Lin = (LinearLayout) view.findViewById(R.id.sos2_lay);
        mSOS2Delete = (RadioButton) view.findViewById(R.id.sos2_delete);// sos2
        mDisaSet = (RadioButton) view.findViewById(R.id.disassemble_set);// 防拆开
        mDisaDelete = (RadioButton) view.findViewById(R.id.disassemble_delete);// 防拆关

        mSOS2SendType1 = (TextView) view.findViewById(R.id.sos2_up_type1);
        mSOS2SendType2 = (TextView) view.findViewById(R.id.sos2_up_type2);
        mSOS2Send = (Button) view.findViewById(R.id.sos2_send);// 确定

        mShake1Set = (RadioButton) view.findViewById(R.id.shake1_set);// 震动1打开
        mShake1Delete = (RadioButton) view.findViewById(R.id.shake1_delete);// 震动1关闭
        mShake1SendType1 = (TextView) view.findViewById(R.id.shake1_send_type1);
        mSOsSetLin = (LinearLayout) view.findViewById(R.id.sos_set_lin);
        mShake1SendType2 = (TextView) view.findViewById(R.id.shake1_send_type2);
        mShake1SendType3 = (TextView) view.findViewById(R.id.shake1_send_type3);
        mShake1SendType4 = (TextView) view.findViewById(R.id.shake1_send_type4);
        mDisaType1 = (TextView) view.findViewById(R.id.disassemble_send_type1);
        mDisaType2 = (TextView) view.findViewById(R.id.disassemble_send_type2);
        mShake1Send = (Button) view.findViewById(R.id.shake1_send);// 震动1确定

        mLowSet = (RadioButton) view.findViewById(R.id.low_set);// 低电量打开
        mLowDelet = (RadioButton) view.findViewById(R.id.low_delete);// 低电量关闭
        mLowSend = (Button) view.findViewById(R.id.low_send);// 低电量报警确定

        mMode1 = (RadioButton) view.findViewById(R.id.work_mode_set);// 工作模式
        mMode2 = (RadioButton) view.findViewById(R.id.work_mode_delete);// 工作模式
        mWorkSend = (Button) view.findViewById(R.id.work_mode_send);// 工作模式

        mLowSendType1 = (TextView) view.findViewById(R.id.low_send_type1);
        mLowSendType2 = (TextView) view.findViewById(R.id.low_send_type2);

        mShake2SendType1 = (TextView) view.findViewById(R.id.shake2_send_type1);
        mShake2SendType2 = (TextView) view.findViewById(R.id.shake2_send_type2);
        mShake2SendType3 = (TextView) view.findViewById(R.id.shake2_send_type3);

        mDefenceSet = (RadioButton) view.findViewById(R.id.defence_set);// 布防
        mChargerPlug = (LinearLayout) view.findViewById(R.id.layout_charger_plug);// 充电报警
        mDefenceDelete = (RadioButton) view.findViewById(R.id.defence_delete);// 撤防
        mDefenceSend = (Button) view.findViewById(R.id.defence_send);
        mDisaSend = (Button) view.findViewById(R.id.disassemble_send);// 拆除报警

        mLongSendType1 = (TextView) view.findViewById(R.id.long_restart);// 重启
        mLongSendType2 = (TextView) view.findViewById(R.id.long_off);// 关机
        mLongSend = (Button) view.findViewById(R.id.long_send);// 确定

        mLocationSend = (Button) view.findViewById(R.id.location_send);// 立即定位

        mDemoSet = (RadioButton) view.findViewById(R.id.demo_set);// 拆除报警打开
        mDemoDelete = (RadioButton) view.findViewById(R.id.demo_delete);// 拆除报警关闭
        mDemoSend = (Button) view.findViewById(R.id.demo_send);// 拆除报警确定
        mDemoSendType1 = (TextView) view.findViewById(R.id.demo_send_type1);
        mDemoSendType2 = (TextView) view.findViewById(R.id.demo_send_type2);

        mLockOn = (TextView) view.findViewById(R.id.lock_on);
        mLockOff = (TextView) view.findViewById(R.id.lock_off);

        mModeNone = (TextView) view.findViewById(R.id.work_mode_none);

        mSosDelete = (LinearLayout) view.findViewById(R.id.sos_delete_lin2);
        mSOSdelete1 = (CheckBox) view.findViewById(R.id.num_delete1);
        mSOSdelete2 = (CheckBox) view.findViewById(R.id.num_delete2);
        mSOSdelete3 = (CheckBox) view.findViewById(R.id.num_delete3);
        mShakeLin1 = (LinearLayout) view.findViewById(R.id.shake_intrudce1);
        mShakeLin2 = (LinearLayout) view.findViewById(R.id.shake_intrudce2);
        mLowLin = (LinearLayout) view.findViewById(R.id.low_lin);
        mLowExolain = (TextView) view.findViewById(R.id.low_exolain);
        mDisassembleLin1 = (LinearLayout) view.findViewById(R.id.disassemble_lin);
        mDissaseHint = (TextView) view.findViewById(R.id.disassemble_hint);
        mDissassembleLin2 = (LinearLayout) view.findViewById(R.id.disassemble_lin2);
        mDefenceExolain = (TextView) view.findViewById(R.id.defence_exolain);
        mFireHint = (TextView) view.findViewById(R.id.firware_hint);

        mWorkGroup = (RadioGroup) view.findViewById(R.id.work_mode_rg);

        mPlugSet = (RadioButton) view.findViewById(R.id.plug_set);
        mPlugDelete = (RadioButton) view.findViewById(R.id.plug_delete);
        mPlugHint = (TextView) view.findViewById(R.id.plug_exolain);
        mPlugSend = (Button) view.findViewById(R.id.plug_send);
        mProgressText = (TextView) view.findViewById(R.id.firware_progress_text);

        mSpeed = (LinearLayout) view.findViewById(R.id.speed_order);
        mSpeedSet = (RadioButton) view.findViewById(R.id.speed_set);
        mSpeedDelete = (RadioButton) view.findViewById(R.id.speed_delete);
        mSpeedExpore = (TextView) view.findViewById(R.id.speed_exolain);
        mSpeedSend = (Button) view.findViewById(R.id.speed_send);


        mAccLin = (LinearLayout) view.findViewById(R.id.acc_order);
        mAccSet = (RadioButton) view.findViewById(R.id.acc_set);
        mAccDelete = (RadioButton) view.findViewById(R.id.acc_delete);
        mAccSend = (Button) view.findViewById(R.id.acc_send);
        mAccExprore = (TextView) view.findViewById(R.id.acc_exolain);
        mShake1Explore = (TextView) view.findViewById(R.id.shake1_explore);
        mLocationModeSet = (RadioButton) view.findViewById(R.id.location_mode_set);
        mLocationModeDelete = (RadioButton) view.findViewById(R.id.location_mode_delete);
        mLocationModeSend = (Button) view.findViewById(R.id.location_mode_send);
        mLocationModeEd1 = (EditText) view.findViewById(R.id.location_mode_ed1);
        mLocationModeEd2 = (EditText) view.findViewById(R.id.location_mode_ed2);

        mIpother = (RadioButton) view.findViewById(R.id.ip_other);
        mIplocal = (RadioButton) view.findViewById(R.id.ip_local);
        mIp3 = (EditText) view.findViewById(R.id.ip_ip2);
        mIp1Text = (TextView) view.findViewById(R.id.ip_ip1_text);
        mIdLayout = (LinearLayout) view.findViewById(R.id.id_layout);
        mIdMashion = (EditText) view.findViewById(R.id.id_id);
        mIdPsd = (EditText) view.findViewById(R.id.id_psd);
        mIdSend = (Button) view.findViewById(R.id.id_send);

        mWorkMode1Hint = (LinearLayout) view.findViewById(R.id.work_mode1_hint);
        mWorkMode1Explore = (TextView) view.findViewById(R.id.work_mode1_explore);
        mWorkMode1Explore2 = (TextView) view.findViewById(R.id.work_mode1_explore2);
        mWorkMode1Date = (TextView) view.findViewById(R.id.work_mode1_date);
        mWorkMode1Time = (EditText) view.findViewById(R.id.work_mode1_time);

        // These fixed visibility choices apply to all products, before DistinguishView adjusts the
        // chosen panel.
        mSOS2SendType2.setVisibility(View.VISIBLE);
        mShake1SendType2.setVisibility(View.VISIBLE);
        mShake1SendType4.setVisibility(View.GONE);
        mLowSendType2.setVisibility(View.VISIBLE);
        mDemoSendType2.setVisibility(View.GONE);


    } // findview end


    // Picks and prepares the settings layout for the given list position, depending on the product model
    private View DistinguishView(int postition) {
        LinearLayout viewLayout = null;
        Log.i("productMashion", mProduct);
        // Read from the isadmin preference file, defaulting to false when unset.
        boolean isAdmin= mActivity.getSharedPreferences("isadmin", Context.MODE_PRIVATE).getBoolean("isadmin",false);
        // Only a GT_801 with the admin flag gets the three-mode work panel at position 11; other
        // models and non-admins stay on the two-mode panel there.
        if(mProduct!=null&&mProduct.equals("GT_801")&&isAdmin){
            isThreeMode=true;
        }
        // Negative positions are fixed for all products: -3 opens the device id panel and -2 the
        // server IP panel. Other positions map to different panels per model; for example position
        // 5 opens restart and shutdown for GT_808, the speed switch for GT_801, and the ACC switch
        // for a model not listed.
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
            // Position 1 is the shake alarm on the four listed models and the SOS send type for
            // the rest, such as tracker.
            if (mProduct.equals("GT_808") || mProduct.equals("GT_809") || mProduct.equals("GT_802")||mProduct.equals("GT_801")) {
                initShake1Data();
                viewLayout = mShake1;
            } else {
                initSOS2Data();
                viewLayout = mSOS2;
            }
        } else if (postition == 2) {
            // Position 2: low battery on GT_808, GT_809 and GT_802, the disassembly alarm on
            // GT_801, and the shake alarm otherwise.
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
            // Position 4: the speed switch for GT_808, GT_809 and GT_802, the charger plug alarm
            // for GT_801 and tracker, and low battery otherwise.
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
            // Position 9 opens firmware upgrade for every listed model and the locate-now panel
            // for any other model.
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
            // Position 10: firmware upgrade on the four listed models and the lock panel
            // otherwise, which includes GT_802.
            if (mProduct.equals("GT_801") || mProduct.equals("GT_809") || mProduct.equals("tracker") || mProduct.equals("GT_808")) {
                initFirWare();
                viewLayout = mFirware;
            } else {
                initLocak();
                viewLayout = mLock;
            }
        } else if (postition == 11) {
            // Position 11: the two-mode panel on GT_808 and GT_809; other models use the
            // three-mode panel only when isThreeMode was set above.
            if (mProduct.equals("GT_808") || mProduct.equals("GT_809")) {
                initWorkMode();
                viewLayout = mMode;
            } else {
                if(isThreeMode){
                    initWorkMode2();
                    viewLayout = mWorkMode1;
                }else{
                    initWorkMode();
                    viewLayout = mMode;
                }
            }
        } else if (postition == 13) {
            // Positions 13 and 14 are the same for every product: location report mode and the
            // server IP panel.
            initLocationMode();
            viewLayout = mLocationMode;
        } else if (postition == 14) {
            initIp();
            viewLayout = mIpSet;
        } else if (postition == 7) {
            // Position 7: lock on GT_808 and GT_802, locate-now on tracker, GT_809 and GT_801, and
            // the speed switch for any other model.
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
            // Position 5 as in the example above: long-press commands, the speed switch, or the
            // ACC switch.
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
            // Position 12 opens the firmware upgrade panel for every product.
            if (mProduct.equals("GT_808")||mProduct.equals("GT_809")||mProduct.equals("tracker")||mProduct.equals("GT_802")||mProduct.equals("mozu")) {
                initFirWare();
                viewLayout = mFirware;
            } else {
                initFirWare();
                viewLayout = mFirware;
            }

        } else if (postition == 8) {
            // Position 8: the two-mode panel on GT_808 and tracker, the three-mode panel on GT_801
            // regardless of the admin flag, firmware on GT_802, lock on GT_809, and long-press
            // commands otherwise.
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
            // Position 6: locate-now on GT_808 and GT_802, long-press commands on GT_801 and
            // tracker, ACC on GT_809, and the charger plug alarm otherwise.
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
            // Position 3, traced for tracker: it is neither GT_808 nor GT_802, so the third test
            // matches and the low battery panel opens.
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
            // Position 0 and any position not listed above open the SOS number panel.
            initSOS1Data();
            viewLayout = mSOS1;
        }

        return viewLayout;
    }

    /**
     * Posts the typed device id and password to the params URL as they stand; empty fields are
     * sent as empty strings.
     */
    private void initId() {
        mIdSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("device_id", mIdMashion.getText().toString());
                    jsonObject.put("password", mIdPsd.getText().toString());
                    sendOrder(mParamUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initIp() {
        mIpother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two radios are toggled by hand here and in the other listener, so each tap
                // leaves exactly one of them checked.
                mIpother.setChecked(true);
                mIplocal.setChecked(false);
                if (isAdded()) {
                    mIp1Text.setText(getString(R.string.ip_hint1));
                }
                // The comparison is against the text "null", not a Java null. A Java null, or a
                // value not in host:port form, also skips the prefill.
                if (mIpPort != null && !mIpPort.equals("null") && mIpPort.contains(":")) {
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
                // Same rules as the other-server case: a Java null, the text "null" or a value
                // without a colon skips the prefill.
                if (mSelfIp != null && !mSelfIp.equals("null") && mSelfIp.contains(":")) {
                    String ip1 = mSelfIp.substring(0, mSelfIp.indexOf(":"));
                    mIp1.setText(ip1);
                    String ip3 = mSelfIp.substring(mSelfIp.indexOf(":") + 1);
                    mIp3.setText(ip3);
                }
            }
        });
        // The address and password must be non-empty or a toast is shown; the port field is not
        // checked, so an empty port sends a value that ends in a colon.
        mIpSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip1 = mIp1.getText().toString();

                String ip2 = mIp2.getText().toString();

                if (ip1 == null || ip1.length() == 0) {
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
                // With address a, port 9000 and password p, the body becomes ip_port "a:9000" and
                // password "p".
                JSONObject jsonObject = new JSONObject();
                try {
                    // The address and the port (mIp3) travel as one "host:port" value.
                    jsonObject.put("ip_port", ip1 + ":" + mIp3.getText().toString());
                    jsonObject.put("password", ip2);
                    sendOrder(mParamUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Wires the three-mode panel: the first two modes hide the wake hint, the third shows it
     * together with the last-seen time, and the send button validates the interval and wake date
     * before posting workState.
     */
    private void initWorkMode2() {
        mWorkModeType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWorkMode1Hint.setVisibility(View.GONE);
                if (isAdded()) {
                    mWorkMode1Explore.setText(mActivity.getString(R.string.work_mode1_explore1));
                    mWorkMode1Explore2.setVisibility(View.GONE);
                }
            }
        });
        mWorkModeType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWorkMode1Hint.setVisibility(View.GONE);
                if (isAdded()) {
                    mWorkMode1Explore.setText(mActivity.getString(R.string.work_mode1_explore2));
                    mWorkMode1Explore2.setVisibility(View.GONE);
                }
            }
        });
        // Called once here to fill the interval and date fields and attach the date picker, and
        // again on each tap of the third mode so the fields reflect the latest loaded values.
        initWorkMode2Type3();
        mWorkModeType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWorkMode1Hint.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    // last_seen is in seconds, so it is scaled to milliseconds for utc2Local.
                    mWorkMode1Explore.setText(mActivity.getString(R.string.work_mode1_explore3) + DateTransformer.utc2Local(mLastSeen * 1000));
                    mWorkMode1Explore2.setVisibility(View.VISIBLE);
                }
                initWorkMode2Type3();
            }
        });

        // The path depends on the last loaded mode: with none or mode 0 the order is sent at once;
        // with mode 1 and the second mode not kept, a low_hint dialog asks first; in any other
        // case a sleep_hint dialog containing the wake date asks first.
        mWorkMode1Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 means params were never loaded and 0 is the first mode; both go straight to
                // the send in the final else branch.
                if (mLastWorkMode != -1 && mLastWorkMode != 0) {
                    // The else branch of this test is reached only with mLastWorkMode 1 and the
                    // second mode unchecked, that is, when leaving mode 1.
                    if ((mLastWorkMode != 1 || mWorkModeType2.isChecked())) {
                        String hint = mActivity.getString(R.string.sleep_hint1) + mWorkMode1Date.getText().toString() + mActivity.getString(R.string.sleep_hint2);
                        // Leaving mode 2 for another mode gets a dialog whose cancel restores the
                        // radios; every other case here gets a dialog whose cancel does nothing.
                        if (mLastWorkMode == 2 && !mWorkModeType3.isChecked()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(mActivity.getString(R.string.hint));//弹出框标题
                            builder.setMessage(hint);
                            builder.setPositiveButton(mActivity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {//监听确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // An empty time field stops the send for every mode, not only
                                    // the timed one; it just resets mReviveTime to 0.
                                    if (mWorkMode1Time.getText().toString().length() == 0) {
                                        mReviveTime = 0;
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            // workState follows the checked radio: first 0, second
                                            // 1, third 2; with none checked it stays 0.
                                            int workState = 0;
                                            if (mWorkModeType1.isChecked()) {
                                                workState = 0;
                                            } else if (mWorkModeType2.isChecked()) {
                                                workState = 1;
                                            } else if (mWorkModeType3.isChecked()) {
                                                workState = 2;
                                            }
                                            if (mWorkModeType3.isChecked()) {
                                                String re = mWorkMode1Time.getText().toString();
                                                Log.i("mReviveTime", re);
                                                // The field usually ends with the minute suffix
                                                // added by initWorkMode2Type3 and querryInfo; for
                                                // example 30 followed by the suffix parses to 30.
                                                // Text that is still not a number lands in the
                                                // NumberFormatException handler and shows a toast.
                                                if (re.endsWith(mActivity.getString(R.string.minter))) {
                                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString().replace(mActivity.getString(R.string.minter), ""));
                                                } else {
                                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString());
                                                }

                                                // A timed mode is only sent with an interval of 1 to
                                                // 1440 minutes and a known wake date; otherwise a
                                                // toast is shown and nothing is posted.
                                                if (mReviveTime > 0 && mReviveTime <= 1440 && mReviceTime != null && mReviceTime.length() != 0) {
                                                    jsonObject.put("workState", workState);
                                                    jsonObject.put("revive_time", mReviveTime);
                                                    // The wake date string goes through
                                                    // DateUtils.stringToLong, is divided by 1000 and
                                                    // reduced by 28800, which is eight hours in seconds
                                                    // and undoes the eight hours added in milliseconds
                                                    // when a date is derived from mGetReviceDate. If
                                                    // stringToLong gives 1,700,028,800,000, revice_date
                                                    // is 1,700,000,000.
                                                    jsonObject.put("revice_date", DateUtils.stringToLong(mReviceTime, "yyyy-MM-dd HH:mm:ss") / 1000L - 28800);
                                                    sendOrder(mParamUrl, jsonObject);

                                                } else {
                                                    Log.i("outNumber", "2");
                                                    ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                                                }
                                            } else {
                                                // The first two modes need no interval, so only
                                                // workState is posted.
                                                jsonObject.put("workState", workState);
                                                sendOrder(mParamUrl, jsonObject);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        } catch (NumberFormatException e) {
                                            Log.i("outNumber", "1");
                                            ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                                        }
                                    }
                                }
                            });
                            // Cancelling puts the radios back on the last loaded mode and sets the
                            // wake hint visibility to match.
                            builder.setNegativeButton(mActivity.getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    if (mLastWorkMode == 1) {
                                        mWorkModeType2.setChecked(true);
                                        mWorkModeType1.setChecked(false);
                                        mWorkModeType3.setChecked(false);

                                        mWorkMode1Hint.setVisibility(View.GONE);
                                    } else {
                                        mWorkModeType3.setChecked(true);
                                        mWorkModeType1.setChecked(false);
                                        mWorkModeType2.setChecked(false);
                                        mWorkMode1Hint.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                            builder.create().show();
                        } else {
                            // Same send steps as the dialog above; only the cancel action differs.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(mActivity.getString(R.string.hint));//弹出框标题
                            builder.setMessage(hint);
                            builder.setPositiveButton(mActivity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {//监听确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (mWorkMode1Time.getText().toString().length() == 0) {
                                        mReviveTime = 0;
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            int workState = 0;
                                            if (mWorkModeType1.isChecked()) {
                                                workState = 0;
                                            } else if (mWorkModeType2.isChecked()) {
                                                workState = 1;
                                            } else if (mWorkModeType3.isChecked()) {
                                                workState = 2;
                                            }
                                            if (mWorkModeType3.isChecked()) {
                                                String re = mWorkMode1Time.getText().toString();
                                                if (re.endsWith(mActivity.getString(R.string.minter))) {
                                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString().replace(mActivity.getString(R.string.minter), ""));
                                                } else {
                                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString());
                                                }

                                                if (mReviveTime > 0 && mReviveTime <= 1440 && mReviceTime != null && mReviceTime.length() != 0) {
                                                    jsonObject.put("workState", workState);
                                                    jsonObject.put("revive_time", mReviveTime);
                                                    jsonObject.put("revice_date", DateUtils.stringToLong(mReviceTime, "yyyy-MM-dd HH:mm:ss") / 1000L - 28800);
                                                    sendOrder(mParamUrl, jsonObject);

                                                } else {
                                                    Log.i("outNumber", "8");
                                                    ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                                                }
                                            } else {
                                                jsonObject.put("workState", workState);
                                                sendOrder(mParamUrl, jsonObject);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        } catch (NumberFormatException e) {
                                            Log.i("outNumber", "7");
                                            ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                                        }
                                    }
                                }
                            });
                            // Cancel keeps the user's radio choice as it is.
                            builder.setNegativeButton(mActivity.getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        // Shown when the device was last in mode 1 and the user picked something
                        // else; the send steps on OK match the other dialogs but also require the
                        // fragment to be attached.
                        String hint = mActivity.getString(R.string.low_hint);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle(mActivity.getString(R.string.hint));//弹出框标题
                        builder.setMessage(hint);
                        builder.setPositiveButton(mActivity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {//监听确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (isAdded()) {
                                    if (mWorkMode1Time.getText().toString().length() == 0) {
                                        mReviveTime = 0;
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            int workState = 0;
                                            if (mWorkModeType1.isChecked()) {
                                                workState = 0;
                                            } else if (mWorkModeType2.isChecked()) {
                                                workState = 1;
                                            } else if (mWorkModeType3.isChecked()) {
                                                workState = 2;
                                            }
                                            if (mWorkModeType3.isChecked()) {
                                                String re = mWorkMode1Time.getText().toString();
                                                if (re.endsWith(mActivity.getString(R.string.minter))) {
                                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString().replace(mActivity.getString(R.string.minter), ""));
                                                } else {
                                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString());
                                                }
                                                if (mReviveTime > 0 && mReviveTime <= 1440 && mReviceTime != null && mReviceTime.length() != 0) {
                                                    jsonObject.put("workState", workState);
                                                    jsonObject.put("revive_time", mReviveTime);

                                                    jsonObject.put("revice_date", DateUtils.stringToLong(mReviceTime, "yyyy-MM-dd HH:mm:ss") / 1000 - 28800);


                                                    sendOrder(mParamUrl, jsonObject);
                                                } else {
                                                    Log.i("outNumber", "4");
                                                    ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                                                }
                                            } else {
                                                jsonObject.put("workState", workState);
                                                sendOrder(mParamUrl, jsonObject);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        } catch (NumberFormatException e) {
                                            Log.i("outNumber", "3");
                                            ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                                        }
                                    }

                                }
                            }
                        });


                        // Cancel restores the radios to the last loaded mode, as in the first
                        // dialog.
                        builder.setNegativeButton(mActivity.getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if (mLastWorkMode == 1) {
                                    mWorkModeType2.setChecked(true);
                                    mWorkModeType1.setChecked(false);
                                    mWorkModeType3.setChecked(false);

                                    mWorkMode1Hint.setVisibility(View.GONE);
                                } else {
                                    mWorkModeType3.setChecked(true);
                                    mWorkModeType1.setChecked(false);
                                    mWorkModeType2.setChecked(false);
                                    mWorkMode1Hint.setVisibility(View.VISIBLE);
                                }

                            }
                        });
                        builder.create().show();

                    }

                } else {

                    // Path without confirmation, reached when no params have loaded or the last
                    // mode was 0; the same checks and JSON as in the dialog paths apply.
                    if (mWorkMode1Time.getText().toString().length() == 0) {
                        mReviveTime = 0;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            int workState = 0;
                            if (mWorkModeType1.isChecked()) {
                                workState = 0;
                            } else if (mWorkModeType2.isChecked()) {
                                workState = 1;
                            } else if (mWorkModeType3.isChecked()) {
                                workState = 2;
                            }
                            if (mWorkModeType3.isChecked()) {
                                String re = mWorkMode1Time.getText().toString();
                                if (re.endsWith(mActivity.getString(R.string.minter))) {
                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString().replace(mActivity.getString(R.string.minter), ""));
                                } else {
                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString());
                                }
                                if (mReviveTime > 0 && mReviveTime <= 1440 && mReviceTime != null && mReviceTime.length() != 0) {
                                    jsonObject.put("workState", workState);
                                    jsonObject.put("revive_time", mReviveTime);

                                    jsonObject.put("revice_date", DateUtils.stringToLong(mReviceTime, "yyyy-MM-dd HH:mm:ss") / 1000 - 28800);


                                    sendOrder(mParamUrl, jsonObject);
                                } else {
                                    Log.i("outNumber", "6");
                                    ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                                }
                            } else {
                                jsonObject.put("workState", workState);
                                sendOrder(mParamUrl, jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            Log.i("outNumber", "5");
                            ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the time field from mReviveTime and attaches the wake date picker. Any non-negative
     * interval is written as minutes plus the suffix, so 90 becomes 90 followed by the suffix; a
     * negative value leaves the field unchanged.
     */
    private void initWorkMode2Type3() {
        if (mReviveTime >= 0 && mReviveTime < 60) {
            if (isAdded()) {
                mWorkMode1Time.setText(mReviveTime + mActivity.getString(R.string.minter));
            }
        } else {
            if (mReviveTime >= 60) {
                int hours = mReviveTime / 60;
                int minutes = mReviveTime % 60;
                if (isAdded()) {
                    mWorkMode1Time.setText(mReviveTime + mActivity.getString(R.string.minter));
                }

            }

        }
        // A wake date already chosen or derived is shown right away; with none, the field keeps
        // its current text.
        if (mReviceTime != null) {
            mWorkMode1Date.setText(mReviceTime);
        }
        //选择开始日期，点击进入选择日期界面
        mWorkMode1Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the current time and only allows dates within the next 24
                // hours.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date(System.currentTimeMillis()));
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(new Date(System.currentTimeMillis()));
                Calendar endDate = Calendar.getInstance();
                // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int, so the end date is
                // exactly one day after now.
                endDate.setTime(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
                TimePickerView2 mPvTime = new TimePickerView2.Builder(mActivity, new TimePickerView2.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The chosen date is stored in the device's default time zone, in the same
                        // yyyy-MM-dd HH:mm:ss pattern that stringToLong reads when the order is
                        // sent.
                        mReviceTime = format.format(date);
                        mWorkMode1Date.setText(mReviceTime);

                    }
                })
                        .setContentSize(20)
                        .setLabel("", "", "", "", "", "")
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .build();
                mPvTime.setDate(Calendar.getInstance());
                mPvTime.show();
                // When no date was chosen yet and a revice_date was loaded, the next wake is
                // derived: base is revice_date in ms plus eight hours, and one more than the count
                // of whole intervals since base is added. With 30-minute intervals and now 95
                // minutes past base, cout is 95/30+1 = 4, giving base plus 120 minutes.
                if (mReviceTime == null) {
                    if (mGetReviceDate != 0) {
                        try {
                            long currentTime = System.currentTimeMillis();
                            long reviceTime = (mGetReviceDate * 1000 + 8 * 60 * 60 * 1000);
                            long time = currentTime - reviceTime;
                            // When base still lies in the future or the interval is outside 1 to
                            // 1440, the base time itself is shown and stored.
                            if (time > 0 && mReviveTime > 0 && mReviveTime <= 1440) {
                                // number of whole intervals elapsed, plus one for the next one
                                int cout = ((int) (time / (mReviveTime * 60 * 1000L))) + 1;
                                mWorkMode1Date.setText(DateUtils.longToString(mGetReviceDate * 1000 + 8 * 60 * 60 * 1000 + mReviveTime * 60 * 1000L * (cout), "yyyy-MM-dd HH:mm:ss"));
                                mReviceTime = DateUtils.longToString(mGetReviceDate * 1000 + 8 * 60 * 60 * 1000 + mReviveTime * 60 * 1000L * (cout), "yyyy-MM-dd HH:mm:ss");
                            } else {

                                mWorkMode1Date.setText(DateUtils.longToString(mGetReviceDate * 1000 + 8 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm:ss"));
                                mReviceTime = DateUtils.longToString(mGetReviceDate * 1000 + 8 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm:ss");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    mWorkMode1Date.setText(mReviceTime);
                }

                // These checks run after the picker is already open and only show a toast;
                // returning has no further effect.
                if (mReviveTime > 0 && mReviveTime <= 1440) {
                    if (mWorkMode1Date.getText().length() == 0) {
                        ToastUtils.shortToast(mActivity, getString(R.string.no_date));
                        return;
                    }
                } else {
                    ToastUtils.shortToast(mActivity, getString(R.string.out_number));
                    return;
                }
            }

        });
    }

    /**
     * 更改工作模式弹出对话框
     */
    private void initDialog() {
        // Builds the interval and date dialog; choosing a date closes it through mHandler and
        // rebuilds it, so the new instance picks up mReviceTime. Its OK button only validates the
        // interval, stores it in mReviveTime and closes; it posts nothing.
        if (isAdded()) {
            Calendar cal = Calendar.getInstance();
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(getString(R.string.revice_title));
            View v = LayoutInflater.from(mActivity).inflate(R.layout.work_dialog, null);
            final EditText riveier = (EditText) v.findViewById(R.id.work_mode_rivier);
            final EditText dateTime = (EditText) v.findViewById(R.id.work_mode_rivier2);
            // Not focusable, so a tap opens the date picker rather than a keyboard.
            dateTime.setFocusable(false);
            dateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.setTime(new Date(System.currentTimeMillis()));
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTime(new Date(System.currentTimeMillis()));
                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
                    TimePickerView2 mPvTime = new TimePickerView2.Builder(mActivity, new TimePickerView2.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            mReviceTime = format.format(date);
                            // Rebuilding the whole dialog is how the chosen date reaches the date
                            // field.
                            initDialog();

                        }

                    }).setContentSize(20)
                            .setLabel("", "", "", "", "", "")
                            .setDate(selectedDate)
                            .setRangDate(startDate, endDate)
                            .build();
                    mPvTime.setDate(Calendar.getInstance());
                    mPvTime.show();
                    // Closes the current dialog while the picker is open; the rebuilt one replaces
                    // it in mAlertDialog.
                    mHandler.sendEmptyMessage(2);

                }
            });
            // A full-day interval of 1440 is not prefilled, so the field shows empty; any other
            // value, including 0, is written in.
            if (mReviveTime != 1440) {
                riveier.setText(mReviveTime + "");
            }
            // With no chosen date, the field shows revice_date scaled from seconds to
            // milliseconds; with none loaded it stays empty.
            if (mReviceTime == null) {
                if (mGetReviceDate != 0) {
                    try {
                        dateTime.setText(DateUtils.longToString(mGetReviceDate * 1000, "yyyy-MM-dd HH:mm:ss"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                dateTime.setText(mReviceTime);
            }
            // The OK listener is attached after show() through getButton, because a listener
            // passed to the builder would close the dialog even on invalid input; this one keeps
            // it open and shows a toast instead.
            builder.setPositiveButton(getString(R.string.button_ok), null);
            builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setView(v);
            mAlertDialog = builder.create();
            mAlertDialog.show();
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field counts as 0, which fails the 1 to 1440 range and shows the
                    // out-of-range toast.
                    if (riveier.getText().toString().length() == 0) {
                        mReviveTime = 0;
                    } else {
                        mReviveTime = Integer.parseInt(riveier.getText().toString());
                    }
                    if (mReviveTime > 0 && mReviveTime <= 1440) {
                        if (dateTime.getText().length() == 0) {
                            ToastUtils.shortToast(mActivity, getString(R.string.no_date));
                            return;
                        } else {
                            mAlertDialog.dismiss();
                        }
                    } else {
                        ToastUtils.shortToast(mActivity, getString(R.string.out_number));
                        return;
                    }
                }

            });

        }


    }


    /**
     * 定位模式
     **/
    private void initLocationMode() {
        // Report type 0 reports by distance from the first field and type 1 by time from the
        // second field; each radio refills its own field from the loaded value.
        mLocationModeSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationModeSet.setChecked(true);
                mLocationModeDelete.setChecked(false);
                mLocationModeEd2.setHint("\u65f6\u95f4\u4e0a\u62a5\u95f4\u9694 \u5355\u4f4d\u79d2");
                mLocationModeEd1.setText(mLocationDistance + "");
            }
        });
        mLocationModeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationModeDelete.setChecked(true);
                mLocationModeSet.setChecked(false);
                mLocationModeEd2.setText(mLocationTime + "");
                mLocationModeEd1.setHint("\u8ddd\u79bb\u4e0a\u62a5\u95f4\u9694 \u5355\u4f4d\u7c73");

            }
        });
        mLocationModeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject js = new JSONObject();

                try {
                    // An empty field falls back to the value loaded by querryInfo; for example an
                    // empty distance field with 200 loaded sends distance_report 200.
                    if (mLocationModeSet.isChecked()) {
                        js.put("report_type", 0);
                        String ri = mLocationModeEd1.getText().toString();
                        if (ri.length() > 0) {
                            js.put("distance_report", Integer.parseInt(ri));
                        } else {
                            js.put("distance_report", mLocationDistance);
                        }

                    } else {
                        js.put("report_type", 1);
                        String time = mLocationModeEd2.getText().toString();
                        if (time.length() > 0) {
                            js.put("time_report", Integer.parseInt(time));
                        } else {
                            js.put("time_report", mLocationTime);
                        }
                    }
                    sendOrder(mParamUrl, js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    private void initPlugData() {

        // On GT_809 the plug switch is relabelled and uses the cut hints; every other model uses
        // the plug hints.
        if (mProduct.equals("GT_809")) {
            if (isAdded()) {
                mPlugSet.setText(getString(R.string.cut_warm));
            }
        }
        mPlugSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    if (mProduct.equals("GT_809")) {
                        mPlugHint.setText(getString(R.string.cut_exproe1));
                        return;
                    }
                    mPlugHint.setText(mActivity.getString(R.string.plug_hint1));
                }

            }
        });
        mPlugDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    if (mProduct.equals("GT_809")) {
                        mPlugHint.setText(getString(R.string.cut_exproe2));
                        return;
                    }
                    mPlugHint.setText(mActivity.getString(R.string.plug_hint2));
                }

            }
        });
        // Posts switch true or false to the charger-plug endpoint through sendInserOrder2, which
        // shows no loading dialog and leaves isLocked alone.
        mPlugSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlugSet.isChecked()) {
                    try {
                        JSONObject js = new JSONObject();
                        js.put("switch", true);
                        sendInserOrder2(mInsertionUrl, js);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject js = new JSONObject();
                        js.put("switch", false);
                        sendInserOrder2(mInsertionUrl, js);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    private void initDisassem() {

        // On GT_809 the switch gets the cut label, and the send-type row stays hidden in every
        // state because the on listener skips it for that model.
        if (mProduct.equals("GT_809")) {
            if (isAdded()) {
                mDisaSet.setText(getString(R.string.cut_warm));
            }
            mDisassembleLin1.setVisibility(View.GONE);
        }

        mDisaSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mProduct.equals("GT_809")) {
                    mDisassembleLin1.setVisibility(View.VISIBLE);
                }
                mDissassembleLin2.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    if (mProduct.equals("GT_809")) {
                        mDissaseHint.setText(getString(R.string.cut_exproe1));
                        return;
                    }
                    mDissaseHint.setText(getString(R.string.disassemble_exolain2));
                }
            }
        });
        mDisaDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    if (mProduct.equals("GT_809")) {
                        mDissaseHint.setText(getString(R.string.cut_exproe2));
                    } else {
                        mDissaseHint.setText(getString(R.string.disassemble_exolain));
                    }

                }
                mDisassembleLin1.setVisibility(View.GONE);
                mDissassembleLin2.setVisibility(View.VISIBLE);
            }
        });
        // The two send-type buttons only change colours and backgrounds; the choice is not part of
        // the posted JSON.
        mDisaType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mDisaType1.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mDisaType2.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                    mDisaType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mDisaType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                }
            }
        });
        mDisaType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mDisaType2.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mDisaType1.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                    mDisaType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mDisaType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                }

            }
        });
        mDisaSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While isUse is set, the order is refused with a toast and nothing is posted.
                if (isUse) {

                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.slicence_mode));
                    }
                    return;

                } else {
                    JSONObject js = new JSONObject();
                    try {
                        if (mDisaSet.isChecked()) {
                            // alarm_remove is sent as 1 or 0, the same values querryInfo reads
                            // back.
                            js.put("alarm_remove", 1);
                        } else {
                            js.put("alarm_remove", 0);
                        }
                        sendOrder(mParamUrl, js);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        });

    }


    private void initFirWare() {
        // Rebuilds the progress dialog before the send button is wired.
        initProgress();
        mFirwareSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject js = new JSONObject();
                try {
                    // The upgrade command goes to the control URL through sendOrder2, whose
                    // success starts the three-second progress polling.
                    js.put("command", "upgrade");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendOrder2(mControlUrl, js);
            }
        });
    }

    private void querryInfo2(String url) {
        // Loads device info: sets the title, shows or hides the timed mode by hardware type,
        // checks the firmware version, stores last_seen, and only on success starts the params
        // query, so a failed info call leaves every panel unfilled.
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {

            @Override
            public void getResponse(JSONObject jsonObject) {
                int errorType = jsonObject.optInt("error");
                if (errorType == 0) {
                    // scmHardwear defaults to -1 when missing, which takes the same branch as any
                    // value other than 1.
                    int scmHardwear=jsonObject.optInt("scmHardwear",-1);
                    String drive_name = jsonObject.optString("driver_name");
                    String device_name = jsonObject.optString("device_name");
                    // optString can return the text "null" for a JSON null, so that is rejected
                    // along with empty names before falling back to device_name.
                    if (drive_name != null && drive_name.length() > 0 && !drive_name.equals("null")) {
                        // The title view belongs to the host activity's layout, not to this
                        // fragment's view.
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
                        isMcu = true;
                        if (mWorkMode1Hint.isShown()) {
                            mWorkMode1Hint.setVisibility(View.GONE);
                        }
                    }
                    int version = jsonObject.optInt("version");
                    // Only version 40 or later is checked against the server's version list; older
                    // versions set the less_version text on a hint that is then hidden, and show
                    // the send button.
                    if (version >= 40) {
                        querryInfo3(version);
                    } else {
                        if (isAdded()) {
                            mFireHint.setText(getString(R.string.less_version));
                            mFirwareProgress.setVisibility(View.GONE);
                            mFirwareSend.setVisibility(View.VISIBLE);
                            mFireHint.setVisibility(View.GONE);
                        }
                    }
                    // Stored before the params query starts, so the mode-2 text built there can
                    // include the last-seen time.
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
        // Each send switches to one of the two mode names from mTypes with a GET through
        // querryInfo1; with mTypes empty nothing happens. With mTypes holding A and B and the
        // second radio checked, the URL ends in the IMEI, a slash, B and then WORK_MODE1.
        mWorkSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
        // Lock and unlock post a command to the control URL and set isLocked at once; the
        // sendOrder callbacks repaint the buttons on success or flip the flag back on failure.
        mLockOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
        // The two send-type buttons only swap backgrounds; the choice is not posted.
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
        // The on radio shows the number fields; the off radio shows three delete check boxes, all
        // unchecked again each time it is tapped.
        mSOS1Set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSOS1Set.setChecked(true);
                mSOS1Detlete.setChecked(false);
                mSOsSetLin.setVisibility(View.VISIBLE);
                mSosDelete.setVisibility(View.GONE);
                // tracker and GT_809 also get an extra hint line with model-specific text,
                // matching what initData set.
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
                    // Each number must be shorter than 18 characters; a field with 18 or more, in
                    // either mode, triggers the long_phone toast and nothing is sent.
                    if (number1.length() < 18 && number2.length() < 18 && number3.length() < 18) {
                        if (number1 == null) number1 = "";
                        if (number2 == null) number2 = "";
                        if (number3 == null) number3 = "";
                        // In delete mode each checked slot is blanked and unchecked slots are
                        // resent as typed; the array always holds three strings in slot order.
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
                        // On success sendOrder also clears the text fields whose delete boxes are
                        // checked.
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
        // The on radio shows the send-type row and sets 2, the off radio hides it and sets 0, and
        // the two send-type buttons set 1 or 2; the send button posts alarm_sos only once one of
        // these or the loaded value has set mSOS2Type.
        mSOS2Set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

    /**
     * 摇一摇的设置
     */
    private void initShake1Data() {
            /*
        摇一摇的灵敏度
         */
        mShake2SendType1.setOnClickListener(new View.OnClickListener() {
            // Sensitivity buttons 1 to 3 store the level in mShake2Type and highlight the tapped
            // one; they act only while the fragment is attached.
            @Override
            public void onClick(View v) {
                if (isAdded()) {

                    mShake2SendType1.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mShake2SendType2.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake2SendType3.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake2SendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mShake2SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake2SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake2Type = 1;
                }
            }
        });
        mShake2SendType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mShake2SendType2.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mShake2SendType1.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake2SendType3.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake2SendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mShake2SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake2SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake2Type = 2;
                }
            }
        });
        mShake2SendType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mShake2SendType3.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mShake2SendType2.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake2SendType1.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake2SendType3.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mShake2SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake2SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake2Type = 3;
                }
            }
        });

        // Turning the alarm on shows the type and sensitivity rows; turning it off hides them but
        // keeps the second intro row visible.
        mShake1Set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShakeLin1.setVisibility(View.VISIBLE);
                mShake1Set.setChecked(true);
                mShake1Delete.setChecked(false);
                mShakeLin2.setVisibility(View.VISIBLE);
                mSinsLin.setVisibility(View.VISIBLE);
                mShake1Explore3.setVisibility(View.VISIBLE);
                mShake1Explore4.setVisibility(View.VISIBLE);
                if (isAdded())
                    mShake1Explore2.setText(getString(R.string.sos_hint4));
            }
        });
        mShake1Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShakeLin1.setVisibility(View.GONE);
                mSinsLin.setVisibility(View.GONE);
                mShake1Delete.setChecked(true);
                mShake1Set.setChecked(false);
                mShakeLin2.setVisibility(View.VISIBLE);
                mShake1Explore3.setVisibility(View.GONE);
                mShake1Explore4.setVisibility(View.GONE);
                if (isAdded())
                    mShake1Explore2.setText(getString(R.string.close_shake));
            }
        });
        // Type buttons 1 to 3 set mShake1Type; the fourth only changes styling and leaves
        // mShake1Type as it was.
        mShake1SendType1.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (isAdded()) {


                    mShake1SendType1.setTextColor(Color.WHITE);
                    mShake1SendType2.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType3.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType4.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mShake1SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1SendType4.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1Type = 1;
                    mShake1Explore2.setText(getString(R.string.sos_hint4));
                }
            }
        });
        mShake1SendType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {

                    mShake1SendType2.setTextColor(Color.WHITE);
                    mShake1SendType1.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType3.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType4.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mShake1SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1SendType4.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1Type = 2;
                    mShake1Explore2.setText(getString(R.string.sos_hint5));
                }
            }
        });
        mShake1SendType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {

                    mShake1SendType3.setTextColor(Color.WHITE);
                    mShake1SendType2.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType1.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType4.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType3.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mShake1SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1SendType4.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1Type = 3;
                }
            }
        });
        mShake1SendType4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {

                    mShake1SendType4.setTextColor(Color.WHITE);
                    mShake1SendType2.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType3.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType1.setTextColor(mActivity.getResources().getColor(R.color.lightBlue));
                    mShake1SendType4.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mShake1SendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1SendType3.setBackground(getResources().getDrawable(R.drawable.route_btns));
                    mShake1SendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                }
            }
        });

        // shake_sensitivity_level is always included, even -1 if no level was chosen or loaded;
        // with the alarm on, alarm_shake is the chosen type and guard is 1, with it off both are
        // 0.
        mShake1Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUse){
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity,getString(R.string.slicence_mode));
                    }
                }else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("shake_sensitivity_level", mShake2Type);
                        if (mShake1Set.isChecked()) {
                            jsonObject.put("alarm_shake", mShake1Type);
                            jsonObject.put("guard", 1);
                        } else {
                            jsonObject.put("alarm_shake", 0);
                            jsonObject.put("guard", 0);
                        }

                        sendOrder(mParamUrl, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void initLowData() {

        // alarm_low_batt is sent as 1 when the on radio is checked and 0 otherwise; the two
        // send-type buttons only restyle themselves.
        mLowSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mLowSet.setChecked(true);
                    mLowDelet.setChecked(false);
                    mLowLin.setVisibility(View.GONE);
                    mLowExolain.setText(getString(R.string.low_exolain));

                }
            }
        });
        mLowDelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mLowDelet.setChecked(true);
                    mLowSet.setChecked(false);
                    mLowLin.setVisibility(View.GONE);
                    mLowExolain.setText(getString(R.string.low_exolain2));

                }
            }
        });
        mLowSendType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mLowSendType1.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mLowSendType2.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                    mLowSendType1.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mLowSendType2.setBackground(getResources().getDrawable(R.drawable.route_btns));
                }
            }
        });
        mLowSendType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mLowSendType2.setTextColor(mActivity.getResources().getColor(R.color.white));
                    mLowSendType1.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                    mLowSendType2.setBackground(getResources().getDrawable(R.drawable.add_botton));
                    mLowSendType1.setBackground(getResources().getDrawable(R.drawable.route_btns));
                }
            }
        });
        mLowSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUse){
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity,getString(R.string.slicence_mode));
                    }
                }else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (mLowSet.isChecked()) {
                            jsonObject.put("alarm_low_batt", 1);
                        } else {
                            jsonObject.put("alarm_low_batt", 0);
                        }

                        sendOrder(mParamUrl, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void initShake2Data() {
    }

    private void initDefenceData() {
        // guard is sent as a boolean taken from the on radio.
        mDefenceSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mDefenceSet.setChecked(true);
                    mDefenceDelete.setChecked(false);
                    mDefenceExolain.setText(getString(R.string.defence_exolain));
                }
            }
        });
        mDefenceDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mDefenceDelete.setChecked(true);
                    mDefenceSet.setChecked(false);
                    mDefenceExolain.setText(getString(R.string.defence_exolain2));
                }
            }
        });
        mDefenceSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUse){
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity,getString(R.string.slicence_mode));
                    }
                }else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        if (mDefenceSet.isChecked()) {
                            jsonObject.put("guard", true);
                        } else {
                            jsonObject.put("guard", false);
                        }

                        sendOrder(mParamUrl, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void initLongData() {
        // Restart sets mControlType 0 and shutdown sets 1; on GT_809 the shutdown choice is
        // hidden, leaving restart as the only option.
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

        // With neither choice tapped the send does nothing; otherwise restart or shutdown goes to
        // the control URL.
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
        // Posts the locate command to the control URL unless isUse is set.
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
     * Shared POST helper for params and command orders. It shows the loading dialog, attaches the
     * saved token as Basic credentials, queues the request on the MyApplication2 queue, and on the
     * reply toasts the result, clears deleted SOS fields and repaints the lock buttons.
     */
    private void sendOrder(String url, final JSONObject jsonObject) {
        // Shown only if built and not already showing, so back-to-back sends share one dialog.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        SharedPreferences preferences = mActivity.getSharedPreferences("token", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token != null) {
            // The token is the user name and the password is empty, so the header is Basic
            // followed by the Base64 of the token plus a colon; with no saved token the request
            // goes out without the header.
            String authStr = String.format("%s:%s", token, "");
            authStr = "Basic " + Base64.encodeToString(authStr.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", authStr);
        }
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Log.i("orDderInfo", response.toString());
                // error 0 in the body means the order was accepted; any other value is passed to
                // ServiceErrorType for its message.
                int error = response.get().optInt("error");
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (error == 0) {
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.send_order_success));
                        // The number fields are cleared only when the delete check boxes are on
                        // screen, keeping the fields in line with what was just sent.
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
                    // This repaint runs after every accepted order, not only lock orders, and
                    // paints the buttons from isLocked as it stands.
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
                    // Any rejected order flips isLocked, which undoes the value the lock buttons
                    // set before sending.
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
                // A transport failure flips isLocked the same way and dismisses the loading
                // dialog, but only while the fragment is attached.
                Log.i("orDderInfoFaild", response.toString());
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

    /**
     * Posts the charger-plug switch with the same Basic header as sendOrder but without the
     * loading dialog or isLocked changes; it only toasts success or failure.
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
                // error 0 gives the send_success toast and anything else the failure toast.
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
     * Posts the upgrade order; on acceptance it queries upgrade status at once and sets isUpdate
     * so the timer keeps polling.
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
                // This method shows no loading dialog, but one left open by another send is
                // dismissed here.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (error==0){
                    querryInfo4();
                    isUpdate=true;
                }else {
                    ToastUtils.shortToast(mActivity,ServiceErrorType.getErrorType(mActivity,error));
                }
            }
            @Override
            public void onFailed(int what, Response<JSONObject> response) {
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
    }

    // 信息查询方法
    private void querryInfo(String url) {

        // Reads the params reply, stores the values the click handlers need later, and writes each
        // value to the panel that is currently shown.
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void getResponse(JSONObject response) {
                Log.i("orDderInfo", response.toString() + "------>" + url);
                int error = response.optInt("error");
                if (error == 0) {
                    try {
                        // params and sos_numbers are read with throwing getters, so a reply
                        // missing either skips the whole fill through the JSONException handler.
                        JSONObject jsonObject = response.getJSONObject("params");
                        JSONArray jsonarray = jsonObject.getJSONArray("sos_numbers");
                        boolean guard = jsonObject.optBoolean("guard");
                        boolean locked = jsonObject.optBoolean("locked");
                        boolean chargingInsertion = jsonObject.optBoolean("chargingInsertion");
                        boolean moveSwitch = jsonObject.optBoolean("moveSwitch");
                        boolean accSwitch = jsonObject.optBoolean("accSwitch");
                        int workState = jsonObject.optInt("workState");
                        // Stored before any panel check so the three-mode send handler knows the
                        // device's current mode.
                        mLastWorkMode = workState;
                        int alarm_shake = jsonObject.optInt("alarm_shake");
                        int alarm_low_batt = jsonObject.optInt("alarm_low_batt");
                        int alarm_sos = jsonObject.optInt("alarm_sos");
                        int alarm_remove = jsonObject.optInt("alarm_remove");
                        int report_type = jsonObject.optInt("report_type");
                        // Interval, wake date, report values and IP strings are stored for the
                        // click handlers regardless of which panel is shown.
                        mReviveTime = jsonObject.optInt("revive_time");
                        mGetReviceDate = jsonObject.optLong("revice_date");
                        String id = jsonObject.optString("device_id");
                        mLocationDistance = jsonObject.optInt("distance_report");
                        mLocationTime = jsonObject.optInt("time_report");
                        mIpPort = jsonObject.optString("ip_port");
                        mSelfIp = jsonObject.optString("self_ip_port");
                        // isShown serves as the panel test: only the visible panel's widgets
                        // report true.
                        if (mIdMashion.isShown() && isAdded()) {
                            mIdMashion.setText(id);
                        }
                        // Only the other-server address is prefilled on load; the local value in
                        // mSelfIp waits until its radio is tapped.
                        if (mIpother.isShown() && !mIpPort.equals("null") && mIpPort.contains(":")) {
                            String ip = mIpPort.substring(0, mIpPort.indexOf(":"));
                            mIp1.setText(ip);
                            String ip2 = mIpPort.substring(mIpPort.indexOf(":") + 1);
                            mIp3.setText(ip2);
                        }
                        int shake_sensitivity_level = jsonObject.optInt("shake_sensitivity_level");
                        String mode = jsonObject.optString("selective_work_mode");
                        if (mWorkMode1.isShown()) {
                            // workState 0, 1 and 2 check the matching radio; any other value
                            // leaves the radios as they are.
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
                                        mWorkMode1Explore.setText(mActivity.getString(R.string.work_mode1_explore3) + DateTransformer.utc2Local(mLastSeen * 1000));
                                    }
                                    // Devices whose scmHardwear is not 1 keep the wake hint hidden
                                    // even in mode 2.
                                    if (isMcu) {
                                        mWorkMode1Hint.setVisibility(View.GONE);
                                    } else {
                                        mWorkMode1Hint.setVisibility(View.VISIBLE);
                                    }
                                    mWorkMode1Time.setText(mReviveTime + mActivity.getString(R.string.minter));
                                    // Same derivation as the picker: base is revice_date plus
                                    // eight hours in ms, and mins is one more than the whole
                                    // intervals since base. With base 10:00, a 30-minute interval
                                    // and now 11:35, mins is 4, the next wake is 12:00 and the
                                    // remaining-minutes text shows 25.
                                    if (mGetReviceDate != 0L) {
                                        try {
                                            long nowMillis = System.currentTimeMillis();
                                            long last = nowMillis - (mGetReviceDate * 1000L + 28800000L);
                                            // mReviveTime * 60 * 1000 is computed in int; at the
                                            // 1440 limit it is 86,400,000, well inside the int
                                            // range, and the later multiply by mins is done in
                                            // long.
                                            if (last > 0 && (mReviveTime > 0 && mReviveTime <= 1440)) {
                                                // 下一次唤醒的时间点
                                                int mins = (int) (last / (mReviveTime * 60 * 1000)) + 1;
                                                mWorkMode1Date.setText(DateUtils.longToString(mGetReviceDate * 1000L + 28800000L + mReviveTime * 60 * 1000L * mins, "yyyy-MM-dd HH:mm:ss"));
                                                Log.i("getMinsfd", mins + "----" + DateUtils.longToString(mGetReviceDate * 1000L + 28800000L + mReviveTime * 60 * 1000L * mins, "yyyy-MM-dd HH:mm:ss"));
                                                mReviceTime = DateUtils.longToString(mGetReviceDate * 1000L + 28800000L + mReviveTime * 60 * 1000L * mins, "yyyy-MM-dd HH:mm:ss");
                                                if (isAdded()) {
                                                    mWorkMode1Explore2.setVisibility(View.VISIBLE);
                                                    // The remaining time is the next wake minus now, cut
                                                    // to whole minutes by integer division.
                                                    mWorkMode1Explore2.setText(mActivity.getString(R.string.work_mode1_explore4) + ((mGetReviceDate * 1000L + 28800000L + mReviveTime * 60 * 1000L * mins - nowMillis) / 1000L / 60L) + mActivity.getString(R.string.minter));
                                                }
                                            } else {
                                                // If base is still in the future or the interval is
                                                // out of range, base itself is shown and stored.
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
                            // report_type 0 selects distance reporting; any other value selects
                            // time reporting.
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
                            // alarm_remove 0 shows the off state, 1 the on state with the first
                            // send type highlighted, and any other value the on state with the
                            // second type highlighted and the hint row hidden.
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
                        if (mSOS2SendType1.isShown()) {
                            // The loaded alarm_sos is stored so the send button works without a
                            // tap; 1 highlights the first send type and any other value the
                            // second.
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
                        // replaces the hint that block set on mSOS1Exprore. Any non-zero value counts as set.
                        if (mSOS2Set.isShown()) {
                            if (alarm_sos != 0) {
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
                        // Either of the two mode names compared here sets isUse, which makes most
                        // send buttons refuse with a toast, and checks the second work-mode radio;
                        // any other name clears it and checks the first.
                        if (mode.equals("静默") || mode.equals("休眠")) {
                            isUse = true;
                            mMode1.setChecked(false);
                            mMode2.setChecked(true);
                        } else {
                            isUse = false;
                            mMode1.setChecked(true);
                            mMode2.setChecked(false);
                        }

                        // The ACC and speed panels mirror accSwitch and moveSwitch, checking the
                        // on or off radio and setting the matching hint.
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
                            // isLocked takes the loaded state so the next repaint in sendOrder
                            // matches the device.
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
                        // Reflects chargingInsertion, with the cut hints on GT_809 and the plug
                        // hints otherwise.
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
                        if (mShake2SendType1.isShown()) {
                            // Levels 3 and 2 highlight their button; anything else, including 0
                            // when the field is missing, highlights level 1. -1 as a colour int is
                            // opaque white, the same as Color.WHITE.
                            if (shake_sensitivity_level == 3) {
                                if (isAdded()) {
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
                            // Only 1 counts as on; any other value checks the off radio.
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
                            // alarm_shake 0 shows the off state; any other value shows the on
                            // state, and 1 or 2 also highlights that type button. mShake1Type is
                            // not set from this value, so a send without a tap uses its current
                            // value.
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
                            // guard true checks the on radio and false the off radio.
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
                        // The three numbers are read last, so an array with fewer than three
                        // entries throws only after every other panel was filled.
                        if (mSOS1Number1.isShown() && isAdded()) {
                            mSOS1Number1.setText(jsonarray.getString(0));
                            mSOS1Number3.setText(jsonarray.getString(2));
                            mSOS1Number2.setText(jsonarray.getString(1));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (error == -1) {
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.net_error));
                    }
                } else if (error == -2) {
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        });
    }

    /**
     * Sends the work-mode switch as a GET through UrlOperate; success sets isUse, which then makes
     * the other send buttons refuse, and failure clears it, both only while attached.
     */
    private void querryInfo1(String url) {
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject jsonObject) {
                int error = jsonObject.optInt("error");
                if (error == 0) {// send order success
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.send_order_success));
                        isUse = true;
                    }
                } else {
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.send_order_faild));
                        isUse = false;
                    }
                }
            }
        });
    }

    /**
     * Builds the loading dialog once, playing dialog_anim at a constant rate through a
     * LinearInterpolator; touching outside cannot close it.
     */
    private void initDialog2() {
        mBuilder = new AlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_view, null);
        ImageView dialog_load = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        dialog_load.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

    /**
     * Each reply resets mTypes before filling it, and it is only filled while the two-mode send
     * button is on screen. An empty model_type array hides the mode group and send button and
     * shows the no-mode text.
     */
    private void getOrderType(String url) {
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject jsonObject) {
                mTypes = new ArrayList<>();
                int error = jsonObject.optInt("error");
                if (error == 0) {
                    JSONArray model_type = jsonObject.optJSONArray("model_type");
                    if (mWorkSend.isShown()) {
                        // Two names are read; with a one-element array the second getString throws
                        // after the first radio is labelled, so mTypes stays empty and the send
                        // button then does nothing.
                        if (model_type.length() > 0) {
                            mModeNone.setVisibility(View.GONE);
                            try {
                                mMode1.setText(model_type.getString(0));
                                mMode2.setText(model_type.getString(1));
                                mTypes.add(model_type.getString(0));
                                mTypes.add(model_type.getString(1));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mModeNone.setVisibility(View.VISIBLE);
                            mWorkSend.setVisibility(View.GONE);
                            mWorkGroup.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server about upgrades from the given firmware version. Error 30001 shows a fixed
     * hint and hides the send button; error 0 builds a hint from newVersion and
     * canUpdateVersionInfo and stores it in mHint; other errors show a toast.
     */
    private void querryInfo3(int lastVersion) {
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_VERSION + lastVersion;
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject jsonObject) {
                int error = jsonObject.optInt("error");
                if (error == 30001) {
                    if (isAdded()) {
                        mFireHint.setVisibility(View.VISIBLE);
                        mFirwareSend.setVisibility(View.GONE);
                        mFireHint.setText(mActivity.getString(R.string.requeet_version2));
                    }

                } else if (error == 0) {
                    try {
                        String trip = jsonObject.getJSONObject("canUpdateVersionInfo").optString("tip");
                        // A non-empty tip puts a fixed message before the newest version number
                        // and its update content; an empty tip adds the history list from
                        // canUpdateVersionInfo instead.
                        if (trip != null && trip.length() > 0) {
                            // The hint and send button are shown again only when the progress bar
                            // is hidden, so a running upgrade keeps its display.
                            if(!mFirwareProgress.isShown()){
                                mFireHint.setVisibility(View.VISIBLE);
                                mFirwareSend.setVisibility(View.VISIBLE);
                            }
                            JSONObject newVersion = jsonObject.optJSONObject("newVersion");
                            if (newVersion != null) {
                                if (isAdded()) {
                                    String updateContent = newVersion.optString("updateContent");
                                    int versoin = newVersion.optInt("versoin");
                                    mFireHint.setText("该设备不支持升级到最新版本：\n最新版本" + versoin + ":\n更新内容：\n" + updateContent);
                                    mHint = mFireHint.getText().toString();
                                }
                            }


                        } else {
                            if(!mFirwareProgress.isShown()){
                                mFireHint.setVisibility(View.VISIBLE);
                                mFirwareSend.setVisibility(View.VISIBLE);
                            }
                            JSONObject newVersion = jsonObject.optJSONObject("newVersion");
                            if (newVersion != null) {
                                if (isAdded()) {
                                    String updateContent = newVersion.optString("updateContent");
                                    int versoin = newVersion.optInt("versoin");
                                    String updateList = jsonObject.optJSONObject("canUpdateVersionInfo").optString("updateContent");
                                    mFireHint.setText("最新版本" + versoin + ":\n更新内容：\n" + updateContent + "\n历史版本：\n" + updateList);
                                    mHint = mFireHint.getText().toString();
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    ToastUtils.shortToast(mActivity, ServiceErrorType.getErrorType(mActivity, error));
                }
            }
        });
    }

/**
 * Queries upgrade status. Status 1 shows the progress, hides the send button and sets isUpdate;
 * status 0 and 2 only touch the display when the send button is hidden, which is the case once the
 * status-1 path has run. Nothing here clears isUpdate, so polling runs until onDestroy.
 */
private void querryInfo4() {
    String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.QUERY_UPDATE + mImei;
    new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
        @Override
        public void getResponse(JSONObject jsonObject) {
            int error = jsonObject.optInt("error");
            if(isAdded()){
                if (error == 0) {
                    try {
                        JSONObject upgradeInfo = jsonObject.getJSONObject("upgradeInfo");
                        int status = upgradeInfo.optInt("status");
                        if (status == 1) {// updating
                            if (isAdded()) {
                                mFireHint.setText(mHint + "\n" + getString(R.string.isUpdating));
                                mFireHint.setText(getString(R.string.isUpdating));
                                mFireHint.setVisibility(View.VISIBLE);
                                // progress is a fraction: 0.37 gives a bar value of 37 and the
                                // text 37%.
                                double progress = upgradeInfo.optDouble("progress");
                                mFirwareProgress.setProgress((int) (progress * 100));
                                mProgressText.setText((int) (progress * 100) + "%");
                                mProgressText.setVisibility(View.VISIBLE);
                                if (!isUpdate) {
                                    isUpdate = true;
                                }
                                mFirwareSend.setVisibility(View.GONE);
                                mFirwareProgress.setVisibility(View.VISIBLE);
                            }
                        } else if (status == 0) {

                            // Status 0 hides the bar and percentage and shows the failure text.
                            if (!mFirwareSend.isShown() && isAdded()) {
                                mFirwareProgress.setVisibility(View.GONE);
                                mProgressText.setVisibility(View.GONE);
                                if (isAdded()) {
                                    mFireHint.setText(getString(R.string.update_faild));
                                }

                            }
                        } else if (status == 2) {
                            // Status 2 fills the bar to 100, hides the percentage and shows the
                            // done text.
                            if (!mFirwareSend.isShown() && isAdded()) {
                                mFirwareProgress.setVisibility(View.VISIBLE);
                                mFirwareProgress.setProgress(100);
                                mProgressText.setVisibility(View.GONE);
                                if (isAdded()) {
                                    mFireHint.setText(getString(R.string.update_done));
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.shortToast(mActivity, ServiceErrorType.getErrorType(mActivity, error));
                }
            }

        }
    });
}

    @Override
    public void onDestroy() {
        // isUpdate is cleared and the timer cancelled first so no further poll messages are
        // posted; the handler queue is then emptied so a delayed params retry cannot run after the
        // views are gone.
        isUpdate = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        // Stopping the Volley queue halts the UrlOperate queries still pending for this fragment;
        // the POST helpers' requests are on the MyApplication2 queue instead.
        mQueue.stop();
        //保存进度条位置至SharePreference.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("upDateProgess", mActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("upDateProgess", mUpdateProgress.getProgress());
        editor.commit();
        super.onDestroy();
    }

    /**
     * The radios only swap the hint text; the send posts moveSwitch as true or false from the on
     * radio.
     */
    private void initSpeed() {
        mSpeedSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpeedExpore.setText(getString(R.string.speed_hint1));
            }
        });
        mSpeedDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpeedExpore.setText(getString(R.string.speed_hint2));
            }
        });
        mSpeedSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (mSpeedSet.isChecked()) {
                        jsonObject.put("moveSwitch", true);
                    } else {
                        jsonObject.put("moveSwitch", false);
                    }
                    sendOrder(mParamUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same pattern as the speed switch: the radios swap the hint and the send posts accSwitch from
     * the on radio.
     */
    private void initAcc() {
        mAccSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccExprore.setText(getString(R.string.acc_hint1));
            }
        });
        mAccDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccExprore.setText(getString(R.string.acc_hint2));
            }
        });
        mAccSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (mAccSet.isChecked()) {
                        jsonObject.put("accSwitch", true);
                    } else {
                        jsonObject.put("accSwitch", false);
                    }
                    sendOrder(mParamUrl, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
