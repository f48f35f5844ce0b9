// Stand-in for the Baidu navigation SDK's BaiduNaviManager: only its route-plan listener type is
// used by the app.
package com.baidu.navisdk.adapter;

public class BaiduNaviManager {

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
