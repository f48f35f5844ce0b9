/*
 * Binds the views of FeedBackActivity's layout to its fields, and clears them again. inject looks
 * up ten view ids in source through the ButterKnife finder, casts each result to the field's
 * widget type and assigns it on target. reset nulls the same ten fields.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class FeedBackActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id fails here with the quoted field name in
   * the message rather than leaving a null field. The casts need the layout views to really be an
   * ImageView, a Button and TextViews.
   */
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.FeedBackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.feedback_submit, "field 'mSunmit'");
    target.mSunmit = (Button) view;
    view = finder.findRequiredView(source, R.id.feedback_tv1, "field 'mTv1'");
    target.mTv1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.feedback_tv2, "field 'mTv2'");
    target.mTv2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.feedback_tv3, "field 'mTv3'");
    target.mTv3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.feedback_tv4, "field 'mTv4'");
    target.mTv4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.feedback_tv5, "field 'mTv5'");
    target.mTv5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.feedback_tv6, "field 'mTv6'");
    target.mTv6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.feedback_tv7, "field 'mTv7'");
    target.mTv7 = (TextView) view;
    view = finder.findRequiredView(source, R.id.feedback_tv8, "field 'mTv8'");
    target.mTv8 = (TextView) view;
  }

  /**
   * Drops all ten view references, so the target no longer holds the views after this call.
   */
  public static void reset(com.belvevo.tedtrackernomal.acivity.FeedBackActivity target) {
    target.mBack = null;
    target.mSunmit = null;
    target.mTv1 = null;
    target.mTv2 = null;
    target.mTv3 = null;
    target.mTv4 = null;
    target.mTv5 = null;
    target.mTv6 = null;
    target.mTv7 = null;
    target.mTv8 = null;
  }
}
