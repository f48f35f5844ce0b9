package com.belvevo.tedtrackernomal.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.pickerview.TimePickerView2;
import com.belvevo.tedtrackernomal.utils.DateUtils;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends device commands: the interval and start date, the location report mode, the
 * plug switch, the disassembly alarm and a firmware upgrade. mProduct must be set before the init
 * methods run, since they call equals on it.
 */
public class OrderRinghtFragment extends BaseFragment {

    private TextView mWorkMode1Date;
    private EditText mWorkMode1Time;
    /**
     * This is in seconds, and 0 means no base date, which skips the date fallback.
     */
    private long mGetReviceDate = 0l;
    /**
     * 更改休息模式提示弹框
     **/
    private AlertDialog mAlertDialog;

    private EditText mLocationModeEd1;
    private RadioButton mLocationModeSet;
    private RadioButton mLocationModeDelete;
    private EditText mLocationModeEd2;

    private Button mLocationModeSend;
    private Button mPlugSend;
    private Button mDisaSend;
    private Button mFirwareSend;


    private int mLocationDistance = 0;
    private int mLocationTime = 0;


    private String mParamUrl;

    private String mInsertionUrl;
    private String mControlUrl;

    /**
     * This is the interval in minutes. 0 means unset, and valid values are 1..1440.
     */
    private int mReviveTime = 0;
    private String mReviceTime;

    private boolean isUse = false;
    private String mProduct;


    private RadioButton mPlugSet;
    private RadioButton mPlugDelete;
    private TextView mPlugHint;


    private RadioButton mDisaSet;
    private RadioButton mDisaDelete;
    private TextView mDisaType1;
    private TextView mDisaType2;
    private LinearLayout mDisassembleLin1;
    private LinearLayout mDissassembleLin2;


    private TextView mDissaseHint;


    private void initWorkMode2Type3() {
        // Values of 60 and above are also shown in minutes. A negative mReviveTime leaves the
        // field unchanged.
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
        // The date text is replaced only once a time has been chosen.
        if (mReviceTime != null) {
            mWorkMode1Date.setText(mReviceTime);
        }
        //选择开始日期，点击进入选择日期界面
        mWorkMode1Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date(System.currentTimeMillis()));
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(new Date(System.currentTimeMillis()));
                Calendar endDate = Calendar.getInstance();
                // The selectable range is now to now plus 24 hours. The product 86,400,000 still
                // fits in an int.
                endDate.setTime(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
                TimePickerView2 mPvTime = new TimePickerView2.Builder(mActivity, new TimePickerView2.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        mReviceTime = format.format(date);
                        mWorkMode1Date.setText(mReviceTime);

                    }
                })
                        .setContentSize(20)
                        .setLabel("", "", "", "", "", "")
                        .setDate(selectedDate)
                        .setRangDate(startDate, endDate)
                        .build();
                // Resets the picker to the current time after build, on top of the selectedDate
                // passed to the builder.
                mPvTime.setDate(Calendar.getInstance());
                mPvTime.show();
                // The picker is already showing at this point, so this fills in a fallback date
                // behind it. A later selection in onTimeSelect overwrites both the text and
                // mReviceTime.
                if (mReviceTime == null) {
                    if (mGetReviceDate != 0) {
                        try {
                            long currentTime = System.currentTimeMillis();
                            // mGetReviceDate holds seconds, so it is scaled by 1000 and then
                            // shifted by 8 hours (8 * 60 * 60 * 1000 = 28,800,000 ms) to get the
                            // base time in milliseconds.
                            long reviceTime = (mGetReviceDate * 1000 + 8 * 60 * 60 * 1000);
                            long time = currentTime - reviceTime;
                            // The time is projected forward only when the base time has passed and
                            // the interval is in 1..1440 minutes. Otherwise the base time itself
                            // is shown.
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

                // The interval is checked after the picker opens, and a toast reports an
                // out-of-range value or an empty date.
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
        if (isAdded()) {
            Calendar cal = Calendar.getInstance();
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(getString(R.string.revice_title));
            View v = LayoutInflater.from(mActivity).inflate(R.layout.work_dialog, null);
            final EditText riveier = (EditText) v.findViewById(R.id.work_mode_rivier);
            final EditText dateTime = (EditText) v.findViewById(R.id.work_mode_rivier2);
            // Not focusable, so a tap opens the time picker instead of the keyboard.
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
                            // Rebuilds the whole dialog so that dateTime shows the newly chosen
                            // mReviceTime. mAlertDialog is reassigned to the new instance.
                            initDialog();

                        }

                    }).setContentSize(20)
                            .setLabel("", "", "", "", "", "")
                            .setDate(selectedDate)
                            .setRangDate(startDate, endDate)
                            .build();
                    mPvTime.setDate(Calendar.getInstance());
                    mPvTime.show();
                    mHandler.sendEmptyMessage(2);

                }
            });
            // An interval of exactly 1440 leaves the field blank rather than prefilled.
            if (mReviveTime != 1440) {
                riveier.setText(mReviveTime + "");
            }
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
            // The listener is passed as null here and attached after show(), because getButton
            // only returns the button once the dialog is shown. Clicking the button then no longer
            // closes the dialog on its own, so it stays open when validation fails.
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
                    // An empty field counts as 0, which the range check below rejects.
                    if (riveier.getText().toString().length() == 0) {
                        mReviveTime = 0;
                    } else {
                        mReviveTime = Integer.parseInt(riveier.getText().toString());
                    }
                    // Accepted intervals are 1..1440 minutes, and a start date is also required
                    // before the dialog is dismissed.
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
                mLocationModeEd2.setHint(mLocationTime + "");
                mLocationModeEd1.setText("\u8ddd\u79bb\u4e0a\u62a5\u95f4\u9694 \u5355\u4f4d\u7c73");

            }
        });
        mLocationModeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject js = new JSONObject();

                try {
                    // The distance branch is taken only when Set is checked. Any other state,
                    // including neither option checked, sends a time report.
                    if (mLocationModeSet.isChecked()) {
                        js.put("report_type", 0);
                        String ri = mLocationModeEd1.getText().toString();
                        // An empty field falls back to the stored mLocationDistance, or
                        // mLocationTime in the time branch.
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

        // GT_809 uses different labels and hints for the same controls. The return in the click
        // handlers below skips the generic hint.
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
        mPlugSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than Set checked, including neither checked, sends switch false.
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

        // For GT_809, mDisassembleLin1 is hidden here and never made visible by the Set handler.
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
        // These two handlers only swap colors and backgrounds; no selection state is stored for
        // the send.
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

                // While isUse is true, no alarm_remove order is sent and only a toast is shown.
                if (isUse) {

                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity, getString(R.string.slicence_mode));
                    }
                    return;

                } else {
                    JSONObject js = new JSONObject();
                    try {
                        if (mDisaSet.isChecked()) {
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
        // initProgress runs before the send listener is attached.
        initProgress();
        mFirwareSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject js = new JSONObject();
                try {
                    js.put("command", "upgrade");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The order is sent even if the put above threw, in which case js is empty.
                sendOrder2(mControlUrl, js);
            }
        });
    }

}
