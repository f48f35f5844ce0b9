/*
 * Runs the app's login screen: it binds the form views, chooses a background and locale from the
 * device language, and on launch either opens a welcome screen or checks a saved token to skip
 * straight to MainActivity. Buttons start a normal login, a demo login, quick entry, registration,
 * password reset or country selection. A login builds a country-prefixed user name, hashes the
 * password with MD5 and runs LoginAsyTask; on success it stores the typed user under "token" and
 * opens MainActivity. SharedPreferences files "firstIn", "firstResgin", "token" and "isadmin"
 * carry state between launches, and a Handler runs delayed steps on the UI thread.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.HadLoginAsyTask;
import com.belvevo.tedtrackernomal.utils.LoginAsyTask;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

public class LoginActivity extends BaseActivity {

    @InjectView(R.id.login_resgin)
    TextView mResgin;
    @InjectView(R.id.login_forget)
    TextView mForget;
    @InjectView(R.id.login_login)
    Button mLogin;
    @InjectView(R.id.login_id)
    EditText mUser;
    @InjectView(R.id.login_psd)
    EditText mPwd;
    @InjectView(R.id.login_icon)
    ImageView mIcon;
    @InjectView(R.id.login_try)
    TextView mTry;
    @InjectView(R.id.login_fast)
    Button mFast;
    @InjectView(R.id.login_intro)
    LinearLayout mIntroLin;
    @InjectView(R.id.login_next)
    Button mLoginNext;
    @InjectView(R.id.login_contry_lin)
    LinearLayout mContryLin;
    @InjectView(R.id.login_code)
    TextView mCode;
    @InjectView(R.id.login_conty)
    TextView mContry;

    /**
     * Reassigned on every judgeTaken2 call to the "token" preferences file.
     */
    private SharedPreferences mShared;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    /**
     * Prefix joined to the user name in judgeTaken; replaced whenever onNewIntent delivers a
     * "countryNumber".
     */
    private String mContryCode = "+86";

    /**
     * Created with no Looper argument, so it runs messages on the thread that builds the activity,
     * which lets the cases below touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is posted by judgeTaken3 two seconds after a failed login, so the
                // login is retried with the form's current contents.
                case 0:
                    judgeTaken();
                    break;
                case 1:
                    judgeTaken2();
                    break;
                // Message 3 is posted by initData four seconds after start; it hides the launch
                // icon only if nothing else has hidden it already.
                case 3:
                    if (mIcon.isShown()) {
                        mIcon.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void loadXml() {
        setContentView(R.layout.login);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        // "vi" gets its own guide background and any language other than "zh" or "vi" gets the
        // English one; "zh" keeps the layout's default.
        String sta = getResources().getConfiguration().locale.getLanguage();
        if (sta.equals("vi")) {
            mIntroLin.setBackgroundResource(R.mipmap.yd_03_y);
        }
        if (!sta.equals("zh") && !sta.equals("vi")) {
            mIntroLin.setBackgroundResource(R.mipmap.yd_03_e);
        }
    }

    @Override
    protected void initData() {
        //4秒后隐藏启动图标
        mHandler.sendEmptyMessageDelayed(3, 4000);
        Intent intent = getIntent();
        //初始化加载对话框
        initDialog();
        // Defaults to true, so the guide panel stays visible until the next-button handler stores
        // false.
        SharedPreferences sharedPreferences1 = getSharedPreferences("firstResgin", MODE_PRIVATE);
        boolean firstResgin = sharedPreferences1.getBoolean("firstResgin", true);
        if (!firstResgin) {
            mIntroLin.setVisibility(View.GONE);
        }
        // When "isPersonal" is set, the first-launch and token checks are both skipped and the
        // launch icon is hidden at once.
        boolean isPersonal = intent.getBooleanExtra("isPersonal", false);
        //如果不是个人登陆
        if (!isPersonal) {
            SharedPreferences firstInPrefs = getSharedPreferences("firstIn", Context.MODE_PRIVATE);
            boolean in = firstInPrefs.getBoolean("firstIn", true);
            // Only the very first launch opens the welcome screen; the flag is then stored as
            // false, so later launches go to judgeTaken2 instead.
            if (in) {
                startActivity(new Intent(LoginActivity.this, WelcomAcitvity.class));
                //将登录标记置为false
                SharedPreferences.Editor editor = firstInPrefs.edit();
                editor.putBoolean("firstIn", false);
                editor.commit();
            } else {
                //如果是已经登陆，则判断是否切tonken过期，然后跳转
                judgeTaken2();
            }
        } else {
            mIcon.setVisibility(View.GONE);
        }
        //判断国际化
        String sta = getResources().getConfiguration().locale.getLanguage();
        shiftLanguage(sta);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String sta = getResources().getConfiguration().locale.getLanguage();
        SharedPreferences preferences = getSharedPreferences("token", MODE_PRIVATE);
        // Pre-fills the last successful user as typed, e.g. "abc@999", not the prefixed name that
        // was sent to the server.
        String user = preferences.getString("user", null);
        if (user != null) {
            mUser.setText(user);
        }
    }

    @Override
    protected void setListener() {
        //注册
        mResgin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResginActivity.class);
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });
        //忘记密码
        mForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ResginActivity.class);
                intent.putExtra("forget", true);
                startActivity(intent);
            }
        });
        //登陆
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user field must be non-empty and so must the password; each failure puts an
                // error on its own field and stops the login.
                if (mUser.getText().toString().trim() != null && mUser.getText().toString().length() != 0) {
                    if (mPwd.getText().toString() != null && mPwd.getText().toString().length() != 0) {
                        // Spaces are removed before the check, so "ab c@999" also counts; the flag
                        // is rewritten on every attempt so it never keeps a value from an earlier
                        // user.
                        if (mUser.getText().toString().trim().replace(" ", "").endsWith("@999")) {
                            SharedPreferences sharedPreferences = getSharedPreferences("isadmin", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("isadmin", true);
                            editor.commit();
                        } else {
                            SharedPreferences sharedPreferences = getSharedPreferences("isadmin", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("isadmin", false);
                            editor.commit();
                        }
                        judgeTaken();
                    } else {
                        mPwd.setError(getString(R.string.psd_null));
                    }
                } else {
                    mUser.setError(getString(R.string.user_null));
                }
            }
        });
        //体验
        mTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Demo login with fixed credentials; it goes through the same LoginAsyTask and URL
                // as a normal login.
                new LoginAsyTask(LoginActivity.this, "+86_12345", getMD5("123456"), new LoginAsyTask.CallBack() {

                    @Override
                    public void callBack(int result) {
                        if (result == 0) {
                            SharedPreferences sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Stores "12345" so onResume shows the demo account in the user field
                            // next time.
                            editor.putString("user", "12345");
                            editor.commit();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (result == -1) {
                                showShortToast(getString(R.string.intent_error));
                            } else {
                                ToastUtils.shortToast(LoginActivity.this, getString(R.string.login_error));
                            }
                        }

                    }
                }).execute(TedTrackURL.SERVER_ADRESS + TedTrackURL.LOGIN2);
            }
        });
        //快速
        mFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, FarstActivity.class));
            }
        });
        //关闭引导页
        mLoginNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the dismissal so initData hides the guide on later launches, then hides
                // both the guide and the launch icon.
                SharedPreferences sharedPreferences = getSharedPreferences("firstResgin", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("firstResgin", false);
                editor.commit();
                mIntroLin.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);
            }
        });
        //选择国家
        mContryLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CountryActivity.class);
                // activityType 1 marks the caller for CountryActivity; the chosen country comes
                // back through onNewIntent.
                intent.putExtra("activityType", 1);
                startActivity(intent);
            }
        });

    }

    //拼接用户名后登陆
    private void judgeTaken() {
        String name;
        // With code "+86": "abc@999" becomes "+86_abc" (text before "@" in the trimmed input,
        // inner spaces kept), "123456" is sent unchanged with no prefix, and "138 0000" becomes
        // "+86_1380000".
        if (mUser.getText().toString().trim().replace(" ", "").endsWith("@999")) {
            name = mContryCode + "_" + mUser.getText().toString().trim().substring(0, mUser.getText().toString().trim().indexOf("@"));
        } else if (mUser.getText().toString().trim().replace(" ", "").equals("123456")) {
            name = mUser.getText().toString().trim().replace(" ", "");
        } else {
            name = mContryCode + "_" + mUser.getText().toString().trim().replace(" ", "");
        }
        // The server receives the MD5 hex of the raw password, not the password itself. Result 0
        // is success, -1 shows a no-connection message, and any other code is turned into text by
        // ServiceErrorType.
        new LoginAsyTask(LoginActivity.this, name, getMD5(mPwd.getText().toString()), new LoginAsyTask.CallBack() {

            @Override
            public void callBack(int result) {
                Log.i("loginResult", result + "");
                if (result == 0) {
                    SharedPreferences sharedPreferences = getSharedPreferences("token", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Saves the trimmed input rather than the built name, so the prefix is rebuilt
                    // from mContryCode on the next login.
                    editor.putString("user", mUser.getText().toString().trim());
                    editor.commit();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (result == -1) {
                        ToastUtils.shortToast(LoginActivity.this, getString(R.string.NoConnectionError));
                    } else {
                        ToastUtils.shortToast(LoginActivity.this, ServiceErrorType.getErrorType(LoginActivity.this, result));
                    }
                }

            }
        }).execute(TedTrackURL.SERVER_ADRESS + TedTrackURL.LOGIN2);
    }

    //判断是否已经登陆，已经登陆，TOKEN是否已经过期了
    private void judgeTaken2() {

        // The launch check: with no saved token, the login form is shown at once with a token
        // message; otherwise the token is checked with the server.
        mShared = getSharedPreferences("token", MODE_PRIVATE);
        String tedTek = mShared.getString("token", null);
        if (tedTek == null) {
            ToastUtils.shortToast(this, getString(R.string.tokenless));
            mIcon.setVisibility(View.GONE);
        } else {
            new HadLoginAsyTask(LoginActivity.this, tedTek, new HadLoginAsyTask.CallBack() {

                @Override
                public void callBack(int result) {
                    // 401 means the token was refused, 0 opens MainActivity, -1 and -2 both show
                    // the network message, and any other code goes through ServiceErrorType. Every
                    // path except success hides the launch icon so the form can be used.
                    if (result == 401) {
                        ToastUtils.shortToast(LoginActivity.this, getString(R.string.tokenless));
                        mIcon.setVisibility(View.GONE);
                    } else if (result == 0) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (result == -1) {
                        mIcon.setVisibility(View.GONE);
                        showShortToast(getString(R.string.intent_error));
                    } else if (result == -2) {
                        mIcon.setVisibility(View.GONE);
                        showShortToast(getString(R.string.intent_error));
                    } else {
                        mIcon.setVisibility(View.GONE);
                        showLongToast(ServiceErrorType.getErrorType(LoginActivity.this, result));
                    }

                }
            }).execute(TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_BIND_MASHION);
        }

    }

    //MD5加密
    public String getMD5(String info) {
        // Returns the 32-character lowercase hex form of the 16-byte MD5 of the UTF-8 bytes, or ""
        // if either exception is caught.
        String s = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // 0xff & widens the signed byte to 0..255, so byte -1 gives "ff"; values below 16
                // get a leading zero, e.g. 0x0A gives "0a", which keeps every byte two characters
                // wide.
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

    private static String getString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(bytes[i]);
        }
        return sb.toString();
    }

    private void initDialog() {
        mBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
        // The linear interpolator keeps the loading image turning at a constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageView.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // A touch outside the dialog does not close it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    private void judgeTaken3(String name, String psd) {
        // psd is passed on as given and not hashed here. A failure posts message 0, so the handler
        // calls judgeTaken, which logs in again from the form fields.
        new LoginAsyTask(this, name, psd, new LoginAsyTask.CallBack() {

            @Override
            public void callBack(int result) {
                if (result == 0) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                }
            }
        }).execute(TedTrackURL.SERVER_ADRESS + TedTrackURL.LOGIN2);
    }

    /**
     * 越南语设置时区，非中文和越南语切换为英文
     */
    public void shiftLanguage(String sta) {
        if (sta.equals("vi")) {
            setTimeZone();
        }
        if (sta.equals("zh") || sta.equals("vi")) {
        } else {
            // Changes both the JVM default and the base context's resource configuration, so
            // strings load in English for any language other than Chinese or Vietnamese.
            Locale.setDefault(Locale.ENGLISH);
            Configuration config = getBaseContext().getResources().getConfiguration();
            config.locale = Locale.ENGLISH;
            getBaseContext().getResources().
                    updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the first launch as done even if the welcome screen never opened, then closes the
        // app through MyApplication2 before the normal back handling.
        SharedPreferences firstInPrefs = getSharedPreferences("firstIn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = firstInPrefs.edit();
        editor.putBoolean("firstIn", false);
        editor.commit();
        MyApplication2.getInstance().exit();
        super.onBackPressed();
    }

    /**
     * 设置时区
     */
    public void setTimeZone() {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        try {
            // Changing the system time zone needs a permission the app may not hold; a refusal is
            // only logged and the language setup goes on.
            am.setTimeZone("Asia/Ho_Chi_Minh");
        } catch (SecurityException e) {
            Log.w("LoginActivity", "setTimeZone not permitted", e);
        }
    }

    public String getDefaultTimeZone() {
        // The default zone's display name, then "-->", then its ID.
        return TimeZone.getDefault().getDisplayName() + "-->" + TimeZone.getDefault().getID();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Receives the country picked in CountryActivity. A null extra leaves the current value,
        // so an intent without a country keeps the previous code.
        String countryName = intent.getStringExtra("countryName");
        String countryNumber = intent.getStringExtra("countryNumber");
        boolean isWellcom = intent.getBooleanExtra("isWelcome", false);
        if (isWellcom) {
            mIcon.setVisibility(View.GONE);
        }
        if (countryName != null) {
            mContry.setText(countryName);
        }
        if (countryNumber != null) {
            mCode.setText(countryNumber);
            // Later logins in judgeTaken use the new code as their prefix.
            mContryCode = countryNumber;
        }

    }
}
