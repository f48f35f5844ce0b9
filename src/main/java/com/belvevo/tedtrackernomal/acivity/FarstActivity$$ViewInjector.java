/*
 * Copies FarstActivity's six views into its fields and clears them again. inject finds each view
 * by id in the source through findRequiredView, which fails rather than yielding null when an id
 * is absent. It casts each one to the field's type: one ImageView, one EditText, one Button and
 * three TextViews. reset nulls the same six fields.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class FarstActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FarstActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fast_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fast_ed, "field 'mEdit'");
    target.mEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.fast_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.fast_ok, "field 'mOk'");
    target.mOk = (Button) view;
    view = finder.findRequiredView(source, R.id.fast_send, "field 'mSend'");
    target.mSend = (TextView) view;
    view = finder.findRequiredView(source, R.id.fast_contry, "field 'mCountry'");
    target.mCountry = (TextView) view;
  }

  public static void reset(FarstActivity target) {
    target.mBack = null;
    target.mEdit = null;
    target.mTitle = null;
    target.mOk = null;
    target.mSend = null;
    target.mCountry = null;
  }
}
