/*
 * Abstract base for activities that use the Baidu map SDK: it initializes the SDK, then runs the
 * shared chain of loadXml, ButterKnife injection, crash-manager registration and the intent, view,
 * listener and data hooks before calling MyApplication2 addActivity. onDestroy unregisters the
 * crash manager and removes the activity again.
 */
package com.belvevo.tedtrackernomal.baseutils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.mapapi.SDKInitializer;
import com.pgyersdk.crash.PgyCrashManager;
import com.belvevo.tedtrackernomal.utils.MyApplication2;

public abstract class BaseBaiduAcitivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadXml because Baidu map views cannot be inflated until the SDK is
        // initialized; it receives the application context rather than the activity.
        SDKInitializer.initialize(getApplicationContext());
        loadXml();
        ButterKnife.inject(this);
        PgyCrashManager.register(this);
        getIntentData(savedInstanceState);
        initView();
        setListener();
        initData();
        MyApplication2.getInstance().addActivity(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PgyCrashManager.unregister();
        MyApplication2.getInstance().removeActivity(this);
    }

    protected abstract void loadXml();

    protected abstract void getIntentData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();

    protected void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


}
