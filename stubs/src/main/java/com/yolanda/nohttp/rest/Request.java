// Stand-in for the NoHttp HTTP client's rest.Request: a request whose body is parsed into a T.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest {

    private CacheMode mCacheMode = CacheMode.DEFAULT;

    protected Request(String url, RequestMethod method) {
        super(url, method);
    }

    public void setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode == null ? CacheMode.DEFAULT : cacheMode;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    /** Turns the response body into the result; throws when the body is not a T. */
    protected abstract T parseResponse(Headers headers, byte[] body) throws Exception;
}
