/*
 * Binds the five views of the add-device screen to the activity's fields by id, and clears them
 * again.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class AddMahsionActivity$$ViewInjector {
  /**
   * Each findRequiredView call looks up one id in source, and the quoted string names the target
   * field in the error ButterKnife raises when the view is absent. The cast must match the widget
   * type in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.AddMahsionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.add_back, "field 'mBack'");
    target.mBack = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.add_number, "field 'mEditText'");
    target.mEditText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.add_photo, "field 'mQR'");
    target.mQR = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.add_ensure, "field 'mEnsure'");
    target.mEnsure = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.add_mashion_bg, "field 'mBg'");
    target.mBg = (android.widget.TextView) view;
  }

  /**
   * Nulls every field set by inject, so the activity no longer holds the views.
   */
  public static void reset(com.belvevo.tedtrackernomal.acivity.AddMahsionActivity target) {
    target.mBack = null;
    target.mEditText = null;
    target.mQR = null;
    target.mEnsure = null;
    target.mBg = null;
  }
}
