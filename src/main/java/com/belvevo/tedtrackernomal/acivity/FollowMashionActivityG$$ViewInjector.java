/*
 * Binds the views of the FollowMashionActivityG layout to its annotated fields, and later releases
 * them. inject looks up each id through the ButterKnife finder on the given source and casts the
 * result to that field's widget type. reset sets the same eighteen fields back to null, in the
 * same order. inject only works once the views exist in source, because every lookup is required.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

/**
 * Writes the target's fields directly, so those fields must be visible from this package and
 * cannot be private. The quoted field names are only used in error messages.
 */
public class FollowMashionActivityG$$ViewInjector {
    /**
     * A cast throws ClassCastException when the widget at an id has a different type. For example,
     * the view at follow_traffic must be a RadioButton.
     */
    public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.FollowMashionActivityG target, Object source) {
        View view;
        // findRequiredView fails at once when the id is absent, and its message names the quoted
        // field. A missing view therefore shows up here rather than later as a null field.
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
    }

    /**
     * Drops every reference that inject set, so the target stops holding the views. Any use of
     * these fields after reset sees null.
     */
    public static void reset(com.belvevo.tedtrackernomal.acivity.FollowMashionActivityG target) {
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
    }
}
