/*
 * Binds four TrackActivity view fields to views looked up by id in source, and clears them again.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class TrackActivity$$ViewInjector {
  /**
   * Each lookup must succeed; the quoted field name labels the failure when a view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final TrackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.track_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.track_add, "field 'mAdd'");
    target.mAdd = (ImageView) view;
    view = finder.findRequiredView(source, R.id.track_list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.track_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  /**
   * Drops every view reference; inject must run again before these fields are used.
   */
  public static void reset(TrackActivity target) {
    target.mBack = null;
    target.mAdd = null;
    target.mListView = null;
    target.mTitle = null;
  }
}
