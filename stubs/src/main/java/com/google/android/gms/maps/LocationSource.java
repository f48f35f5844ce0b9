// Stand-in for the Google map SDK's LocationSource: a provider of fixes for the my-location layer.
package com.google.android.gms.maps;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
    }
}
