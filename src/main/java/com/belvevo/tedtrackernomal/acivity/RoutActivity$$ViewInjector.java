/*
 * Wires the route screen's views into RoutActivity's fields and later clears them again. inject
 * looks up each id in source through the ButterKnife finder, casts the view to the field's
 * declared type and stores it on target. reset sets the same fields back to null. inject has to
 * run after the layout holding these ids is in place, and every later use of these fields depends
 * on it having completed. reset is the teardown step, after which the activity no longer holds
 * references to its views.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.myview.MySeekBar;

/**
 * Holds only static members and no instance state, so one call to inject fully fills a target and
 * one call to reset fully clears it.
 */
public class RoutActivity$$ViewInjector
{
  /**
   * source is the object whose view tree is searched, and the finder decides how the lookup is
   * done on it. findRequiredView throws when an id is not found, and the quoted field text is used
   * in that error. A missing id therefore stops injection at that view: fields assigned before it
   * stay set and the rest stay unassigned.
   */
  public static void inject(final ButterKnife.Finder finder, final RoutActivity target, Object source)
  {
    // Each cast must match the widget the layout declares for that id; a mismatch raises
    // ClassCastException here rather than later, when the field is used.
    target.mMapView = ((MapView)finder.findRequiredView(source, R.id.route_map, "field 'mMapView'"));
    target.mBack = ((ImageView)finder.findRequiredView(source, R.id.route_back, "field 'mBack'"));
    target.mMapMode = ((ImageView)finder.findRequiredView(source, R.id.route_chage, "field 'mMapMode'"));
    target.mSpeedImage = ((ImageView)finder.findRequiredView(source, R.id.route_speed, "field 'mSpeedImage'"));
    target.mSpeedText = ((TextView)finder.findRequiredView(source, R.id.route_speed_text, "field 'mSpeedText'"));
    target.mLastWeek = ((Button)finder.findRequiredView(source, R.id.route_last_week, "field 'mLastWeek'"));
    target.mThisWeek = ((Button)finder.findRequiredView(source, R.id.route_this_week, "field 'mThisWeek'"));
    target.mYesterday = ((Button)finder.findRequiredView(source, R.id.route_yesterday, "field 'mYesterday'"));
    target.mToDay = ((Button)finder.findRequiredView(source, R.id.route_today, "field 'mToDay'"));
    target.mStartTime = ((TextView)finder.findRequiredView(source, R.id.route_startTime, "field 'mStartTime'"));
    target.mEndTime = ((TextView)finder.findRequiredView(source, R.id.route_endTime, "field 'mEndTime'"));
    target.mStartChoose = ((ImageView)finder.findRequiredView(source, R.id.route_startTime_choose, "field 'mStartChoose'"));
    target.mEndChoose = ((ImageView)finder.findRequiredView(source, R.id.route_endTime_choose, "field 'mEndChoose'"));
    target.mControl1 = ((LinearLayout)finder.findRequiredView(source, R.id.route_control1, "field 'mControl1'"));
    target.mControl2 = ((LinearLayout)finder.findRequiredView(source, R.id.route_control2, "field 'mControl2'"));
    target.mEnsure = ((Button)finder.findRequiredView(source, R.id.route_ensure, "field 'mEnsure'"));
    target.mCancel = ((Button)finder.findRequiredView(source, R.id.route_cancel, "field 'mCancel'"));
    target.mState = ((ImageView)finder.findRequiredView(source, R.id.route_state, "field 'mState'"));
    target.mPlay = ((ImageView)finder.findRequiredView(source, R.id.route_play, "field 'mPlay'"));
    // route_progress is cast to the project's MySeekBar, so the layout must declare that class or
    // a subclass of it for this id.
    target.mProgress = ((MySeekBar)finder.findRequiredView(source, R.id.route_progress, "field 'mProgress'"));
    target.mNumber = ((TextView)finder.findRequiredView(source, R.id.route_number, "field 'mNumber'"));
    target.mMashionID = ((TextView)finder.findRequiredView(source, R.id.route_name, "field 'mMashionID'"));
    target.mLocationWay = ((TextView)finder.findRequiredView(source, R.id.route_location_way, "field 'mLocationWay'"));
    target.mLocationTime = ((TextView)finder.findRequiredView(source, R.id.route_location_time, "field 'mLocationTime'"));
    target.mAgain = ((TextView)finder.findRequiredView(source, R.id.route_again, "field 'mAgain'"));
    target.mPlace = ((TextView)finder.findRequiredView(source, R.id.route_find_space, "field 'mPlace'"));
    target.mStart = ((RadioButton)finder.findRequiredView(source, R.id.route_start, "field 'mStart'"));
    target.mBaseLocation = ((RadioButton)finder.findRequiredView(source, R.id.route_base_location, "field 'mBaseLocation'"));
    target.mWifi = ((RadioButton)finder.findRequiredView(source, R.id.route_wifi, "field 'mWifi'"));
    target.mLocationWay1 = ((TextView)finder.findRequiredView(source, R.id.route_location_way1, "field 'mLocationWay1'"));
    target.mControl1Control = ((TextView)finder.findRequiredView(source, R.id.control1_control, "field 'mControl1Control'"));
    target.mStartPlace = ((TextView)finder.findRequiredView(source, R.id.route_start_place, "field 'mStartPlace'"));
    target.mEndPlace = ((TextView)finder.findRequiredView(source, R.id.route_end_place, "field 'mEndPlace'"));
    target.mRouteIme = ((TextView)finder.findRequiredView(source, R.id.route_imei, "field 'mRouteIme'"));
    target.mRouteStartTime = ((TextView)finder.findRequiredView(source, R.id.route_start_time, "field 'mRouteStartTime'"));
    target.mRouteEndTime = ((TextView)finder.findRequiredView(source, R.id.route_end_time, "field 'mRouteEndTime'"));
    target.mFast = ((Button)finder.findRequiredView(source, R.id.route_fast, "field 'mFast'"));
    // This id uses the track_ prefix, not route_, but the route layout must still contain a view
    // with it or injection throws here.
    target.mLayout2 = ((LinearLayout)finder.findRequiredView(source, R.id.track_lay2, "field 'mLayout2'"));
    // mBg is stored as a plain View with no cast, so any widget type under route_bag is accepted.
    target.mBg = finder.findRequiredView(source, R.id.route_bag, "field 'mBg'");
    target.mImageView = ((ImageView)finder.findRequiredView(source, R.id.route_signal, "field 'mImageView'"));
    target.mSpeed = ((TextView)finder.findRequiredView(source, R.id.route_location_speed, "field 'mSpeed'"));
    target.mDb = ((TextView)finder.findRequiredView(source, R.id.route_location_db, "field 'mDb'"));
  }
  
  /**
   * Nulls every field that inject assigns. A field added to inject needs a matching line here, or
   * that view stays referenced after reset. Code that touches these fields after reset and before
   * a new inject gets a NullPointerException.
   */
  public static void reset(RoutActivity target)
  {
    target.mMapView = null;
    target.mBack = null;
    target.mMapMode = null;
    target.mSpeedImage = null;
    target.mSpeedText = null;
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
    target.mBaseLocation = null;
    target.mWifi = null;
    target.mLocationWay1 = null;
    target.mControl1Control = null;
    target.mStartPlace = null;
    target.mEndPlace = null;
    target.mRouteIme = null;
    target.mRouteStartTime = null;
    target.mRouteEndTime = null;
    target.mFast = null;
    target.mLayout2 = null;
    target.mBg = null;
    target.mImageView = null;
    target.mSpeed = null;
    target.mDb = null;
  }
}
