/*
 * Binds the three views of BaiduNativeAcitivity from the given source into its mMap, mBack and
 * mDistance fields by id, casting each to its field type. findRequiredView fails with the quoted
 * field name when an id is not found.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.belvevo.tedtrackernomal.R;

public class BaiduNativeAcitivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BaiduNativeAcitivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.baidu_native_map, "field 'mMap'");
        target.mMap = (MapView) view;
        view = finder.findRequiredView(source, R.id.baidu_native_back, "field 'mBack'");
        target.mBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.baidu_native_distance, "field 'mDistance'");
        target.mDistance = (TextView) view;
    }
}
