/*
 * Binds MashionListActivity2's list view, search field and cancel text view to its fields by id
 * through the ButterKnife finder, casting each view to the field's type. reset sets the same three
 * fields back to null.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class MashionListActivity2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.MashionListActivity2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mashion_list2_lv, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.mashion_list2_ed, "field 'mSearch'");
    target.mSearch = (EditText) view;
    view = finder.findRequiredView(source, R.id.mashion_list2_cnacel, "field 'mCacncel'");
    target.mCacncel = (TextView) view;
  }

  public static void reset(com.belvevo.tedtrackernomal.acivity.MashionListActivity2 target) {
    target.mListView = null;
    target.mSearch = null;
    target.mCacncel = null;
  }
}
