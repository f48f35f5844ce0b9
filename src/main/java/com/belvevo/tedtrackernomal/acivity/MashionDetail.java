/*
 * Shows the details of one tracking device, found by the IMEI in the launching intent. initData
 * builds the request queues, Baidu geocoder and loading dialog, then quarryInfo fetches the
 * device. A successful reply fills the views, starts a reverse geocode whose callback writes
 * mPlace, and, when an IMSI is present, calls quarryCardInfo for the SIM's data usage. A -2 reply
 * from either query posts message 0 to mHandler, which reruns quarryInfo two seconds later.
 * onDestroy drops pending messages and shuts down the queues and geocoder. getTableToken sets
 * mTableToken, which getTableCard sends as its authorization header.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.url.TableUrl;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ArithmeticUtils;
import com.belvevo.tedtrackernomal.utils.BaiduMapUtils;
import com.belvevo.tedtrackernomal.utils.DateTransformer;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.belvevo.tedtrackernomal.utils.UsualUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

public class MashionDetail extends BaseActivity {
    //返回
    @InjectView(R.id.mashion_detail_back)
    ImageView mBack;
    //设备IMEI
    @InjectView(R.id.mashion_detail_imei)
    TextView mName;
    //电量
    @InjectView(R.id.mashion_detail_electroy)
    TextView mElectroy;

    //加载对话框建造者
    private AlertDialog.Builder mBuilder;
    //设备名称
    private String mDeviceName;
    //设备状态
    @InjectView(R.id.mashion_detail_state)
    TextView mSate;
    //定位时间
    @InjectView(R.id.mashion_detail_location_time)
    TextView mLocationTime;
    //设备上传的时间
    @InjectView(R.id.mashion_detail_seen_time)
    TextView mSeenTime;
    //速度
    @InjectView(R.id.mashion_detail_speed)
    TextView mSpeed;
    //位置信息
    @InjectView(R.id.mashion_detail_place)
    TextView mPlace;
    //版本
    @InjectView(R.id.mashion_detail_version)
    TextView mVersion;
    //编辑设备信息
    @InjectView(R.id.mashion_detail_editor)
    ImageView mEditor;
    //卡片信息
    @InjectView(R.id.mashion_detail_imesi)
    TextView mSIMIfno;
    //卡片信息布局
    @InjectView(R.id.imesi_linear)
    LinearLayout mImesiLay;
    //司机信息
    @InjectView(R.id.mashion_detail_diver1)
    TextView mDriver;
    //车辆编号
    @InjectView(R.id.mashion_detail_car)
    TextView mCar;
    //设备名称
    @InjectView(R.id.mashion_detail_name)
    TextView mMashionName;
    //卡片激活时间
    @InjectView(R.id.mashion_detail_jh)
    TextView mActiveDate;
    //卡片使用流量
    @InjectView(R.id.mashion_detail_ysy)
    TextView mUseBalance;
    //流量余额
    @InjectView(R.id.mashion_detail_sy)
    TextView mDataBalance;
    //到期时间
    @InjectView(R.id.mashion_detail_xf)
    TextView mExpiryDate;
    //卡流量信息
    @InjectView(R.id.mashion_detail_card)
    LinearLayout mCardLin;
    //卡套餐大小
    @InjectView(R.id.mashion_detail_size)
    TextView mSize;
    //设备型号
    @InjectView(R.id.mashion_detail_type)
    TextView mType;
    /**
     * Row around mSn. quarryInfo shows it only when the reply's sn is non-empty and hides it
     * otherwise.
     */
    @InjectView(R.id.mashion_detail_snl)
    LinearLayout mSnL;
    //SN号
    @InjectView(R.id.mashion_detail_sn)
    TextView mSn;
    //运营商
    @InjectView(R.id.mashion_detail_yuny)
    TextView mYuny;
    //车型
    @InjectView(R.id.mashion_detail_carType)
    TextView mCarType;
    /**
     * Shows the reply's vehicleNumber, left blank when the field is absent or holds the text
     * "null".
     */
    @InjectView(R.id.mashion_detail_carImei)
    TextView mCarImei;

    /**
     * Shows the reply's companyName, blanked the same way as the other optional vehicle fields.
     */
    @InjectView(R.id.mashion_detail_carCom)
    TextView mCom;

    /**
     * Shows the reply's note, blanked the same way.
     */
    @InjectView(R.id.mashion_detail_carNote)
    TextView mNote;
    //联系人1
    @InjectView(R.id.mashion_detail_phone2)
    TextView mPhone2;
    //联系人2
    @InjectView(R.id.mashion_detail_phone3)
    TextView mPhone3;

    /**
     * The IMEI from the intent extra "imei". quarryInfo queries with it, and mHandler reuses it
     * for every retry.
     */
    private String mImei;
    //volley请求队列
    private com.android.volley.RequestQueue mQueue;
    //nohTTP请求队列
    private com.yolanda.nohttp.rest.RequestQueue mNOQueue;
    //地址转换对象
    private GeoCoder mSearch;

    private String mCarId;

    /**
     * Loading dialog built once by initDialog. onBackPressed sets it to null, and each show and
     * dismiss first checks for null, so replies that arrive after leaving do not touch it.
     */
    private AlertDialog mDialog;
    //司机名
    private String mDiriverName;
    //卡片上标所用的token
    private String mTableToken;
    /**
     * Removing pending messages first stops a delayed quarryInfo from running on a destroyed
     * activity. mSearch is null when the geocoder failed to load in initData, hence its check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mNOQueue!=null){
            mNOQueue.stop();
        }
        if (mQueue!=null){
            mQueue.stop();
        }
        if (mSearch!=null){
            //销毁地址转换监听对象
            mSearch.destroy();
        }
    }

    /**
     * This layout must contain every id that MashionDetail$$ViewInjector looks up, since each of
     * those lookups is required.
     */
    @Override
    protected void loadXml() {
        setContentView(R.layout.mashion_detail_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        //得到设备的IM号
        mImei = getIntent().getStringExtra("imei");

        // A launch without the "imei" extra leaves the screen at once. initData repeats the same
        // check before any request is made.
        if (mImei==null){
            onBackPressed();
        }
    }

    @Override
    protected void initView() {
        //隐藏编辑
        mEditor.setVisibility(View.GONE);
    }

    /**
     * Order matters here. The Volley queue must exist before quarryInfo hands it to UrlOperate,
     * and initDialog must run before quarryInfo so the loading dialog can be shown.
     */
    @Override
    protected void initData() {
        //创建nohTTP请求队列
        mNOQueue = NoHttp.newRequestQueue();
        //创建volley请求队列
        mQueue = Volley.newRequestQueue(this);

        //创建地址转换监听对象
        try {
          // An UnsatisfiedLinkError from the geocoder is swallowed. If newInstance throws, mSearch
          // stays null and device replies are shown without an address.
          mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        }catch (UnsatisfiedLinkError e){

        }
        //初始化Dialog
        initDialog();
        // Without an IMEI no request is sent, and the screen is left instead.
        if (mImei!=null){

            //查询设备信息
            quarryInfo(mImei);
        }else {
            onBackPressed();
        }
    }

    @Override
    protected void setListener() {
        //返回按钮的监听器
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //编辑设备信息的监听器
        mEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * 地址反向转换回调监听对象
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Only an error-free reverse result changes mPlace. A failed or null result leaves the
            // earlier text. The log line guards against a null result on its own.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mPlace.setText(result.getAddress());
            }
            Log.i("baiduResult","反向"+(result != null ? result.getAddress() : null));
        }
    };

    /**
     * 根据后台给到的设备IMEI查询设备信息
     * @param mashionName 设备IMEI
     */
    private void quarryInfo(String mashionName){
        // mDialog is null after onBackPressed, so a retry fired by mHandler after leaving skips
        // the dialog.
        if (mDialog!=null){
            mDialog.show();
        }
        //拼凑url
        String url = TedTrackURL.SERVER_ADRESS+TedTrackURL.GET_MASHION_POSITION1+mashionName;
        // Reply codes: 0 fills the screen, 10001 shows a lookup error, 401 sends the user to
        // login, -2 retries later and -1 reports a network error. Any other code only closes the
        // loading dialog.
        UrlOperate operate = new UrlOperate(url, MashionDetail.this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                // A null reply does nothing, and the loading dialog stays as it is.
                if (response!=null){
                    Log.i("mashionDetail",response.toString());
                    //错误代码
                    int error = response.optInt("error");
                    // For example, error 401 closes the dialog here before the login screen opens.
                    // Error 0 is closed in its own branch.
                    if (error!=0&&error!=-2&&mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    //正常访问
                    if(error==0){

                        // This branch and the check above dismiss the loading dialog. For -2 it
                        // stays up across the retry.
                        if (mDialog!=null&&mDialog.isShowing()){
                            //隐藏Dialog
                            mDialog.dismiss();
                        }
                        //信号质量
                        int signal = response.optInt("signal");
                        //硬件类型
                        int scmHardwear = response.optInt("scmHardwear",-1);
                        //电池电压
                        int battery = response.optInt("battery");
                        //定位方式
                        int locate_way = response.optInt("locate_way");
                        //经度
                        String longitude = response.optString("longitude");
                        //纬度
                        String latitude = response.optString("latitude");
                        //定位时间
                        long last_locate = response.optLong("last_locate");
                        //上传时间
                        long last_seen = response.optLong("last_seen");
                        //数据转化
                        double longituded = response.optDouble("longitude");
                        // optDouble gives NaN when the key is missing or not numeric. The
                        // reverse-geocode step below tests both coordinates for NaN.
                        double latituded = response.optDouble("latitude");
                        //速度 单位：km/h
                        int speed = response.optInt("speed");
                        // For each optional text field, the literal text "null" is treated as
                        // absent and shown as empty.
                        String phone1 = response.optString("phone1","");

                        String phone2 = response.optString("phone2","");

                        if (phone1.equals("null")){
                            phone1="";
                        }

                        if (phone2.equals("null")){
                            phone2="";
                        }
                        // phone1 goes into mPhone2, and phone2 goes into mPhone3.
                        mPhone2.setText(phone1);
                        mPhone3.setText(phone2);

                        //车型
                        String type = response.optString("vehicle_model","");

                        if (type.equals("null")){
                            type="";
                        }

                        mCarType.setText(type);

                        String imei = response.optString("vehicleNumber","");

                        if (imei.equals("null")){
                            imei="";
                        }

                        mCarImei.setText(imei);

                        String companyName = response.optString("companyName","");


                        if (companyName.equals("null")){
                            companyName="";
                        }

                        mCom.setText(companyName);

                        String note = response.optString("note","");


                        if (note.equals("null")){
                            note="";
                        }

                        mNote.setText(note);
                        //是否在线
                        boolean online = response.optBoolean("online");
                        //运营商ID
                        String operatorID = response.optString("operatorID");

                        // Builds a string resource name from the operator ID by removing dashes
                        // and prefixing "o", so "12-34" becomes "o1234".
                        int id = UsualUtils.getResource(MashionDetail.this,"o"+operatorID.replace("-",""));

                        // If getString throws Resources.NotFoundException for that id, the
                        // unknown-operator text is shown instead.
                        try {
                            mYuny.setText(getString(id));
                        }catch (Resources.NotFoundException e){
                            mYuny.setText(getString(R.string.unkonow_operation));
                        }

                        //版本
                        int version = response.optInt("version");
                        //卡片ID
                        String ismi = response.optString("imsi");
                        //设备型号
                        String product = response.optString("product");

                        //SN
                        String sn = response.optString("sn");

                        // An empty sn hides the whole SN row rather than showing a blank value.
                        if (sn!=null&&sn.length()>0){
                            mSnL.setVisibility(View.VISIBLE);
                            //得到SN号
                            mSn.setText(sn);
                        }else {
                            mSnL.setVisibility(View.GONE);
                        }

                        // A missing or empty device_name shows "tedtracker" as the device name.
                        if (response.optString("device_name")==null||response.optString("device_name").length()==0){
                            mMashionName.setText("tedtracker");
                        }else {
                            //设置设备名称
                            mMashionName.setText(response.optString("device_name"));
                        }

                        // driver_name and plate_number are shown as sent, without the "null"
                        // blanking used for the vehicle fields.
                        mDriver.setText(response.optString("driver_name"));
                        //车辆标记
                        mCar.setText(response.optString("plate_number"));
                        //设置版本
                        mVersion.setText(version+"");
                        // scmHardwear defaults to -1 when absent. Only a GT_801 reply with
                        // scmHardwear exactly 1 gets the three_type suffix, and every other
                        // product is shown as sent.
                        if (product.equals("GT_801")){
                            if (scmHardwear==1){
                                //设备型号附加类型说明
                                mType.setText(product+""+getString(R.string.three_type));
                            }else {
                                //设置设备型号
                                mType.setText(product);
                            }

                        }else {

                            //设置设备型号
                            mType.setText(product);
                        }
                        //设置设备IMEI
                        mName.setText(mashionName);
                        //得到电量进度
                        int percentage = ArithmeticUtils.getBatteryPercentage(battery);
                        //设置电量
                        mElectroy.setText(percentage+"%");
                        //判读状态
                        if (online){
                            // Online takes precedence, so workState is read only for offline
                            // devices.
                            mSate.setText(getString(R.string.on));
                        }else {
                            // An offline GT_801 shows "sleep" only when workState is above 1;
                            // otherwise it shows offline.
                            if(product.equals("GT_801")) {
                                // workState defaults to -1 when absent, which falls to the offline
                                // text.
                                int workState = response.optInt("workState",-1);
                                if (workState>1){
                                    mSate.setText(getString(R.string.sleep));
                                }else {
                                    mSate.setText(getString(R.string.off));
                                }
                            }else {
                                mSate.setText(getString(R.string.off));
                            }
                        }
                        //设置定位时间
                        mLocationTime.setText(DateTransformer.utc2Local(last_locate*1000));
                        //设置上传时间
                        mSeenTime.setText(DateTransformer.utc2Local(last_seen*1000));
                        //设置速度
                        mSpeed.setText(speed+"km/h");

                        // A non-empty imsi shows both card layouts and starts quarryCardInfo. That
                        // call hides mCardLin again on any non-zero reply or when the card data is
                        // missing.
                        if (ismi.length()>0){
                            //显示卡片信息布局
                            mImesiLay.setVisibility(View.VISIBLE);
                            //显示卡片信息
                            mSIMIfno.setText(ismi);

                            mCardLin.setVisibility(View.VISIBLE);
                            quarryCardInfo(ismi);
                        }else {
                            mImesiLay.setVisibility(View.GONE);

                            mCardLin.setVisibility(View.GONE);
                        }
                        //新建坐标转换工具类对象
                        BaiduMapUtils baiduMapUtils = new BaiduMapUtils(MashionDetail.this);
                        //转换地址信息
                        if (mSearch!=null&&!Double.isNaN(longituded)&&!Double.isNaN(latituded)){
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(baiduMapUtils.shiftLatng(new LatLng(latituded,longituded))).newVersion(1));

                        }




                    }else if(error==10001){
                        //查询出错
                        ToastUtils.shortToast(MashionDetail.this, getString(R.string.found_error));
                    }else if (error==401){

                        // Stores false under firstIn in the firstIn preferences, then opens
                        // LoginActivity. This activity is not finished here.
                        SharedPreferences shared = getSharedPreferences("firstIn", 0);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        //回到登录界面
                        Intent intent = new Intent(MashionDetail.this,LoginActivity.class);
                        startActivity(intent);
                    }else if(error==-2){

                        Message message = new Message();
                        message.what= 0;
                        // A -2 reply schedules a full device query again after 2000 ms through
                        // mHandler. Each further -2 schedules another, with no limit.
                        mHandler.sendMessageDelayed(message,2000);

                    }else if(error==-1){
                        // -1 shows a long network-error toast. The dialog was already closed by
                        // the check at the start of the callback.
                        ToastUtils.LongToast(MashionDetail.this, getString(R.string.net_error));
                    }
                }
            }
        });
    }


    /**
     * 初始化Dialog布局
     */
    private void initDialog(){
        //新建alertDialog建造者
        mBuilder = new AlertDialog.Builder(this);
        //基础布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view,null);
        //动画图片
        ImageView imageView = (ImageView)view.findViewById(R.id.dialog_load);
        //加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this,R.anim.dialog_anim);
        //设置差值器
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps dialog_anim running at a constant rate. The dialog built
        // here is reused by every quarryInfo call, including retries.
        operatingAnim.setInterpolator(lin);
        //开始动画
        imageView.setAnimation(operatingAnim);
        //添加布局
        mBuilder.setView(view);
        //创建AlertDialog
        mDialog = mBuilder.create();
        //点击框外不取消
        mDialog.setCanceledOnTouchOutside(false);
    }

    //退出键回调
    @Override
    public void onBackPressed() {
        // mDialog is cleared after going back. getIntentData can call this before initDialog has
        // run, when mDialog is still null anyway.
        super.onBackPressed();
        mDialog = null;
    }

    /**
     * 获得卡片上表的token
     */
    private void getTableToken(){
        //新建NoHttp请求队列
        RequestQueue requestQueue = NoHttp.newRequestQueue();
        //传参方式为post请求的json对象
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(TableUrl.GET_TOKEN, RequestMethod.POST);
        objRequest.setDefineRequestBody("username=USERNAME_PLACEHOLDER&password=PASSWORD_PLACEHOLDER","application/x-www-form-urlencoded");

        // Uses its own NoHttp queue created per call, not mNOQueue, so onDestroy does not stop it.
        // Only a reply with code 200 stores the token, under tableToken in the token preferences
        // and in mTableToken. Other replies and failures leave both unchanged.
        requestQueue.add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                //新建SharePreferences操作对象
                SharedPreferences mShared = getSharedPreferences("token", 0);

                JSONObject jsonObject = response.get();

                if (jsonObject.optInt("code")==200){
                  String token = jsonObject.optString("token");
                    SharedPreferences.Editor editor = mShared.edit();
                    editor.putString("tableToken",token);
                    editor.commit();
                    mTableToken = token;
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
    /**
     * 查询卡片信息
     */
    private void getTableCard(){


        //GET请求的json对象
        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(TableUrl.GET_CARD+mSIMIfno.getText().toString()+"/", RequestMethod.GET);
        // The header carries mTableToken, so getTableToken must have succeeded first. The card
        // number is read from mSIMIfno, which quarryInfo fills only when its reply has an imsi.
        objRequest.addHeader("Authorization","JWT "+mTableToken);
        mNOQueue.add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // what 0 matches the id given to add. Values are shown raw, without the M suffix
                // that quarryCardInfo adds.
                if (what==0){
                    JSONObject json = response.get();
                    //激活时间
                    mActiveDate.setText(json.optString("active_date"));
                    //已用流量
                    mUseBalance.setText(json.optString("test_used_data_usage"));
                    //流量余额
                    mDataBalance.setText(json.optString("data_balance"));
                    //到期日期
                    mExpiryDate.setText(json.optString("expiry_date"));

                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

                // Failures are only logged, and the card fields keep their previous text.
                Log.i("smsInfo",response.toString());
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    /**
     * 根据后台给到的卡片IMSI号查询卡片信息
     * @param mashionName 卡片IMSI号
     */
    private void quarryCardInfo(String mashionName){
        //拼凑url
        String url = TedTrackURL.SERVER_ADRESS+TedTrackURL.GET_CARD+mashionName;
        // Uses the same reply codes as quarryInfo, but every non-zero code hides mCardLin. A -2
        // schedules mHandler message 0, which reruns the full device query rather than this card
        // query. That query then calls this method again when the IMSI is still present.
        UrlOperate operate = new UrlOperate(url, MashionDetail.this, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                if (response!=null){

                    // url is captured by the callback and logged with each reply.
                    Log.i("cardInfo",response.toString()+url);
                    //错误代码
                    int error = response.optInt("error");
                    //正常访问
                    if(error==0){

                        // optJSONObject returns null when the key is absent or not an object, and
                        // the card layout is then hidden.
                        JSONObject jsonObject = response.optJSONObject("iot_adapter_info");
                        if (jsonObject==null){
                            //卡流量隐藏
                            mCardLin.setVisibility(View.GONE);
                            return;
                        }
                        //激活时间
                        mActiveDate.setText(jsonObject.optString("active_date"));
                        //流量余额
                        mDataBalance.setText(jsonObject.optString("data_balance")+"M");
                        //已用流量
                        mUseBalance.setText(jsonObject.optString("data_usage")+"M");

                        //到期日期
                        mExpiryDate.setText(jsonObject.optString("expiry_date"));

                        //卡套餐
                        mSize.setText(jsonObject.optString("data_plan")+"M");
                    }else if(error==10001){
                        //卡流量隐藏
                        mCardLin.setVisibility(View.GONE);
                        //查询出错信息
                        ToastUtils.shortToast(MashionDetail.this, getString(R.string.found_error));
                    }else if (error==401){

                        //卡流量隐藏
                        mCardLin.setVisibility(View.GONE);

                        // The same login reset as in quarryInfo: firstIn is set to false and
                        // LoginActivity is opened.
                        SharedPreferences shared = getSharedPreferences("firstIn", 0);
                        SharedPreferences.Editor editor = shared.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        //回到登录界面
                        Intent intent = new Intent(MashionDetail.this,LoginActivity.class);
                        startActivity(intent);
                    }else if(error==-2){
                        //卡流量隐藏
                        mCardLin.setVisibility(View.GONE);
                        Message message = new Message();
                        message.what= 0;
                        mHandler.sendMessageDelayed(message,2000);

                    }else if(error==-1){
                        //卡流量隐藏
                        mCardLin.setVisibility(View.GONE);
                        ToastUtils.LongToast(MashionDetail.this, getString(R.string.net_error));
                    }else {
                        //卡流量隐藏
                        mCardLin.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the activity. Message 0 is the only one acted on, and it reruns quarryInfo with
     * mImei. onDestroy removes any that are still queued.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 0:
                    //查询设备信息
                    quarryInfo(mImei);
                    break;
            }
        }
    };
}
