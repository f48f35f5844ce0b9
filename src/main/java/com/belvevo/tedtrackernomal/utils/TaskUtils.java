/*
 * Fetches a device list from the server and hands it to a caller-supplied CallBack as MashionInfo
 * objects. A caller builds an instance with a Context and a callback, then calls getMashions. That
 * call queues one authenticated GET on the application-wide Volley queue, then a request that
 * clears the Volley disk cache. On a reply, the listener does one of three things: it parses the
 * devices array into a fresh list and reports flag 0, it sends the user to login on a body error
 * of 401, or it shows a failure toast. Transport failures report a null list with a negative flag.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.url.TedTrackURL;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取列表任务管理
 */

public class TaskUtils {
    /**
     * Used again when the reply arrives, for preferences, toasts, string resources and starting
     * LoginActivity.
     */
    private Context context;
    private RequestQueue mQueue;
    private CallBack mCallBack;
    /**
     * Replaced with a new list at the start of each call and again on each successful reply, so a
     * list already passed to the callback is not changed by a later call.
     */
    private List<MashionInfo> mMashions;
    /**
     * flag is 0 with the parsed list on success, or -1 or -2 with a null list on a transport
     * failure. It is not called for a nonzero body error or a JSON parse failure.
     */
    public interface  CallBack{
        void callback(List<MashionInfo> mashions,int flag);
    }
    public void getMashions(){
        mMashions =new ArrayList<MashionInfo>();
        SharedPreferences token = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        // The token is read once here and captured, so the header carries the value stored when
        // getMashions was called. A missing token is formatted as the text null.
        final String hadToken = token.getString("token",null);
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, TedTrackURL.SERVER_ADRESS+TedTrackURL.GET_BIND_MASHION, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // optInt gives 0 when the key is missing or not numeric, so a body without
                        // an error field takes the success path.
                        int error = jsonObject.optInt("error");
                        if(error==0) {
                            try {
                                // getJSONArray throws when devices is absent or not an array; the
                                // catch below then prints the trace and the callback is not
                                // invoked.
                                JSONArray jsonArray = jsonObject.getJSONArray("devices");
                                mMashions = new ArrayList<MashionInfo>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    MashionInfo mashionInfo = new MashionInfo();
                                    // The listener's parameter is reused to hold each element, so
                                    // after the loop it refers to the last device rather than the
                                    // whole reply.
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // Logged with a -1 default, while the stored value on the next
                                    // line defaults to 0 when the key is absent.
                                    Log.i("mashionInfo",""+jsonObject.optLong("revice_date",-1));
                                    mashionInfo.setBattery(jsonObject.optInt("battery"));
                                    mashionInfo.setRevice_date(jsonObject.optLong("revice_date"));
                                    mashionInfo.setRevive_time(jsonObject.optInt("revive_time"));
                                    mashionInfo.setDevice_code(jsonObject.optLong("device_code"));
                                    mashionInfo.setLast_locate(jsonObject.optLong("last_locate"));
                                    mashionInfo.setLast_seen(jsonObject.optLong("last_seen"));
                                    mashionInfo.setLatitude(jsonObject.optDouble("latitude"));
                                    mashionInfo.setLongitude(jsonObject.optDouble("longitude"));
                                    mashionInfo.setLocate_way(jsonObject.optInt("locate_way"));
                                    mashionInfo.setMoving(jsonObject.optBoolean("moving"));
                                    mashionInfo.setOnline(jsonObject.optBoolean("online"));
                                    mashionInfo.setSignal(jsonObject.optInt("signal"));
                                    mashionInfo.setVersion(jsonObject.optInt("version"));
                                    mashionInfo.setSpeed(jsonObject.optInt("speed"));
                                    mashionInfo.setStore_silent_time(jsonObject.optLong("store_silent_time"));
                                    mashionInfo.setWorkMode(jsonObject.optString("work_mode"));
                                    mashionInfo.setGps_signal(jsonObject.optInt("gps_signal"));
                                    mashionInfo.setCustomerPro(jsonObject.optInt("customerPro"));
                                    mashionInfo.setIsTunnel(jsonObject.optInt("isTunnel",0));
                                    mashionInfo.setWorkState(jsonObject.optInt("workState",0));
                                    String snCode = jsonObject.optString("sn","erroor");
                                    Log.i("snInfo",snCode+"...."+mashionInfo.getDevice_code());
                                    // Only the value 1 counts as charging; 0, a missing key or any
                                    // other number gives false.
                                    if(jsonObject.optInt("charging") == 1) {
                                        mashionInfo.setCharging(true);
                                    }else{
                                        mashionInfo.setCharging(false);
                                    }
                                    mashionInfo.setUpgrade_status(jsonObject.optInt("upgrade_status"));
                                    mashionInfo.setProduct(jsonObject.optString("product"));
                                    mashionInfo.setDeviceType(jsonObject.optInt("deviceType"));
                                    String name = jsonObject.optString("device_name");
                                    // optString returns an empty string for a missing key, so an
                                    // absent or empty name falls back to tedtracker.
                                    if(name.length()>0)
                                        mashionInfo.setDevice_name(name);
                                    else
                                        mashionInfo.setDevice_name("tedtracker");
                                    mashionInfo.setDriver_name(jsonObject.optString("driver_name"));
                                    mashionInfo.setPlate_number(jsonObject.optString("plate_number"));
                                    if(mashionInfo.getProduct().equals("GT_801") ){
                                        Log.i("GT_801_mod",mashionInfo.getWorkState()+"----"+mashionInfo.getDevice_name());
                                    }


                                    mMashions.add(mashionInfo);
                                }
                                // Also reached for an empty devices array, which gives an empty
                                // list with flag 0.
                                if (mCallBack != null) {
                                    mCallBack.callback(mMashions, 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if(error ==401){
                            // On a body error of 401 the firstIn preference is set to false, a
                            // toast is shown and LoginActivity is started; no callback follows.
                            SharedPreferences order = context.getSharedPreferences("firstIn", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = order.edit();
                            edit.putBoolean("firstIn",false);
                            edit.commit();
                            ToastUtils.shortToast(context,context.getString(R.string.tokenless));
                            context.startActivity(new Intent(context,LoginActivity.class));
                        }else{
                            // Any other nonzero error code only shows a toast.
                            ToastUtils.shortToast(context,context.getString(R.string.get_list_faild));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a NoConnectionError gives -1; every other failure, including timeouts,
                // gives -2.
                if (volleyError instanceof NoConnectionError) {
                    if (mCallBack!=null)
                        mCallBack.callback(null, -1);
                }else {
                    if (mCallBack!=null)
                        mCallBack.callback(null, -2);

                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // HTTP Basic auth with the token as user name and an empty password: token abc
                // gives abc:, sent as Basic YWJjOg==. NO_WRAP keeps the value on one line so it
                // stays a single header.
                String userCredentials = String.format("%s:%s", hadToken, "");
                String basicAuth =  "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
                Log.i("login","auth:sss");
                params.put("Authorization",
                        basicAuth);
                return params;
            }
        };
        // 5000 ms timeout and 0 retries: the request is sent once and goes to the error listener
        // after about 5 s without a reply.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setShouldCache(true);
        mQueue.add(jsonObjRequest);

        // Builds a DiskBasedCache over the volley folder in the app cache directory and queues a
        // ClearCacheRequest for it, so entries in that folder are cleared when the queue processes
        // it.
        File cacheDir = new File(context.getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        ClearCacheRequest clearCacheRequest = new ClearCacheRequest(cache,null);
        mQueue.add(clearCacheRequest);

    }
    /**
     * All instances share one request queue; the callback may be null, and then results are
     * dropped.
     */
    public TaskUtils(Context context, CallBack callBack){
        this.context = context;
        this.mCallBack = callBack;
        mQueue = MyApplication2.getVolleyQueue(context);
    }
}
