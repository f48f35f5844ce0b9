/*
 * Watches the orientation sensor and passes values[0] to an OnOrientationListener whenever it
 * moves by more than one unit from the previous reading. start fetches the sensor manager and
 * registers for UI-rate updates. stop unregisters, and it needs start to have run first, because
 * the manager is only fetched there.
 */
package com.belvevo.tedtrackernomal.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.Log;

/**
 * 定位方向监听
 */

public class MyOrientationListener implements SensorEventListener {
    private Context mContext;
    private SensorManager mSensorManager;
    //方向传感器对象
    private Sensor mSensor;
    private float mLastX;
    private OnOrientationListener onOrientationListener;

    public MyOrientationListener(Context mContext) {
        Log.i("locationResult","chushihua");
        this.mContext = mContext;
        // Falls back to 3 when the setting is absent; the value is only logged and not kept.
        int version = Settings.System.getInt(mContext.getContentResolver(), "sys.settings_system_version", 3);
        Log.i("locationResult","start..." + version);

    }

    //开始监听
    public void start() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            Log.i("locationResultd","zhichi");
        }else {
            Log.i("locationResultd","buzhichi");
        }
        if (mSensor != null) {
            // Registration happens only when the device offers this sensor, so without it no
            // callback ever fires.
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float x = event.values[0];
            // Compares with the previous reading, not the last one reported: from 10.0, a reading
            // of 10.8 is not passed on but still becomes the new baseline, while a jump from 359.5
            // to 0.3 differs by 359.2 and is passed on.
            if (Math.abs(x - mLastX) > 1.0) {
                //通知监听对象方向已变化
                if (onOrientationListener != null) {
                    onOrientationListener.onOrientationChanged(x);
                }
            }
            mLastX = x;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        this.onOrientationListener = onOrientationListener;
    }
    //方向值变化的回调方法
    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
