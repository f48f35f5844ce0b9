// Stand-in for the Baidu search SDK's BikingRouteResult: a route answer the app never asks for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
