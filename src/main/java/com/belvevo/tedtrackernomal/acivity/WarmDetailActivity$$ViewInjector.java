/*
 * Binds WarmDetailActivity's six view fields to views in the inflated layout, and clears them
 * again. inject looks up each id in source through the finder, which requires the view to exist,
 * and casts it to the field's type. The quoted text names the field for the lookup's failure
 * message. reset sets every bound field back to null.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.belvevo.tedtrackernomal.R;

public class WarmDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.WarmDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.warm_detail_map, "field 'mMap'");
    // If the warm_detail_map view in the layout is not a MapView, this cast throws a
    // ClassCastException.
    target.mMap = (MapView) view;
    view = finder.findRequiredView(source, R.id.warm_detail_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.warm_detail_chage, "field 'mChange'");
    target.mChange = (ImageView) view;
    view = finder.findRequiredView(source, R.id.warm_detail_traffic, "field 'mTraffic'");
    target.mTraffic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.warm_detail_location, "field 'mMashionLocation'");
    target.mMashionLocation = (ImageView) view;
    view = finder.findRequiredView(source, R.id.warm_detail_place, "field 'mPlace'");
    target.mPlace = (TextView) view;
  }

  public static void reset(com.belvevo.tedtrackernomal.acivity.WarmDetailActivity target) {
    target.mMap = null;
    target.mBack = null;
    target.mChange = null;
    target.mTraffic = null;
    target.mMashionLocation = null;
    target.mPlace = null;
  }
}
