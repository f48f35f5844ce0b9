/*
 * Binds the seven views of ChooseActivity's layout to its fields and clears them again. inject
 * looks up each id through the ButterKnife Finder, which throws when a required view is absent and
 * names the quoted field in the message. It then casts the view to the field's widget type. reset
 * nulls the same seven fields so the activity stops holding the views.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class ChooseActivity$$ViewInjector {
  /**
   * Each cast follows the target field's declared type, so an id that resolves to a widget of
   * another class fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.ChooseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choose_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.choose_sos, "field 'mSOS'");
    target.mSOS = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.choose_shake, "field 'mShaek'");
    target.mShaek = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.choose_low, "field 'mLow'");
    target.mLow = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.choose_route, "field 'mRoute'");
    target.mRoute = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.choose_all, "field 'mChooseAll'");
    target.mChooseAll = (Button) view;
    view = finder.findRequiredView(source, R.id.choose_ensure, "field 'mEnsure'");
    target.mEnsure = (Button) view;
  }

  /**
   * Clears exactly the fields set by inject, so any field added there must also be nulled here.
   */
  public static void reset(com.belvevo.tedtrackernomal.acivity.ChooseActivity target) {
    target.mBack = null;
    target.mSOS = null;
    target.mShaek = null;
    target.mLow = null;
    target.mRoute = null;
    target.mChooseAll = null;
    target.mEnsure = null;
  }
}
