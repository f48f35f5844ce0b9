/*
 * Hosts a four-tab screen where a radio group selects which of four fragments fills one frame;
 * each fragment is added on first use and after that is only hidden or shown. On start it checks
 * storage permission, posts the push registration id to the server, registers a broadcast receiver
 * and an update listener, and shows a two-step intro until the user finishes it once.
 * mCurrentTabIndex is shared by the radio listener, showFragmentByPosition and the first fragment
 * commit, so it must stay a valid index into both the radio group's children and mFraments. The
 * receiver and update listener registered in initData are released in onDestroy.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragmentActivity;
import com.belvevo.tedtrackernomal.fragment.HomeFragment;
import com.belvevo.tedtrackernomal.fragment.HomeFragmentG;
import com.belvevo.tedtrackernomal.fragment.ListFragment;
import com.belvevo.tedtrackernomal.fragment.PersonalFragment;
import com.belvevo.tedtrackernomal.fragment.WarnFragment;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.APKVersionCodeUtils;
import com.belvevo.tedtrackernomal.utils.ExampleUtil;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.PermissionsChecker;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    @InjectView(R.id.frag_main)
    FrameLayout mFragment;
    private List<Fragment> mFraments;
    /**
     * Index of the visible tab; the same index addresses the radio group's children and mFraments,
     * so both must keep the same order.
     */
    private int mCurrentTabIndex;
    @InjectView(R.id.rg)
    RadioGroup mRadioGroup;

    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private MessageReceiver mMessageReceiver;

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @InjectView(R.id.main_intro1)
    LinearLayout mIntro1;
    @InjectView(R.id.main_intro1_next)
    Button mIntrolNext;
    @InjectView(R.id.main_intro2)
    LinearLayout mIntrol2;

    @InjectView(R.id.main_intro2_finish)
    Button mIntrolFinish;

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void getIntentData(Bundle saveBundle) {
        // A saved bundle means the activity is being recreated; onSaveInstanceState always stores
        // restart as 1, so any recreation with saved state reaches the exit call.
        if (saveBundle != null) {
            int target = saveBundle.getInt("restart", -1);
            if (target != -1) {
                MyApplication2.getInstance().exit();
            }
        }
        //当前tab的索引
        mCurrentTabIndex = getIntent().getIntExtra("itemIndex",0);

        //选中状态改变文字颜色
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
            if(i == mCurrentTabIndex){
                button.setTextColor(getResources().getColor(R.color.mainBarColor));
            }else {
                button.setTextColor(getResources().getColor(R.color.gray));
            }
        }
        ((RadioButton) mRadioGroup.getChildAt(mCurrentTabIndex)).setChecked(true);
    }

    @Override
    protected void initView() {
        // Picks the first intro image by language code: "vi" gets yd_01_y, any language other than
        // "zh" and "vi" gets yd_01_e, and "zh" keeps the background set in the layout.
        String sta = getResources().getConfiguration().locale.getLanguage();
        if (sta.equals("vi")) {
            mIntro1.setBackgroundResource(R.mipmap.yd_01_y);
        }
        if (!sta.equals("zh") && !sta.equals("vi")) {
            mIntro1.setBackgroundResource(R.mipmap.yd_01_e);
        }
    }

    /**
     * 退出登录回调方法
     */
    public void outLogin() {
        finish();
    }


    UpdateManagerListener updateManagerListener = new UpdateManagerListener() {
        @Override
        public void onUpdateAvailable(final String result) {
            String message = "";
            // 获得本地包的version ，进行对比
            int versionCode = APKVersionCodeUtils.getVersionCode(MainActivity.this);
            boolean canCle = true;
            // Builds at or below 124 get a dialog that cannot be dismissed and shows the low_build
            // message; for example version 124 gets that dialog, while 125 gets a cancellable one
            // with an empty message.
            if (versionCode <= 124) {
                canCle = false;
                message = getString(R.string.low_build);
            }
            new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.update))
                    .setCancelable(canCle).setMessage(message)
                    .setNegativeButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 解析 download url
                            JSONObject jsonData = null;
                            // The result is parsed only when the button is pressed; a download
                            // starts only when code is the string "0" and data.downloadURL exists,
                            // and a missing key or malformed JSON goes to the catch with no
                            // download.
                            try {
                                jsonData = new JSONObject(result);
                                // 判断成功失败
                                String code = jsonData.getString("code");
                                // 要先判断 请求 是否成功
                                if ("0".equals(code)) {
                                    JSONObject version = jsonData.getJSONObject("data");
                                    String url = version.getString("downloadURL");
                                    UpdateManagerListener.startDownloadTask(MainActivity.this, url);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }).show();
        }

        @Override
        public void onNoUpdateAvailable() {

        }
    };


    /**
     * 获取布局文件和数据源 初始化
     */
    @Override
    protected void initData() {
        // The permission screen is started without waiting for its result, so the rest of initData
        // runs whether or not storage permission is granted.
        mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
        // Sent on every start; pushInfo sends nothing when no login token is stored.
        String jpushId = JPushInterface.getRegistrationID(MainActivity.this);
        pushInfo(jpushId);
        // Must be filled before any tab switch, because showFragmentByPosition indexes into this
        // list.
        mFraments = new ArrayList<>();
        fillFragment();
        //for receive customer msg from jpush server
        registerMessageReceiver();
        //版本更新
        PgyUpdateManager.register(this, updateManagerListener);
        // The default true makes a fresh install show the intro; only the finish button writes
        // false, and after that both panels are hidden on later starts.
        SharedPreferences preferences = getSharedPreferences("firstUseApp", MODE_PRIVATE);
        boolean isFirstIn = preferences.getBoolean("firstUseApp", true);
        if (!isFirstIn) {
            mIntro1.setVisibility(View.GONE);
            mIntrol2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PgyUpdateManager.unregister();
        // Pairs with registerMessageReceiver in initData; unregistering a receiver that was never
        // registered throws, so the two calls must stay matched.
        unregisterReceiver(mMessageReceiver);
    }

    /**
     * 设置监听事件
     */
    @Override
    protected void setListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The loop index is also the fragment position: the checked button switches to its
                // fragment and gets the highlight colour, and every other button is reset to gray.
                for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                    RadioButton view = (RadioButton) mRadioGroup.getChildAt(i);
                    if (view.getId() == checkedId) {
                        showFragmentByPosition(i);

                        //选中时 改变文字颜色
                        view.setTextColor(getResources().getColor(R.color.mainBarColor));
                    } else {
                        view.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        });

        mIntrolNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second panel gets its image only when the first is dismissed, by the same
                // language rule as initView with yd_02_y and yd_02_e.
                mIntro1.setVisibility(View.GONE);
                String sta = getResources().getConfiguration().locale.getLanguage();
                if (sta.equals("vi")) {
                    mIntrol2.setBackgroundResource(R.mipmap.yd_02_y);
                }
                if (!sta.equals("zh") && !sta.equals("vi")) {
                    mIntrol2.setBackgroundResource(R.mipmap.yd_02_e);
                }
            }
        });
        mIntrolFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("firstUseApp", MODE_PRIVATE);
                //存入数据
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("firstUseApp", false);
                // commit writes synchronously, so the flag is stored before the panel is hidden.
                editor.commit();
                mIntrol2.setVisibility(View.GONE);
            }
        });
    }

    private void fillFragment() {
        SharedPreferences preferences = getSharedPreferences("mapType", MODE_PRIVATE);
        // A stored mapType of 1 puts HomeFragmentG on the first tab; any other value, including
        // the default -1 when nothing is stored, uses the HomeFragment from getInstance.
        int type = preferences.getInt("mapType", -1);
        if (type == 1) {
            mFraments.add(new HomeFragmentG());
        } else {
            mFraments.add(HomeFragment.getInstance());
        }
        mFraments.add(new ListFragment());
        mFraments.add(new WarnFragment());
        mFraments.add(new PersonalFragment());
        // Only the starting tab's fragment is added now; the other three are added the first time
        // showFragmentByPosition selects them.
        getSupportFragmentManager().beginTransaction().add(R.id.frag_main, mFraments.get(mCurrentTabIndex)).commit();
    }

    /**
     * Hides the current fragment and either adds or shows the target in one transaction, so
     * fragments keep their state across tab switches. When position equals the current index, from
     * and to are the same fragment, which is hidden and then shown again.
     */
    public void showFragmentByPosition(int position) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment from = mFraments.get(mCurrentTabIndex);
        Fragment to = mFraments.get(position);
        ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
        if (!to.isAdded()) {
            ft.hide(from).add(R.id.frag_main, to); // 隐藏当前的fragment，添加下一个到Activity中
        } else {
            ft.hide(from).show(to); // 隐藏当前的fragment，显示下一个
        }
        ft.commit();

        // 并且还要修改 下标
        mCurrentTabIndex = position;
    }

    private void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Registered at runtime with high priority, for MESSAGE_RECEIVED_ACTION only, and kept
        // until onDestroy.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, intentFilter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Uses a firstIn flag separate from the intro's firstUseApp flag; a stored true is reset
        // to false, a missing value reads as false and is not written, and the activity finishes
        // either way.
        SharedPreferences preferences = getSharedPreferences("firstIn", MODE_PRIVATE);
        boolean isFirstIn = preferences.getBoolean("firstIn", false);
        if (isFirstIn) {

            //存入数据
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstIn", false);
            editor.commit();
        }
        finish();
    }

    private void pushInfo(final String token) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(TedTrackURL.SERVER_ADRESS + TedTrackURL.POST_PUSH_INF0, RequestMethod.POST);


        SharedPreferences preferences = getSharedPreferences("token", MODE_PRIVATE);
        // With no stored login token nothing is sent, and the request built above is dropped.
        String resultString = preferences.getString("token", null);

        if (resultString != null) {
            try {
                JSONObject pushInfo = new JSONObject();
                pushInfo.put("app_name", "tedTracker");
                pushInfo.put("platform", "android");
                pushInfo.put("token", token);
                // The stored token is the Basic auth user name with an empty password, so a token
                // abc becomes abc: before Base64 encoding; NO_WRAP keeps the header value on one
                // line.
                String credentials = String.format("%s:%s", resultString, "");
                String auth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
                request.setHeader("Authorization", auth);
                request.setDefineRequestBodyForJson(pushInfo);
                // Queued with what code 0 on the queue returned by MyApplication2.
                MyApplication2.getmQueue().add(0, request, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<JSONObject> response) {

                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {

                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent can carry a tab index under Infomation; clicking that radio button checks it,
        // and the change listener then switches fragments. A value of -1 means no tab was given.
        int num = intent.getIntExtra("Infomation",-1);
        if(num!=-1){
            mRadioGroup.getChildAt(num).performClick();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets getIntentData tell a recreation from a fresh start, since only a saved bundle
        // carries this key.
        outState.putInt("restart", 1);
        super.onSaveInstanceState(outState);
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
    }
}
