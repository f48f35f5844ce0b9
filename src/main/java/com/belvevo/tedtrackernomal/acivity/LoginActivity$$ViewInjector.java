/*
 * Binds the login screen's views into the fields of LoginActivity and clears them again. inject
 * looks up each of the 13 views by resource id within source, casts it to the field's widget type
 * and assigns it to target. reset sets the same 13 fields back to null so the activity no longer
 * holds the views.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class LoginActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id fails at once with an error that names the
   * field from the quoted description. A cast fails if the layout declares a different widget type
   * for that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_resgin, "field 'mResgin'");
    target.mResgin = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_forget, "field 'mForget'");
    target.mForget = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_login, "field 'mLogin'");
    target.mLogin = (Button) view;
    view = finder.findRequiredView(source, R.id.login_id, "field 'mUser'");
    target.mUser = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_psd, "field 'mPwd'");
    target.mPwd = (EditText) view;
    view = finder.findRequiredView(source, R.id.login_icon, "field 'mIcon'");
    target.mIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.login_try, "field 'mTry'");
    target.mTry = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_fast, "field 'mFast'");
    target.mFast = (Button) view;
    view = finder.findRequiredView(source, R.id.login_intro, "field 'mIntroLin'");
    target.mIntroLin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.login_next, "field 'mLoginNext'");
    target.mLoginNext = (Button) view;
    view = finder.findRequiredView(source, R.id.login_contry_lin, "field 'mContryLin'");
    target.mContryLin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.login_code, "field 'mCode'");
    target.mCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.login_conty, "field 'mContry'");
    target.mContry = (TextView) view;
  }

  /**
   * Clears exactly the fields that inject assigns; a field added to one method must also be added
   * to the other.
   */
  public static void reset(com.belvevo.tedtrackernomal.acivity.LoginActivity target) {
    target.mResgin = null;
    target.mForget = null;
    target.mLogin = null;
    target.mUser = null;
    target.mPwd = null;
    target.mIcon = null;
    target.mTry = null;
    target.mFast = null;
    target.mIntroLin = null;
    target.mLoginNext = null;
    target.mContryLin = null;
    target.mCode = null;
    target.mContry = null;
  }
}
