/*
 * Support-library FragmentActivity version of the base lifecycle chain, so subclasses can host
 * support fragments; it registers with MyApplication2 after initData and, in onDestroy, removes
 * itself and unregisters the crash manager.
 */
package com.belvevo.tedtrackernomal.baseutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pgyersdk.crash.PgyCrashManager;
import com.belvevo.tedtrackernomal.utils.MyApplication2;

public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadXml();
        // Unlike the other base classes, the crash manager registers before ButterKnife injection;
        // both still come after loadXml, so the layout exists for injection either way.
        PgyCrashManager.register(this);
        ButterKnife.inject(this);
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
