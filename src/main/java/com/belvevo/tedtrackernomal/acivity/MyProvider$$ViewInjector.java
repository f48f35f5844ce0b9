/*
 * Binds MyProvider's only view field, the back ImageView with id provider_back, through the
 * ButterKnife finder. reset clears that field again.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class MyProvider$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.MyProvider target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.provider_back, "field 'mBack'");
    target.mBack = (ImageView) view;
  }

  /**
   * Setting the field to null undoes inject.
   */
  public static void reset(com.belvevo.tedtrackernomal.acivity.MyProvider target) {
    target.mBack = null;
  }
}
