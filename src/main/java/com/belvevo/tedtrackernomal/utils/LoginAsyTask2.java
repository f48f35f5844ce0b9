/*
 * Logs in with a GET, sending the number and password as Basic credentials. When the reply's
 * "error" is 0, it stores the token and a trimmed user name in the "token" shared preferences. The
 * AsyncTask only queues the Volley request on its own queue. The listener that receives the reply
 * stops that queue, saves the login data and then reports the error code through CallBack, while
 * any request failure reports -1.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
 * 用户登陆
 */

public class LoginAsyTask2 extends AsyncTask<String, Void, Integer> {
    /**
     * Last error code seen; it stays 0 until a reply or a failure sets it.
     */
    private int error1;
    private Context mContext;
    private CallBack mCallBack;
    private String number;
    private String code;
    private String access;
    private SharedPreferences mShared;
    private RequestQueue mQueue;

    public LoginAsyTask2(Context mContext, String number, String code, CallBack callBack) {
        this.mContext = mContext;
        this.number = number;
        this.code = code;
        this.mCallBack = callBack;
        this.access = number + ":" + code;
        mQueue = Volley.newRequestQueue(mContext);
        mShared = mContext.getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The first execute argument is the URL, and the constructor's number and password are the
        // credentials.
        return makeHTTPrequest(params[0], number, code);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
    }

    public int makeHTTPrequest(String url, String name, String password) {
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mQueue.stop();
                        try {
                            // A missing field reads as 0.
                            error1 = response.optInt("error");
                            // Token and user are written only when the error code is 0, before
                            // the callback fires.
                            if (error1 == 0) {
                                String token = response.optString("token");
                                SharedPreferences.Editor edit = mShared.edit();
                                edit.putString("token", token);
                                // Stores only what follows the first underscore, so "ab_123"
                                // becomes "123"; with no underscore, indexOf gives -1, the start
                                // becomes 0, and the whole number is kept.
                                edit.putString("user", number.substring(number.indexOf("_") + 1));
                                edit.commit();
                            }
                            if (mCallBack != null) {
                                mCallBack.callBack(error1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                // Every failure reports -1, whatever its kind.
                error1 = -1;
                if (mCallBack != null) {
                    mCallBack.callBack(error1);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeaders(name, password);
            }
        };
        // 设置连接超时重试的最大次数与超时时间
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // 设置是否缓存上一次的请求
        jsonObjRequest.setShouldCache(true);

        // 添加到请求队列
        mQueue.add(jsonObjRequest);
        // Read when the request is queued, so it holds the earlier value; the server's answer
        // arrives through the callback.
        return error1;
    }

    public interface CallBack {
        void callBack(int error);
    }

    public Map<String, String> getAuthHeaders(String loginName, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Joined as name:password, then Base64-encoded without line breaks after the "Basic "
        // prefix.
        String creds = String.format("%s:%s", loginName, password);
        String auth = "Basic "
                + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        params.put("Authorization", auth);
        return params;
    }

}
