/*
 * Binds the editor screen's widgets to fields of MashionEditorActivity and later unbinds them.
 * inject looks up each view by its resource id through the supplied ButterKnife finder, casts it
 * to the field's widget type and stores it on the target. reset sets the same sixteen fields back
 * to null. inject must run before any activity code reads these fields, and after reset every one
 * of them is null again.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class MashionEditorActivity$$ViewInjector {
  /**
   * source is whatever the finder searches, such as the activity itself or a root view.
   * findRequiredView gets a description of each field so that a missing view can be reported by
   * name. Each cast assumes the layout gives that id the matching widget class; if it does not, a
   * ClassCastException is thrown.
   */
  public static void inject(final ButterKnife.Finder finder, final MashionEditorActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mashion_editor_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edit_name, "field 'mName'");
    target.mName = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_driver, "field 'mDriver'");
    target.mDriver = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_car, "field 'mCarID'");
    target.mCarID = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_ensure, "field 'mEnsure'");
    target.mEnsure = (Button) view;
    view = finder.findRequiredView(source, R.id.mashion_editor_type, "field 'mEditorType'");
    target.mEditorType = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mashion_editor_type_tv, "field 'mEditorTypeTv'");
    target.mEditorTypeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_editor_imei, "field 'mEditorImei'");
    target.mEditorImei = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_driver_phone_add, "field 'mDriverPhoneAdd'");
    target.mDriverPhoneAdd = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edit_driver_phone, "field 'mDriverPhoneText'");
    target.mDriverPhoneText = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_car_type, "field 'mCarType'");
    target.mCarType = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_car_imei, "field 'mCarImei'");
    target.mCarImei = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_car_comp, "field 'mComp'");
    target.mComp = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_car_note, "field 'mNote'");
    target.mNote = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_driver_phone1, "field 'mDriverPhone1Editext'");
    target.mDriverPhone1Editext = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_driver_phone2, "field 'mDriverPhone2Editext'");
    target.mDriverPhone2Editext = (EditText) view;
  }

  /**
   * Clears every reference that inject set, so the target no longer holds the views. Listeners
   * that were attached to those views are left as they are.
   */
  public static void reset(MashionEditorActivity target) {
    target.mBack = null;
    target.mName = null;
    target.mDriver = null;
    target.mCarID = null;
    target.mEnsure = null;
    target.mEditorType = null;
    target.mEditorTypeTv = null;
    target.mEditorImei = null;
    target.mDriverPhoneAdd = null;
    target.mDriverPhoneText = null;
    target.mCarType = null;
    target.mCarImei = null;
    target.mComp = null;
    target.mNote = null;
    target.mDriverPhone1Editext = null;
    target.mDriverPhone2Editext = null;
  }
}
