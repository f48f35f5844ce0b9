/*
 * Logs a user in by POSTing to a given URL with the number and password as Basic credentials. On
 * success it saves the returned token and the user number in the "token" shared preferences.
 * doInBackground only queues the Volley request on this task's own queue. A listener handles the
 * reply later: it stops the queue, stores the token when the reply's "error" is 0, and passes that
 * error to CallBack, while any request failure reports -1 instead.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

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
 * 用户登陆类
 */

public class LoginAsyTask extends AsyncTask<String, Void, Integer> {
    private Context mContext;
    private CallBack mCallBack;
    private String number;
    private String code;
    private String access;
    private RequestQueue mQueue;
    private int mError;
    private SharedPreferences mShared;

    public LoginAsyTask(Context mContext, String number, String code, CallBack callBack) {
        this.mContext = mContext;
        this.number = number;
        this.code = code;
        this.mCallBack = callBack;
        this.access = number + ":" + code;
        mQueue = Volley.newRequestQueue(mContext);
        // LoginAsyTask2 uses the same preference file name, so both tasks write the same "token"
        // and "user" keys.
        mShared = mContext.getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    @Override
    protected Integer doInBackground(String... params) {
        // The URL comes from the first execute argument, and the constructor's number and password
        // become the credentials.
        return makeHTTPrequest(params[0], number, code);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
    }

    public int makeHTTPrequest(String url, String name, String password) {
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mError = response.optInt("error");
                        mQueue.stop();
                        try {
                            // Only an error value of 0 counts as success, and a missing "error"
                            // field also reads as 0.
                            if (mError == 0) {
                                String token = response.optString("token");
                                if (token != null) {
                                    SharedPreferences.Editor edit = mShared.edit();
                                    edit.putString("token", token);
                                    edit.putString("user", number);
                                    // commit writes synchronously, so the token is stored before
                                    // the callback below fires.
                                    edit.commit();
                                }
                            }
                            if (mCallBack != null) {
                                mCallBack.callBack(mError);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure kind collapses into -1, whether it is a timeout, a missing
                // connection or an HTTP error status.
                mError = -1;
                mQueue.stop();
                if (mCallBack != null) {
                    // The failure is logged only when a callback is set.
                    Log.i("loginTry", error.toString());
                    mCallBack.callBack(mError);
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
        // Read when the request is queued, before any reply, so the real result comes only through
        // the callback.
        return mError;
    }

    public interface CallBack {
        void callBack(int error);
    }

    public Map<String, String> getAuthHeaders(String loginName, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        // For example, number "u1" and password "p" give "u1:p", which is Base64-encoded after
        // "Basic " on a single line because of NO_WRAP.
        String creds = String.format("%s:%s", loginName, password);
        String auth = "Basic "
                + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        params.put("Authorization", auth);
        return params;
    }

}
