/*
 * Binds the views of FollowMashionActivity's layout to the activity's fields and clears them
 * again. inject looks up each view id through the ButterKnife finder and casts it to the field's
 * declared type. reset sets the same fields back to null. Both methods cover the same 28 fields,
 * matching the activity's @InjectView fields, so adding or removing a bound view means changing
 * the activity, inject and reset together.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.MapView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.myview.BatteryView;

public class FollowMashionActivity$$ViewInjector {
  /**
   * The finder resolves each id against source. findRequiredView fails instead of returning null
   * when an id is absent from the layout, and the quoted field name is what appears in that
   * failure message, so a missing view is reported before the activity uses the field.
   */
  public static void inject(ButterKnife.Finder finder, final FollowMashionActivity target, Object source) {
    View view;
    // Each cast must match the element type declared in follow_activity for that id. A mismatch
    // throws ClassCastException here, during injection, rather than later when the field is used.
    view = finder.findRequiredView(source, R.id.follow_map, "field 'mMap'");
    target.mMap = (MapView) view;
    view = finder.findRequiredView(source, R.id.follow_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.follow_chage, "field 'mChange'");
    target.mChange = (ImageView) view;
    view = finder.findRequiredView(source, R.id.follow_traffic, "field 'mTraffic'");
    target.mTraffic = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.follow_location, "field 'mMashionLocation'");
    target.mMashionLocation = (ImageView) view;
    view = finder.findRequiredView(source, R.id.follow_detail1, "field 'mDetail1'");
    target.mDetail1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.follow_detail2, "field 'mDetail2'");
    target.mDetail2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.follow_detail, "field 'mDetial'");
    target.mDetial = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.follow_detail3, "field 'mDetail3'");
    target.mDetail3 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.follow_detail_iv, "field 'mDetailImageView'");
    target.mDetailImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.follow_detail_tv, "field 'mDetailText'");
    target.mDetailText = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_share, "field 'mShare'");
    target.mShare = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.follow_name, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_state, "field 'mState'");
    target.mState = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_speed, "field 'mSpeed'");
    target.mSpeed = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_way, "field 'mWay'");
    target.mWay = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_location_time, "field 'mLocationTime'");
    target.mLocationTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_seen_time, "field 'mSeenTime'");
    target.mSeenTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_place, "field 'mPlace'");
    target.mPlace = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_singal, "field 'mSingal'");
    target.mSingal = (ImageView) view;
    view = finder.findRequiredView(source, R.id.follow_singal_text, "field 'mSingalText'");
    target.mSingalText = (TextView) view;
    // mBattery1 is the project's own BatteryView, while mBattery2 with the same prefix is a plain
    // TextView; the layout must declare them with these exact types.
    view = finder.findRequiredView(source, R.id.follow_battery1, "field 'mBattery1'");
    target.mBattery1 = (BatteryView) view;
    view = finder.findRequiredView(source, R.id.follow_battery2, "field 'mBattery2'");
    target.mBattery2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_charging, "field 'mCahrging'");
    target.mCahrging = (ImageView) view;
    view = finder.findRequiredView(source, R.id.follow_refash, "field 'mRefash'");
    target.mRefash = (TextView) view;
    // The panorama id must name a Baidu PanoramaView element, because the activity calls its
    // lifecycle methods directly.
    view = finder.findRequiredView(source, R.id.follow_panorama, "field 'mPanoView'");
    target.mPanoView = (PanoramaView) view;
    view = finder.findRequiredView(source, R.id.follow_contorl_panora, "field 'mParanContorl'");
    target.mParanContorl = (ImageView) view;
    view = finder.findRequiredView(source, R.id.follow_parm_scale, "field 'mScale'");
    target.mScale = (ImageView) view;
  }

  /**
   * Nulls every field that inject set, in the same order, so that the view objects are no longer
   * referenced through the activity after reset.
   */
  public static void reset(FollowMashionActivity target) {
    target.mMap = null;
    target.mBack = null;
    target.mChange = null;
    target.mTraffic = null;
    target.mMashionLocation = null;
    target.mDetail1 = null;
    target.mDetail2 = null;
    target.mDetial = null;
    target.mDetail3 = null;
    target.mDetailImageView = null;
    target.mDetailText = null;
    target.mShare = null;
    target.mName = null;
    target.mState = null;
    target.mSpeed = null;
    target.mWay = null;
    target.mLocationTime = null;
    target.mSeenTime = null;
    target.mPlace = null;
    target.mSingal = null;
    target.mSingalText = null;
    target.mBattery1 = null;
    target.mBattery2 = null;
    target.mCahrging = null;
    target.mRefash = null;
    target.mPanoView = null;
    target.mParanContorl = null;
    target.mScale = null;
  }
}
