/*
 * Binds the four views of the fence list screen into TrackActivityG's fields by resource id, and
 * clears them again. inject looks each view up through the finder as required and casts it to the
 * field's widget type; reset sets the same four fields to null, so it pairs with an earlier
 * inject.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class TrackActivityG$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.TrackActivityG target, Object source) {
    View view;
    // The third argument names the target field, so the finder's report on a missing id says which
    // field it was for.
    view = finder.findRequiredView(source, R.id.track_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.track_add, "field 'mAdd'");
    target.mAdd = (ImageView) view;
    view = finder.findRequiredView(source, R.id.track_list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.track_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(com.belvevo.tedtrackernomal.acivity.TrackActivityG target) {
    target.mBack = null;
    target.mAdd = null;
    target.mListView = null;
    target.mTitle = null;
  }
}
