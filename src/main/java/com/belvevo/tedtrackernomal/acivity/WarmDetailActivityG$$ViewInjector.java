/*
 * Binds WarmDetailActivityG's five view fields by looking up each id in source through the finder,
 * which requires the view to exist, and casting it to the field's type; reset nulls them all.
 * There is no map field here. warm_detail_traffic is cast to RadioButton, so the layout used with
 * this class must hold a RadioButton under that id.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class WarmDetailActivityG$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.WarmDetailActivityG target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.warm_detail_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.warm_detail_chage, "field 'mChange'");
    target.mChange = (ImageView) view;
    view = finder.findRequiredView(source, R.id.warm_detail_traffic, "field 'mTraffic'");
    target.mTraffic = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.warm_detail_location, "field 'mMashionLocation'");
    target.mMashionLocation = (ImageView) view;
    view = finder.findRequiredView(source, R.id.warm_detail_place, "field 'mPlace'");
    target.mPlace = (TextView) view;
  }

  public static void reset(com.belvevo.tedtrackernomal.acivity.WarmDetailActivityG target) {
    target.mBack = null;
    target.mChange = null;
    target.mTraffic = null;
    target.mMashionLocation = null;
    target.mPlace = null;
  }
}
