/*
 * Lets the user bind a tracking device by its number. The confirm button posts the number to a
 * bind endpoint and waits up to five seconds behind a progress dialog; on success it registers
 * push info and opens MashionEditorActivity. A handler carries each outcome: success, timeout
 * failure, a repeated device query, and showing a popup where name, driver and plate are edited
 * and posted to the url saved at bind time. The QR icon checks camera permission before opening
 * the scanner activity, and touches to the activity are dropped while the popup shows.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.PermissionsChecker;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMahsionActivity extends BaseActivity {
    @InjectView(R.id.add_back)
    ImageView mBack;
    @InjectView(R.id.add_number)
    EditText mEditText;
    @InjectView(R.id.add_photo)
    ImageView mQR;
    @InjectView(R.id.add_ensure)
    Button mEnsure;
    @InjectView(R.id.add_mashion_bg)
    TextView mBg;
    /**
     * A new dialog is built on each confirm tap, and onBackPressed and hideProgress set this field
     * to null, so its readers check for null before use.
     */
    private ProgressDialog mProgress;
    private SharedPreferences mShared;
    /**
     * Created in initData and used by the bind request and quarryInfo; pushInfo and sendOrder use
     * MyApplication2's queue instead.
     */
    private RequestQueue mQueue;
    /**
     * This is the device editor endpoint for the bound number. It is set only when binding returns
     * error 0, and the popup's confirm button passes it to sendOrder.
     */
    private String url;
    /**
     * Once true, a late message 1 dismisses the dialog but shows no failure toast.
     */
    private boolean isSuccess = false;  //控制是否成功的标记
    /**
     * Built once in initWindow and shown by handler message 3; onBackPressed and
     * dispatchTouchEvent read whether it is showing.
     */
    private PopupWindow mEditorWindow;
    private EditText mAddName,mAddDriver,mAddCarId;
    /**
     * mName, mDriver and mPlat are filled by quarryInfo from the device query and copied into the
     * popup's fields by message 3.
     */
    private String mName;
    private String mDriver;
    private String mPlat;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    static final String[] PERMISSIONS = new String[]{  //需要的权限
            Manifest.permission.CAMERA
    };

   /**
    * Messages are dispatched on the looper of the thread that created the activity. Message 0 is
    * success, 1 the five-second bind timeout, 2 a delayed re-query, and 3 shows the popup.
    */
   private Handler mHandler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what){
              case 0:      //成功
                  if (mProgress != null && mProgress.isShowing()) {
                      mProgress.dismiss();
                  }
                  // pushInfo runs asynchronously, and its success callback calls onBackPressed,
                  // which finishes this activity after the editor screen below has been started.
                  pushInfo();
                  showShortToast(getString(R.string.bind_success));
                  Intent intent = new Intent(AddMahsionActivity.this, MashionEditorActivity.class);
                  // Passes the typed number under the key imei to the editor screen.
                  intent.putExtra("imei",mEditText.getText().toString());
                  startActivity(intent);
                  // Marks success so any later message 1 stays silent.
                  isSuccess = true;
                  break;
              case 1: //失败
                  if (mProgress != null && mProgress.isShowing()) {
                      mProgress.dismiss();
                  }
                  if (!isSuccess) {
                      ToastUtils.shortToast(AddMahsionActivity.this, getString(R.string.bind_faild));
                  }
                  break;
              case 2: //重新查询车辆信息
                  quarryInfo(mEditText.getText().toString());
                  break;
              case 3: //显示编辑窗口
                  View view = LayoutInflater.from(AddMahsionActivity.this).inflate(R.layout.add_mashion_activity, null);
                  mEditorWindow.showAtLocation(view, Gravity.CENTER_VERTICAL,0,0);
                  // Each text is set and then the cursor is moved to its length, leaving the caret
                  // at the end. optString returns an empty string, not null, for a missing key, so
                  // these fields hold strings once quarryInfo has filled them.
                  mAddName.setText(mName);
                  mAddName.setSelection(mName.length());
                  mAddDriver.setText(mDriver);
                  mAddDriver.setSelection(mDriver.length());
                  mAddCarId.setText(mPlat);
                  mAddCarId.setSelection(mPlat.length());
                  break;
          }
       }
   };

    @Override
    protected void loadXml() {
        setContentView(R.layout.add_mashion_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
      // The field stays empty when the resultString extra is absent.
      String result = getIntent().getStringExtra("resultString");
      if (result != null) {
          mEditText.setText(result);
      }
    }

    @Override
    protected void initView() {
       // The popup and its three EditTexts are created here; the handler, onBackPressed and the
       // listeners read mEditorWindow without creating it.
       initWindow();
    }

    @Override
    protected void initData() {
      mQueue = Volley.newRequestQueue(this);
      // Used by the QR click and onActivityResult to test the camera permission in PERMISSIONS.
      mPermissionsChecker = new PermissionsChecker(this);
    }

    @Override
    protected void setListener() {
        //返回
      mBack.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onBackPressed();
          }
      });
        //确定按钮
      mEnsure.setOnClickListener(new View.OnClickListener(){

          @Override
          public void onClick(View v) {
              // The bind URL is SERVER_ADRESS + BIND_MASHION + number + "/1". For example, number
              // 123 produces a path ending in BIND_MASHION followed by 123/1.
              final String number = mEditText.getText().toString();
             // An empty field puts an error on the EditText and sends nothing, so no dialog or
             // timeout is started.
             if (number == null || number.length() <= 0){
                 mEditText.setError(getString(R.string.number_no));
             }else{
                 /*在这里要向服务器发送IMEI 把绑定的动作告诉服务器*/

                 JsonObjectRequest jsonObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                         TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + number + "/" +  "1", new Response.Listener<JSONObject>() {

                     @Override
                     public void onResponse(JSONObject response) {
                         // Any response cancels the pending timeout message, so message 1 cannot
                         // also run its failure path.
                         mHandler.removeMessages(1);
                         try {
                             // optInt yields 0 when error is missing or not a number, so such a
                             // body takes the success branch.
                             int result = response.optInt("error");
                             if (result == 0) {      //说明设配添加已经成功了    //正确
                                 // Saved for sendOrder: the popup's confirm posts device_name,
                                 // driver_name and plate_number to this address.
                                 url = TedTrackURL.SERVER_ADRESS + TedTrackURL.MASHION_EDITOR + number;
                                 // Message 0 goes through the handler, which dismisses the dialog,
                                 // registers push info and opens the editor.
                                 mHandler.sendEmptyMessage(0);
                             }else if (result == 10007){//说明已经存在
                                 if (mProgress != null && mProgress.isShowing()) {
                                     mProgress.dismiss();
                                 }
                                 ToastUtils.shortToast(AddMahsionActivity.this, getString(R.string.s10007));

                             }else {
                                 if (mProgress != null && mProgress.isShowing()) {
                                     mProgress.dismiss();
                                 }
                                 if (mProgress != null && mProgress.isShowing()) {
                                     mProgress.dismiss();
                                 }
                                 ToastUtils.shortToast(AddMahsionActivity.this, getString(R.string.bind_faild));
                             }
                         } catch (Exception e) {
                             // An exception while handling the body ends in the same
                             // dismiss-and-toast path as a non-zero error.
                             e.printStackTrace();
                             if (mProgress != null && mProgress.isShowing()) {
                                 mProgress.dismiss();
                             }
                             ToastUtils.shortToast(AddMahsionActivity.this, getString(R.string.bind_faild));
                         }

                     }

                 }, new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         // Network or server failures also cancel the timeout. hideProgress
                         // dismisses the dialog only while its activity is alive, then drops the
                         // reference.
                         mHandler.removeMessages(1);
                         hideProgress();
                         ToastUtils.shortToast(AddMahsionActivity.this, getString(R.string.NoConnectionError));
                     }
                 }) {
                     @Override
                     public Map<String, String> getHeaders() throws AuthFailureError {
                         // With no stored token this returns an empty map, and no Authorization
                         // header is set by this method.
                         HashMap<String, String> param = new HashMap<>();
                         // The token is read on each call, so the header uses whatever is stored
                         // in the token preferences when Volley sends the request.
                         mShared = getSharedPreferences("token", MODE_PRIVATE);
                         String hadToken = mShared.getString("token", null);
                         if (hadToken != null) {
                             param = new HashMap<>();
                             // This is Basic auth with the token as user name and an empty
                             // password. A token t becomes the string "t:" before Base64, and
                             // NO_WRAP keeps the result on one line.
                             String creds = String.format("%s:%s", hadToken, "");
                             String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                             param.put("Authorization", auth);
                         }
                         return param;
                     }

                 };
                 // A five-second socket timeout with zero retries matches the 5000 ms delay of
                 // message 1 below. With no retries, the backoff multiplier has no effect.
                 jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                         5 * 1000, 0,
                         DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                 jsonObjRequest.setShouldCache(true);
                 mQueue.add(jsonObjRequest);

                 // The dialog is created after the request is queued. Volley delivers its
                 // callbacks on the main thread only after this click handler returns, so
                 // mProgress is already assigned when they read it.
                 mProgress = new ProgressDialog(AddMahsionActivity.this);
                 mProgress.setTitle(getString(R.string.hint));
                 mProgress.setMessage(getString(R.string.bind_progress));
                 // Not cancelable, so only the response path, the error callback, message 1 or
                 // onBackPressed ends it.
                 mProgress.setCancelable(false);
                 if (mProgress != null) {
                     mProgress.show();
                 }

                 // This message fires 5000 ms later unless a response arrives first. It dismisses
                 // the dialog and shows a failure toast unless isSuccess was set first.
                 mHandler.removeMessages(1);
                 // Example: a tap at t=0 with no reply means that at t=5000 ms message 1 dismisses
                 // the dialog and, with isSuccess false, toasts bind_faild. The removeMessages
                 // just above keeps only one timeout pending across repeated taps.
                 Message message = new Message();
                 message.what = 1;
                 mHandler.sendMessageDelayed(message, 5000);
             }
          }
      });
        //二维码
      mQR.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Without camera permission, the permissions screen starts with request code 27, and
              // onActivityResult continues from there.
              if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {   //检测是否有相机权限
                  startPermissionsActivity();  //没有权限去获取权限
              }else{
                  // With permission granted, the scanner screen opens and this one closes through
                  // onBackPressed.
                  Intent intent = new Intent(AddMahsionActivity.this,Sao1SaoActivity.class);
                  startActivity(intent);
                  onBackPressed();
              }
          }
      });

        mBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorWindow.isShowing()){

                }
            }
        });

    }

    /**
     * 上传推送消息
     */
    private void pushInfo(){
        com.yolanda.nohttp.rest.Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(TedTrackURL.SERVER_ADRESS + TedTrackURL.POST_PUSH_INF0, RequestMethod.POST);
         SharedPreferences shared =  getSharedPreferences("token", MODE_PRIVATE);
        String hadToken = shared.getString("token", null);
        // Nothing is sent when no token is stored.
        if (hadToken != null) {
            try {
                // The body carries the app name, the platform and the stored token, which also
                // forms the Basic auth header.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_name","tedTracker");
                jsonObject.put("platform","android");
                jsonObject.put("token",hadToken);
                String creds = String.format("%s:%s", hadToken, "");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                objRequest.setHeader("Authorization", auth);
                objRequest.setDefineRequestBodyForJson(jsonObject);
                MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int i) {

                    }

                    @Override
                    public void onSucceed(int i, com.yolanda.nohttp.rest.Response<JSONObject> response) {
                        // On success this activity closes through onBackPressed. A failure does
                        // nothing, and the activity stays open.
                        onBackPressed();
                    }

                    @Override
                    public void onFailed(int i, com.yolanda.nohttp.rest.Response<JSONObject> response) {

                    }

                    @Override
                    public void onFinish(int i) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
       // Closes the popup first so its window does not stay attached after the activity finishes.
       // The dialog reference is then dropped and the soft keyboard hidden for the focused view.
       if (mEditorWindow.isShowing()){
           mEditorWindow.dismiss();
       }
        // After this, a later hideProgress call finds null and returns at once.
        mProgress = null;
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        finish();
    }

    //点击事件的拦截
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means no view of the activity receives the event while the popup shows.
        // The popup lives in its own window, so its fields still get touches.
        if (mEditorWindow != null)        //编辑窗口显示的时候
        {                                 //不分发触摸事件
           if (mEditorWindow.isShowing()){
               return false;
           }
        }
        return super.dispatchTouchEvent(ev);
    }
    //初始化弹出的窗口
    private void initWindow(){
        //显示的layout
       View view =  LayoutInflater.from(this).inflate(R.layout.add_mashion_window,null);
        //新建一个新的窗口
        mEditorWindow  = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口显示时的动画
        mEditorWindow.setAnimationStyle(R.style.PopAnim);
        //设置不可获得焦点
        mEditorWindow.setFocusable(false);
        //点击窗口外部时不消失
        mEditorWindow.setOutsideTouchable(false);
        // These views are looked up in the popup's own layout. The add_ensure found here is the
        // popup's button, separate from mEnsure in the activity layout.
        mAddName = (EditText) view.findViewById(R.id.add_name);
        mAddDriver = (EditText) view.findViewById(R.id.add_driver);
        mAddCarId = (EditText) view.findViewById(R.id.add_car);
        Button ensure = (Button) view.findViewById(R.id.add_ensure);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty fields are sent as empty strings, so the body always has all three
                    // keys.
                    if (mAddName.getText().toString().length() > 0) {
                        jsonObject.put("device_name", mAddName.getText().toString());
                    }else {
                        jsonObject.put("device_name", "");
                    }
                    if (mAddDriver.getText().toString().length() > 0) {
                        jsonObject.put("driver_name", mAddDriver.getText().toString());
                    }else {
                        jsonObject.put("driver_name", "");
                    }
                    if (mAddCarId.getText().toString().length() > 0) {
                        jsonObject.put("plate_number", mAddCarId.getText().toString());
                    }else {
                        jsonObject.put("plate_number", "");
                    }
                    // Posts to url, which is assigned only after a successful bind response.
                    sendOrder(url, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        mAddName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Caps the trimmed name at 20 units. Chars from 0x4e00 to 0x9fbb count two units,
                // and all others count one.
                if (!TextUtils.isEmpty(mAddName.getText())){
                    int varlength = 0,size = 0;
                    String etstring = mAddName.getText().toString().trim();
                    char[] ch = etstring.toCharArray();
                    // Example: 8 two-unit chars followed by 5 one-unit chars give 16, then 20,
                    // then 21 at the 13th char. The loop stops with size 13, and the text from
                    // index 12 onward is deleted.
                    for(int i = 0; i < ch.length; i++){
                        size++;
                        if( ch[i] >= 0x4e00 && ch[i] <= 0x9fbb)
                            varlength = varlength + 2;
                        else
                            varlength++;
                        if (varlength > 20){  //超出长度
                            break;
                        }
                    }
                    if(varlength > 20) {
                        // Deleting from s fires afterTextChanged again, and the shortened text is
                        // measured once more.
                        s.delete(size - 1, etstring.length());
                        showLongToast(getString(R.string.out_counts));
                    }
                }
            }
        });
    }
    /**
     * 发送订单
     */
    private void sendOrder(String url ,JSONObject jsonObject){
        // The body is the JSON built from the popup fields, and Authorization is added only when a
        // token is stored.
        com.yolanda.nohttp.rest.Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        objRequest.setDefineRequestBodyForJson(jsonObject);
        SharedPreferences shared =  getSharedPreferences("token", MODE_PRIVATE);
        String hadToken = shared.getString("token", null);
        if (hadToken != null) {
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", auth);
        }
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, com.yolanda.nohttp.rest.Response<JSONObject> response) {
                // Error 0 closes the popup. Other codes become a message through ServiceErrorType,
                // and the popup stays open for another try.
                int error = response.get().optInt("error");
                if (error == 0) {                          //发送成功
                    showShortToast(getString(R.string.send_order_success));
                    mEditorWindow.dismiss();
                }else {
                    showShortToast(ServiceErrorType.getErrorType(AddMahsionActivity.this, error));
                }
            }
            @Override
            public void onFailed(int i, com.yolanda.nohttp.rest.Response<JSONObject> response) {
                // A failed request shows the connection error text and leaves the popup open.
                showShortToast(getString(R.string.NoConnectionError));
            }
            @Override
            public void onFinish(int i) {

            }
        });
    }
    //添加成功后停止加载的圈圈
    public void hideProgress() {
        // Dismissing a dialog whose activity is finishing or destroyed can throw. The owning
        // activity is therefore checked first, reached through the base context of the dialog's
        // context wrapper.
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                Context context = ((ContextWrapper) mProgress.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        mProgress.dismiss();
                    }
                } else {
                    mProgress.dismiss();
                }
            }
            // The reference is cleared even when the dialog was not showing.
            mProgress = null;
        }
    }

    /**
     * 查询车信息
     */
    private void quarryInfo(String mashionName){
        // The device number is appended to the position query endpoint, and UrlOperate delivers
        // the JSON to the callback below. A null response is ignored.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mashionName;
        new UrlOperate(url, this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {                  //正确
                        // Stores name, driver and plate, then message 3 shows the popup prefilled
                        // with them.
                        mName = response.optString("device_name");
                        mDriver = response.optString("driver_name");
                        mPlat = response.optString("plate_number");
                        mHandler.sendEmptyMessage(3);
                    } else if (error == 10001) {       //未找到车辆
                        ToastUtils.shortToast(AddMahsionActivity.this, getString(R.string.found_error));
                    } else if (error == 401) {
                        // Error 401 sets the firstIn flag to false and opens the login screen,
                        // leaving this activity underneath.
                        SharedPreferences firstInPreferences = getSharedPreferences("firstIn",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = firstInPreferences.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        startActivity(new Intent(AddMahsionActivity.this,LoginActivity.class));
                    } else if (error == -2) {           //超时
                        // Error -2 schedules message 2, which runs quarryInfo again 2000 ms later.
                        // No retry count is kept.
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessageDelayed(message, 2000);
                    } else if (error == -1) {
                        ToastUtils.LongToast(AddMahsionActivity.this, getString(R.string.net_error));
                    }
                }

            }
        });
    }
    /**
     * 请求相机权限
     *
     */
    private void startPermissionsActivity() {
        // The same request code 27 is matched in onActivityResult.
        PermissionsActivity.startActivityForResult(this, 27, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the permission is still missing, the permissions screen opens again. Otherwise the
        // scanner opens and this activity closes, as in the QR click.
        if (requestCode == 27) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                startPermissionsActivity();
            }else{
                Intent intent = new Intent(AddMahsionActivity.this,Sao1SaoActivity.class);
                startActivity(intent);
                onBackPressed();
            }

        }
    }
}
