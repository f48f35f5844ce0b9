/*
 * Binds MoreActivity's twelve view fields to the inflated layout. inject looks up each id through
 * the ButterKnife finder and casts the result to the field's widget type, which is ImageView for
 * the back button and LinearLayout for every menu row. reset sets the same twelve fields back to
 * null. inject has to run before any code in MoreActivity reads these fields.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class MoreActivity$$ViewInjector {
  /**
   * Each findRequiredView call gets a description string naming the target field. ButterKnife uses
   * that string in the error it reports when the id is missing from source.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.MoreActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.more_record, "field 'mRecord'");
    target.mRecord = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_follow, "field 'mFollow'");
    target.mFollow = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_route, "field 'mRoute'");
    target.mRoute = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_order, "field 'mOrder'");
    target.mOrder = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_track, "field 'mTrack'");
    target.mTrack = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_find, "field 'mFind'");
    target.mFind = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_detail, "field 'mDetail'");
    target.mDetail = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_warm, "field 'mWarm'");
    target.mWarm = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_unBind, "field 'mUnBind'");
    target.mUnBind = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_trip, "field 'mTrip'");
    target.mTrip = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.more_editor, "field 'mEditor'");
    target.mEditor = (LinearLayout) view;
  }

  /**
   * Clears exactly the fields that inject assigns, so the activity no longer holds references to
   * its views.
   */
  public static void reset(com.belvevo.tedtrackernomal.acivity.MoreActivity target) {
    target.mBack = null;
    target.mRecord = null;
    target.mFollow = null;
    target.mRoute = null;
    target.mOrder = null;
    target.mTrack = null;
    target.mFind = null;
    target.mDetail = null;
    target.mWarm = null;
    target.mUnBind = null;
    target.mTrip = null;
    target.mEditor = null;
  }
}
