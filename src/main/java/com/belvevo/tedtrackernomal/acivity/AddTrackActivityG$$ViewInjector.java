/*
 * Binds the activity's layout views to the matching fields of AddTrackActivityG and clears them
 * again. inject looks up each view by its id in source through the Butter Knife finder, casts it
 * to the field's type and assigns it. reset sets the same seventeen fields back to null. The
 * activity's fields carry no access modifier, so this class has to stay in the same package to
 * write them.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.myview.SlipButton;

public class AddTrackActivityG$$ViewInjector {
    /**
     * Every lookup here is required: findRequiredView fails with the quoted field description when
     * the id is absent from source. Each cast fails if the layout holds a different widget type
     * there, so the layout ids, the layout widget types and the field types must change together.
     */
    public static void inject(ButterKnife.Finder finder, final AddTrackActivityG target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.add_track_mashion, "field 'mMashion'");
        target.mMashion = (ImageView) view;
        view = finder.findRequiredView(source, R.id.add_track_back, "field 'mBack'");
        target.mBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.add_track_radius, "field 'mRadiusProgress'");
        target.mRadiusProgress = (SeekBar) view;
        view = finder.findRequiredView(source, R.id.add_track_add, "field 'mRadiusAdd'");
        target.mRadiusAdd = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.track_add_mashiong, "field 'mAdd'");
        target.mAdd = (TextView) view;
        view = finder.findRequiredView(source, R.id.add_track_warm, "field 'mWarm'");
        // mWarm is the app's own SlipButton, so the layout must declare that custom view under
        // add_track_warm for this cast to succeed.
        target.mWarm = (SlipButton) view;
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
        // The track_in id feeds mWarmSet, the checkbox the activity reads as the fence's active
        // flag; id and field name differ, so trace it by id.
        view = finder.findRequiredView(source, R.id.track_in, "field 'mWarmSet'");
        target.mWarmSet = (CheckBox) view;
    }

    /**
     * Drops every view reference set by inject, so any use of these fields after this call sees
     * null.
     */
    public static void reset(AddTrackActivityG target) {
        target.mMashion = null;
        target.mBack = null;
        target.mRadiusProgress = null;
        target.mRadiusAdd = null;
        target.mAdd = null;
        target.mWarm = null;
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
    }
}
