package com.belvevo.tedtrackernomal.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.DateUtils;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

import java.text.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that lets the user pick one of three work modes and sends the choice as a JSON order
 * through sendOrder to mParamUrl.
 */
public class OrderRinghtFragment extends BaseFragment {
    private Button mWorkMode1Send;

    private RadioButton mWorkModeType1;
    private RadioButton mWorkModeType2;
    private RadioButton mWorkModeType3;

    /**
     * Multiplied by 1000 before being passed to DateTransformer.utf2Local, so a value of 5 is
     * formatted as 5000.
     */
    private long mLastSeen = 0L;
    /**
     * Parsed from mWorkMode1Time on every type 3 send and reset to 0 when the field is empty. Only
     * 1 to 1440 inclusive is ever sent.
     */
    private int mReviveTime = 0;

    /**
     * The initial -1 and 0 both send at once with no dialog. Any other value shows a confirmation
     * dialog first.
     */
    private int mLastWorkMode = -1;
    private TextView mWorkMode1Explore2;
    private TextView mWorkMode1Explore;
    private LinearLayout mWorkMode1Hint;
    private EditText mWorkMode1Time;
    private TextView mWorkMode1Date;

    /**
     * A separate field from mReviveTime. It must be non-empty and match "yyyy-MM-dd HH:mm:ss" for
     * a type 3 order to go out.
     */
    private String mReviceTime;
    private String mParamUrl;

    /**
     * Wires the three radio buttons and the send button. Radio clicks only update hint text and
     * visibility, and nothing is sent until mWorkMode1Send is pressed.
     */
    private void initWorkMode2() {
        mWorkModeType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWorkMode1Hint.setVisibility(View.GONE);
                // Runs the text update only while the fragment is attached.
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
        // Called once here at setup and again on every type 3 click.
        initWorkMode2Type3();
        mWorkModeType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWorkMode1Hint.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    // Shows the explore3 string followed by mLastSeen converted to local time.
                    mWorkMode1Explore.setText(mActivity.getString(R.string.work_mode1_explore3) + DateTransformer.utf2Local(mLastSeen * 1000));
                    mWorkMode1Explore2.setVisibility(View.VISIBLE);
                }
                initWorkMode2Type3();
            }
        });

        mWorkMode1Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Modes -1 and 0 skip every dialog and go straight to the send block at the end.
                if (mLastWorkMode != -1 && mLastWorkMode != 0) {
                    // Only mLastWorkMode 1 with type 2 unchecked falls through to the low_hint
                    // dialog. Mode 1 with type 2 checked, and every other value, get the sleep
                    // hint dialog.
                    if ((mLastWorkMode != 1 || mWorkModeType2.isChecked())) {
                        // The sleep hint embeds whatever mWorkMode1Date shows at the moment of the
                        // click.
                        String hint = mActivity.getString(R.string.sleep_hint1) + mWorkMode1Date.getText().toString() + mActivity.getString(R.string.sleep_hint2);
                        // Leaving mode 2 for type 1 or 2 gets a dialog whose cancel puts the
                        // radios back. The other sleep hint dialog's cancel does nothing.
                        if (mLastWorkMode == 2 && !mWorkModeType3.isChecked()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(mActivity.getString(R.string.hint));//弹出框标题
                            builder.setMessage(hint);
                            builder.setPositiveButton(mActivity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {//监听确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // An empty time field sends nothing, even for types 1 and 2,
                                    // which never read it.
                                    if (mWorkMode1Time.getText().toString().length() == 0) {
                                        mReviveTime = 0;
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            int workState = 0;
                                            // Type 1 maps to 0, type 2 to 1 and type 3 to 2. If
                                            // none is checked, workState stays 0.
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
                                                // The R.string.minter suffix is removed before
                                                // parsing. Any other non-numeric text throws
                                                // NumberFormatException and shows out_number2.
                                                if (re.endsWith(mActivity.getString(R.string.minter))) {
                                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString().replace(mActivity.getString(R.string.minter), ""));
                                                } else {
                                                    mReviveTime = Integer.parseInt(mWorkMode1Time.getText().toString());
                                                }

                                                // Zero, negatives and anything above 1440 are
                                                // rejected here, as is a null or empty mReviceTime.
                                                // The toast is the same one shown for unparsable
                                                // input.
                                                if (mReviveTime > 0 && mReviveTime <= 1440 && mReviceTime != null && mReviceTime.length() != 0) {
                                                    jsonObject.put("workState", workState);
                                                    jsonObject.put("revive_time", mReviveTime);
                                                    // Parsed milliseconds are cut to seconds, then 28800
                                                    // (8 × 3600) is subtracted, moving the value eight
                                                    // hours earlier. Example: 86 400 000 ms becomes 86
                                                    // 400 s, then 57 600.
                                                    jsonObject.put("revice_date", DateUtils.stringToLong(mReviceTime, "yyyy-MM-dd HH:mm:ss") / 1000L - 28800);
                                                    sendOrder(mParamUrl, jsonObject);

                                                } else {
                                                    Log.i("outNumber", "2");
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
                                            Log.i("outNumber", "1");
                                            ToastUtils.shortToast(mActivity, getString(R.string.out_number2));
                                        }
                                    }
                                }
                            });
                            builder.setNegativeButton(mActivity.getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // setChecked does not fire the radios' click listeners, so the
                                    // hint visibility they would set is restored by hand here.
                                    // mLastWorkMode 1 restores type 2, and any other value
                                    // restores type 3.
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
                            builder.setNegativeButton(mActivity.getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        String hint = mActivity.getString(R.string.low_hint);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle(mActivity.getString(R.string.hint));//弹出框标题
                        builder.setMessage(hint);
                        builder.setPositiveButton(mActivity.getString(R.string.button_ok), new DialogInterface.OnClickListener() {//监听确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Unlike the other dialogs, this positive handler skips everything
                                // when the fragment is detached.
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

                    // Same send logic as the dialog handlers, run directly with no confirmation.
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
}
