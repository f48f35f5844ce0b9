/*
 * Binds the five views of MashionListActivity's layout to its fields and clears them again. inject
 * looks up each view by id in the given source through the ButterKnife finder and casts it to the
 * field's type. reset sets the same five fields back to null.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class MashionListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.MashionListActivity target, Object source) {
    View view;
    // The description string names the field, and ButterKnife puts it in the error it raises when
    // the id is not found in the source.
    view = finder.findRequiredView(source, R.id.mashion_lsit_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mashion_lstview, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.mashion_list_all, "field 'mAll'");
    target.mAll = (Button) view;
    view = finder.findRequiredView(source, R.id.mashion_list_ensure, "field 'mEnsure'");
    target.mEnsure = (Button) view;
    view = finder.findRequiredView(source, R.id.mashion_list_ed, "field 'mSearch'");
    target.mSearch = (EditText) view;
  }

  public static void reset(com.belvevo.tedtrackernomal.acivity.MashionListActivity target) {
    target.mBack = null;
    target.mListView = null;
    target.mAll = null;
    target.mEnsure = null;
    target.mSearch = null;
  }
}
