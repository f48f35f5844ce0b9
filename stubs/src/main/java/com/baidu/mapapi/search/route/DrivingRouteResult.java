// Stand-in for the Baidu search SDK's DrivingRouteResult: the route lines a driving search found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    List<DrivingRouteLine> mRouteLines = new ArrayList<>();

    public List<DrivingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
