/*
 * Binds the profile screen's views by id and later drops them again. inject looks up thirteen ids
 * in source through the finder and casts each view into the matching field of target. reset sets
 * those same fields back to null. inject must run before the activity reads any of these fields,
 * and after reset each of them is null again.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class PersonalActivity$$ViewInjector {
  /**
   * Every lookup is required: the finder reports a missing id, and the quoted text names the field
   * in that report. Each cast follows the field's declared type, so a view of another class at one
   * of these ids fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.PersonalActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_back, "field 'mBack'");
    target.mBack = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.user_tel, "field 'mTel'");
    target.mTel = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.user_name1, "field 'mUserNameText'");
    target.mUserNameText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_gender, "field 'mGender'");
    target.mGender = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.user_gender2, "field 'mGenderText'");
    target.mGenderText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_IdCard, "field 'mIdCard'");
    target.mIdCard = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.user_IdCard2, "field 'mIdCardText'");
    target.mIdCardText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_out, "field 'mOut'");
    target.mOut = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.user_map_type, "field 'mChooseMap'");
    target.mChooseMap = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.user_map_type2, "field 'mChooseMap2'");
    target.mChooseMap2 = (android.widget.TextView) view;
    // The id user_name1_iv holds the round header picture, not the name text. The user_header row
    // below is the one that is clicked to change that picture.
    view = finder.findRequiredView(source, R.id.user_name1_iv, "field 'mHeader'");
    target.mHeader = (com.belvevo.tedtrackernomal.myview.RoundImageView) view;
    view = finder.findRequiredView(source, R.id.user_header, "field 'mUserHeader'");
    target.mUserHeader = (android.widget.LinearLayout) view;
  }

  /**
   * Nulls exactly the thirteen fields that inject filled, releasing the activity's references to
   * its views.
   */
  public static void reset(com.belvevo.tedtrackernomal.acivity.PersonalActivity target) {
    target.mBack = null;
    target.mTel = null;
    target.mUserName = null;
    target.mUserNameText = null;
    target.mGender = null;
    target.mGenderText = null;
    target.mIdCard = null;
    target.mIdCardText = null;
    target.mOut = null;
    target.mChooseMap = null;
    target.mChooseMap2 = null;
    target.mHeader = null;
    target.mUserHeader = null;
  }
}
