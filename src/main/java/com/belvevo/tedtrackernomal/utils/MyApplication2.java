package com.belvevo.tedtrackernomal.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.toolbox.Volley;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.belvevo.tedtrackernomal.bean.FeansBean;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.RequestQueue;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: it starts the HTTP queue, the map SDK, push and the location service, keeps the
 * open activities so that exit() can close them, and holds the data screens hand to each other.
 */
public class MyApplication2 extends Application {

    private static MyApplication2 instance;
    private static RequestQueue mQueue;
    private static com.android.volley.RequestQueue sVolleyQueue;

    public static List<MashionInfo> mMashions;
    public static LatLng mSelfLocation;
    public static List<FeansBean> mFeans;
    private static List<String> mImeis;

    public LocationService mLocationService;
    public BMapManager mBMapManager = null;

    private List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        NoHttp.initialize(this);
        mQueue = NoHttp.newRequestQueue();
        SDKInitializer.initialize(this);
        JPushInterface.init(this);
        mLocationService = new LocationService(getApplicationContext());
    }

    public static MyApplication2 getInstance() {
        return instance;
    }

    public static RequestQueue getmQueue() {
        return mQueue;
    }

    /**
     * The Volley queue that the helpers made per screen (TaskUtils, TrackAdpter) share, built on
     * first use, so none of them leaves dispatcher threads behind.
     */
    public static synchronized com.android.volley.RequestQueue getVolleyQueue(Context context) {
        if (sVolleyQueue == null) {
            sVolleyQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sVolleyQueue;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    // Finishes every activity added so far.
    public void exit() {
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }

    public static List<FeansBean> getmFeans() {
        return mFeans;
    }

    public static void setmFeans(List<FeansBean> feans) {
        mFeans = feans;
    }

    public static List<String> getmImeis() {
        return mImeis;
    }

    public static void setmImeis(List<String> imeis) {
        mImeis = imeis;
    }

    public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetPermissionState(int state) {
        }
    }
}
