// Stand-in for the Baidu search SDK's TransitRouteResult: a route answer the app never asks for.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
