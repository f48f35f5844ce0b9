/*
 * Binds each view field of AddTrackActivity to the view with the matching id in the
 * add_racker_activity layout, and clears those fields again. inject looks up every id through the
 * ButterKnife Finder against source and casts the result to the field's declared type. reset sets
 * the same twenty-one fields back to null, so the activity stops holding references to its views.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.myview.SlipButton;

public class AddTrackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddTrackActivity target, Object source) {
    View view;
    // Each quoted description only appears in the error message. Lookups run in a fixed order, so
    // a failure stops binding partway and leaves the later fields unset.
    view = finder.findRequiredView(source, R.id.add_track_map, "field 'mMap'");
    target.mMap = (MapView) view;
    view = finder.findRequiredView(source, R.id.add_track_mashion, "field 'mMashion'");
    target.mMashion = (ImageView) view;
    view = finder.findRequiredView(source, R.id.add_track_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.add_track_radius, "field 'mRadiusProgress'");
    target.mRadiusProgress = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.add_track_add, "field 'mRadiusAdd'");
    target.mRadiusAdd = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.add_track_plus, "field 'mRadiusPlus'");
    target.mRadiusPlus = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.add_track_search, "field 'mSearch'");
    target.mSearch = (ImageView) view;
    view = finder.findRequiredView(source, R.id.add_track_ed, "field 'mSearchEd'");
    target.mSearchEd = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_track_radius_text, "field 'mRadiusText'");
    target.mRadiusText = (TextView) view;
    view = finder.findRequiredView(source, R.id.track_editor, "field 'mEditor'");
    target.mEditor = (TextView) view;
    view = finder.findRequiredView(source, R.id.add_track_name, "field 'mTrackName'");
    target.mTrackName = (TextView) view;
    view = finder.findRequiredView(source, R.id.add_track_results, "field 'mResults'");
    target.mResults = (ListView) view;
    view = finder.findRequiredView(source, R.id.add_track_null, "field 'mNull'");
    target.mNull = (TextView) view;
    view = finder.findRequiredView(source, R.id.add_track_lin, "field 'mLinear'");
    target.mLinear = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.track_ensure, "field 'mEnsure'");
    target.mEnsure = (Button) view;
    view = finder.findRequiredView(source, R.id.track_in, "field 'mWarmSet'");
    target.mWarmSet = (TextView) view;
    view = finder.findRequiredView(source, R.id.track_out, "field 'mWarmOut'");
    target.mWarmOut = (TextView) view;
    view = finder.findRequiredView(source, R.id.track_add_mashion, "field 'mAdd'");
    target.mAdd = (TextView) view;
    view = finder.findRequiredView(source, R.id.add_track_warm, "field 'mWarm'");
    // Both SlipButton fields, mWarm and mWarm2, bind to the app's own switch widget rather than a
    // platform one.
    target.mWarm = (SlipButton) view;
    view = finder.findRequiredView(source, R.id.tracker_location, "field 'mLocation'");
    target.mLocation = (ImageView) view;
    view = finder.findRequiredView(source, R.id.add_track_warm2, "field 'mWarm2'");
    target.mWarm2 = (SlipButton) view;
  }

  /**
   * Must list exactly the same fields as inject; a field left out here would keep a stale view
   * reference after reset.
   */
  public static void reset(AddTrackActivity target) {
    target.mMap = null;
    target.mMashion = null;
    target.mBack = null;
    target.mRadiusProgress = null;
    target.mRadiusAdd = null;
    target.mRadiusPlus = null;
    target.mSearch = null;
    target.mSearchEd = null;
    target.mRadiusText = null;
    target.mEditor = null;
    target.mTrackName = null;
    target.mResults = null;
    target.mNull = null;
    target.mLinear = null;
    target.mEnsure = null;
    target.mWarmSet = null;
    target.mWarmOut = null;
    target.mAdd = null;
    target.mWarm = null;
    target.mLocation = null;
    target.mWarm2 = null;
  }
}
