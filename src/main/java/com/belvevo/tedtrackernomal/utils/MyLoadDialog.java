/*
 * Shows a modal loading dialog with an animated image; initDialog builds and shows it in one step,
 * and dismiss closes it.
 */
package com.belvevo.tedtrackernomal.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.belvevo.tedtrackernomal.R;

/**
 * 加载动画
 */

public class MyLoadDialog {
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;
    private Context mContext;
    private MyLoadDialog myLoadDialog;

    public MyLoadDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void initDialog(){
        // Each call builds and shows a new dialog and replaces mDialog, so dismiss only reaches
        // the latest one.
        mBuilder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_view, null);
        ImageView mImage = (ImageView) view.findViewById(R.id.dialog_load);
        Animation operatingAnim=AnimationUtils.loadAnimation(mContext, R.anim.dialog_anim);
        LinearInterpolator lin=new LinearInterpolator();
        // The linear interpolator keeps the animation at a steady rate.
        operatingAnim.setInterpolator(lin);
        mImage.setAnimation(operatingAnim);
        mBuilder.setView(view);
        mDialog = mBuilder.create();
        // Touches outside no longer close the dialog, but the back key still can, because
        // setCancelable is left unchanged.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismiss(){
        // Does nothing before initDialog has run or when the dialog is already hidden.
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

}
