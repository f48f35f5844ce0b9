/*
 * Binds WelcomAcitvity's pager, enter button and dot row by looking up each id in source through
 * the finder, which requires the view to exist, and casting it to the field's type. reset clears
 * all three fields to null.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class WelcomAcitvity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belvevo.tedtrackernomal.acivity.WelcomAcitvity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_welecon, "field 'mWekecomViewPager'");
    target.mWekecomViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.btn_enter, "field 'mEnter'");
    target.mEnter = (Button) view;
    view = finder.findRequiredView(source, R.id.welcom_lin, "field 'lLayout'");
    target.lLayout = (LinearLayout) view;
  }

  public static void reset(com.belvevo.tedtrackernomal.acivity.WelcomAcitvity target) {
    target.mWekecomViewPager = null;
    target.mEnter = null;
    target.lLayout = null;
  }
}
