/*
 * Copies the views of the sign-up screen's layout into the matching fields of a ResginActivity,
 * and can clear those fields again. inject looks each id up in the source and casts the view to
 * the field's declared type. reset nulls the same set of fields.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class ResginActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id fails at that call, with the quoted field
   * name in the message, instead of leaving the field null. The cast on the next line fails if the
   * layout's view has a different type from the field.
   */
  public static void inject(ButterKnife.Finder finder, final ResginActivity target, Object source) {
    View view;
    // The same local view is reused for every lookup because each result is stored in its field
    // right away.
    view = finder.findRequiredView(source, R.id.resgin_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.resgin_number, "field 'mNumber'");
    target.mNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.resgin_code, "field 'mCode'");
    target.mCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.resgin_get_code, "field 'mGetCode'");
    target.mGetCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.resgin_next, "field 'mNext'");
    target.mNext = (Button) view;
    view = finder.findRequiredView(source, R.id.loagin_resgin2, "field 'mResgin2'");
    target.mResgin2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.loagin_resgin1, "field 'mResgin1'");
    target.mResgin1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.resgin_step1, "field 'mResginStep1'");
    target.mResginStep1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.resgin_step2, "field 'mResginStep2'");
    target.mResginStep2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.resgin_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.resgin_rg, "field 'mGroup'");
    target.mGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.resgin_cardId, "field 'mCardId'");
    target.mCardId = (EditText) view;
    view = finder.findRequiredView(source, R.id.resgin_pwd1, "field 'mPwd1'");
    target.mPwd1 = (EditText) view;
    view = finder.findRequiredView(source, R.id.resgin_pwd2, "field 'mPwd2'");
    target.mPwd2 = (EditText) view;
    view = finder.findRequiredView(source, R.id.resgin_femal, "field 'mFemal'");
    target.mFemal = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.resgin_male, "field 'mMale'");
    target.mMale = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.resgin_country, "field 'mCountry'");
    target.mCountry = (TextView) view;
  }

  /**
   * Clears all seventeen fields that inject sets, so the activity no longer holds references to
   * the views.
   */
  public static void reset(ResginActivity target) {
    target.mBack = null;
    target.mNumber = null;
    target.mCode = null;
    target.mGetCode = null;
    target.mNext = null;
    target.mResgin2 = null;
    target.mResgin1 = null;
    target.mResginStep1 = null;
    target.mResginStep2 = null;
    target.mTitle = null;
    target.mGroup = null;
    target.mCardId = null;
    target.mPwd1 = null;
    target.mPwd2 = null;
    target.mFemal = null;
    target.mMale = null;
    target.mCountry = null;
  }
}
