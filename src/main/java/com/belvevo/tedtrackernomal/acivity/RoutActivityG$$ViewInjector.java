/*
 * Binds the route screen's views to the fields of RoutActivityG and releases them again. inject
 * looks up each view by resource id through the ButterKnife Finder, casts it to the field's
 * declared type and stores it on the target. reset sets the same fields back to null. The two
 * methods must cover the same fields, so a view field added to the activity needs a matching
 * lookup in inject and a matching null assignment in reset. The fields are written directly from
 * this class, so they must stay visible within the package.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.myview.MySeekBar;

public class RoutActivityG$$ViewInjector {
  /**
   * source is the object the Finder searches for the ids, and target is the activity whose fields
   * receive the views. Every lookup is required: if the inflated layout lacks one of these ids,
   * findRequiredView throws and the fields after it stay unassigned. The quoted text only names
   * the field in that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.RoutActivityG target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.route_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.route_chage, "field 'mMapMode'");
    target.mMapMode = (ImageView) view;
    view = finder.findRequiredView(source, R.id.route_speed, "field 'mSpeedImage'");
    target.mSpeedImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.route_speed_text, "field 'mSpeedText'");
    target.mSpeedText = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_fast, "field 'mFast'");
    target.mFast = (Button) view;
    view = finder.findRequiredView(source, R.id.route_last_week, "field 'mLastWeek'");
    target.mLastWeek = (Button) view;
    view = finder.findRequiredView(source, R.id.route_this_week, "field 'mThisWeek'");
    target.mThisWeek = (Button) view;
    view = finder.findRequiredView(source, R.id.route_yesterday, "field 'mYesterday'");
    target.mYesterday = (Button) view;
    view = finder.findRequiredView(source, R.id.route_today, "field 'mToDay'");
    target.mToDay = (Button) view;
    view = finder.findRequiredView(source, R.id.route_startTime, "field 'mStartTime'");
    target.mStartTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_endTime, "field 'mEndTime'");
    target.mEndTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_startTime_choose, "field 'mStartChoose'");
    target.mStartChoose = (ImageView) view;
    view = finder.findRequiredView(source, R.id.route_endTime_choose, "field 'mEndChoose'");
    target.mEndChoose = (ImageView) view;
    view = finder.findRequiredView(source, R.id.route_control1, "field 'mControl1'");
    target.mControl1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.route_control2, "field 'mControl2'");
    target.mControl2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.route_ensure, "field 'mEnsure'");
    target.mEnsure = (Button) view;
    view = finder.findRequiredView(source, R.id.route_cancel, "field 'mCancel'");
    target.mCancel = (Button) view;
    view = finder.findRequiredView(source, R.id.route_state, "field 'mState'");
    target.mState = (ImageView) view;
    view = finder.findRequiredView(source, R.id.route_play, "field 'mPlay'");
    target.mPlay = (ImageView) view;
    // The cast must match the widget in the layout. A plain SeekBar under route_progress would
    // fail here with a ClassCastException, because the field's type is MySeekBar.
    view = finder.findRequiredView(source, R.id.route_progress, "field 'mProgress'");
    target.mProgress = (MySeekBar) view;
    view = finder.findRequiredView(source, R.id.route_number, "field 'mNumber'");
    target.mNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_name, "field 'mMashionID'");
    target.mMashionID = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_location_way, "field 'mLocationWay'");
    target.mLocationWay = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_location_time, "field 'mLocationTime'");
    target.mLocationTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_again, "field 'mAgain'");
    target.mAgain = (Button) view;
    view = finder.findRequiredView(source, R.id.route_find_space, "field 'mPlace'");
    target.mPlace = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_start, "field 'mStart'");
    target.mStart = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.routeg_imei, "field 'mRouteIme'");
    target.mRouteIme = (TextView) view;
    view = finder.findRequiredView(source, R.id.route_base_location, "field 'mBaseLocation'");
    target.mBaseLocation = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.route_wifi, "field 'mWifi'");
    target.mWifi = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.route_location_way1, "field 'mLocationWay1'");
    target.mLocationWay1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.control1_control, "field 'mControl1Control'");
    target.mControl1Control = (TextView) view;
  }

  /**
   * Drops every reference that inject set, in the same order, so the views are no longer held
   * through the activity. Any code that reads these fields after reset sees null, so a handler
   * that runs afterwards must not use them.
   */
  public static void reset(com.belvevo.tedtrackernomal.acivity.RoutActivityG target) {
    target.mBack = null;
    target.mMapMode = null;
    target.mSpeedImage = null;
    target.mSpeedText = null;
    target.mFast = null;
    target.mLastWeek = null;
    target.mThisWeek = null;
    target.mYesterday = null;
    target.mToDay = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mStartChoose = null;
    target.mEndChoose = null;
    target.mControl1 = null;
    target.mControl2 = null;
    target.mEnsure = null;
    target.mCancel = null;
    target.mState = null;
    target.mPlay = null;
    target.mProgress = null;
    target.mNumber = null;
    target.mMashionID = null;
    target.mLocationWay = null;
    target.mLocationTime = null;
    target.mAgain = null;
    target.mPlace = null;
    target.mStart = null;
    target.mRouteIme = null;
    target.mBaseLocation = null;
    target.mWifi = null;
    target.mLocationWay1 = null;
    target.mControl1Control = null;
  }
}
