/*
 * Logs a user in by phone number and SMS code in two steps that share one input field. The first
 * Ok press asks SMSSDK to text a code to the number and starts a resend countdown. The second
 * press sends the number and code to the server through LoginAsyTask2 and opens MainActivity on
 * success. A one-second Timer posts ticks to mHandler, so isTime and later are shared between the
 * timer thread, the handler and the click listeners. A dialing code picked in CountryActivity
 * returns through onNewIntent.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.LoginAsyTask2;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FarstActivity extends BaseActivity {

    /**
     * Credentials handed to SMSSDK.initSDK in initData.
     */
    private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
    private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
    @InjectView(R.id.fast_back)
    ImageView mBack;
    @InjectView(R.id.fast_ed)
    EditText mEdit;
    @InjectView(R.id.fast_title)
    TextView mTitle;
    @InjectView(R.id.fast_ok)
    Button mOk;
    @InjectView(R.id.fast_send)
    TextView mSend;
    @InjectView(R.id.fast_contry)
    TextView mCountry;

    private String mNumber;
    /**
     * True while the resend countdown runs: the timer posts ticks only then, and the resend label
     * requests a new code only when this is false.
     */
    private boolean isTime = false;
    private int later = 60;
    /**
     * Dialing code without a leading plus, used for SMSSDK and in the login name; onNewIntent
     * replaces it.
     */
    private String mContryCode="86";
    private Timer mTimer;

    /**
     * Created in a field initializer, so views are updated on the thread that built the activity
     * rather than the timer thread. What 0 is a tick, 1 is ignored, and anything else shows the
     * no-connection toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Starting from 60, ticks show 60 down to 1 while later falls to 0. The next
                    // tick shows the ready text, stops the countdown and reloads later, so one
                    // cycle takes 61 ticks.
                    if (later > 0) {
                        mSend.setText(later + getString(R.string.get_later));
                        later--;
                    } else {
                        mSend.setText(getString(R.string.get_later2));
                        isTime = false;
                        // The countdown resets to 120 for VN and to 60 for CN and any other
                        // locale.
                        String country = Locale.getDefault().getCountry();
                        if (country.equals("CN")) {
                            later = 60;
                        } else if (country.equals("VN")) {
                            later = 120;
                        } else {
                            later = 60;
                        }
                    }
                    break;
                case 1:
                    break;
                default:
                    showLongToast(getString(R.string.NoConnectionError));
                    break;
            }
        }
    };


    private EventHandler mEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            super.afterEvent(event, result, data);
            // An unresolvable SMS host is detected by exact text comparison. Message 2 falls to
            // the handler's default branch and shows the no-connection toast.
            if (data.toString().equals("java.net.UnknownHostException: Unable to resolve host " +
                    "\"sdkapi.sms.mob.com\": No address associated with hostname")) {
                mHandler.sendEmptyMessage(2);
            } else if (result == -1) {
                if (event == 3) {//点击登入的回调
                    Intent intent = new Intent(FarstActivity.this, MainActivity.class);
                    startActivity(intent);
                    FarstActivity.this.finish();
                }


            } else {
                ((Throwable) data).printStackTrace();
            }
        }
    };


    @Override
    protected void loadXml() {
        setContentView(R.layout.fast_activyt);

    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The event handler registered here is unregistered in onDestroy. The timer fires every
        // 1000 ms for the activity's life but posts ticks only while isTime is set.
        SMSSDK.initSDK(this, APPKEY, APPSECRET);
        SMSSDK.registerEventHandler(mEventHandler);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isTime) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label picks the step: after a code is requested the button shows the login
                // text, so later presses take the else branch.
                if (mOk.getText().equals(getString(R.string.resgin_next))) {
                    mNumber = mEdit.getText().toString();
                    if (mNumber != null && mNumber.length() != 0) {
                        SMSSDK.getVerificationCode(mContryCode, mNumber);
                        isTime = true;
                        mTitle.setText(getString(R.string.validation));
                        mOk.setText(getString(R.string.login));
                        mSend.setVisibility(View.VISIBLE);
                        // The same EditText is cleared and given a new hint so it now takes the
                        // code, while mNumber keeps the number for resending and login.
                        mEdit.setText(null);
                        mEdit.setHint(getString(R.string.in_code));
                    } else {
                        showShortToast(getString(R.string.number_null));
                    }
                } else {
                    String mSmsCode = mEdit.getText().toString();
                    // An empty code, or one equal to the stored number, is refused with a toast.
                    if (!mSmsCode.equals(mNumber) && mSmsCode.length() != 0) {
                        // The login name joins a plus sign, the dialing code, an underscore and
                        // the number, so code 86 and number 12345 give "+86_12345". Any result
                        // other than 0 is shown as an error text from ServiceErrorType.
                        new LoginAsyTask2(FarstActivity.this, "+"+mContryCode+"_"+mNumber, mSmsCode, new LoginAsyTask2.CallBack() {
                            @Override
                            public void callBack(int result) {
                                if (result == 0) {
                                    Intent intent = new Intent(FarstActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    FarstActivity.this.finish();
                                } else {
                                    ToastUtils.shortToast(FarstActivity.this, ServiceErrorType.getErrorType(FarstActivity.this, result));
                                }
                            }
                        }).execute(new String[]{TedTrackURL.SERVER_ADRESS + TedTrackURL.LOGIN});
                    } else {
                        showShortToast(getString(R.string.code_null));
                    }
                }
            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdit.getText().toString();
                // Resend does nothing while the countdown is running, and it reuses the number
                // saved by the first Ok press.
                if (!isTime ) {
                    SMSSDK.getVerificationCode(mContryCode,mNumber);
                    isTime = true;
                    mTitle.setText(getString(R.string.validation));
                    mOk.setText(getString(R.string.login));
                    mSend.setVisibility(View.VISIBLE);
                }
            }
        });

        mCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FarstActivity.this,CountryActivity.class);
                intent.putExtra("activityType",3);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String countryNumber = intent.getStringExtra("countryNumber");
        if(countryNumber!=null){
            // The first character is dropped, so "+84" is stored as "84". A missing extra leaves
            // the current code unchanged.
            String number=countryNumber.substring(1,countryNumber.length());
            mCountry.setText(number);
            mContryCode=number;
        }
    }

    @Override
    protected void onDestroy() {
        // This stops SMS callbacks and timer ticks from reaching the activity after it is
        // destroyed.
        SMSSDK.unregisterEventHandler(mEventHandler);
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
