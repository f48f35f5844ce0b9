/*
 * Runs a two-step phone sign-up or password-reset screen. A verification code is requested through
 * SMSSDK. A background timer then ticks a handler once a second to count down before another
 * request is allowed. The first Next click posts the phone number and code to the server, which
 * returns a token. On success the layout switches to the password step and the button label
 * changes, and later clicks read that label to know which step they are in. The second step posts
 * the MD5 hex of the password to a URL ending in the token, which either ends a reset or completes
 * registration and opens the main screen.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResginActivity extends BaseActivity {
    @InjectView(R.id.resgin_back)
    ImageView mBack;
    @InjectView(R.id.resgin_number)
    EditText mNumber;
    @InjectView(R.id.resgin_code)
    EditText mCode;
    @InjectView(R.id.resgin_get_code)
    TextView mGetCode;
    @InjectView(R.id.resgin_next)
    Button mNext;
    @InjectView(R.id.loagin_resgin2)
    TextView mResgin2;
    @InjectView(R.id.loagin_resgin1)
    TextView mResgin1;
    @InjectView(R.id.resgin_step1)
    LinearLayout mResginStep1;
    @InjectView(R.id.resgin_step2)
    LinearLayout mResginStep2;
    @InjectView(R.id.resgin_title)
    TextView mTitle;
    @InjectView(R.id.resgin_rg)
    RadioGroup mGroup;
    @InjectView(R.id.resgin_cardId)
    EditText mCardId;
    @InjectView(R.id.resgin_pwd1)
    EditText mPwd1;
    @InjectView(R.id.resgin_pwd2)
    EditText mPwd2;
    @InjectView(R.id.resgin_femal)
    RadioButton mFemal;
    @InjectView(R.id.resgin_male)
    RadioButton mMale;
    @InjectView(R.id.resgin_country)
    TextView mCountry;
    /**
     * Set only when a code is requested, so Next uses the number that received the code, not
     * whatever the field holds now. It stays null until the first request.
     */
    private String mNumberStr;
    private String mCodeStr;
    /**
     * Seconds left before another code may be requested. It is set to 60 or 120 by device country
     * in initData and reset the same way when it drops below zero.
     */
    private int codeCountdown = 60;
    /**
     * True while a countdown runs. The timer thread reads it to decide whether to post a tick, and
     * the get-code click reads it to block repeat requests.
     */
    private boolean isTime = false;
    private Timer mTimer;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    /**
     * Mode flags taken from the launching intent. isForget selects the reset URL and flow, and
     * isNew enables the registration second step.
     */
    private boolean isForget = false;
    private boolean isNew = false;
    /**
     * Token returned by the first-step request. The second step appends it to its URL after a
     * slash.
     */
    private String mToken;
    /**
     * Set once a reset's first step succeeds. After that, a successful response in resginStep1 is
     * treated as the final reset and closes the screen.
     */
    private boolean hadToken = false;
    /**
     * Dialing code without the plus sign. It is replaced by onNewIntent when a countryNumber extra
     * arrives.
     */
    private String mContryCode ="86";

    private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
    private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";

    @Override
    protected void loadXml() {
        setContentView(R.layout.resgin_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both flags default to false when the extras are absent. Only the reset mode changes the
        // title.
        isForget = intent.getBooleanExtra("forget", false);
        isNew = intent.getBooleanExtra("new", false);
        if (isForget) {
            mTitle.setText(getString(R.string.forget));
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The event handler registered here is unregistered in onDestroy.
        SMSSDK.initSDK(this, APPKEY, APPSECRET);
        SMSSDK.registerEventHandler(mEventHandler);
        mTimer = new Timer();
        // The task runs on the Timer's own thread every 1000 ms, starting at once, and only posts
        // message 0. The UI update happens in mHandler on the main thread, where that handler was
        // created.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isTime) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, 0, 1000);
        // Creates mDialog, which the Next click shows before any request.
        initDialog();
        // The countdown's reset uses the same rule, so China gets 60 seconds and every other
        // country 120.
        if (Locale.getDefault().getCountry().equals("CN")){
            codeCountdown = 60;
        }else {
            codeCountdown = 120;
        }
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during a countdown are ignored. A number of 18 characters or more is
                // rejected before any request is made.
                if (!isTime) {
                    mNumberStr = mNumber.getText().toString();
                    if (mNumberStr == null || mNumberStr.length() == 0) {
                        mNumber.setError(getString(R.string.phone_null));
                    } else {
                        if (mNumberStr.length() >= 18) {
                            mNumber.setError(getString(R.string.long_phone));
                        } else {
                            SMSSDK.getVerificationCode(mContryCode, mNumberStr);
                            // Setting isTime starts the countdown on the next timer tick. It is
                            // set right after the SDK call, whatever the later outcome of the SMS
                            // request.
                            isTime = true;
                        }
                    }
                }
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is refused until a code has been typed and a number has been captured by a
                // code request. Both cases put the error on the code field.
                mCodeStr = mCode.getText().toString();
                if (mCodeStr == null || mCodeStr.length() == 0) {
                    mCode.setError(getString(R.string.code_null));
                } else {
                    if (mNumberStr == null || mNumberStr.length() == 0) {
                        mCode.setError(getString(R.string.code_null));
                    } else {
                        mDialog.show();
                        // url1 is the registration endpoint and url2 the reset endpoint. The
                        // second step of each appends a slash and the token.
                        String url1 = TedTrackURL.SERVER_ADRESS + TedTrackURL.RESIGER_ONE;
                        final String url2 = TedTrackURL.SERVER_ADRESS + TedTrackURL.RESET;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("app_name", "tracker_android");
                            if (Locale.getDefault().getCountry().equals("CN")) {
                                // The phone is sent as plus sign, dialing code, underscore and
                                // number. For example, code 86 and number 12345 give "+86_12345".
                                jsonObject.put("phone", "+" + mContryCode + "_" + mNumberStr);
                            } else {
                                jsonObject.put("phone", "+" + mContryCode + "_" + mNumberStr);
                            }
                            // verify_code is sent as a number, so the typed code is parsed as an
                            // int here.
                            jsonObject.put("verify_code", Integer.parseInt(mCodeStr));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The button label carries the step. It reads resgin_next until a
                        // first-step success sets it to had_resgin, so later clicks take the else
                        // branch.
                        if (mNext.getText().toString().equals(getString(R.string.resgin_next))) {
                            if (isForget) {
                                resginStep1(url2, jsonObject);
                            } else {
                                resginStep1(url1, jsonObject);
                            }
                        } else {
                            // The two mode flags are checked one after the other, not as
                            // alternatives. Mismatched passwords close the progress dialog and
                            // show a toast without sending a request.
                            if (isForget) {
                                if (mPwd1.getText().toString().equals(mPwd2.getText().toString())) {
                                    String pwd = mPwd1.getText().toString();
                                    JSONObject jsonObject1 = new JSONObject();
                                    try {
                                        // Reset mode reuses resginStep1 for its second step.
                                        // Because hadToken is already true, its success handler
                                        // shows the reset toast and goes back.
                                        jsonObject1.put("new_password", getMD5(pwd));
                                        resginStep1(url2 + "/" + mToken, jsonObject1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mDialog.dismiss();
                                    ToastUtils.shortToast(ResginActivity.this, getString(R.string.pwd_un));
                                }
                            }
                            if (isNew) {
                                if (mPwd1.getText().toString().equals(mPwd2.getText().toString())) {
                                    String pwd = mPwd1.getText().toString();
                                    JSONObject jsonObject1 = new JSONObject();
                                    try {
                                        // Registration sends the MD5 hex of the password, a gender
                                        // taken from the radio buttons (male unless the female
                                        // button is checked), and a fixed id_card value.
                                        jsonObject1.put("password", getMD5(pwd));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (mFemal.isChecked()) {
                                        try {
                                            jsonObject1.put("gender", "female");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            jsonObject1.put("gender", "male");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        jsonObject1.put("id_card", "1223455");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // resginUser2 completes registration, stores the returned
                                    // token and opens MainActivity.
                                    resginUser2(url1 + "/" + mToken, jsonObject1);
                                } else {
                                    mDialog.dismiss();
                                    ToastUtils.shortToast(ResginActivity.this, getString(R.string.pwd_un));
                                }
                            }
                        }
                    }
                }
            }
        });
       mCountry.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Opens the country picker with activityType 2. onNewIntent reads a countryNumber
              // extra when this activity later receives a new intent.
              Intent intent=new Intent(ResginActivity.this,CountryActivity.class);
              intent.putExtra("activityType",2);
              startActivity(intent);
          }
      });
    }

    /**
     * 提交注册/找回密码请求
     *
     * @param url
     * @param jsonObject
     */
    private void resginStep1(String url, JSONObject jsonObject) {
        // Posts the JSON body on the shared queue with what set to 0. The callbacks close the
        // progress dialog that the Next click opened.
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // optInt gives 0 when the error key is missing, so a response without that key
                // counts as success.
                int error = response.get().optInt("error");
                mDialog.dismiss();
                if (error == 0) {
                    if (isForget) {
                        // On the first reset success, the token is kept in mToken and put into an
                        // editor for the "forget" preferences. The form switches to the password
                        // step with the gender and ID-card inputs hidden, and hadToken is set so
                        // the next success ends the flow.
                        mToken = response.get().optString("token");
                        if (!hadToken) {
                            mResgin1.setTextColor(getResources().getColor(android.R.color.darker_gray));
                            mResgin2.setTextColor(getResources().getColor(R.color.lightBlue));
                            mResginStep1.setVisibility(View.GONE);
                            mResginStep2.setVisibility(View.VISIBLE);
                            mNext.setText(getString(R.string.had_resgin));
                            mGroup.setVisibility(View.GONE);
                            mCardId.setVisibility(View.GONE);
                            SharedPreferences sharedPreferences = getSharedPreferences("forget", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("forget", mToken);
                            hadToken = true;
                        } else {
                            ToastUtils.shortToast(ResginActivity.this, getString(R.string.reset));
                            onBackPressed();
                        }

                    } else if (isNew) {
                        // A registration success shows the password step but leaves the gender
                        // group and ID-card field visible.
                        mToken = response.get().optString("token");
                        mResgin1.setTextColor(getResources().getColor(android.R.color.darker_gray));
                        mResgin2.setTextColor(getResources().getColor(R.color.lightBlue));
                        mResginStep1.setVisibility(View.GONE);
                        mResginStep2.setVisibility(View.VISIBLE);
                        mNext.setText(getString(R.string.had_resgin));

                    }
                } else {
                    // ServiceErrorType turns a nonzero error code into the toast text.
                    ToastUtils.shortToast(ResginActivity.this, ServiceErrorType.getErrorType(ResginActivity.this, error));
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // When the request itself fails, the dialog closes and a generic error toast
                // appears.
                mDialog.dismiss();
                ToastUtils.shortToast(ResginActivity.this, getString(R.string.unkow_error));
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 第二部 注册
     */
    private void resginUser2(String url, JSONObject jsonObject) {
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // The error code is read the same way as in resginStep1, so a missing key also
                // counts as success here.
                int error = response.get().optInt("error");
                if (error == 0) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Stores the token and the captured phone number under "token" and "user" in
                    // the "token" preferences. It then opens the main screen and finishes, so
                    // pressing back does not return here.
                    SharedPreferences mShared = getSharedPreferences("token", MODE_PRIVATE);
                    String token = response.get().optString("token");
                    if (token != null) {
                        SharedPreferences.Editor editor = mShared.edit();
                        editor.putString("token", token);
                        editor.putString("user", mNumberStr);
                        editor.commit();
                    }
                    startActivity(new Intent(ResginActivity.this, MainActivity.class));
                    finish();
                } else {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    ToastUtils.shortToast(ResginActivity.this, ServiceErrorType.getErrorType(ResginActivity.this, error));
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                mDialog.dismiss();
                ToastUtils.shortToast(ResginActivity.this, getString(R.string.unkow_error));
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * Handles the once-a-second tick. Starting from 60, the label shows 59, 58 and so on down to 0
     * on successive ticks. On the 61st tick the value drops to -1, is reset to 60 or 120, isTime
     * is cleared and the get-code text is restored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    codeCountdown--;
                    if (codeCountdown >= 0) {
                        mGetCode.setText(codeCountdown + getString(R.string.get_later));
                    } else {
                        if (Locale.getDefault().getCountry().equals("CN")){
                            codeCountdown = 60;
                        }else{
                            codeCountdown = 120;
                        }
                        isTime = false;
                        mGetCode.setText(getString(R.string.get_code));
                    }
                    break;
            }
        }
    };
    /**
     * Acts only on a completed code-submission event, by opening MainActivity. A completed
     * code-request event does nothing, and for any other result the data is printed as a
     * Throwable.
     */
    private EventHandler mEventHandler = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
            super.afterEvent(event, result, data);
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    Intent intent = new Intent(ResginActivity.this, MainActivity.class);
                    startActivity(intent);
                    ResginActivity.this.finish();
                }
            } else {
                ((Throwable) data).printStackTrace();
            }
        }
    };

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        // Builds the loading dialog once. The inflated view's image spins with a linear
        // interpolator so its speed stays even, and touches outside the dialog do not dismiss it.
        mBuilder = new AlertDialog.Builder(ResginActivity.this);
        View view = LayoutInflater.from(ResginActivity.this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim = AnimationUtils.loadAnimation(ResginActivity.this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    }
    /**
     * 加密密码 MD5 32位小写
     *
     * @param info
     * @return
     */
    public String getMD5(String info) {
        // Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex
        // digits, giving 32 characters. Masking with 0xff makes byte -1 give "ff" rather than a
        // sign-extended value, and a one-digit result such as "a" is padded to "0a". If MD5 or
        // UTF-8 is unavailable, the exception is swallowed and an empty string is returned.
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();
            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            s = strBuf.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {

        }
        return s;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra leaves the current dialing code unchanged.
        String countryNumber = intent.getStringExtra("countryNumber");
        if (countryNumber != null) {
            // substring(1) drops the first character, so "+44" becomes "44". The label and
            // mContryCode then hold the code without the plus sign, which the phone field adds
            // back.
            String s = countryNumber.substring(1, countryNumber.length());
            mCountry.setText(s);
            mContryCode=s;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SMS handler and stops the timer thread, so no more ticks are posted for
        // this activity.
        SMSSDK.unregisterEventHandler(mEventHandler);
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
