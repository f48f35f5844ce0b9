/*
 * Lets the user pick devices, each identified by an IMEI string, from a searchable list. The
 * picked IMEIs are then either handed to AddTrackActivity or sent to the server as part of a fence
 * update. initData creates a TaskUtils whose callback turns each fetched MashionInfo into a
 * MashionListBean, re-checks IMEIs that MyApplication2 already holds, and binds the rows to the
 * list view. mDatas keeps the full list, while mTempDatas is the list the adapter shows and the
 * one that select-all, item taps and the confirm button read. The position extra picks what
 * confirm does: -1 goes to AddTrackActivity, any other value indexes MyApplication2's fence list.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.MashionListAdapterTo;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.FeansBean;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.bean.MashionListBean;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.TaskUtils;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MashionListActivity extends BaseActivity {
    @InjectView(R.id.mashion_lsit_back)
    ImageView mBack;
    @InjectView(R.id.mashion_lstview)
    ListView mListView;
    @InjectView(R.id.mashion_list_all)
    Button mAll;
    @InjectView(R.id.mashion_list_ensure)
    Button mEnsure;
    @InjectView(R.id.mashion_list_ed)
    EditText mSearch;
    private MashionListAdapterTo mAdapter;
    private List<MashionListBean> mDatas;
    private List<MashionListBean> mTempDatas;
    private TaskUtils mTaskUtils;
    /**
     * Read from the fenceId extra, where -2 means the extra was absent; it becomes the last path
     * segment of the fence update URL.
     */
    private int mFenceId;
    /**
     * -1, which is also the default when the extra is missing, selects the AddTrackActivity route;
     * any other value is used as an index into MyApplication2.getmFeans().
     */
    private int mPosition;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    /**
     * What 0 is sent by the TaskUtils callback when it reports result -2, and it runs the device
     * fetch again; the no-argument Handler binds to the looper of the thread that builds the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Reload the device list
                    mTaskUtils.getMashions();
                    break;
            }
        }
    };

    @Override
    protected void loadXml() {
        setContentView(R.layout.mashion_list);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mFenceId = intent.getIntExtra("fenceId", -2);
        mPosition = intent.getIntExtra("position", -1);
        // Without a fenceId extra the screen is closed right away.
        if (mFenceId == -2) {
            onBackPressed();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Both lists are created before the fetch starts, because the callback appends to mDatas
        // and copies it into mTempDatas.
        mDatas = new ArrayList<>();
        mTempDatas = new ArrayList<>();
        mTaskUtils = new TaskUtils(this, new TaskUtils.CallBack() {
            @Override
            public void callback(List<MashionInfo> mashionInfos, int result) {
                if (result == 0) {
                    for (int i = 0; i < mashionInfos.size(); i++) {
                        // Each device code becomes a string IMEI, and the row starts unchecked.
                        MashionListBean mashionListBean = new MashionListBean();
                        mashionListBean.setImei("" + mashionInfos.get(i).getDevice_code());
                        mashionListBean.setChoose(false);
                        mDatas.add(mashionListBean);
                    }

                    // IMEIs stored by an earlier confirm are checked again, so reopening the
                    // screen shows the previous choice; the nested scan makes rows times stored
                    // IMEIs comparisons.
                    List<String> list = MyApplication2.getmImeis();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                if (mDatas.get(i).getImei().equals(list.get(j))) {
                                    mDatas.get(i).setChoose(true);
                                }
                            }
                        }
                    }

                    // mTempDatas starts as a separate list holding the same bean objects, so a
                    // search can replace it without changing mDatas, while a checkmark set on a
                    // shown row still changes the shared bean.
                    mTempDatas.addAll(mDatas);
                    mAdapter = new MashionListAdapterTo(mTempDatas, MashionListActivity.this);
                    mListView.setAdapter(mAdapter);

                } else if (result == -1) {
                    showShortToast(getString(R.string.NoConnectionError));
                } else if (result == -2) {
                    mHandler.sendEmptyMessage(0);
                } else {
                    showShortToast(ServiceErrorType.getErrorType(MashionListActivity.this, result));
                }
            }
        });

        mTaskUtils.getMashions();
        initDialog2();
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text holds the toggle state. While it reads all_choose, every
                // shown row is checked and the text flips to cancel_choose; otherwise every shown
                // row is unchecked. Only rows in mTempDatas, the filtered list, are touched.
                if (mAll.getText().equals(getString(R.string.all_choose))) {
                    for (int i = 0; i < mTempDatas.size(); i++) {
                        mTempDatas.get(i).setChoose(true);
                    }
                    mAll.setText(getString(R.string.cancel_choose));
                } else {
                    mAll.setText(getString(R.string.all_choose));
                    for (int i = 0; i < mTempDatas.size(); i++) {
                        mTempDatas.get(i).setChoose(false);
                    }
                }
                // mAdapter stays null until the first successful fetch, so pressing the button
                // earlier only flips the text.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query keeps the rows whose IMEI contains the typed text. For
                // example, 123 keeps 4512308 and drops 4510238. A new adapter is set each time, so
                // list positions always match mTempDatas.
                if (s.toString().length() > 0) {
                    mTempDatas = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getImei().contains(s.toString())) {
                            mTempDatas.add(mDatas.get(i));
                        }
                    }

                    mAdapter = new MashionListAdapterTo(mTempDatas, MashionListActivity.this);
                    mListView.setAdapter(mAdapter);
                } else {
                    // An empty query shows mDatas itself rather than a copy, so from then on
                    // mTempDatas and mDatas are the same list object.
                    mTempDatas = mDatas;
                    mAdapter = new MashionListAdapterTo(mTempDatas, MashionListActivity.this);
                    mListView.setAdapter(mAdapter);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mTempDatas, which matches the adapter because both are replaced
                // together in the search handler.
                mTempDatas.get(position).setChoose(!mTempDatas.get(position).isChoose());
                mAdapter.notifyDataSetChanged();
            }
        });

        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checked rows of the list now shown are collected, so checked rows hidden by
                // the current search are left out.
                if (mPosition == -1) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < mTempDatas.size(); i++) {
                        if (mTempDatas.get(i).isChoose()) {
                            list.add(mTempDatas.get(i).getImei());
                        }
                    }

                    // The stored list is what the fetch callback reads to re-check rows the next
                    // time this screen opens.
                    MyApplication2.setmImeis(list);
                    Intent intent = new Intent(MashionListActivity.this, AddTrackActivity.class);
                    // The mashionList extra set to 1 is passed to AddTrackActivity, and this
                    // screen then closes.
                    intent.putExtra("mashionList", 1);
                    startActivity(intent);
                    onBackPressed();
                } else {

                    List<FeansBean> feansBeanList = MyApplication2.getmFeans();
                    // With a null or empty fence list, nothing is sent and the screen stays open.
                    if (feansBeanList != null && feansBeanList.size() > 0) {
                        // mPosition must be a valid index into the fence list, because get throws
                        // for anything out of range.
                        FeansBean feansBean = feansBeanList.get(mPosition);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            String name = feansBean.getName();
                            // The fence name is the text before the first "(". For example,
                            // "Home(3)" gives "Home"; a name without "(" is kept whole.
                            String fenceName = name.indexOf("(") < 0 ? name : name.substring(0, name.indexOf("("));

                            // The body sets active to 1 and shape to 0. It nests the fence centre
                            // and diameter under data and sets both alarm_in and alarm_out from
                            // the fence's isActive flag.
                            jsonObject.put("active", 1);
                            JSONObject centerJson = new JSONObject();
                            JSONObject locationJson = new JSONObject();
                            locationJson.put("latitude", feansBean.getLatitude());
                            locationJson.put("longitude", feansBean.getLongtitude());
                            centerJson.put("center", locationJson);
                            centerJson.put("diameter", feansBean.getDiameter());
                            jsonObject.put("data", centerJson);
                            jsonObject.put("name", fenceName);
                            jsonObject.put("shape", 0);
                            jsonObject.put("alarm_in", feansBean.isActive());
                            jsonObject.put("alarm_out", feansBean.isActive());

                            // Newly checked IMEIs that are not yet in the fence come first,
                            // followed by every IMEI the fence already has, so no device is listed
                            // twice. Existing fence devices are always kept, even when unchecked
                            // here.
                            List<String> imies = feansBean.getImeis();
                            JSONArray devices = new JSONArray();
                            for (int i = 0; i < mTempDatas.size(); i++) {
                                if (mTempDatas.get(i).isChoose() && !imies.contains(mTempDatas.get(i).getImei())) {
                                    devices.put(mTempDatas.get(i).getImei());
                                }
                            }

                            for (int i = 0; i < imies.size(); i++) {
                                devices.put(imies.get(i));
                            }

                            jsonObject.put("devices", devices);

                            // The update is a PUT to the server address plus GET_PEN_INFO, a slash
                            // and the fence id.
                            sendOrder(TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_PEN_INFO + "/" + mFenceId
                                    , jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the loading dialog, sends the JSON as the body of a PUT request, and acts on the error
     * field of the reply. Every path through the listener dismisses the dialog again.
     */
    private void sendOrder(String url, JSONObject jsonObject) {
        if (null != mDialog) {
            mDialog.show();
        }
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.PUT);
        objRequest.setDefineRequestBodyForJson(jsonObject);

        // A stored token is sent as HTTP Basic auth with the token as user name and an empty
        // password, so token abc is encoded from abc:. Without a stored token, the request goes
        // out with no Authorization header.
        SharedPreferences preferences = getSharedPreferences("token", Context.MODE_PRIVATE);
        String hadToken = preferences.getString("token", null);
        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", auth);
        }

        // 0 is the what value handed back to each listener method.
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                if (null != mDialog) {
                    mDialog.dismiss();
                }
                // optInt gives 0 when error is missing, so a reply without that field counts as
                // success and closes the screen.
                int error = response.get().optInt("error");
                if (error == 0) {
                    ToastUtils.shortToast(MashionListActivity.this, getString(R.string.send_order_success));
                    onBackPressed();
                } else if (error == 10001) {
                    ToastUtils.shortToast(MashionListActivity.this, getString(R.string.device_not_find));
                    finish();
                } else {
                    ToastUtils.shortToast(MashionListActivity.this, getString(R.string.send_order_faild));
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                if (null != mDialog) {
                    mDialog.dismiss();
                }
                ToastUtils.shortToast(MashionListActivity.this, getString(R.string.send_order_faild));
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * Builds the loading dialog once, with a spinning image that turns at an even speed through
     * the linear interpolator and cannot be dismissed by a touch outside it. initData calls it
     * after starting the fetch, and sendOrder checks mDialog for null before using it.
     */
    private void initDialog2() {
        mBuilder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(v);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
    }
}
