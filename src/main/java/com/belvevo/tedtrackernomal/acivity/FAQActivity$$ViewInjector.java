/*
 * Copies the FAQ screen's six views into the activity's fields and clears them again. inject looks
 * each view up by id in the given source and casts it to the field's declared type;
 * findRequiredView fails instead of returning null when an id is missing. reset sets the same six
 * fields back to null.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class FAQActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FAQActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.faq_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.faq_item1, "field 'mItem1'");
    target.mItem1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.faq_item2, "field 'mItem2'");
    target.mItem2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.faq_item3, "field 'mItem3'");
    target.mItem3 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.faq_item4, "field 'mItem4'");
    target.mItem4 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.faq_details, "field 'mDetails'");
    target.mDetails = (WebView) view;
  }

  public static void reset(FAQActivity target) {
    target.mBack = null;
    target.mItem1 = null;
    target.mItem2 = null;
    target.mItem3 = null;
    target.mItem4 = null;
    target.mDetails = null;
  }
}
