/*
 * Abstract base with the same startup chain as the other base activities (loadXml, ButterKnife
 * injection, crash-manager registration, then the intent, view, listener and data hooks), but
 * activities built on it are never added to or removed from MyApplication2.
 */
package com.belvevo.tedtrackernomal.baseutils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pgyersdk.crash.PgyCrashManager;

public abstract class BaseActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadXml();
        ButterKnife.inject(this);
        PgyCrashManager.register(this);
        // On first creation Android passes a null bundle, so implementations must handle
        // savedInstanceState being null.
        getIntentData(savedInstanceState);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PgyCrashManager.unregister();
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
