package com.belvevo.tedtrackernomal.bean;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place search result: its position.
 */
public class PioResultBean1 {
    private LatLng potions;

    public LatLng getPotions() {
        return potions;
    }
}
