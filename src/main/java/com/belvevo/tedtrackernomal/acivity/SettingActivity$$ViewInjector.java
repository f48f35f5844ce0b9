/*
 * Binds SettingActivity's back icon and its three settings rows to their layout ids, and clears
 * them again in reset.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class SettingActivity$$ViewInjector
{
  /**
   * findRequiredView throws if any of these ids is missing from source, so injection stops at the
   * first absent view.
   */
  public static void inject(final ButterKnife.Finder finder, final SettingActivity target, Object source)
  {
    target.mNews = ((LinearLayout)finder.findRequiredView(source, R.id.setting_news, "field 'mNews'"));
    target.mBack = ((ImageView)finder.findRequiredView(source, R.id.setting_back, "field 'mBack'"));
    target.mClean = ((LinearLayout)finder.findRequiredView(source, R.id.setting_clean, "field 'mClean'"));
    target.mChooseMap = ((LinearLayout)finder.findRequiredView(source, R.id.setting_map, "field 'mChooseMap'"));
  }
  
  /**
   * Nulls the same four fields that inject sets, releasing the view references.
   */
  public static void reset(SettingActivity target)
  {
    target.mNews = null;
    target.mBack = null;
    target.mClean = null;
    target.mChooseMap = null;
  }
}
