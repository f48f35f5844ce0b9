/*
 * Binds the six annotated view fields of MainActivity: inject looks up each view by its layout id
 * in the given source and casts it to the field's widget type, and reset sets the same fields back
 * to null.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MainActivity target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails here rather than leaving
    // a null field; the quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.frag_main, "field 'mFragment'");
    target.mFragment = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.rg, "field 'mRadioGroup'");
    target.mRadioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.main_intro1, "field 'mIntro1'");
    target.mIntro1 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.main_intro1_next, "field 'mIntrolNext'");
    target.mIntrolNext = (Button) view;
    view = finder.findRequiredView(source, R.id.main_intro2, "field 'mIntrol2'");
    target.mIntrol2 = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.main_intro2_finish, "field 'mIntrolFinish'");
    target.mIntrolFinish = (Button) view;
  }

  public static void reset(MainActivity target) {
    target.mFragment = null;
    target.mRadioGroup = null;
    target.mIntro1 = null;
    target.mIntrolNext = null;
    target.mIntrol2 = null;
    target.mIntrolFinish = null;
  }
}
