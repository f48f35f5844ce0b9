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

/**
 * Device command screen. The "type" argument picks which order section is shown, request URLs are
 * built from the "imei" argument, and firmware update progress is polled on a timer.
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
    private TextView mLocakExpore;
    private LinearLayout mLow;
    private LinearLayout mShake2;
    private LinearLayout mLocationMode;
    private LinearLayout mDefence;
    private LinearLayout mLock;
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
    private TextView mWorkMode1Date;
    private EditText mWorkMode1Time;
    private RadioGroup mWorkGroup;

    private AlertDialog mAlertDialog;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private ProgressDialog mUpdateProgress;
    private RequestQueue mQueue;

    private String mControlUrl;
    private String mImei;
    private String mInsertionUrl;
    private String mIpPort;
    private String mMashionInfosUrl;
    private String mOrderTypeUrl;
    private String mParamUrl;
    private String mProduct;
    private String mSelfIp;
    private String mReviceDay;
    private String mReviceHour;
    private String mReviceMinter;
    private String mReviceMoth;
    private String mReviceTime;
    private String mReviceYear;

    private long mGetReviceDate = 0;
    private long mLastSeen = 0;

    private int mSOS2Type = -1;
    private int mShake2Type = -1;
    private int mControlType = -1;
    private int mShake1Type = 1;
    private int mAll = -1;
    private int mLocationDistance = 0;
    private int mLocationTime = 0;
    private int mReviveTime = 0;
    private int mLastWorkMode = -1;

    private boolean isUse = false;
    private boolean isThreeMode = false;
    private boolean isToday = true;
    private boolean isMcu = false;
    private boolean isUpdate = false;

    private List<String> mTypes = new ArrayList<>();
    private boolean isLocked = true;
    private String mHint = "";

    // 0: query order params, 1: poll update progress, 2: close the alert dialog
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    querryInfo(mParamUrl);
                    break;
                // Sent only while isUpdate is true, every 3000 ms. Each poll adds exactly 1 to a
                // bar whose max is 100, so the bar needs 100 polls, about 300 seconds, to fill
                // from increments alone.
                case 1:
                    querryInfo4();
                    // mUpdateProgress must already exist when this runs; initData calls
                    // initProgress before the timer starts.
                    mUpdateProgress.incrementProgressBy(1);
                    break;
                case 2:
                    // Dismiss only a visible dialog, so a late message 2 after the dialog is
                    // already closed has no effect.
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
        View view = View.inflate(mActivity, R.layout.order_ringht_fragment, null);
        findViews(view);

        return view;
    }

    @Override
    protected void initData() {
        InputMethodUtil.closeInputMethod(mActivity);
        mQueue = Volley.newRequestQueue(mActivity);
        initDialog2();
        // Arguments must be present and must contain "product". A missing bundle or missing
        // "product" throws a NullPointerException on the equals calls below.
        Bundle bundle = getArguments();
        mProduct = bundle.getString("product");
        // Both "tracker" and "GT_809" show the SOS hint. Only the text of the second hint differs
        // between them.
        if (mProduct.equals("tracker") || mProduct.equals("GT_809")) {
            mSOS1Hint.setVisibility(View.VISIBLE);
        }
        if (mProduct.equals("GT_809")) {
            mSOS1Hint1.setText(getString(R.string.sos1_hint5));
        }
        if (mProduct.equals("tracker")) {
            mSOS1Hint1.setText(getString(R.string.sos_exolain));
        }
        // -1 when "all" is absent from the arguments.
        mAll = bundle.getInt("all",-1);
        // getInt returns 0 if "type" is absent. DistinguishView maps the value to the section to
        // show, and its result is dereferenced without a null check.
        int type = bundle.getInt("type");
        View listView = DistinguishView(type);
        listView.setVisibility(View.VISIBLE);

        mImei = bundle.getString("imei");
        // Every device URL shares SERVER_ADRESS + BIND_MASHION + imei as a prefix, with an
        // endpoint suffix appended. The charging URL below uses CHARGING_INNSER in place of
        // BIND_MASHION.
        mParamUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL.SEND_ORDER;
        mControlUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL.GET_LONGG_RESULT;
        mMashionInfosUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei;
        mOrderTypeUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL.ORDER_TYPE;
        mInsertionUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.CHARGING_INNSER + mImei;
        // Device info and supported order types are requested once, when data is first
        // initialised.
        querryInfo2(mMashionInfosUrl);
        getOrderType(mOrderTypeUrl);
        initProgress();
        // while a firmware update runs, poll its progress every 3 seconds
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (isUpdate) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        }, 0, 3000);
        // One immediate progress query, so the current update state is known without waiting for a
        // timer tick that only fires while isUpdate is true.
        querryInfo4();

    }

    private void initProgress() {
        // Horizontal style with max 100, so progress values are read as percentages.
        mUpdateProgress = new ProgressDialog(mActivity);
        mUpdateProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The back key can still cancel the dialog; only touches outside it are ignored.
        mUpdateProgress.setCancelable(true);
        mUpdateProgress.setCanceledOnTouchOutside(false);// 点击屏幕窗口不能消失
        mUpdateProgress.setIcon(R.mipmap.ic_launcher);
        // The title is set only when the fragment is attached. Otherwise the dialog is left
        // without a title.
        if (isAdded()){
            mUpdateProgress.setTitle(mActivity.getString(R.string.hint));
        }
        mUpdateProgress.setMax(100);

        mUpdateProgress.setMessage(mActivity.getString(R.string.isUpdating));
    }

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

        // Default visibility for optional choices, applied right after lookup. initData and later
        // handlers run after this and can override it.
        mSOS2SendType2.setVisibility(View.VISIBLE);
        mShake1SendType2.setVisibility(View.VISIBLE);
        mShake1SendType4.setVisibility(View.GONE);
        mLowSendType2.setVisibility(View.VISIBLE);
        mDemoSendType2.setVisibility(View.GONE);


    } // findview end

}
