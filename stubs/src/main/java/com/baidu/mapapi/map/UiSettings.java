// Stand-in for the Baidu map SDK's UiSettings: keeps the compass flag.
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean mCompassEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return mCompassEnabled;
    }
}
