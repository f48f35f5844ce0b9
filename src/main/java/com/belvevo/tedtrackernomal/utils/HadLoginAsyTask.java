/*
 * Checks whether a stored code is still accepted by sending a GET with that code as Basic
 * credentials, and reports the server's answer through CallBack. The AsyncTask worker only queues
 * the Volley request on the task's own queue. The reply arrives later in a listener, which stops
 * that queue and passes one int to the callback: the reply's "error" field on success, -1 when no
 * connection exists, and -2 for any other failure.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询是否登陆
 */

public class HadLoginAsyTask extends AsyncTask<String, Void, Integer> {
    private Context mContext;
    private CallBack mCallBack;
    private String code;
    /**
     * Holds the "error" value from the reply and stays 0 until a response is parsed.
     */
    private int error;
    private RequestQueue mQueue;

    public HadLoginAsyTask(Context context, String code, CallBack callBack) {
        mContext = context;
        this.code = code;
        this.mCallBack = callBack;
        // Each task owns its own Volley queue, and the listener that handles the reply stops it
        // again.
        mQueue = Volley.newRequestQueue(mContext);// 创建Volley请求队列
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The URL is the first execute argument, so execute needs at least one.
        return makeHTTPrequest(params[0]);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
    }

    public int makeHTTPrequest(String url) {
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mQueue.stop();
                        try {
                            // optInt yields 0 when the field is absent, so a reply without "error"
                            // reports 0.
                            error = response.optInt("error");
                            if (mCallBack != null) {
                                mCallBack.callBack(error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                // Only a NoConnectionError maps to -1. Every other failure, including timeouts
                // and HTTP error statuses, reports -2.
                if (error instanceof NoConnectionError) {
                    //连接不可用
                    if (mCallBack != null) {
                        mCallBack.callBack(-1);
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.callBack(-2);
                    }
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The code is the user part of the Basic credentials, and nothing follows the
                // colon.
                String creds = String.format("%s:%s", code, "");
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", auth);
                return params;
            }
        };
        // 设置连接超时重试的最大次数与超时时间
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // 设置是否缓存上一次的请求
        jsonObjRequest.setShouldCache(true);

        // 添加到请求队列
        mQueue.add(jsonObjRequest);
        // Returns the field as it stands when the request is queued, before any reply; the
        // server's answer reaches the caller only through the callback.
        return error;
    }

    public interface CallBack {
        void callBack(int error);
    }
}
