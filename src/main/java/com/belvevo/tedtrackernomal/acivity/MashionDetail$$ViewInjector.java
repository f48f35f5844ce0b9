/*
 * Wires MashionDetail's view fields to the views of its layout, and later clears them. inject
 * looks up each view by resource id through the ButterKnife finder, casts it to the type of the
 * matching field and stores it on the target. reset sets the same fields back to null. inject
 * needs a source whose view tree already holds every id, and the activity can use its view fields
 * only between inject and reset.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

/**
 * Holds no state. Both methods are static and act only on the target passed in, so one injector
 * serves every MashionDetail instance.
 */
public class MashionDetail$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error naming the quoted field when the id is absent
   * from source. Each result is then cast, so a view of another type under that id raises
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MashionDetail target, Object source) {
    View view;
    // Field names do not follow the ids. For example, mName receives the view with id
    // mashion_detail_imei, and mDriver receives mashion_detail_diver1. A field and its id must be
    // changed together with the layout.
    view = finder.findRequiredView(source, R.id.mashion_detail_back, "field 'mBack'");
    target.mBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_imei, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_electroy, "field 'mElectroy'");
    target.mElectroy = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_state, "field 'mSate'");
    target.mSate = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_location_time, "field 'mLocationTime'");
    target.mLocationTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_seen_time, "field 'mSeenTime'");
    target.mSeenTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_speed, "field 'mSpeed'");
    target.mSpeed = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_place, "field 'mPlace'");
    target.mPlace = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_version, "field 'mVersion'");
    target.mVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_editor, "field 'mEditor'");
    target.mEditor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_imesi, "field 'mSIMIfno'");
    target.mSIMIfno = (TextView) view;
    // mImesiLay, mCardLin and mSnL are the three LinearLayout containers whose visibility
    // MashionDetail toggles. mBack and mEditor are images, and every other field is a TextView.
    view = finder.findRequiredView(source, R.id.imesi_linear, "field 'mImesiLay'");
    target.mImesiLay = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_diver1, "field 'mDriver'");
    target.mDriver = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_car, "field 'mCar'");
    target.mCar = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_name, "field 'mMashionName'");
    target.mMashionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_jh, "field 'mActiveDate'");
    target.mActiveDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_ysy, "field 'mUseBalance'");
    target.mUseBalance = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_sy, "field 'mDataBalance'");
    target.mDataBalance = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_xf, "field 'mExpiryDate'");
    target.mExpiryDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_card, "field 'mCardLin'");
    target.mCardLin = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_type, "field 'mType'");
    target.mType = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_size, "field 'mSize'");
    target.mSize = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_snl, "field 'mSnL'");
    target.mSnL = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_sn, "field 'mSn'");
    target.mSn = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_yuny, "field 'mYuny'");
    target.mYuny = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_phone2, "field 'mPhone2'");
    target.mPhone2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_phone3, "field 'mPhone3'");
    target.mPhone3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_carType, "field 'mCarType'");
    target.mCarType = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_carImei, "field 'mCarImei'");
    target.mCarImei = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_carCom, "field 'mCom'");
    target.mCom = (TextView) view;
    view = finder.findRequiredView(source, R.id.mashion_detail_carNote, "field 'mNote'");
    target.mNote = (TextView) view;
  }

  /**
   * Nulls exactly the fields inject assigns, in the same order. After this call, any use of them
   * in the activity sees null.
   */
  public static void reset(MashionDetail target) {
    target.mBack = null;
    target.mName = null;
    target.mElectroy = null;
    target.mSate = null;
    target.mLocationTime = null;
    target.mSeenTime = null;
    target.mSpeed = null;
    target.mPlace = null;
    target.mVersion = null;
    target.mEditor = null;
    target.mSIMIfno = null;
    target.mImesiLay = null;
    target.mDriver = null;
    target.mCar = null;
    target.mMashionName = null;
    target.mActiveDate = null;
    target.mUseBalance = null;
    target.mDataBalance = null;
    target.mExpiryDate = null;
    target.mCardLin = null;
    target.mType = null;
    target.mSize = null;
    target.mSnL = null;
    target.mSn = null;
    target.mYuny = null;
    target.mPhone2 = null;
    target.mPhone3 = null;
    target.mCarType = null;
    target.mCarImei = null;
    target.mCom = null;
    target.mNote = null;
  }
}
