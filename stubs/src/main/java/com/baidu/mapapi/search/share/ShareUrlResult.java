// Stand-in for the Baidu search SDK's ShareUrlResult: the link made for a shared point.
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

public class ShareUrlResult extends SearchResult {

    String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
