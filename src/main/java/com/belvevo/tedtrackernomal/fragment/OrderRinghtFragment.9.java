package com.belvevo.tedtrackernomal.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class OrderRinghtFragment extends BaseFragment {

    private ProgressBar mFirwareProgress;
    private Button mFirwareSend, mWorkSend, mSpeedSend, mAccSend;
    private TextView mSpeedExpore, mAccExprore;
    private RadioButton mSpeedSet, mSpeedDelete;
    private RadioButton mAccSet, mAccDelete;
    private String mParamUrl;
    private String mImei;
    private boolean isUse = false;
    private RadioButton mMode1, mMode2;
    private RadioGroup mWorkGroup;
    private List<String> mTypes = new ArrayList<>();
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private TextView  mModeNone, mFireHint, mProgressText;
    private RequestQueue mQueue;
    private boolean isUpdate = false;
    private ProgressDialog mUpdateProgress;
    private String mHint = "";

    private void querryInfo1(String url) {
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject jsonObject) {
                int error = jsonObject.optInt("error");
                if (error == 0) {// send order success
                    // getString needs an attached fragment, and the reply may come after detach;
                    // isUse is likewise updated only while attached.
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

    private void initDialog2() {
        mBuilder = new AlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_view, null);
        ImageView dialog_load = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loading image turning at a constant speed.
        operatingAnim.setInterpolator(lin);
        dialog_load.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // Touching outside does not close the loading dialog; it has to be dismissed in code or by
        // the back key.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }

    private void getOrderType(String url) {
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject jsonObject) {
                // The list is rebuilt on every response, so an error reply leaves it empty rather
                // than keeping older types.
                mTypes = new ArrayList<>();
                int error = jsonObject.optInt("error");
                if (error == 0) {
                    JSONArray model_type = jsonObject.optJSONArray("model_type");
                    // Entries are filled in only while the work section is visible.
                    if (mWorkSend.isShown()) {
                        // An empty array hides the work group and its send button and shows the
                        // "none" label instead.
                        if (model_type.length() > 0) {
                            mModeNone.setVisibility(View.GONE);
                            try {
                                // At least two entries are expected. With only one, getString(1)
                                // throws after mMode1 is set, so mMode2 keeps its old text and
                                // mTypes stays empty.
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

    private void querryInfo3(int lastVersion) {
        // lastVersion is appended to the URL as it is.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_VERSION + lastVersion;
        new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject jsonObject) {
                int error = jsonObject.optInt("error");
                // 30001 shows the hint and hides the send button, so no upgrade can be started.
                if (error == 30001) {
                    if (isAdded()) {
                        mFireHint.setVisibility(View.VISIBLE);
                        mFirwareSend.setVisibility(View.GONE);
                        mFireHint.setText(mActivity.getString(R.string.requeet_version2));
                    }

                } else if (error == 0) {
                    try {
                        // getJSONObject throws when the key is absent; the catch below then leaves
                        // the screen unchanged. A non-empty tip selects the text saying the newest
                        // version is not supported.
                        String trip = jsonObject.getJSONObject("canUpdateVersionInfo").optString("tip");
                        if (trip != null && trip.length() > 0) {
                            // The send button is not shown again while the progress bar is
                            // visible, so a running upgrade cannot be sent a second time.
                            if(!mFirwareProgress.isShown()){
                                mFireHint.setVisibility(View.VISIBLE);
                                mFirwareSend.setVisibility(View.VISIBLE);
                            }
                            JSONObject newVersion = jsonObject.optJSONObject("newVersion");
                            if (newVersion != null) {
                                if (isAdded()) {
                                    String updateContent = newVersion.optString("updateContent");
                                    // The key is read as spelled; a missing key yields 0.
                                    int versoin = newVersion.optInt("versoin");
                                    mFireHint.setText("该设备不支持升级到最新版本：\n最新版本" + versoin + ":\n更新内容：\n" + updateContent);
                                    // The composed text is kept so later upgrade status can be
                                    // appended to it.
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
                                    // This cannot be null here, because getJSONObject on the same
                                    // key already succeeded above.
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
                    // Any error code other than 0 and 30001 is turned into a message by
                    // ServiceErrorType.
                    ToastUtils.shortToast(mActivity, ServiceErrorType.getErrorType(mActivity, error));
                }
            }
        });
    }

private void querryInfo4() {
    // The IMEI is appended to the URL as it is.
    String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.QUERY_UPDATE + mImei;
    new UrlOperate(url, mActivity, mQueue, new UrlOperate.getCallBack() {
        @Override
        public void getResponse(JSONObject jsonObject) {
            int error = jsonObject.optInt("error");
            // Every branch, including the error toast, is skipped once the fragment is detached.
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
                                double progress = upgradeInfo.optDouble("progress");
                                // Progress arrives as a fraction and is scaled to percent; the int
                                // cast truncates, so 0.375 becomes 37 on both the bar and the
                                // label.
                                mFirwareProgress.setProgress((int) (progress * 100));
                                mProgressText.setText((int) (progress * 100) + "%");
                                mProgressText.setVisibility(View.VISIBLE);
                                // isUpdate is set once, on the first status 1 reply, and stays
                                // true until onDestroy.
                                if (!isUpdate) {
                                    isUpdate = true;
                                }
                                mFirwareSend.setVisibility(View.GONE);
                                mFirwareProgress.setVisibility(View.VISIBLE);
                            }
                        } else if (status == 0) {

                            // Status 0 is applied only while the send button is hidden, that is
                            // after an upgrade was started from here; otherwise the initial screen
                            // is left as it is.
                            if (!mFirwareSend.isShown() && isAdded()) {
                                mFirwareProgress.setVisibility(View.GONE);
                                mProgressText.setVisibility(View.GONE);
                                if (isAdded()) {
                                    mFireHint.setText(getString(R.string.update_faild));
                                }

                            }
                        } else if (status == 2) {
                            // A finished upgrade pins the bar at 100 and hides the percent label,
                            // but only after the send button was hidden by an upgrade in progress.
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
        // Reset so the next instance starts without an upgrade flagged.
        isUpdate = false;
        //保存进度条位置至SharePreference.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("upDateProgess", mActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so the value is stored before super.onDestroy runs.
        editor.putInt("upDateProgess", mUpdateProgress.getProgress());
        editor.commit();
        super.onDestroy();
    }

    private void initSpeed() {
        mSpeedSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These radio buttons only change the explanation text; nothing is sent until the
                // send button is pressed.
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
                    // Only a checked "set" button sends true; "delete" or no selection sends
                    // false.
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
                    // Only a checked "set" button sends true; "delete" or no selection sends
                    // false.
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
