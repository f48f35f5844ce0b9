package com.belvevo.tedtrackernomal.fragment;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm settings for one device: shake alarm, low-battery alarm and guard. The toggles and option
 * buttons only change local state and highlighting. Nothing is sent until a section's send button
 * builds a JSON body and passes it to sendOrder with mParamUrl.
 */
public class OrderRinghtFragment extends BaseFragment {
    private RadioButton mShake1Delete;
    private RadioButton mShake1Set;
    private TextView mShake1SendType1;
    private TextView mShake1SendType2;
    private TextView mShake1SendType3;
    private TextView mShake1SendType4;
    private Button mShake1Send;
    private String mParamUrl;
    private TextView mShake2SendType1;
    private TextView mShake2SendType2;
    private TextView mShake2SendType3;
    /**
     * Stays -1 until one of the three sensitivity options is tapped. The shake send handler puts
     * it in shake_sensitivity_level without checking, so an untouched selector sends -1.
     */
    private int mShake2Type = -1;
    private int mShake1Type = 1;
    private LinearLayout mShakeLin1;
    private LinearLayout mShakeLin2;
    private RadioButton mLowSet;
    private RadioButton mLowDelet;
    private TextView mLowSendType1;
    private TextView mLowSendType2;
    private Button mLowSend;
    private TextView mShake1Explore2;
    private TextView mLowExolain;
    private LinearLayout mLowLin;
    private LinearLayout mSinsLin;
    private RadioButton mDefenceSet;
    private RadioButton mDefenceDelete;
    private TextView mDefenceExolain;
    private Button mDefenceSend;
    private TextView mShake1Explore3;
    private TextView mShake1Explore4;
    private boolean isUse=false;//为true时不发送命令，只提示当前模式

    /**
     * 摇一摇的设置
     */
    private void initShake1Data() {
            /*
        摇一摇的灵敏度
         */
        mShake2SendType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getResources and getString throw IllegalStateException when the fragment is
                // detached. A click that arrives after detaching is therefore dropped instead of
                // crashing.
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

        // Set and Delete are kept exclusive by hand: each handler checks itself and unchecks the
        // other. The send handler reads only mShake1Set.isChecked(), so both handlers must keep
        // this pairing. mShakeLin2 stays visible in both states.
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
                // Only the text update is guarded, because getString needs the fragment to be
                // attached to an activity, while the visibility changes do not.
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
                    // The explanation text follows the selected alarm type. Type 1 shows
                    // sos_hint4, the same text the Set toggle restores.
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

        mShake1Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three send buttons check isUse first. When it is true, no body is built and
                // only the mode toast is shown.
                if (isUse){
                    if (isAdded()) {
                        ToastUtils.shortToast(mActivity,getString(R.string.slicence_mode));
                    }
                }else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Sensitivity is sent on every shake send, even when the shake alarm is
                        // being turned off.
                        jsonObject.put("shake_sensitivity_level", mShake2Type);
                        // With shake on, guard goes as 1 along with the chosen alarm type. With it
                        // off, both go as 0. Guard here is an integer, while the defence section
                        // sends the same key as a boolean, so a change to one payload does not
                        // carry over to the other.
                        if (mShake1Set.isChecked()) {
                            jsonObject.put("alarm_shake", mShake1Type);
                            jsonObject.put("guard", 1);
                        } else {
                            jsonObject.put("alarm_shake", 0);
                            jsonObject.put("guard", 0);
                        }

                        // Reached only after every put has succeeded. A JSONException skips the
                        // request entirely, so a partial body is never sent.
                        sendOrder(mParamUrl, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Low-battery section. The send reads only the Set/Delete state, as alarm_low_batt 1 or 0.
     */
    private void initLowData() {

        mLowSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    mLowSet.setChecked(true);
                    mLowDelet.setChecked(false);
                    // Both toggles hide mLowLin, so the two type buttons inside it are never shown
                    // from here.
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
        // These only change highlighting. No field stores the choice, and the low-battery body
        // does not include it.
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

    /**
     * Guard section. Its body carries only guard, as a JSON boolean taken from the Set toggle.
     */
    private void initDefenceData() {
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
                            // Sent as true/false, unlike the 1/0 integer the shake section uses
                            // for the same key.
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


}
