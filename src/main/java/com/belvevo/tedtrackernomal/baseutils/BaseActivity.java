/*
 * Abstract base for plain activities that fixes one startup order: the subclass's loadXml, then
 * ButterKnife view injection and crash-manager registration, then the getIntentData, initView,
 * setListener and initData hooks, and last registration with MyApplication2 through addActivity.
 * onDestroy reverses the two registrations, unregistering the crash manager and calling
 * removeActivity.
 */
package com.belvevo.tedtrackernomal.baseutils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pgyersdk.crash.PgyCrashManager;
import com.belvevo.tedtrackernomal.utils.MyApplication2;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadXml has to set the content view here, because ButterKnife.inject on the next line
        // binds fields to views that must already be inflated.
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
