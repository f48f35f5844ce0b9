/*
 * FragmentActivity base with the same hook order as BaseActivity: loadXml, ButterKnife injection,
 * crash-manager registration, then getIntentData, initView, setListener and initData; it performs
 * no map SDK initialization itself, unlike BaseBaiduAcitivity.
 */
package com.belvevo.tedtrackernomal.baseutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pgyersdk.crash.PgyCrashManager;
import com.belvevo.tedtrackernomal.utils.MyApplication2;

public abstract class BaseMapActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadXml();
        ButterKnife.inject(this);
        PgyCrashManager.register(this);
        getIntentData(savedInstanceState);
        initView();
        setListener();
        initData();
        // Registration happens only after every hook returns, so an exception thrown from any of
        // them propagates out of onCreate before addActivity is reached.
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
