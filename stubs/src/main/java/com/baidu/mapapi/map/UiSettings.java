// Stand-in for the Baidu map SDK's UiSettings: no compass is drawn, so its switch is ignored.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }
}
