/*
 * Wraps one Baidu LocationClient built on the application context. The constructor applies a
 * default option that is built once and cached. setLocationOption replaces that option, and
 * getOption reports the last option set, or the default. start() starts the client the first time;
 * if the client is already running, it asks for one more fix instead of restarting. Listeners
 * registered on the client receive the results.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：包装一个 LocationClient，结果在主线程回调给注册的监听。
 * 默认参数给出百度经纬度(bd09ll)，每次 start 报告一次定位。
 */
public class LocationService {
    private LocationClient mClient;
    private LocationClientOption mOption;
    private LocationClientOption mDefaultOption;

    public LocationService(Context context) {
        // The application context is used so the client does not hold on to an activity.
        mClient = new LocationClient(context.getApplicationContext());
        mClient.setLocOption(getDefaultLocationClientOption());
    }

    /***
     * 注册定位监听
     */
    public void registerListener(BDAbstractLocationListener listener) {
        mClient.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        mClient.unRegisterLocationListener(listener);
    }

    /***
     * 设置定位参数
     */
    public void setLocationOption(LocationClientOption option) {
        // The client gets the new option at once; mOption is kept only so getOption can report it.
        mOption = option;
        mClient.setLocOption(option);
    }

    /***
     * 默认定位参数：百度经纬度，可用 GPS，每次请求定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // The constructor and getOption share this one instance, so changes made to the returned
        // object also change the default.
        if (mDefaultOption == null) {
            mDefaultOption = new LocationClientOption();
            mDefaultOption.setCoorType("bd09ll");
            mDefaultOption.setOpenGps(true);
            mDefaultOption.setScanSpan(0);
        }
        return mDefaultOption;
    }

    /***
     * 当前使用的定位参数，未设置时为默认参数
     */
    public LocationClientOption getOption() {
        if (mOption == null) {
            return getDefaultLocationClientOption();
        }
        return mOption;
    }

    /***
     * 开始定位；已在定位时再请求一次结果
     */
    public void start() {
        if (mClient.isStarted()) {
            mClient.requestLocation();
        } else {
            mClient.start();
        }
    }

    public void stop() {
        mClient.stop();
    }
}
