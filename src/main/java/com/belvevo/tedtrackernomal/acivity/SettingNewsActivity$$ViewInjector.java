/*
 * Binds SettingNewsActivity's back icon and its two switch buttons to their layout ids, and clears
 * them in reset.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class SettingNewsActivity$$ViewInjector
{
  /**
   * mBeen is looked up under the mTogBtn id, and each lookup throws if its id is missing from
   * source.
   */
  public static void inject(final ButterKnife.Finder finder, final SettingNewsActivity target, Object source)
  {
    target.mBack = ((ImageView)finder.findRequiredView(source, R.id.new_setting_back, "field 'mBack'"));
    target.mGet = ((RadioButton)finder.findRequiredView(source, R.id.setting_get, "field 'mGet'"));
    target.mBeen = ((RadioButton)finder.findRequiredView(source, R.id.mTogBtn, "field 'mBeen'"));
  }
  
  /**
   * Nulls the three fields that inject sets.
   */
  public static void reset(SettingNewsActivity target)
  {
    target.mBack = null;
    target.mGet = null;
    target.mBeen = null;
  }
}
