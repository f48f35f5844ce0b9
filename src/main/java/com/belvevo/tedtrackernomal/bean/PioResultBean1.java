package com.belvevo.tedtrackernomal.bean;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place search result: its name and position.
 */
public class PioResultBean1 {
    private String name;
    private LatLng potions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLng getPotions() {
        return potions;
    }

    public void setPotions(LatLng potions) {
        this.potions = potions;
    }
}
