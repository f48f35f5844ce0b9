/*
 * Binds the seven views of FindActivityG from the given source into its fields by id: the back,
 * map-type, own-position and navigation controls, the traffic toggle, and the two text views for
 * place and distance. Each lookup goes through findRequiredView, which fails with the quoted field
 * name when the id is missing, and the result is cast to the field's declared type.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belvevo.tedtrackernomal.R;

public class FindActivityG$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final FindActivityG target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.find_back, "field 'mBack'");
        target.mBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.find_chage, "field 'mChange'");
        target.mChange = (ImageView) view;
        view = finder.findRequiredView(source, R.id.find_traffic, "field 'mTraffic'");
        target.mTraffic = (RadioButton) view;
        view = finder.findRequiredView(source, R.id.find_location, "field 'mSelfPosition'");
        target.mSelfPosition = (ImageView) view;
        view = finder.findRequiredView(source, R.id.find_place, "field 'mMashionPlace'");
        target.mMashionPlace = (TextView) view;
        view = finder.findRequiredView(source, R.id.find_distance, "field 'mDistance'");
        target.mDistance = (TextView) view;
        view = finder.findRequiredView(source, R.id.find_navigation, "field 'mNavigation'");
        target.mNavigation = (Button) view;
    }
}
