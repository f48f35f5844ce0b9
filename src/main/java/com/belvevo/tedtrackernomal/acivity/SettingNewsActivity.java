/*
 * Lets the user switch two stored notification flags, isGet and isBeen, on and off. initData reads
 * both flags from the infoSetting preferences, defaulting to true, and gives each button the on or
 * off image. Each click flips the matching in-memory flag, swaps the image and commits the new
 * value at once. The buttons' own checked state is never read; the flags and backgrounds carry the
 * setting.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;

public class SettingNewsActivity extends BaseActivity {
    @InjectView(R.id.new_setting_back)
    ImageView mBack;
    @InjectView(R.id.setting_get)
    RadioButton mGet;
    @InjectView(R.id.mTogBtn)
    RadioButton mBeen;
    /**
     * Copies of the stored flags. The click handlers test these, so initData must load them before
     * any click is handled.
     */
    private boolean isGet = true, isBeen = true;
    private SharedPreferences mShared;
    /**
     * One editor is kept for the activity's lifetime and reused for every commit.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_new_setting);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mShared = getSharedPreferences("infoSetting", MODE_PRIVATE);
        mEditor = mShared.edit();
        // A key that was never written reads as true, so a first visit shows both switches on.
        boolean isget = mShared.getBoolean("isGet", true);
        boolean isbeen = mShared.getBoolean("isBeen", true);
        // keep the toggle state in step with the stored values
        isGet = isget;
        isBeen = isbeen;
        if (isget) {
            mGet.setBackground(getResources().getDrawable(R.mipmap.btn_on_sm));
        } else {
            mGet.setBackground(getResources().getDrawable(R.mipmap.btn_off_sm));
        }
        if (isbeen) {
            mBeen.setBackground(getResources().getDrawable(R.mipmap.btn_on_sm));
        } else {
            mBeen.setBackground(getResources().getDrawable(R.mipmap.btn_off_sm));
        }
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Flips isGet, so off becomes on and on becomes off. For example, stored true becomes
        // false after one click.
        mGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGet) {
                    mGet.setBackground(getResources().getDrawable(R.mipmap.btn_on_sm));
                    isGet = true;
                    mEditor.putBoolean("isGet", isGet);
                } else {
                    mGet.setBackground(getResources().getDrawable(R.mipmap.btn_off_sm));
                    isGet = false;
                    mEditor.putBoolean("isGet", isGet);
                }
                // Because each click commits, the preference changes even if the screen is left
                // without any save step.
                mEditor.commit();
            }
        });
        // Same toggle as mGet, applied to the isBeen key.
        mBeen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBeen) {
                    mBeen.setBackground(getResources().getDrawable(R.mipmap.btn_on_sm));
                    isBeen = true;
                    mEditor.putBoolean("isBeen", isBeen);
                } else {
                    mBeen.setBackground(getResources().getDrawable(R.mipmap.btn_off_sm));
                    isBeen = false;
                    mEditor.putBoolean("isBeen", isBeen);
                }
                mEditor.commit();
            }
        });
    }
}
