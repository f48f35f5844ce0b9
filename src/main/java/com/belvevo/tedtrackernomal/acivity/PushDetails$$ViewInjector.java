/*
 * Binds PushDetails' two view fields through the ButterKnife finder: push_details_title as a
 * MyTitleBar and push_details_context as a TextView. reset sets both fields back to null.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.myview.MyTitleBar;

public class PushDetails$$ViewInjector {
  /**
   * Fails with the named field's description if either id is missing from source.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.PushDetails target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.push_details_title, "field 'mTitle'");
    target.mTitle = (MyTitleBar) view;
    view = finder.findRequiredView(source, R.id.push_details_context, "field 'mContext'");
    target.mContext = (TextView) view;
  }

  public static void reset(com.belvevo.tedtrackernomal.acivity.PushDetails target) {
    target.mTitle = null;
    target.mContext = null;
  }
}
