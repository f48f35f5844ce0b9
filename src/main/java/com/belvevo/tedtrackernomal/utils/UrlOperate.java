/*
 * Sends one GET to a caller-given URL as soon as an instance is built, and passes the JSON reply,
 * or a small error object, to a getCallBack. Both constructors store the URL, context and queue
 * and then call getPenInfo. getPenInfo adds the request and a cache-clearing request to the
 * supplied queue. The callback comes from the second constructor or from setOnClickListener. The
 * Authorization header is built from the stored token when Volley asks for headers, and is left
 * out when no token is stored.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlOperate{
    private Context mContext;
    private RequestQueue mQueue;
    private String url;
    /**
     * Read when a reply is delivered, not when the request is made. A callback set through
     * setOnClickListener after construction is therefore still used if it is set before delivery.
     */
    private getCallBack mCallBack;
    public interface  getCallBack{
        void getResponse(JSONObject jsonObject);
    }
    public void setOnClickListener(getCallBack callBack){
        mCallBack = callBack;
    }
    /**
     * The request is sent before this constructor returns; without a later setOnClickListener the
     * reply is dropped.
     */
    public UrlOperate(String url,Context context,RequestQueue queue){
        this.url = url;
        this.mContext = context;
        this.mQueue = queue;
        getPenInfo();
    }
    public UrlOperate(String url,Context context,RequestQueue queue,getCallBack mCallBack){
        this.url = url;
        this.mContext = context;
        this.mQueue = queue;
        this.mCallBack = mCallBack;
        getPenInfo();
    }
    /**
     * Public, so calling it again sends another request to the same URL and queues another cache
     * clear.
     */
    public void getPenInfo(){
        JsonObjectRequest jsonObjRequest ;
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The server body is passed on unchanged, so callers tell success from
                        // failure by the body's own error field, just as with the error objects
                        // built below.
                        if(mCallBack!=null)
                            mCallBack.getResponse(jsonObject);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("UpdateINfo","请求"+volleyError.toString()+"\n"+url);

                // Only a NoConnectionError gives {"error":-1}; every other failure gives
                // {"error":-2}, never a server body.
                if (volleyError instanceof NoConnectionError) {
                    if(mCallBack!=null){
                        JSONObject object = new JSONObject();
                        try {
                            object.put("error",-1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mCallBack.getResponse(object);
                    }
                }else {
                    if(mCallBack!=null){
                        JSONObject object = new JSONObject();
                        try {
                            object.put("error",-2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mCallBack.getResponse(object);
                    }
                }
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String auth = null;
                // The token is read on every header request. When it is absent the map stays empty
                // and no Authorization header is sent. A token abc gives Basic YWJjOg==, the token
                // as user name with an empty password.
                SharedPreferences token = mContext.getSharedPreferences("token", Context.MODE_PRIVATE);
                String hadToken = token.getString("token",null);
                if(hadToken!=null){
                    params = new HashMap<String, String>();
                    String userCredentials = String.format("%s:%s", hadToken, "");
                    auth =  "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", auth);
                    Log.i("OrderInfo",url+"--->");
                }

                return params;
            }
        };



        // 15000 ms timeout and no retries: one attempt, reaching the error listener after about 15
        // s without a reply.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setShouldCache(true);
        mQueue.add(jsonObjRequest);

        // Queues a clear of the volley folder in the app cache directory after the GET.
        File cacheDir = new File(mContext.getCacheDir(), "volley");
        DiskBasedCache cache = new DiskBasedCache(cacheDir);
        ClearCacheRequest clearCacheRequest = new ClearCacheRequest(cache,null);
        mQueue.add(clearCacheRequest);
    }
}
